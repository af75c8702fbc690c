package com.ds.net.lan;

import android.text.TextUtils;

import com.ds.ui.MarqueeText;
import com.ds.util.LauncherUtils;
import com.ds.util.VolumeController;

import org.greenrobot.eventbus.c;

public class MarqueeController {
    private final boolean isMaster = VolumeController.isGroupServerDevice();
    private final MarqueeText marqueeText;
    private int messageId;
    private Runnable mAdjustTask;

    public MarqueeController(MarqueeText marqueeText) {
        this.marqueeText = marqueeText;
        c.c().o(this);
    }

    private void startTimer() {
        if (mAdjustTask == null)
            mAdjustTask = new Runnable() {
                @Override
                public void run() {
                    if (isMaster)
                        startGroupPlay(messageId);
                }
            };
        marqueeText.removeCallbacks(mAdjustTask);
        //开启定时任务
        marqueeText.postDelayed(mAdjustTask, 15 * 1000);
    }

    private LanMessage wrapMessage(Message msg) {
        return new LanMessage(3, msg);
    }

    @org.greenrobot.eventbus.j_2
    public void onMessageEvent(LanMessage lanMsg) {
        if (lanMsg.type != 3)
            return;
        final Message message = LanMessenger.gson.i(lanMsg.message, Message.class);
        if (!TextUtils.equals(message.masterId, VolumeController.getGroupServerId()))
            return;
        if (TextUtils.equals(lanMsg.pro, "tcp"))
            return;
        if (message.index==messageId) {
            marqueeText.post(new Runnable() {
                @Override
                public void run() {
                    LauncherUtils.logInfo(LanMessenger.TAG, lanMsg.pro + " adjustPosition=" + message.position);
                    if (!isMaster)
                        marqueeText.setPosition(message.position);
                }
            });

        }
    }

    public void startGroupPlay(int messageId) {
        this.messageId = messageId;
        if (isMaster) {
            LanMessenger.getInstance().sendBroadcast(wrapMessage(new Message(VolumeController.getGroupServerId(), marqueeText.getPosition(), messageId)));
            //开启定时任务
            startTimer();
        }
    }

    public void stop() {
        marqueeText.removeCallbacks(mAdjustTask);
    }

    public static class Message {
        private Message() {
        }

        public String masterId = "";
        public float position;
        public int index;

        public Message(String masterId, float position, int index) {
            this.position = position;
            this.index = index;
            this.masterId = masterId;
        }
    }
}
