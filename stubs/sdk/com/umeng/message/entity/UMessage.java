/*
 * Stand-in for Umeng push's UMessage: NOT the real SDK. One push message, with the public fields
 * the push handlers read. It can be made from the push payload JSON,
 *   {"msg_id":"..","display_type":"notification"|"custom",
 *    "body":{"title":"..","text":"..","ticker":"..","after_open":"go_app"|"go_custom","custom":".."},
 *    "extra":{"key":"value",...}}
 * or with the no-arg constructor and the fields set directly.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id = "";
    /** "notification" (shown in the notification bar) or "custom" (handed to the app silently). */
    public String display_type = DISPLAY_TYPE_NOTIFICATION;
    public String title = "";
    public String text = "";
    public String ticker = "";
    /** What a click does: "go_app" opens the app, "go_custom" hands the message to the app. */
    public String after_open = NOTIFICATION_GO_APP;
    public String custom = "";
    public Map<String, String> extra = new HashMap<>();

    public UMessage() {
    }

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id", "");
        display_type = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title", "");
        text = body.optString("text", "");
        ticker = body.optString("ticker", "");
        after_open = body.optString("after_open", NOTIFICATION_GO_APP);
        custom = body.optString("custom", "");
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }

    @Override
    public String toString() {
        return "UMessage{" + display_type + ", " + title + ", " + text + ", " + after_open + ", " + custom + ", " + extra + "}";
    }
}
