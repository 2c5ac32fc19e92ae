package com.welvolor.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer: code (0 for success), message, userId, token and the data object.
 */
public class SdkResult extends JSONObject {

    public SdkResult(String json) throws JSONException {
        super(json);
    }

    /**
     * optString gives an empty string, not null, for a missing key; getData gives null when data
     * is absent or not an object.
     */
    public String getUserId() {
        return optString("userId");
    }

    public String getToken() {
        return optString("token");
    }

    public String getMessage() {
        return optString("message");
    }

    public JSONObject getData() {
        return optJSONObject("data");
    }
}
