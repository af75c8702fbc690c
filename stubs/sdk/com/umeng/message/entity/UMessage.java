// Stand-in for the Umeng push SDK (com.umeng.message.entity.UMessage): a received push message,
// read from the message JSON ("msg_id", "body": {"custom", "title", "text"}).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String msg_id;
    public String custom;
    public String title;
    public String text;

    public UMessage(JSONObject json) throws Exception {
        msg_id = json.optString("msg_id");
        JSONObject body = json.getJSONObject("body");
        custom = body.optString("custom");
        title = body.optString("title");
        text = body.optString("text");
    }
}
