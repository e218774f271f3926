/*
 * Keeps one static Volley RequestQueue for the app, created when the manager is constructed and
 * returned by getInstance.
 */
package com.zoho.mail.streams.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import tls.Tls12SocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class RequestManager {

    private static RequestManager mInstance;
    private static Context mContext;
    private static RequestQueue mRequestQueue;

    protected RequestManager(Context context) {
        mContext = context;
        try {
            // Uses Tls12SocketFactory for HTTPS. If that factory cannot be created, it falls back to
            // Volley's default stack.
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(),new HurlStack(null, new Tls12SocketFactory()));
        } catch (KeyManagementException e) {
            e.printStackTrace();
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    /**
     * Each call builds a new manager and replaces the static queue with a new one.
     */
    public static void init(Context context) {
        mInstance = new RequestManager(context);
    }

    public synchronized static RequestQueue getInstance() {
        // Without a prior init, mContext is still null and the constructor throws
        // NullPointerException, so init must run first.
        if (mInstance == null) {
            mInstance = new RequestManager(mContext);
        }
        return mRequestQueue;
    }
}
