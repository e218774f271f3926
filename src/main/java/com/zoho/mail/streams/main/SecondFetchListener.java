package com.zoho.mail.streams.main;

import com.android.volley.u_2;

import java.util.ArrayList;

import app.response.ApiCallback;
import app.response.StreamsException;

/**
 * Listener handed to parseProjectOrder. Every callback is empty, so its results and errors are
 * ignored.
 */
class SecondFetchListener implements ApiCallback<ArrayList<String>> {
    final GroupsFetchCallback callback;

    SecondFetchListener(GroupsFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(StreamsException error) {

    }

    @Override
    public void onNetworkError(u_2 error) {

    }

    @Override
    public void onResponse(ArrayList<String> strings) {

    }
}
