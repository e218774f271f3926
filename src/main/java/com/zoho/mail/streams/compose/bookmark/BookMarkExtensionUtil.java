package com.zoho.mail.streams.compose.bookmark;

import android.util.Pair;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;

import java.util.ArrayList;

import app.bookmark.StreamsBookmarks;
import app.response.ApiCallback;
import app.response.StreamsException;

/**
 * Notes sent as a form to the notes endpoint for the older API class: the form goes through
 * StreamsBookmarks.postForm and its answer to the older callback.
 */
public class BookMarkExtensionUtil {

    public static void onEditNotes(ArrayList<Pair<String, String>> params, final StreamsCallBack<String> streamsCallBack) {
        StreamsBookmarks.postForm(params, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                streamsCallBack.onComplete(result);
            }

            @Override
            public void onFailure(StreamsException exception) {
                streamsCallBack.onException(exception instanceof ApiException ? (ApiException) exception
                        : new ApiException(exception.getCode(), exception.getDetail(), exception.getReason()));
            }

            @Override
            public void onError(VolleyError error) {
                streamsCallBack.onVolleyException(error);
            }
        });
    }
}
