// Stand-in for the Umeng push SDK (com.umeng.message.entity.UMessage): a received push message,
// read from the message JSON ("body": {"custom"}).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String custom;

    public UMessage(JSONObject json) throws Exception {
        custom = json.getJSONObject("body").optString("custom");
    }
}
