package com.zoho.mail.jambav.glide;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.bumptech.glide.integration.volley.VolleyRequestFactory;
import com.bumptech.glide.integration.volley.VolleyStreamFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.zoho.mail.streams.StreamsApplication;

import java.io.InputStream;

/**
 * Glide model loader that streams AttachmentURL content through a Volley RequestQueue.
 */
public class JMLoader implements ModelLoader<AttachmentURL, InputStream> {

    private final RequestQueue mRequestQueue;
    private final VolleyRequestFactory mRequestFactory;

    /**
     * Creates a new loader with the {@link VolleyStreamFetcher#DEFAULT_REQUEST_FACTORY}.
     *
     * @param requestQueue The {@link com.android.volley.RequestQueue} that will be used to handle
     *                     {@link com.android.volley.Request}s.
     */
    public JMLoader(RequestQueue requestQueue) {
        this(requestQueue, VolleyStreamFetcher
                .DEFAULT_REQUEST_FACTORY);
    }

    /**
     * Creates a new loader with the given request factory.
     *
     * @param requestQueue   The {@link com.android.volley.RequestQueue} that will be used to handle
     *                       {@link com.android.volley.Request}s.
     * @param requestFactory The {@link com.bumptech.glide.integration.volley.VolleyRequestFactory}
     *                       that will build {@link com.android.volley.Request}s for loads.
     */
    public JMLoader(RequestQueue requestQueue, VolleyRequestFactory requestFactory) {
        mRequestQueue = requestQueue;
        mRequestFactory = requestFactory;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(AttachmentURL model, int width, int height) {
        // Width and height are ignored; each load gets a new VolleyFetcher bound to the shared
        // queue and the given model.
        return new VolleyFetcher(mRequestQueue, model);
    }

    /**
     * A factory for fetching images with loaders using Volley.
     */
    public static class Factory implements ModelLoaderFactory<AttachmentURL, InputStream> {
        private static RequestQueue internalQueue;
        private RequestQueue requestQueue;
        private VolleyRequestFactory requestFactory;

        public Factory(RequestQueue requestQueue) {
            this(requestQueue, VolleyStreamFetcher
                    .DEFAULT_REQUEST_FACTORY);
        }

        public Factory(RequestQueue requestQueue,
                VolleyRequestFactory requestFactory) {
            this.requestFactory = requestFactory;
            this.requestQueue = requestQueue;
        }

        /**
         * Uses the application's shared queue; requestFactory stays null and is handed as is to
         * every JMLoader built.
         */
        public Factory() {
            this.requestQueue = StreamsApplication.getInstance().getRequestQueue();
        }

        @Override
        public ModelLoader<AttachmentURL, InputStream> build(Context context,
                GenericLoaderFactory factories) {

            // A new loader per build call; all of them share this factory's queue.
            return new JMLoader(requestQueue, requestFactory);
        }

        /**
         * The queue is supplied from outside the factory, so nothing is released here.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }

}
