/*
 * Keeps screens in a group playing in step over the LAN. On the group server, a Handler task sends
 * a type-102 message by broadcast and by TCP. The message describes one flipper's batch and
 * current ad, and the task re-posts itself every SYNC_INTERVAL_MS while sync is on. Clients
 * receive these messages through EventBus. A client switches to the server's batch if its own
 * differs, or seeks to the server's position when durations and ad counts agree. The constructor
 * registers the instance on EventBus, and every delay goes through one Handler, so each restart
 * clears pending posts first.
 */
package app.multiscreen;

import android.os.Handler;
import android.text.TextUtils;

import com.ds.batch.AdBatchScheduler;
import com.ds.batch.DownloadBatch2;
import com.ds.launcher.PlayPlanManager;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.EtbViewFlipper;
import com.ds.util.DeviceInfo;
import com.ds.util.IpAddressUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceSyncManager {
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that creates this
     * manager; every post and removal below uses it.
     */
    Handler handler = new Handler();
    /**
     * Delay between server sync rounds. It is public and static, so a change applies from the next
     * re-post on.
     */
    public static int SYNC_INTERVAL_MS = 3300;
    private List<EtbViewFlipper> flippers;

    private Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {

            if (!PlayerConfig.syncStarted) {
                return;
            }
            if (isClient()) {
                return;
            }

            // Re-posting happens before the empty-list check, so the loop stays alive while the
            // shared flipper list is empty and resumes sending once it fills.
            handler.postDelayed(syncRunnable, SYNC_INTERVAL_MS);

            if (flippers.isEmpty()) {
                return;
            }
            EtbViewFlipper etb = pickLeastPlayed();
            etb.getCurrentAdvIndex();
            sendSyncMessage(etb);
        }
    };

    public DeviceSyncManager(List<EtbViewFlipper> flippers) {
        this.flippers = flippers;

        EventBus.getDefault().register(this);
    }

    /**
     * Returns the first flipper with the lowest play-area Layer value; the earlier one wins on a tie. The
     * list must not be empty.
     */
    private EtbViewFlipper pickLeastPlayed() {
        EtbViewFlipper etb = flippers.get(0);
        for (int i = 0; i < flippers.size(); i++) {
            EtbViewFlipper nextEtb = flippers.get(i);
            if (etb.getPlayArea().getDuration() > nextEtb.getPlayArea().getDuration()) {
                etb = nextEtb;
            }
        }
        return etb;
    }

    private void sendSyncMessage(EtbViewFlipper viewFlipper) {

        // The constructor's fourth parameter is timestamp and its fifth is position. As a result
        // the current ad position travels as timestamp and the current adv index as adPosition.
        // The first link and ad ids travel as title and digest, and the value 1 for scheUserId is
        // not stored.
        SyncMessage syncMessage = new SyncMessage(DeviceInfo.getGroupServerId(), viewFlipper.getBatchNo(), 1, viewFlipper.getCurrentAdPosition(),
                viewFlipper.getCurrentAdvIndex(), viewFlipper.getDuration(), viewFlipper.getAdCount(), viewFlipper.getBatch().getFirstLinkId(), viewFlipper.getBatch().getFirstAdId());

        // True when the server's own plan contains the batch; clients then put that batch into
        // loop play if their plan lacks it.
        syncMessage.needsDownload = PlayPlanManager.getInstance(viewFlipper.getContext()).getBatchManager().isBatchInPlan(viewFlipper.getBatchNo());

        // 102 is the type that onMessageEvent handles as a sync message.
        LanMessage lanMessage = new LanMessage(102, syncMessage);
        lanMessage.devicePosition = DeviceInfo.getDevicePosition();

        LanMessenger.getInstance().sendBroadcast(lanMessage);
        LanMessenger.getInstance().sendTcpToGroup(lanMessage);
    }


    public boolean isClient() {
        return !isServer();
    }

    public boolean isServer() {
        return DeviceInfo.isGroupServerDevice();
    }


    public void restartSync() {
        if (!PlayerConfig.syncStarted) {
            return;
        }
        // Clearing all callbacks first leaves at most one pending round; the run method itself
        // drops out on clients.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(syncRunnable, 2000);
    }

    public void startSyncRound() {
        if (this.isClient()) {
            return;
        }
        Logger.log("startSync=");

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(syncRunnable, 2000);

        LanMessenger messenger = LanMessenger.getInstance();

        // Each start also looks up group clients and pushes all ad settings to them once they are
        // found.
        messenger.searchGroupClients(clients -> {
            AdBatchScheduler.syncAllAdSettings(clients);
        });
    }


    public void triggerSync() {

        if (!PlayerConfig.syncStarted) {
            return;
        }

        if (this.isClient()) {
            return;
        }
        if (flippers.isEmpty()) {
            return;
        }
        EtbViewFlipper etb = pickLeastPlayed();
        etb.getCurrentAdvIndex();

        sendSyncMessage(etb);

        // startSyncRound clears the Handler and posts again, so after this immediate send the next
        // periodic one comes two seconds later.
        startSyncRound();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanMessage msg) {

        // Messages carrying this device's own IP are dropped, so a device does not act on what it
        // sent.
        if (TextUtils.equals(msg.ip, IpAddressUtils.localIp)) {
            return;
        }
        if (!PlayerConfig.syncStarted) {
            return;
        }

        if (msg.type == 102) {

            if (flippers.isEmpty()) {
                return;
            }
            EtbViewFlipper viewFlipper = pickLeastPlayed();
            if (viewFlipper == null) {
                return;
            }

            SyncMessage syncMessage = LanMessenger.gson.fromJson(msg.message, SyncMessage.class);

            // Other groups can share the LAN, so a message whose groupId differs from this
            // device's group server id is ignored.
            if (!TextUtils.equals(DeviceInfo.getGroupServerId(), syncMessage.groupId)) {

                Logger.log("from other group:" + DeviceInfo.getGroupServerId());

                return;
            }

            if (syncMessage.needsDownload) {
                if (!PlayPlanManager.getInstance(viewFlipper.getContext()).getBatchManager().isBatchInPlan(syncMessage.batchNo)) {
                    PlayPlanManager.getInstance(viewFlipper.getContext()).getBatchManager().setLoopPlayBatch(syncMessage.batchNo);
                }
            }

            boolean syncedBatch = viewFlipper.getBatch().matchesId(syncMessage.batchNo, syncMessage.batchTitle, syncMessage.batchDigest);

            // A client whose flipper plays a different batch shows the server's batch if
            // AdBatchScheduler finds it, and skips seeking this round either way. The server never
            // switches here.
            if (!syncedBatch && !isServer()) {

                DownloadBatch2 batch = AdBatchScheduler.findBatch(syncMessage.batchNo, syncMessage.batchTitle, syncMessage.batchDigest);

                if (batch != null) {
                    PlayPlanManager.getInstance(viewFlipper.getContext()).getBatchManager().showBatch(batch);
                }
                return;
            }

            // 当前节目同步开始播放
            Logger.log("Tango", "sync timestamp==" + syncMessage.timestamp);

            // Seeking needs durations within 2 of each other and equal ad counts. For example, 30
            // against 32 gives a span of 2 and seeks; 30 against 33 gives 3 and does not.
            int durationSpan = Math.abs(viewFlipper.getDuration() - syncMessage.duration);

            if (durationSpan < 3 && viewFlipper.getAdCount() == syncMessage.adCount) {

                // Given the field swap in sendSyncMessage, adPosition holds the server's adv index
                // and timestamp its ad position.
                viewFlipper.seekTo(syncMessage.adPosition, syncMessage.timestamp);
            }
        }
    }


    /**
     * Read back with gson from the message text. The private no-arg constructor lets gson build
     * instances, so the string defaults remain when a field is missing from the JSON.
     */
    public static class SyncMessage {
        private SyncMessage() {
        }

        public SyncMessage(String groupId, String batchNo, int scheUserId, int timestamp, int position, int duration, int adCount, String batchTitle, String batchDigest) {
            this.timestamp = timestamp;
            this.batchNo = batchNo;
            this.groupId = groupId;
            this.adPosition = position;
            this.duration = duration;
            this.adCount = adCount;
            this.batchTitle = batchTitle;
            this.batchDigest = batchDigest;
        }

        public int adPosition;
        public int duration;
        public int adCount;
        public String batchNo = "";
        public int timestamp;
        public String batchTitle = "";
        public String batchDigest = "";
        public String groupId = "";
        public boolean needsDownload = false;
    }
}
