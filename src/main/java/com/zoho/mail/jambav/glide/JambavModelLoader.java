/*
 * Lets Glide load RequestConfig models as InputStreams through Volley. The Factory takes the
 * application's RequestQueue when it is constructed and passes it to each loader it builds. Each
 * load request then gets a VolleyImageFetcher built from that queue and the model.
 */
package com.zoho.mail.jambav.glide;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.zoho.mail.streams.StreamsApplication;

import app.network.RequestConfig;
import app.network.VolleyImageFetcher;

import java.io.InputStream;

import com.bumptech.glide.integration.volley.VolleyRequestFactory;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

public class JambavModelLoader implements ModelLoader<RequestConfig, InputStream> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(RequestConfig model, int width, int height) {
        // The requested width and height are not forwarded; the fetcher receives only the queue
        // and the model.
        return new VolleyImageFetcher(requestQueue, model);
    }

    public static class Factory implements ModelLoaderFactory<RequestConfig, InputStream> {
        /**
         * Resolved when the factory is created, so the StreamsApplication instance must already
         * exist when the Glide module registers it.
         */
        private RequestQueue requestQueue = StreamsApplication.getInstance().getRequestQueue();
        private VolleyRequestFactory requestFactory;

        /**
         * Nothing is released here; the queue comes from the application and is shared.
         */
        @Override
        public void teardown() {

        }

        @Override
        public ModelLoader<RequestConfig, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new JambavModelLoader(requestQueue, requestFactory);
        }
    }

    private final RequestQueue requestQueue;
    private final VolleyRequestFactory requestFactory;

    public JambavModelLoader(RequestQueue requestQueue, VolleyRequestFactory requestFactory) {
        this.requestQueue = requestQueue;
        this.requestFactory = requestFactory;
    }
}
