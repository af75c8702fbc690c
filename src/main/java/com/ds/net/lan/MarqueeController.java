/*
 * Keeps a marquee's scroll position aligned across a sync group. The group server device
 * broadcasts its MarqueeText position as a type-3 LanMessage every 15 seconds, and the other
 * devices get it from EventBus and jump to that position. startGroupPlay sets the index that pairs
 * sender and receivers; on the master it sends once and arms the repeat. stop cancels the pending
 * task and unregisters from EventBus.
 */
package com.ds.net.lan;

import android.text.TextUtils;

import com.ds.ui.MarqueeText;
import com.ds.util.LauncherUtils;
import com.ds.util.DeviceInfo;

import org.greenrobot.eventbus.EventBus;

public class MarqueeController {
    /**
     * Read once at construction, so a later change to the server role is not seen.
     */
    private final boolean isMaster = DeviceInfo.isGroupServerDevice();
    private final MarqueeText marqueeText;
    /**
     * The index incoming positions must match; positions carrying any other index are ignored.
     */
    private int messageId;
    private Runnable mAdjustTask;

    public MarqueeController(MarqueeText marqueeText) {
        this.marqueeText = marqueeText;
        EventBus.getDefault().register(this);
    }

    /**
     * The task calls startGroupPlay, which calls startTimer again, making a repeating 15-second
     * chain; removing the callback first keeps only one post pending.
     */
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

    @org.greenrobot.eventbus.Subscribe
    public void onMessageEvent(LanMessage lanMsg) {
        if (lanMsg.type != 3)
            return;
        final Message message = LanMessenger.gson.fromJson(lanMsg.message, Message.class);
        // Accepts positions only from this device's own group server.
        if (!TextUtils.equals(message.masterId, DeviceInfo.getGroupServerId()))
            return;
        // Ignores copies that arrived over TCP, so only the UDP broadcast path applies positions.
        if (TextUtils.equals(lanMsg.pro, "tcp"))
            return;
        if (message.index==messageId) {
            // Moves the view on its own thread; on the master it only logs.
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
        // Re-registers after stop so a restarted group play receives positions again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        this.messageId = messageId;
        if (isMaster) {
            LanMessenger.getInstance().sendBroadcast(wrapMessage(new Message(DeviceInfo.getGroupServerId(), marqueeText.getPosition(), messageId)));
            //开启定时任务
            startTimer();
        }
    }

    public void stop() {
        marqueeText.removeCallbacks(mAdjustTask);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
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
