package app.network;

import com.zoho.mail.streams.StreamsApplication;

import app.feed.Article;
import app.feed3.SyncStateChecker;
import streams.preference.IamTokenHelper;

import java.util.Map;

import r3.e_2;
import r3.j_2;

public class RequestConfig {

    Article authProvider;
    String token;
    private e_2 headerBuilder;

    public static final e_2 httpClient = new j_2.a_2().c();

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
        headerBuilder = new j_2.a_2().a("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getAppContext()))
                .b("Authorization", () -> buildAuthorization()).c();
        return headerBuilder.a();
    }

    public String getToken() {
        return token;
    }

    public void setAuthProvider(Article authProvider) {
        this.authProvider = authProvider;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
