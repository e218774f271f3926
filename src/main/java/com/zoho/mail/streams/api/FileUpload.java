/*
 * Builds a multipart POST that uploads one file from a local path and delivers the reply, decoded
 * as a String, to a ZStreamsAPI callback. The constructor assembles the whole multipart entity
 * once, with a fixed boundary. getBodyContentType and getBody both read that same entity, so the
 * boundary in the header matches the one in the body. Errors go to ExceptionLoader under the
 * File_Upload tag, and successes record the call's end in NetworkCallLogger before reaching the
 * callback.
 */
package com.zoho.mail.streams.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zoho.zennonix.analytics.NetworkCallLogger;
import com.zoho.mail.streams.loader.ExceptionLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeaderValueFormatter;

/**
 * JSONArray is a type parameter here, not org.json's class; parseNetworkResponse returns the
 * decoded String.
 */
public class FileUpload<JSONArray> extends Request<JSONArray> {
    public static final String FILE_UPLOAD = "File_Upload";
    protected Map<String, String> headers;
    HttpEntity httpentity;
    ContentType type;
    private String fileName;
    BasicHeaderValueFormatter formatter;
    /**
     * A millisecond timestamp makes the boundary differ between requests; it stays fixed for the
     * instance and is set on the builder in the constructor.
     */
    String boundary = "-------------" + System.currentTimeMillis();
    private final ZStreamsAPI.StreamsApiCallBack mListener;
    private final File mImageFile;
    private final String startTime;
    private MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
    private HttpEntity mHttpEntity;

    public FileUpload(String url, ZStreamsAPI.StreamsApiCallBack listener, String path, String starttime) {
        super(Request.Method.POST, url, listener.responseErrorListener(starttime, "UPLOAD ATTACHMENT", null));
        this.mListener = listener;
        this.fileName = path;
        this.startTime = starttime;
        mImageFile = new File(path);
        mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        mBuilder.setBoundary(boundary);
        // The parts must be added before build, because the entity is built only here and never
        // rebuilt.
        buildMultipartEntity();
        httpentity = mBuilder.build();

    }

    private void buildMultipartEntity() {
        try {
            // Both parts use the field name attach: the file's bytes first, then a text part
            // holding the path string given to the constructor.
            mBuilder.addPart("attach", new FileBody(mImageFile));
            try {
                mBuilder.addPart("attach", new StringBody(fileName));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBodyContentType() {
        return httpentity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // The whole multipart body, file included, is buffered in memory before Volley sends it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // If writing the file content fails, the request fails with an error delivered to
            // Volley instead of sending a partial body.
            httpentity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            throw new AuthFailureError("IOException writing to ByteArrayOutputStream", e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));

            return (Response<JSONArray>) Response.success(json, HttpHeaderParser.parseCacheHeaders(networkResponse));

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));

    }

    @Override
    public void deliverError(VolleyError error) {
        HashMap<String, Object> viewmap = new HashMap<String, Object>();
        viewmap.put("Dummy", "Dummy");
        // Errors are reported under the FILE_UPLOAD tag rather than the start time.
        ExceptionLoader.onVolleyException(error, FILE_UPLOAD);
        mListener.onResponseErrorHandler(error);
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        HashMap<String, Object> viewmap = new HashMap<String, Object>();
        viewmap.put("Dummy", "Dummy");
        // startTime is parsed as an int, so "42" logs call 42, a null or empty value logs 0, and a
        // non-numeric value throws NumberFormatException. Status 200 is logged for every delivered
        // response.
        NetworkCallLogger.INSTANCE.logNetworkCallEnded(startTime != null && !startTime.isEmpty() ? Integer.parseInt(startTime) : 0, 200);
        mListener.onResponseSuccessHandler(response);
    }

}
