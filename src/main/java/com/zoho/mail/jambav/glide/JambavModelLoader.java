package com.zoho.mail.jambav.glide;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.zoho.mail.streams.StreamsApplication;

import app.network.RequestConfig;
import app.network.VolleyImageFetcher;

import java.io.InputStream;

import m3.c_2;

import r3.l_2;
import r3.m_2;

/**
 * Turns a RequestConfig into an InputStream fetched through a Volley request queue.
 */
public class JambavModelLoader implements l_2<RequestConfig, InputStream> {

    @Override
    public c_2<InputStream> a(RequestConfig model, int width, int height) {
        // Width and height are not used. The fetch depends only on the model.
        return new VolleyImageFetcher(requestQueue, model);
    }

    public static class Factory implements m_2<RequestConfig, InputStream> {
        /**
         * The queue is read from the application once, when the factory is built, and every loader
         * it creates shares it.
         */
        private RequestQueue requestQueue = StreamsApplication.getInstance().getRequestQueue();
        private k3.a_2 cache;

        @Override
        public void a() {

        }

        @Override
        public l_2<RequestConfig, InputStream> b(Context context, r3.c_2 factories) {
            return new JambavModelLoader(requestQueue, cache);
        }
    }

    private final RequestQueue requestQueue;
    private final k3.a_2 cache;

    public JambavModelLoader(RequestQueue requestQueue, k3.a_2 cache) {
        this.requestQueue = requestQueue;
        this.cache = cache;
    }
}
