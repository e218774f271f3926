/*
 * Glide module that registers JambavModelLoader.Factory so RequestConfig models load as
 * InputStreams through Volley; applyOptions keeps the builder's defaults.
 */
package com.zoho.mail.jambav.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import app.network.RequestConfig;

import java.io.InputStream;

public class JambavModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide loader) {
        loader.register(RequestConfig.class, InputStream.class, new JambavModelLoader.Factory());
    }
}
