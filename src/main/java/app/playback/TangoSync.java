/*
 * Keeps LAN devices playing the same program index in step, with one master and the rest as
 * clients, exchanging LanMessage events through EventBus and LanMessenger. The master's
 * startPlayback broadcasts REMOTE_MESSAGE, and each client prepares that index and replies READY
 * to the master's address. When READY has come from deviceCount - 1 distinct IPs within 1.5 s, the
 * master broadcasts PLAY, starts locally and begins sending HEARTBEAT positions, which clients
 * apply. An index mismatch or a failed prepare leads to RESTART, and the master then calls
 * onRestart on its SyncPlayer after 5 s.
 */
package app.playback;

import android.os.Handler;
import android.text.TextUtils;

import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.util.DeviceInfo;
import com.ds.util.IpAddressUtils;

import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps program playback in step across LAN devices: one master, the others clients.
 */
public class TangoSync {

    /**
     * Total devices in the group, including the master, and never below 2; the master waits for
     * READY from one fewer.
     */
    private int deviceCount = 2;
    private SyncPlayer listener;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this object.
     */
    private Handler handler = new Handler();
    private Runnable heartbeat;
    private boolean isMaster;
    /**
     * IPs of clients that reported READY for the current index; these are also the TCP targets of
     * sendMessage2.
     */
    private List<String> readyDevices = new Vector<>();
    private int programIndex;
    private Runnable readyTimeout;
    /**
     * Set on clients from the sender of each accepted message. sendCommand sends only to this
     * address, so a client must have heard from the group before its commands have a target.
     */
    private String masterIp;

    public TangoSync(SyncPlayer listener, boolean isMaster, int deviceCount) {
        this.deviceCount = deviceCount <= 2 ? 2 : deviceCount;
        this.listener = listener;
        this.isMaster = isMaster;
        if (TextUtils.isEmpty(IpAddressUtils.broadcastIp)) {
            IpAddressUtils.getBroadcastAddress();
        }
        com.ds.util.Logger.print("Tango", "isMaster = " + this.isMaster + ",device count=" + this.deviceCount + " broadCast IP = " + IpAddressUtils.broadcastIp);

        heartbeat = new Runnable() {
            @Override
            public void run() {
                sendTimeSync();
                // The first run is scheduled 2 s after PLAY; after that the position goes out
                // every 10 s until reset or scheduleHeartbeat removes the callback.
                handler.postDelayed(heartbeat, 10000L);
            }
        };
        // onStart and onStop later toggle this registration.
        EventBus.getDefault().register(this);
    }

    private void sendCommand(int state) {
        // Commands go only to the master, by a direct send rather than a broadcast.
        SyncMessage message = new SyncMessage(DeviceInfo.getGroupServerId(), SyncMessage.COMMAND_MESSAGE, programIndex);
        message.state = state;
        LanMessenger.getInstance().sendMessage(buildMessage(message), masterIp);
    }

    private void handleMessage(LanMessage lanMessage, SyncMessage message) {
        switch (message.type) {
            case SyncMessage.REMOTE_MESSAGE:
                // Only clients prepare. A negative index, like the -1 the master sets in reset and
                // restartSync, is ignored.
                if (!isMaster) {
                    com.ds.util.LauncherUtils.logVerbose("Tango", "收到消息 prepare:" + lanMessage.messageId);
                    final int programIndex = message.programIndex;
                    if (programIndex >= 0) {
                        this.programIndex = programIndex;
                        // A failed prepare asks the master for a restart through restartSync.
                        if (!listener.prepareAt(programIndex)) {
                            com.ds.util.Logger.severe("client prepare 异常");
                            restartSync();
                        }
                    }
                }
                break;
            case SyncMessage.PLAY:
                com.ds.util.LauncherUtils.logVerbose("Tango", "收到" + lanMessage.pro + "消息 play " + lanMessage.messageId);
                // The PLAY index must match the one this device prepared; otherwise the group
                // restarts instead of starting a different program.
                if (message.programIndex != programIndex) {
                    restartSync();
                    com.ds.util.LauncherUtils.logDebug("Tango", message.programIndex + "!= index错误.mCurrentProgramIndex=" + programIndex);
                } else {
                    listener.startAt(programIndex);
                }
                break;
            case SyncMessage.COMMAND_MESSAGE:
                if (isMaster) {
                    // READY or RESTART for another index is stale and ignored.
                    if (message.programIndex != programIndex) {
                        return;
                    }
                    if (SyncMessage.TYPE_READY == message.state) {
                        if (!readyDevices.contains(lanMessage.ip)) {
                            readyDevices.add(lanMessage.ip);
                            // Example: deviceCount 3 gives 2, so the master starts once two
                            // distinct client IPs are ready; a repeated READY from the same IP is
                            // not counted again.
                            int realDeviceCount = deviceCount - 1 > 0 ? deviceCount - 1 : 1;
                            com.ds.util.LauncherUtils.logInfo("Tango", lanMessage.ip + "准备完毕！" + readyDevices.size());
                            if (readyDevices.size() == realDeviceCount) {
                                cancelReadyTimeout();
                                onAllReady();
                            }
                        }
                    } else if (SyncMessage.RESTART == message.state) {
                        cancelReadyTimeout();
                        restartSync();
                    }
                }
                break;
            case SyncMessage.HEARTBEAT:
                if (isMaster) {
                    return;
                }
                // Zero, negative, MAX_VALUE, infinite and NaN positions are not applied.
                if (message.position <= 0 || message.position == Double.MAX_VALUE
                        || Double.isInfinite(message.position) || Double.isNaN(message.position)) {
                    return;
                }
                // sendMessage2 sends each message by TCP and by broadcast; LanMessenger drops the
                // copy that comes second, so the first one is applied.
                listener.syncPosition(message.position);
                break;

            case SyncMessage.MESSAGE_SKIP2_NEXT:
                listener.advance();
                break;
        }
    }

    private void sendTimeSync() {
        double position = listener.getPosition();
        // Positions that cannot be represented are never sent.
        if (position != Double.MAX_VALUE && !Double.isInfinite(position) && !Double.isNaN(position)) {
            SyncMessage message = new SyncMessage(DeviceInfo.getGroupServerId(), SyncMessage.HEARTBEAT, programIndex);
            message.position = position;
            sendMessage2(message);
        }
    }

    private void onAllReady() {
        if (isMaster) {
            sendMessage2(new SyncMessage(DeviceInfo.getGroupServerId(), SyncMessage.PLAY, programIndex));
            listener.startAt(programIndex);
            scheduleHeartbeat();
        }
    }

    private void scheduleHeartbeat() {
        handler.removeCallbacks(heartbeat);
        // Removing first keeps a single heartbeat chain; the first run comes 2 s after start.
        handler.postDelayed(heartbeat, 2000L);
    }

    private void startReadyTimeout() {
        if (readyTimeout == null) {
            readyTimeout = new Runnable() {
                @Override
                public void run() {
                    com.ds.util.LauncherUtils.logDebug("Tango", "客户端准备超时！" + "list=" + readyDevices.toString());
                    listener.onReadyTimeout();
                }
            };
        }
        handler.removeCallbacks(readyTimeout);
        // Clients have 1.5 s from the prepare broadcast to report READY. After that, the
        // SyncPlayer's onReadyTimeout handles it. Removing first keeps only one timeout pending.
        handler.postDelayed(readyTimeout, 1500);
    }

    private void cancelReadyTimeout() {
        handler.removeCallbacks(readyTimeout);
    }

    private LanMessage buildMessage(SyncMessage msg) {
        return new LanMessage(1, msg);
    }

    public void reset() {
        // Drops every pending heartbeat, ready timeout and delayed restart on this handler.
        handler.removeCallbacksAndMessages(null);
        readyDevices.clear();
        programIndex = -1;
    }

    public void setDeviceCount(int deviceCount) {
        // Same clamp as the constructor: values below 2 become 2.
        this.deviceCount = deviceCount <= 2 ? 2 : deviceCount;
    }

    public void startPlayback(int index) {

        if (isMaster) {
            // The master records the index so that later READY and PLAY messages can be checked
            // against it.
            programIndex = index;
            SyncMessage message = new SyncMessage(DeviceInfo.getGroupServerId(), SyncMessage.REMOTE_MESSAGE, index);
            readyDevices.clear();
            startReadyTimeout();
            com.ds.util.LauncherUtils.logVerbose("Tango", "server 准备播放=" + index);
            sendMessage2(message);
        } else {
            // On a client this reports READY for the programIndex last received in REMOTE_MESSAGE.
            sendCommand(SyncMessage.TYPE_READY);
        }
    }

    public void skipToNext() {
        if (isMaster) {
            // Clients advance when MESSAGE_SKIP2_NEXT arrives, while the master advances directly.
            sendMessage2(new SyncMessage(DeviceInfo.getGroupServerId(), SyncMessage.MESSAGE_SKIP2_NEXT, programIndex));
            listener.advance();
        }
    }

    public void restartSync() {
        if (isMaster) {
            readyDevices.clear();
            programIndex = -1;
            // The master waits 5 s before asking its SyncPlayer to restart; clients only forward
            // RESTART to the master.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onRestart();
                }
            }, 5000L);
        } else {
            sendCommand(SyncMessage.RESTART);
        }
    }

    public void onStart() {
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public void sendMessage2(SyncMessage message) {
        try {
            LanMessage networkMessage = buildMessage(message);
            // Each message goes by TCP to the ready clients and also by broadcast; any exception
            // is logged and not thrown.
            LanMessenger.getInstance().sendTcpBroadcast(networkMessage, readyDevices);
            LanMessenger.getInstance().sendBroadcast(networkMessage);
        } catch (Exception ex) {
            com.ds.util.Logger.error("发送消息error:" + ex.toString());
        }
    }

    @Subscribe
    public void onMessageEvent(LanMessage event) {
        // Type 1 is the one buildMessage uses for sync messages.
        if (event.type != 1) {
            return;
        }
        SyncMessage message = LanMessenger.gson.fromJson(event.message, SyncMessage.class);
        // Messages carrying another group id are ignored.
        if (!TextUtils.equals(message.deviceId, DeviceInfo.getGroupServerId())) {
            return;
        }
        // clients remember the master's address
        if (!isMaster) {
            this.masterIp = event.ip;
        }
        handleMessage(event,message);
    }

    public static class SyncMessage {

        /**
         * These are type values, while TYPE_READY and RESTART are state values of COMMAND_MESSAGE.
         * So RESTART sharing 2 with PLAY, and TYPE_READY sharing 1 with REMOTE_MESSAGE, do not
         * collide.
         */
        public static final int REMOTE_MESSAGE = 1;
        public static final int PLAY = 2;
        public static final int COMMAND_MESSAGE = 4;
        public static final int HEARTBEAT = 3;
        public static final int MESSAGE_SKIP2_NEXT = 6;
        public static final int RESTART = 2;
        public static final int TYPE_READY = 1;
        public int type;
        public double position = 0;
        public String deviceId = "";
        public int programIndex;

        /**
         * Lets Gson build instances in onMessageEvent.
         */
        private SyncMessage() {
        }

        public SyncMessage(String id, int type, int index) {
            this.type = type;
            this.programIndex = index;
            this.deviceId = id;
        }

        /**
         * Used only with COMMAND_MESSAGE, where it holds TYPE_READY or RESTART.
         */
        public int state;

    }


}
