// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the blocking GET UserData uses.
package com.zoho.accounts.zohoaccounts.networking;

import android.content.Context;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class NetworkingUtil {
    private static final NetworkingUtil INSTANCE = new NetworkingUtil();

    private NetworkingUtil() {
    }

    public static NetworkingUtil getInstance(Context context) {
        return INSTANCE;
    }

    /** Blocking GET; success needs a 2xx answer whose body is a JSON object. */
    public IAMNetworkResponse get(String url, HashMap<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                return new IAMNetworkResponse(null, IAMErrorCodes.iam_network_response_error,
                        new IOException("HTTP " + code + " from " + url));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new IAMNetworkResponse(new JSONObject(out.toString(StandardCharsets.UTF_8.name())), IAMErrorCodes.OK, null);
            }
        } catch (Exception e) {
            return new IAMNetworkResponse(null, IAMErrorCodes.iam_network_response_error, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
