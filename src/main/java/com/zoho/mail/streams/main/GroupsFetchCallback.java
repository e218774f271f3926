/*
 * Implements the ApiCallback that verifyUserSession hands to StreamsApi2.fetchGroups, built with
 * the activity and the two category requests. On success it zips those two requests, has
 * ResponseParser parse both bodies, and then reloads the activity's current module. Every path
 * ends in MainActivity.refreshOnUiThread except a Volley error while NetworkUtils.connected is
 * false.
 */
package com.zoho.mail.streams.main;

import android.annotation.SuppressLint;

import io.reactivex.Observable;

import retrofit2.Response;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import app.response.ApiCallback;
import app.response.ResponseParser;
import app.response.StreamsException;
import app.ui.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;

class GroupsFetchCallback implements ApiCallback<ArrayList<String>> {
    final MainActivity activity;
    final Observable<Response<String>> categoriesRequest;
    final Observable<Response<String>> preferredRequest;

    GroupsFetchCallback(MainActivity activity, Observable<Response<String>> categoriesRequest,
                        Observable<Response<String>> preferredRequest) {
        this.activity = activity;
        this.categoriesRequest = categoriesRequest;
        this.preferredRequest = preferredRequest;
    }

    /**
     * Parses notebooks from the first response and project order from the second. A JSONException
     * stops both, and the error handler reloads instead.
     */
    private String combineFetchResults(Response<String> a, Response<String> b) throws JSONException {
        ResponseParser.getInstance().parseNoteBooks(new JSONArray(a.body()), new FirstFetchListener(this));
        ResponseParser.getInstance().parseProjectOrder(new JSONArray(b.body()), new SecondFetchListener(this));
        return a.body() + "$res$" + b.body();
    }

    private void onFetchDone(String result) {
        MainActivity.refreshOnUiThread(activity);
    }

    @Override
    public void onFailure(StreamsException error) {
        MainActivity.refreshOnUiThread(activity);
    }

    @Override
    public void onError(VolleyError error) {
        // Offline Volley errors stop here with no reload, so the drawer keeps the rows it already
        // shows.
        if (NetworkUtils.connected)
            MainActivity.refreshOnUiThread(activity);
    }

    /**
     * The Disposable returned by subscribe is not kept, so nothing here cancels the zip once it
     * has started.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onSuccess(ArrayList<String> arr) {
        // zip pairs the first emission of each request. An exception thrown by the combiner, such
        // as a JSONException, reaches the error consumer, which prints it and reloads anyway.
        Observable.zip(categoriesRequest, preferredRequest, (categories, preferred) -> combineFetchResults(categories, preferred))
                .subscribe(result -> onFetchDone(result), throwable -> {
                    throwable.printStackTrace();
                    MainActivity.refreshOnUiThread(activity);
                });
    }
}
