/*
 * Carries a request url plus an optional Article and produces the headers for that request: a
 * User-Agent from SyncStateChecker and an Authorization value made from a fixed prefix and the
 * token from IamTokenHelper.
 */
package app.network;

import com.zoho.mail.streams.StreamsApplication;

import app.feed.Article;
import app.feed3.SyncStateChecker;
import streams.preference.IamTokenHelper;

import java.util.Map;

import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;

public class RequestConfig {

    Article attachment;
    String url;
    private Headers headerBuilder;

    public static final Headers emptyHeaders = new LazyHeaders.Builder().build();

    private static String buildAuthorization() {
        return "Zoho-oauthtoken " + IamTokenHelper.getIamToken();
    }

    public RequestConfig() {
    }

    public String getUrlOrEmpty() {
        // Never returns null: an unset url gives an empty string.
        return url == null ? new String() : url;
    }

    /**
     * Builds a fresh header set on each call; the Authorization value is supplied as a lambda, so
     * the token is read when getHeaders turns the builder into a map.
     */
    public Map<String, String> getHeaders() {
        headerBuilder = new LazyHeaders.Builder().addHeader("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getAppContext()))
                .addHeader("Authorization", () -> buildAuthorization()).build();
        return headerBuilder.getHeaders();
    }

    public String getUrl() {
        return url;
    }

    public void setAttachment(Article attachment) {
        this.attachment = attachment;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
