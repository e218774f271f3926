/*
 * Implements Glide's DataFetcher with a blocking Volley GET: loadData builds an ImageRequest for
 * the config url, queues it on the given RequestQueue and waits on a RequestFuture. The same
 * future is the request's error listener, receives the response body wrapped as an input stream,
 * and is what cancel acts on. Headers from RequestConfig are attached only when the url begins
 * with one of three prefixes built from AppConfig; other urls go out with an empty header map.
 */
package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import app.ui.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * Fetches an image through Volley, using the RequestConfig url as the request URL and delivering
 * the body as an in-memory stream.
 */
public class VolleyImageFetcher implements DataFetcher<InputStream> {
  private RequestConfig config;
  /**
   * Completed by ImageRequest on success or error; the constructor creates one when none is
   * passed, so it is non-null after construction.
   */
  private RequestFuture<InputStream> future;
  private RequestQueue requestQueue;

  private static class ImageRequest extends Request<byte[]> {
    private final Request.Priority priority;
    private final RequestFuture<InputStream> responseFuture;
    private final Map<String, String> headers;

    public ImageRequest(String url, RequestFuture<InputStream> future, Request.Priority priority) {
      this(url, future, priority, Collections.emptyMap());
    }
    public ImageRequest(String url, RequestFuture<InputStream> future, Request.Priority priority, Map<String, String> headers) {
      // Images are requested with Volley's GET; the future also serves as the error listener.
      super(Request.Method.GET, url, future);
      this.responseFuture = future;
      this.priority = priority;
      this.headers = headers;
    }

    @Override
    protected void deliverResponse(byte[] data) {
      // The stream wraps bytes already in memory, and completing the future with it is what
      // releases the get() in loadData.
      this.responseFuture.onResponse(new ByteArrayInputStream(data));
    }

    @Override
    public Map<String, String> getHeaders() {
      return headers;
    }

    @Override
    public Request.Priority getPriority() {
      return priority;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
      return super.parseNetworkError(error);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
      // Passes the body bytes through untouched, with cache entries parsed from the response
      // headers.
      return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
  }

  public VolleyImageFetcher(RequestQueue requestQueue, RequestConfig config) {
      this(requestQueue, config, null);
  }

  public VolleyImageFetcher(RequestQueue requestQueue, RequestConfig config, RequestFuture<InputStream> future) {
    this.requestQueue = requestQueue;
    this.config = config;
    this.future = future;
    if (future == null) {
      this.future = RequestFuture.newFuture();
    }
  }

  /**
   * NORMAL, and any value without its own case, map to Volley's NORMAL.
   */
  private static Request.Priority toVolleyPriority(Priority priority) {
    switch(priority) {
      case LOW:
        return Request.Priority.LOW;
      case HIGH:
        return Request.Priority.HIGH;
      case IMMEDIATE:
        return Request.Priority.IMMEDIATE;
      default:
        return Request.Priority.NORMAL;
    }
  }

  @Override
  public void cleanup() {
    //nothing to do
  }

  @Override
  public void cancel() {
    if (future != null) {
      // Uses the same future that loadData blocks on.
      future.cancel(true);
    }
  }

  @Override
  public InputStream loadData(Priority priority) throws Exception {
    String newMailUrl = AppConfig.mailUrl + "/zm";
    String zmailUrl = AppConfig.zmailUrl + "/zm";
    String zmailMailUrl = AppConfig.zmailUrl + "/mail";
    // A null url throws at the startsWith checks below, so config must have one set.
    ImageRequest request = new ImageRequest(config.getUrl(), future, toVolleyPriority(priority));
    // Only requests to the mail hosts carry the auth headers.
    if (config.getUrl().startsWith(newMailUrl) || config.getUrl().startsWith(zmailUrl) || config.getUrl().startsWith(zmailMailUrl)) {
      request = new ImageRequest(config.getUrl(), future, toVolleyPriority(priority), config.getHeaders());
    }
    // setRequest ties the queued request to the future for cancellation; get() then blocks this
    // thread until a response or error arrives, with Volley errors surfacing as
    // ExecutionException.
    future.setRequest(requestQueue.add(request));
    return future.get();
  }

  @Override
  public String getId() {
    // The url doubles as the identifier, so an unset url gives an empty id.
    return config.getUrlOrEmpty();
  }
}
