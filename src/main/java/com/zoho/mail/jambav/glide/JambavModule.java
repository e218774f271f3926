package com.zoho.mail.jambav.glide;

import android.content.Context;

import g3.e_2;
import g3.f_2;

import app.network.RequestConfig;

import java.io.InputStream;

/**
 * Registers JambavModelLoader so that RequestConfig models load as InputStream data.
 */
public class JambavModule implements c4.a_2 {
    @Override
    public void a(Context context, f_2 builder) {

    }

    @Override
    public void b(Context context, e_2 loader) {
        loader.o(RequestConfig.class, InputStream.class, new JambavModelLoader.Factory());
    }
}
