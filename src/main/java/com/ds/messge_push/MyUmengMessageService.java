/*
 * Receives Umeng push messages and parses the custom field of each body into a MessagePushBean.
 * New messages go on to PushManager.dispatch.
 */
package com.ds.messge_push;

import android.content.Context;
import android.content.Intent;

import com.ds.util.Logger;
import com.ds.util.SpUtils;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import com.google.gson.Gson;

import org.json.JSONObject;

public class MyUmengMessageService extends UmengMessageService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            // The body extra is the full push JSON; its custom field holds the MessagePushBean
            // JSON.
            String message = intent.getStringExtra("body");
            UMessage uMessage = new UMessage(new JSONObject(message));
            MessagePushBean messagePushBean = new Gson().fromJson(uMessage.custom, MessagePushBean.class);
            messagePushBean.setMessageString(message);
            // The id history is shared with SocketIoClientService, so a command sent on both
            // channels runs only once.
            boolean received = PushManager.isDuplicateMessage(messagePushBean.getMessageId());
            Logger.info("receive Umeng message = " + messagePushBean.getMessageType() + ",received:" + received);
            if (received) return;
            PushManager.dispatch(messagePushBean);
        } catch (Exception e) {
            SpUtils.clearPreferences("file_remote_control_record");
            Logger.warn("Umeng:" + e.getMessage());
        }
    }
}
