// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the response NetworkingUtil hands back.
package com.zoho.accounts.zohoaccounts.networking;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

import org.json.JSONObject;

/** Success with a JSON body, or failure with an error code and the exception. */
public class IAMNetworkResponse {
    private final JSONObject response;
    private final IAMErrorCodes iamErrorCodes;
    private final Exception exception;

    IAMNetworkResponse(JSONObject response, IAMErrorCodes iamErrorCodes, Exception exception) {
        this.response = response;
        this.iamErrorCodes = iamErrorCodes;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return response != null;
    }

    public JSONObject getResponse() {
        return response;
    }

    public IAMErrorCodes getIamErrorCodes() {
        return iamErrorCodes;
    }

    public Exception getException() {
        return exception;
    }
}
