package app.response;

import com.android.volley.VolleyError;

/**
 * Result of a server call made through StreamsApi2 or parsed by ResponseParser: the parsed result,
 * an error the server answered (StreamsException), or a transport error from Volley.
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    void onFailure(StreamsException exception);

    void onError(VolleyError error);
}
