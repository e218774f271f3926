// Stand-in for the build-time generated config class of the analytics SDK (its build plugin writes it from the app's analytics config); the values are stand-in values, used only against the stand-in server.
package com.zoho.zennonix.core;

import app.core.ZennonixDataProcessor;

public class ZennonixResourceProcessor implements ZennonixDataProcessor {
    @Override public String appName() { return "standin-app"; }
    @Override public String appKey() { return "standin-app-key"; }
    @Override public String clientId() { return "standin-client-id"; }
    // HMAC-SHA256 via jjwt needs at least 32 bytes.
    @Override public String secret() { return "standin-secret-standin-secret-standin-secret"; }
    @Override public String signingKey() { return "standin-signing-key"; }
    @Override public String publicKey() { return ""; }
    @Override public String environment() { return "standin"; }
    @Override public String buildId() { return "standin-build-id"; }
    @Override public String sessionToken() { return "false"; }
    @Override public String pollInterval() { return "1"; }
    @Override public String projectId() { return "0"; }
    @Override public String installId() { return "standin-install-id"; }
    @Override public String accessKey() { return "standin-access-key"; }
}
