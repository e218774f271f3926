package com.zoho.mail.streams.main;

import android.annotation.SuppressLint;

import cc.g_2;

import cg.x_2;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import app.response.ApiCallback;
import app.response.ResponseParser;
import app.response.StreamsException;
import app.ui.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Runs after the groups fetch. It parses both category responses, then reloads the current module
 * on the UI thread. An API error also reloads. A network error reloads only while
 * NetworkUtils.connected is true.
 */
class GroupsFetchCallback implements ApiCallback<ArrayList<String>> {
    final MainActivity activity;
    final g_2<x_2<String>> categoriesRequest;
    final g_2<x_2<String>> preferredRequest;

    GroupsFetchCallback(MainActivity activity, g_2<x_2<String>> categoriesRequest,
                        g_2<x_2<String>> preferredRequest) {
        this.activity = activity;
        this.categoriesRequest = categoriesRequest;
        this.preferredRequest = preferredRequest;
    }

    /**
     * Parses notebooks from the first response and project order from the second. A JSONException
     * stops both, so the success reload does not run.
     */
    private String combineFetchResults(x_2<String> a, x_2<String> b) throws JSONException {
        ResponseParser.getInstance().parseNoteBooks(new JSONArray(a.a()), new FirstFetchListener(this));
        ResponseParser.getInstance().parseProjectOrder(new JSONArray(b.a()), new SecondFetchListener(this));
        return a.a() + "$res$" + b.a();
    }

    /**
     * The joined string is ignored; only the reload matters.
     */
    private void onFetchDone(String result) {
        MainActivity.refreshOnUiThread(activity);
    }

    @Override
    public void onFailure(StreamsException error) {
        MainActivity.refreshOnUiThread(activity);
    }

    @Override
    public void onError(VolleyError error) {
        if (NetworkUtils.connected)
            MainActivity.refreshOnUiThread(activity);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onSuccess(ArrayList<String> arr) {
        g_2.u(categoriesRequest, preferredRequest, (categories, preferred) -> combineFetchResults(categories, preferred))
                .o(result -> onFetchDone(result), Throwable::printStackTrace);
    }
}
