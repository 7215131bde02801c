// Stand-in for OneSignal's OSNotification (the SDK is not served): title, body and the sender's additional data.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a title, body and additional data fixed at construction and copies them into one JSON
 * object.
 */
public class OSNotification {
    private final String title;
    private final String body;
    private final JSONObject additionalData;

    public OSNotification(String title, String body, JSONObject additionalData) {
        this.title = title;
        this.body = body;
        this.additionalData = additionalData;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("body", body);
            if (additionalData != null) {
                json.put("additionalData", additionalData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
