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
    String token;
    private Headers headerBuilder;

    public static final Headers emptyHeaders = new LazyHeaders.Builder().build();

    private static String buildAuthorization() {
        // Built from the current token each time it is called, never cached.
        return "Zoho-oauthtoken " + IamTokenHelper.getIamToken();
    }

    public RequestConfig() {
    }

    public String getTokenOrEmpty() {
        // Never returns null: an unset token gives an empty string.
        return token == null ? new String() : token;
    }

    public Map<String, String> getHeaders() {
        // Rebuilt on every call. Authorization is passed as a lambda rather than as a fixed
        // string.
        headerBuilder = new LazyHeaders.Builder().addHeader("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getAppContext()))
                .addHeader("Authorization", () -> buildAuthorization()).build();
        return headerBuilder.getHeaders();
    }

    public String getToken() {
        return token;
    }

    public void setAttachment(Article attachment) {
        this.attachment = attachment;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
