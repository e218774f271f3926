package com.zoho.mail.streams.api;

import app.response.StreamsException;

/**
 * A failure the server reported (its result, message and error code), under the names the
 * callbacks of this package read. The same exception as {@link StreamsException}: result is its
 * code, errorMsg its detail, errorCode its reason.
 */
public class ApiException extends StreamsException {

    public ApiException(String result, String errorMsg, String errorCode) {
        super(result, errorMsg, errorCode);
    }

    public String getResult() {
        return getCode();
    }

    public String getErrorMsg() {
        return getDetail();
    }

    public String getErrorCode() {
        return getReason();
    }
}
