// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the error codes.
package com.zoho.accounts.zohoaccounts;

/** Token status / error codes: only those the app and UserData name, plus general_error for Util. */
public enum IAMErrorCodes {
    OK("Success"),
    no_user("No user is signed in"),
    invalid_mobile_code("The sign-in has expired"),
    inactive_refreshtoken("The refresh token is no longer active"),
    iam_network_response_error("The server did not give a usable answer"),
    general_error("Something went wrong");

    private final String description;
    private Throwable trace;

    IAMErrorCodes(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name();
    }

    public void setTrace(Throwable trace) {
        this.trace = trace;
    }
}
