// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the log bean LogUtil builds.
package com.zoho.accounts.zohoaccounts;

import org.json.JSONObject;

/** Device details and the exception of one SDK log entry. */
public class IAMLog {
    private final JSONObject logs;
    private final Throwable exception;

    public IAMLog(JSONObject logs, Throwable exception) {
        this.logs = logs;
        this.exception = exception;
    }
}
