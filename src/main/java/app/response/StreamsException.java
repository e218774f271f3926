/*
 * Carries three string fields, code, detail and reason, each with a getter and setter; toString
 * returns an empty string.
 */
package app.response;

public class StreamsException extends Exception {

    String reason;
    String detail;
    String code;

    /**
     * Arguments run code, detail, reason, unlike the field order; no message goes to Exception, so
     * getMessage returns null.
     */
    public StreamsException(String code, String detail, String reason) {
        setCode(code);
        setDetail(detail);
        setReason(reason);
    }

    public String getReason() {
        return reason;
    }

    public String getDetail() {
        return detail;
    }

    public String getCode() {
        return code;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "";
    }
}
