/*
 * Receives the outcome of ResponseParser.parseNoteBooks, which
 * GroupsFetchCallback.combineFetchResults starts. It keeps that GroupsFetchCallback, and its
 * success, failure and error handlers each have an empty body.
 */
package com.zoho.mail.streams.main;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import app.response.ApiCallback;
import app.response.StreamsException;

class FirstFetchListener implements ApiCallback<ArrayList<String>> {
    final GroupsFetchCallback callback;

    FirstFetchListener(GroupsFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(StreamsException error) {

    }

    @Override
    public void onError(VolleyError error) {

    }

    @Override
    public void onSuccess(ArrayList<String> strings) {

    }
}
