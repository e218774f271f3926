/*
 * Holds a reply's raw bytes and headers as passed in, and offers them as a string or as a JSON
 * object.
 */
package com.zoho.accounts.zohoaccounts.networking;

import com.zoho.accounts.zohoaccounts.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class IAMResponse {

  private final byte[] data;
  private final Map<String, String> header;

  IAMResponse(byte[] data, Map<String, String> headers) {
    this.data = data;
    this.header = headers;
  }

  public byte[] getData() {
    return data;
  }

  public Map<String, String> getHeader() {
    return header;
  }

  /**
   * Decodes with the platform default charset.
   */
  public String getStringResponse() {
    return new String(data);
  }

  public JSONObject getJsonResponse() {
    JSONObject jsonObject;
    try {
      // Text that is not a JSON object, such as an array like [1,2], is reported through
      // LogUtil.sendLogs and yields an empty JSONObject, so callers cannot tell it apart from {}.
      jsonObject = new JSONObject(getStringResponse());
    } catch (JSONException e) {
      LogUtil.sendLogs(e);
      jsonObject = new JSONObject();
    }
    return jsonObject;
  }
}
