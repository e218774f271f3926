// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the token bean.
package com.zoho.accounts.zohoaccounts;

/** An OAuth token string and its status (OK when the token is usable). */
public class IAMToken {
    private final String token;
    private final IAMErrorCodes status;

    public IAMToken(String token, IAMErrorCodes status) {
        this.token = token;
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public IAMErrorCodes getStatus() {
        return status;
    }

    /** The token string: Apiclient writes "Zoho-oauthtoken $token" with the IAMToken itself. */
    @Override
    public String toString() {
        return token;
    }
}
