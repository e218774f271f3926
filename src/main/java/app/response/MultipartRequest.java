/*
 * Sends a Volley request whose response body comes back as text and whose outcome goes to a
 * StreamsApi2.RequestCallback. The constructor takes the error listener from the callback's
 * getPlainRequest for the given tag, sync and name. deliverResponse hands success to onSuccess.
 * deliverError first runs ResponseParser.parseVolleyResponse with the request tag, then calls
 * onError. Each time Volley asks for headers, getHeaders adds the OAuth token and user agent to
 * the caller's map.
 */
package app.response;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zoho.mail.streams.StreamsApplication;

import app.feed3.ResponseParser;
import app.feed3.SyncStateChecker;
import app.files.Logger2;
import streams.preference.IamTokenHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class MultipartRequest<T> extends Request<T> {

    /**
     * This is the caller's own map, not a copy, so entries added by getHeaders are visible to
     * whoever supplied it.
     */
    protected Map<String, String> headers;

    private StreamsApi2.RequestCallback listener;

    private MultipartEntityBuilder multipartBuilder;

    /**
     * The constructor passes all three values to getPlainRequest; of them, only requestTag is read
     * again, in deliverError.
     */
    private String requestTag;
    private String sync;
    private String name;

    public MultipartRequest(int method, String url,
                            StreamsApi2.RequestCallback api, String requestTag, String sync, String name, Map<String, String> headers) {
        super(method, url, api.getPlainRequest(requestTag, sync, name));
        this.listener = api;
        this.multipartBuilder = MultipartEntityBuilder.create();
        this.requestTag = requestTag;
        this.name = name;
        this.sync = sync;
        this.multipartBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        this.headers = headers;

    }

    @Override
    public void deliverError(VolleyError error) {
        Map<String, String> headers = new HashMap();
        headers.put("Dummy", "Dummy");
        // The error goes to ResponseParser under this request's tag before the callback's onError
        // sees it.
        ResponseParser.parseVolleyResponse(error, this.requestTag);
        this.listener.onError(error);
    }

    @Override
    protected void deliverResponse(T response) {
        Map<String, String> headers = new HashMap();
        headers.put("Dummy", "Dummy");
        listener.onSuccess(response);

    }

    @Override
    public Map<String, String> getHeaders() {
        // Each call overwrites the previous Authorization and User-Agent entries in the same map,
        // so the values match the token at the moment of the call.
        this.headers.put("Authorization", "Zoho-oauthtoken " + IamTokenHelper.getIamToken());
        this.headers.put("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getInstance()));
        return this.headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // HttpHeaderParser.parseCharset takes the charset from the Content-Type header and
            // falls back to ISO-8859-1 when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The value is always a String, cast unchecked to T; the cache entry comes from the
            // response headers.
            return Response.success((T) jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Logger2.INSTANCE.logDebug("parseNetworkResponse exception", "exception parseNetworkResponseF" + e, null);
            // An unsupported charset name ends as a ParseError, which Volley then passes to
            // deliverError.
            return Response.error(new ParseError(e));

        }
    }
}
