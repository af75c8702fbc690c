/*
 * Keeps the player's ad batches in a shared static map, picks which batch to show next, and stores
 * the per-batch play settings. Server batch lists enter through updateBatchList, which reuses,
 * reloads or drops batches, deletes folders that are overdue or no longer listed, and syncs the
 * ScheduleController. Playback runs playNextBatch → showBatch → a ShowBatch event, while batches
 * whose code passes DownloadBatch2.isMCode go out through scheduleBatch as MultiBatch events.
 * Settings live in PlayerConfig fields mirrored into the "file_ad_config" preferences and are
 * exchanged with LAN peers. The constructor registers on EventBus, and initPlayPlan runs five
 * seconds later; until then playNextBatch only logs an error.
 */
package com.ds.batch;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ds.event.BatchDownloadStatusEvent;
import com.ds.event.BatchFinishEvent;
import com.ds.event.DownloadBatch;
import com.ds.event.DownloadInfo;
import com.ds.event.DownloadProgressEvent;
import com.ds.event.MultiBatch;
import com.ds.event.RemoteCommand;
import com.ds.event.ShowBatch;
import com.ds.event.StopLoopEvent;
import com.ds.event.TimeChangeEvent;
import com.ds.launcher.db.R;
import com.ds.net.bean.AdSettingsMessage;
import com.ds.net.bean.AdSyncMessage;
import com.ds.net.bean.GetAdBean;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.util.DeviceInfo;
import com.ds.util.FileUtil;
import com.ds.util.StoragePaths;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;

import app.sync.AdDownloader2;
import app.multiscreen.ScheduleController;
import app.playback.BgmPlayer;
import ds.download.DownloadManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AdBatchScheduler {
    /**
     * Both controller callbacks pass null, so the controller itself chooses the next batch id in
     * playNextBatch.
     */
    private ScheduleController playPlan = new ScheduleController(new ScheduleController.Listener() {
        @Override
        public void onPlayNext() {
            playNextBatch(null);
        }

        @Override
        public void onRefresh() {
            playNextBatch(null);
        }
    });
    private Context context;
    Handler handler;
    /**
     * Set only by showBatch, and only for batches where isMAd is false. It may hold the default
     * batch, and several methods compare it by identity with getDefaultBatch() to tell that no
     * listed batch is showing.
     */
    private DownloadBatch2 currentBatch = null;
    private boolean initialized = false;
    // Batches known to the player, keyed by batch number
    public static Map<String, DownloadBatch2> batchMap = new ConcurrentHashMap();
    /**
     * Built lazily by getDefaultBatch. showBatch falls back to it, and isBatchReady always treats
     * it as ready.
     */
    private DownloadBatch2 defaultBatch;

    public AdBatchScheduler(Context context, Handler baseHandler) {
        this.context = context;
        this.handler = baseHandler;
        EventBus.getDefault().register(this);
        // initPlayPlan is deferred 5000 ms on the given handler, so initialized stays false until
        // then and early playNextBatch calls are ignored.
        baseHandler.postDelayed(new Runnable() {
            public void run() {
                initPlayPlan();
            }
        }, 5000L);
    }

    /**
     * A null batch skips every check and posts MultiBatch(null). A non-null batch needs its
     * advertisements.xml on disk and must pass isBatchReady. A missing xml only logs. Missing
     * media removes the batch from the plan through handleBatchFileException.
     */
    private void scheduleBatch(DownloadBatch2 batch) {
        if (batch != null) {
            File file = new File(batchFilePath(batch.getAdCode()));
            if (!file.exists()) {

                Logger.warn("schedule", "setMultiBatch failed , file not exist: = " + batch.getAdCode());
                return;
            }

            if (!isBatchReady(batch)) {
                Logger.warn("schedule", batch.getAdCode() + "file  not exit!");
                this.handleBatchFileException(batch.getAdCode());
                return;
            }
        }

        EventBus.getDefault().post(new MultiBatch(batch));
    }

    /**
     * True only if some batch other than batchId is not isMAd, has no pending items and is not in
     * onBatchIds. Example: map {A, B} with B already taken down and batchId A; the loop skips A
     * (same id) and B (in the set), then runs out and returns false.
     */
    private boolean hasOtherPlayableBatch(Set<String> onBatchIds, String batchId) {
        if (this.batchMap.isEmpty()) {
            return false;
        } else if (this.batchMap.size() == 1 && this.batchMap.containsKey(batchId)) {
            return false;
        } else {
            Iterator<DownloadBatch2> iterator = this.batchMap.values().iterator();

            DownloadBatch2 batch;
            do {

                if (!iterator.hasNext()) {
                    return false;
                }

                batch = iterator.next();
            } while (batch.isMAd() || batch.hasPendingItems() || onBatchIds.contains(batch.getAdCode()) || TextUtils.equals(batchId, batch.getAdCode()));
            return true;
        }
    }

    // Drops saved play settings that refer to batches no longer in the batch list
    private void clearPriceConfig() {
        try {
            boolean savePlayLoopPlayFile = false;
            String loopPlayBatchId;

            // If the saved image settings name a batch no longer listed, the whole settings object
            // is replaced with an empty one, not just the "Batch" entry.
            if (PlayerConfig.imageSettings.has("Batch")) {
                loopPlayBatchId = (String) PlayerConfig.imageSettings.get("Batch");

                if (!this.batchMap.containsKey(loopPlayBatchId)) {
                    PlayerConfig.imageSettings = new JSONObject();
                    SpUtils.putValue("file_ad_config", "image_settings", LanMessenger.gson.toJson(PlayerConfig.imageSettings));
                }
            }

            Iterator<String> iterator = PlayerConfig.loopPlayFileConfig.keys();

            while (iterator.hasNext()) {
                String time_path = iterator.next();
                // The part before the first '-' of each key is taken as the batch id, e.g. key
                // "B12-x" gives "B12". The length check skips keys such as "-" that split into an
                // empty array.
                String[] time_pathList = time_path.split("-");

                if (time_pathList.length != 0) {
                    String fileId = time_pathList[0];

                    if (!this.batchMap.containsKey(fileId)) {
                        iterator.remove();
                        savePlayLoopPlayFile = true;
                    }
                }
            }

            if (savePlayLoopPlayFile) {
                SpUtils.putValue("file_ad_config", "loop_play_file_config", LanMessenger.gson.toJson(PlayerConfig.loopPlayFileConfig));
            }

            // An empty stored id is also not a key, so in that case the empty value is written
            // again on every call.
            if (!this.batchMap.containsKey(PlayerConfig.loopPlayBatchNo)) {
                PlayerConfig.loopPlayBatchNo = "";
                SpUtils.putValue("file_ad_config", "loop_play_batch_no", "");
            }

            if (!this.batchMap.containsKey(PlayerConfig.loopPlayBgmBatchNo)) {
                PlayerConfig.loopPlayBgmBatchNo = "";
                SpUtils.putValue("file_ad_config", "loop_play_bgm_batch_no", "");
            }

            iterator = PlayerConfig.unPlayBatchNos.iterator();
            while (iterator.hasNext()) {
                loopPlayBatchId = iterator.next();

                if (!this.batchMap.containsKey(loopPlayBatchId)) {
                    iterator.remove();
                }
            }

            // Both lists are rewritten comma-joined on every call, even if nothing was removed.
            SpUtils.putValue("file_ad_config", "un_play_batch_nos", TextUtils.join(",", PlayerConfig.unPlayBatchNos));

            iterator = PlayerConfig.takeUpBatchNos.iterator();
            while (iterator.hasNext()) {
                loopPlayBatchId = iterator.next();

                if (!this.batchMap.containsKey(loopPlayBatchId)) {
                    iterator.remove();
                }
            }

            SpUtils.putValue("file_ad_config", "take_up_batch_no", TextUtils.join(",", PlayerConfig.takeUpBatchNos));
        } catch (Exception e) {
            Logger.error("clearPriceConfig error:" + e);
        }
    }

    /**
     * Peer messages carry their own identifiers, so each one is resolved with findBatch and
     * replaced by the local ad code. Unmatched entries are dropped, and the result can be compared
     * directly with the PlayerConfig id sets.
     */
    private Set<String> batchNosOf(List<AdSyncMessage> adSyncMessages) {
        HashSet<String> batchIds = new HashSet<>();
        Iterator<AdSyncMessage> iterator = adSyncMessages.iterator();

        while (iterator.hasNext()) {
            AdSyncMessage syncMessage = iterator.next();
            DownloadBatch2 batch = findBatch(syncMessage.batchNo, syncMessage.adThumbnail, syncMessage.adGroupId);

            if (batch != null) {
                batchIds.add(batch.getAdCode());
            }
        }

        return batchIds;
    }

    /**
     * A linear scan that returns the first batch whose matchesId accepts the ids. If several
     * match, which one wins depends on the map's iteration order. It is static so callers without
     * a scheduler instance can use it.
     */
    public static DownloadBatch2 findBatch(String id, String adId, String adGroupId) {
        DownloadBatch2 batch;

        for (Iterator<Map.Entry<String, DownloadBatch2>> iterator = batchMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, DownloadBatch2> entry = iterator.next();
            batch = entry.getValue();
            if (batch.matchesId(id, adId, adGroupId)) {
                return batch;
            }
        }

        return null;
    }

    /**
     * Example: batchId "B1" gives advertisementFolder + "B1/advertisements.xml", the file whose
     * presence marks a parsed batch on disk.
     */
    public static String batchFilePath(String batchId) {
        return StoragePaths.advertisementFolder + batchId + "/" + "advertisements.xml";
    }

    /**
     * Returns the first key for which isMCode holds, or null. updateBatchList compares this value
     * before and after a rebuild to decide whether to post MultiBatch(null).
     */
    private String findValidBatchNo() {
        Iterator<String> iterator = batchMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (DownloadBatch2.isMCode(key)) {
                return key;
            }
        }

        return null;
    }

    /**
     * Deletion is posted to the handler, so the folder goes later on the handler's thread. The
     * caller only stops adding the batch.
     */
    private boolean removeIfOverdue(String batchNo, String endDate) {
        boolean isPassed = LauncherUtils.isDeadlinePassed(endDate, "yyyy-MM-dd HH:mm:ss");
        if (isPassed) {
            Logger.warn("schedule", "-delete Overdue batchNo = " + batchNo + ", end data=" + endDate);
            handler.post(new FileDeleteTask(StoragePaths.advertisementFolder + batchNo));
        }
        return isPassed;
    }

    /**
     * Keeps batchId in exactly one of the two lists, then persists both lists.
     */
    private void updateUnPlayState(String batchId, boolean unPlay) {
        if (unPlay) {
            PlayerConfig.unPlayBatchNos.add(batchId);
            PlayerConfig.takeUpBatchNos.remove(batchId);
        } else {
            PlayerConfig.unPlayBatchNos.remove(batchId);
            PlayerConfig.takeUpBatchNos.add(batchId);
        }

        SpUtils.putValue("file_ad_config", "un_play_batch_nos", TextUtils.join(",", PlayerConfig.unPlayBatchNos));
        SpUtils.putValue("file_ad_config", "take_up_batch_no", TextUtils.join(",", PlayerConfig.takeUpBatchNos));
    }

    /**
     * Sends message type 115 carrying the taken-up and taken-down batches (the taken-down list is
     * built from unPlayBatchNos) plus the solo and background-music batch ids. Ids missing from
     * batchMap are skipped. An empty alias sends to the whole group; otherwise only that alias
     * receives it.
     */
    public static void syncAllAdSettings(String recevAlias) {
        AdSettingsMessage adSettings = new AdSettingsMessage();
        Iterator<String> iterator = PlayerConfig.takeUpBatchNos.iterator();

        String batchId;
        DownloadBatch2 batch;
        while (iterator.hasNext()) {
            batchId = iterator.next();
            batch = batchMap.get(batchId);

            if (batch != null) {
                AdSyncMessage syncMsg = new AdSyncMessage(batch.getAdCode(), batch.getFirstLinkId(), batch.getFirstAdId());
                adSettings.takeUpBatchList.add(syncMsg);
            }
        }

        iterator = PlayerConfig.unPlayBatchNos.iterator();

        while (iterator.hasNext()) {
            batchId = iterator.next();
            batch = batchMap.get(batchId);
            if (batch != null) {
                AdSyncMessage syncMsg = new AdSyncMessage(batch.getAdCode(), batch.getFirstLinkId(), batch.getFirstAdId());
                adSettings.takeDownBatchList.add(syncMsg);
            }
        }

        adSettings.playAloneBatch = PlayerConfig.loopPlayBatchNo;
        adSettings.playAloneBgm = PlayerConfig.loopPlayBgmBatchNo;
        LanMessage msg = new LanMessage(115, adSettings);
        msg.devicePosition = DeviceInfo.getDevicePosition();
        Logger.verbose("syncAllAdSettings:\n" + msg.message);
        if (TextUtils.isEmpty(recevAlias)) {
            LanMessenger.getInstance().sendTcpToGroup(msg);
        } else {
            LanMessenger.getInstance().sendTcpBroadcast(msg, Collections.singletonList(recevAlias));
        }

    }

    /**
     * An empty batchId clears solo play. Because && binds tighter than ||, BatchFinishEvent is
     * posted when another batch is current or when solo play is cleared. The return value is
     * whatever forceProgram reports.
     */
    public boolean setLoopPlayBatch(String batchId) {
        PlayerConfig.loopPlayBatchNo = batchId;
        SpUtils.putValue("file_ad_config", "loop_play_batch_no", batchId);
        boolean forced = this.playPlan.forceProgram(batchId);
        if (PlayerConfig.unPlayBatchNos.contains(batchId)) {
            PlayerConfig.unPlayBatchNos.remove(batchId);
            SpUtils.putValue("file_ad_config", "un_play_batch_nos", TextUtils.join(",", PlayerConfig.unPlayBatchNos));
        }

        if (this.currentBatch != null && !TextUtils.equals(this.currentBatch.getAdCode(), batchId) || TextUtils.isEmpty(batchId)) {
            EventBus.getDefault().post(new BatchFinishEvent(null, true));
        }

        return forced;
    }

    /**
     * A null batch, including one from a failed batchMap lookup in playNextBatch, falls back to
     * the default batch, which always passes isBatchReady.
     */
    public void showBatch(DownloadBatch2 batch) {
        if (batch == null) {
            batch = this.getDefaultBatch();
        }

        if (!this.isBatchReady(batch)) {
            Logger.warn("schedule", "" + batch.getAdCode() + " checkAdvFileValid! status=" + batch.getFileState().state);
            this.handleBatchFileException(batch.getAdCode());
            return;
        }

        // isMAd batches are shown but leave currentBatch unchanged, so checks against currentBatch
        // keep referring to the last regular batch.
        if (!batch.isMAd()) {
            this.currentBatch = batch;
        }

        EventBus.getDefault().post(new ShowBatch(batch));
    }

    public void playNextBatch(String batchId) {
        if (!this.initialized) {
            Logger.error("switch Batch not init");
        } else {
            // An empty id from the controller makes showBatch fall back to the default batch.
            String id = this.playPlan.nextBatchId(batchId);
            this.showBatch(!TextUtils.isEmpty(id) ? batchMap.get(id) : null);
        }
    }

    /**
     * Receiving side of syncAllAdSettings: the peer's lists replace the local take-down and
     * take-up sets, and its solo and background-music ids replace the local ones. A stop plus a
     * fresh pick happen only when the playing order is affected.
     */
    public void syncAdSettings(String reveiveData) {
        try {
            Gson gson = new Gson();
            AdSettingsMessage adSettings = gson.fromJson(reveiveData, AdSettingsMessage.class);
            Set<String> takeDownIds = this.batchNosOf(adSettings.takeDownBatchList);
            Set<String> takeUpIds = this.batchNosOf(adSettings.takeUpBatchList);
            // Collected before unPlayBatchNos is overwritten. Example: local taken-down {A, B},
            // peer take-down {B}, take-up {}. newUnblock is {A}, the set becomes {B}, B is blocked
            // and A unblocked.
            Set<String> newUnblock = new HashSet();
            Iterator<String> iterator = PlayerConfig.unPlayBatchNos.iterator();

            String batchId;
            while (iterator.hasNext()) {
                batchId = iterator.next();
                if (!takeDownIds.contains(batchId) && !takeUpIds.contains(batchId)) {
                    newUnblock.add(batchId);
                }
            }

            boolean adChanged = false;
            if (!PlayerConfig.unPlayBatchNos.equals(takeDownIds)) {
                adChanged = true;
                PlayerConfig.unPlayBatchNos.clear();
                PlayerConfig.unPlayBatchNos.addAll(takeDownIds);
                iterator = PlayerConfig.unPlayBatchNos.iterator();

                while (iterator.hasNext()) {
                    batchId = iterator.next();
                    this.playPlan.blockProgram(batchId);
                }

                iterator = newUnblock.iterator();

                while (iterator.hasNext()) {
                    batchId = iterator.next();
                    this.playPlan.unblockProgram(batchId);
                }

                SpUtils.putValue("file_ad_config", "un_play_batch_nos", TextUtils.join(",", PlayerConfig.unPlayBatchNos));
            }

            if (!PlayerConfig.takeUpBatchNos.equals(takeUpIds)) {
                adChanged = true;
                PlayerConfig.takeUpBatchNos.clear();
                PlayerConfig.takeUpBatchNos.addAll(takeUpIds);

                iterator = PlayerConfig.takeUpBatchNos.iterator();
                while (iterator.hasNext()) {
                    batchId = iterator.next();
                    this.playPlan.unblockProgram(batchId);
                }

                SpUtils.putValue("file_ad_config", "take_up_batch_no", TextUtils.join(",", PlayerConfig.takeUpBatchNos));
            }

            if (!TextUtils.equals(PlayerConfig.loopPlayBatchNo, adSettings.playAloneBatch)) {
                PlayerConfig.loopPlayBatchNo = adSettings.playAloneBatch;
                this.playPlan.forceProgram(PlayerConfig.loopPlayBatchNo);
                // Same rule as setLoopPlayBatch: a change counts as a playback change only if
                // another batch is current or solo play was cleared.
                if (this.currentBatch != null && !TextUtils.equals(this.currentBatch.getAdCode(), PlayerConfig.loopPlayBatchNo) || TextUtils.isEmpty(PlayerConfig.loopPlayBatchNo)) {
                    adChanged = true;
                }

                SpUtils.putValue("file_ad_config", "loop_play_batch_no", PlayerConfig.loopPlayBatchNo);
            }

            if (!TextUtils.equals(PlayerConfig.loopPlayBgmBatchNo, adSettings.playAloneBgm)) {
                PlayerConfig.loopPlayBgmBatchNo = adSettings.playAloneBgm;
                // A background-music change is applied at once and does not set adChanged.
                BgmPlayer.getInstance().switchMusic(PlayerConfig.loopPlayBgmBatchNo);
                SpUtils.putValue("file_ad_config", "loop_play_bgm_batch_no", PlayerConfig.loopPlayBgmBatchNo);
            }

            Logger.info("syncAdSettings adChanged=" + adChanged);
            if (adChanged) {
                EventBus.getDefault().post(new StopLoopEvent());
                this.playNextBatch(null);
            }
        } catch (Exception e) {
            Logger.error("syncAdSettings error:" + e);
        }

    }

    /**
     * Synchronized with onBatchFileReady, because both write batchMap and the plan. A null list is
     * treated as empty, which drops every batch and deletes its folder.
     */
    public synchronized void updateBatchList(List<GetAdBean.AdsBean> adListBatches) {
        if (adListBatches == null) {
            adListBatches = new ArrayList<>();
        }

        StringBuilder sb = new StringBuilder();

        GetAdBean.AdsBean ad;
        // The update clause runs after each body, so each batch number follows its own newline in
        // the log string.
        for (Iterator<GetAdBean.AdsBean> iterator = adListBatches.iterator(); iterator.hasNext(); sb.append(ad.getBatchNo())) {
            ad = iterator.next();
            sb.append("\n");
        }

        String oldFirstBatchId = this.findValidBatchNo();
        Logger.debug(PlayerConfig.scheduleDir, ",当前节目数量=" + batchMap.size() + ",查询节目列表===>> = " + sb.toString());

        Map<String, DownloadBatch2> oldBatchMap = new HashMap(batchMap);
        batchMap.clear();

        Iterator batchIterator = adListBatches.iterator();
        while (batchIterator.hasNext()) {
            GetAdBean.AdsBean adsBean = (GetAdBean.AdsBean) batchIterator.next();
            String batchNo = adsBean.getBatchNo();
            String endDate = adsBean.getEndDate();
            String startDate = adsBean.getPublicDate();
            DownloadBatch2 batch = new DownloadBatch2(batchNo, startDate, endDate);

            // removeIfOverdue runs first and already schedules deletion of an overdue folder. A
            // batch that is kept reuses its previous object, which preserves its file and download
            // state.
            if (!this.removeIfOverdue(batchNo, endDate) && this.isValidBatchNo(batchNo)) {
                if (oldBatchMap.containsKey(batchNo)) {
                    batchMap.put(batchNo, oldBatchMap.get(batchNo));
                } else {
                    batchMap.put(batchNo, batch);
                }

                // Unparsed batches whose xml is already on disk are replaced by the parsed copy.
                // The containsProgram check below stops a second add of the same program.
                if (!batchMap.get(batchNo).getFileState().isParsed()) {
                    File batchFile = new File(batchFilePath(batchNo));
                    if (batchFile.exists()) {
                        DownloadBatch2 savedBatch = BatchParser.loadBatch(batchNo);
                        batchMap.put(batchNo, savedBatch);
                        // Missing files are fetched when the batch comes up (isBatchReady).
                        if (!savedBatch.isMAd()) {
                            this.playPlan.addProgram(savedBatch.getResourceInfo());
                        }
                        if (DownloadBatch2.checkFilesExist(savedBatch)) {
                            if (savedBatch.getResourceInfo() != null && !this.playPlan.containsProgram(savedBatch.getAdCode()) && !savedBatch.isMAd()) {
                                this.playPlan.addProgram(savedBatch.getResourceInfo());
                            }
                        }
                    }
                }
            } else {
                Logger.error("batch over due " + batchNo);
            }
        }

        // Batches absent from the new list have any running download reported as cancelled at
        // 100%, are removed from background music if they have pending items, and have their
        // folders deleted on the handler.
        batchIterator = oldBatchMap.entrySet().iterator();

        while (batchIterator.hasNext()) {
            Map.Entry<String, DownloadBatch2> oldEntry = (Map.Entry) batchIterator.next();
            if (!batchMap.containsKey(oldEntry.getKey())) {
                DownloadBatch2 oldBatch = oldEntry.getValue();
                if (oldBatch.getFileState().isDownloading()) {
                    EventBus.getDefault().post(new BatchDownloadStatusEvent(oldEntry.getValue(), false, BatchDownloadStatusEvent.Status.CANCELED));
                    EventBus.getDefault().post(new DownloadInfo(true, oldEntry.getKey(), 100.0F));
                }

                if (oldBatch.hasPendingItems()) {
                    BgmPlayer.getInstance().removeBgm(oldBatch);
                }

                this.handler.post(new FileDeleteTask(StoragePaths.advertisementFolder + oldBatch.getAdCode()));
            }
        }

        // The plan is synced and saved only after the map is final, so the saved plan matches the
        // new list.
        this.playPlan.syncPrograms(batchMap);
        this.savePlayPlan();
        String newFirstBatchId = this.findValidBatchNo();
        // Example: old id X, and no isMCode batch remains; the new id is null, so MultiBatch(null)
        // is posted.
        if (TextUtils.isEmpty(newFirstBatchId) || !TextUtils.equals(newFirstBatchId, oldFirstBatchId)) {
            this.scheduleBatch(null);
        }

        // While the default batch is showing and its code is not in the list, every update also
        // asks for the next batch.
        if (this.currentBatch != null && !batchMap.containsKey(this.currentBatch.getAdCode())) {
            this.playNextBatch(null);
        }

        // Runs last so stale settings are judged against the final map.
        this.clearPriceConfig();
    }

    /**
     * Refuses, with a toast, if no other playable batch would remain. An id already taken down
     * returns true without changes. Batches with pending items are handled as background music
     * only; the others lose solo status, are blocked in the plan, and are stopped if currently
     * showing.
     */
    public boolean takeDownBatch(String id) {
        if (!this.hasOtherPlayableBatch(PlayerConfig.unPlayBatchNos, id)) {
            Toast.makeText(this.context, R.string.forbid_take_down_all, Toast.LENGTH_SHORT).show();
            return false;

        } else if (PlayerConfig.unPlayBatchNos.contains(id)) {
            return true;

        } else {
            this.updateUnPlayState(id, true);
            DownloadBatch2 batch = batchMap.get(id);
            if (batch != null && batch.hasPendingItems()) {
                BgmPlayer.getInstance().onMusicRemoved(id);
                if (TextUtils.equals(id, PlayerConfig.loopPlayBgmBatchNo)) {
                    PlayerConfig.loopPlayBgmBatchNo = "";
                    SpUtils.putValue("file_ad_config", "loop_play_bgm_batch_no", "");
                }
            } else {
                if (TextUtils.equals(id, PlayerConfig.loopPlayBatchNo)) {
                    PlayerConfig.loopPlayBatchNo = "";
                    SpUtils.putValue("file_ad_config", "loop_play_batch_no", "");
                }

                this.playPlan.blockProgram(id);
                if (this.currentBatch != null && TextUtils.equals(this.currentBatch.getAdCode(), id)) {
                    EventBus.getDefault().post(new StopLoopEvent());
                    EventBus.getDefault().post(new BatchFinishEvent(null, true));
                }
            }

            return true;
        }
    }

    /**
     * Has no playable-batch guard. If the default batch is showing, it stops the loop and picks
     * again, since the unblocked batch may now be eligible.
     */
    public void takeUpBatch(String id) {
        this.updateUnPlayState(id, false);
        DownloadBatch2 batch = batchMap.get(id);
        if (batch != null && batch.hasPendingItems()) {
            BgmPlayer.getInstance().onMusicAdded(id);
        } else {
            this.playPlan.unblockProgram(id);
            if (this.currentBatch == this.getDefaultBatch()) {
                EventBus.getDefault().post(new StopLoopEvent());
                this.playNextBatch(null);
            }
        }

    }

    /**
     * Returns false whenever files are missing. With too little space it only reports status 3.
     * Otherwise it posts a DownloadBatch request, and a later onBatchFileReady brings the batch
     * back.
     */
    protected boolean isBatchReady(DownloadBatch2 batch) {
        if (batch == this.getDefaultBatch()) {
            return true;
        } else {
            boolean checkFile = DownloadBatch2.checkFilesExist(batch);
            if (!checkFile) {
                if (!DownloadBatch2.hasEnoughSpace(batch)) {
                    AdDownloader2.reportDownloadStatus(batch.getAdCode(), 3);
                    return false;
                }

                // Missing files are fetched again
                EventBus.getDefault().post(new DownloadBatch(batch));
            }

            return checkFile;
        }
    }

    /**
     * Cancels running downloads, empties the map and plan, clears the multi-batch display and
     * saves an empty plan. Stored settings and files on disk are left as they are.
     */
    public void clearAllBatch() {
        Logger.debug(PlayerConfig.scheduleDir, "<<===clearAllBatch===>> ");
        Iterator<Map.Entry<String, DownloadBatch2>> iterator = batchMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, DownloadBatch2> entry = iterator.next();
            if (entry.getValue().getFileState().isDownloading()) {
                EventBus.getDefault().post(new BatchDownloadStatusEvent(entry.getValue(), false, BatchDownloadStatusEvent.Status.CANCELED));
                EventBus.getDefault().post(new DownloadInfo(true, entry.getKey(), 100.0F));
            }
        }

        batchMap.clear();
        this.playPlan.clearAll();
        this.scheduleBatch(null);
        this.savePlayPlan();
        BgmPlayer.getInstance().reset();
    }

    /**
     * The preferences are written before the loop, so the isLocalOnly batches added to
     * unPlayBatchNos here are kept only in memory until another method persists the list.
     */
    public void resetAdSettings() {
        PlayerConfig.unPlayBatchNos.clear();
        PlayerConfig.takeUpBatchNos.clear();
        PlayerConfig.loopPlayBatchNo = "";
        PlayerConfig.loopPlayBgmBatchNo = "";
        SpUtils.putValue("file_ad_config", "loop_play_batch_no", PlayerConfig.loopPlayBatchNo);
        SpUtils.putValue("file_ad_config", "loop_play_bgm_batch_no", PlayerConfig.loopPlayBgmBatchNo);
        SpUtils.putValue("file_ad_config", "un_play_batch_nos", "");
        SpUtils.putValue("file_ad_config", "take_up_batch_no", "");
        Iterator<Map.Entry<String, DownloadBatch2>> iterator = batchMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, DownloadBatch2> entry = iterator.next();
            DownloadBatch2 batch = entry.getValue();
            if (batch.isLocalOnly()) {
                PlayerConfig.unPlayBatchNos.add(batch.getAdCode());
            }
        }

        this.playPlan.refreshPriorities();
        BgmPlayer.getInstance().reset();
        EventBus.getDefault().post(new StopLoopEvent());
        EventBus.getDefault().post(new BatchFinishEvent(null, true));
    }

    // Stored as "adCode,placeId,groupId;" per batch
    protected void savePlayPlan() {
        // Entry order follows the map's iteration order. An empty map writes an empty string,
        // which loadPlayPlan treats as no plan.
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, DownloadBatch2>> iterator = batchMap.entrySet().iterator();

        while (iterator.hasNext()) {
            DownloadBatch2 batch = iterator.next().getValue();
            sb.append(batch.getAdCode() + "," + batch.getPlaceId() + "," + batch.getGroupId() + ";");
        }

        this.writePlayPlan(sb.toString());
    }

    public DownloadBatch2 getCurrentBatch() {
        return this.currentBatch;
    }

    /**
     * One instance per scheduler, so the identity checks against currentBatch stay valid.
     */
    public DownloadBatch2 getDefaultBatch() {
        if (this.defaultBatch == null) {
            this.defaultBatch = new DownloadBatch2("D8888888");
        }

        return this.defaultBatch;
    }

    /**
     * An empty id is ignored. Other ids are removed from the plan, and only non-isMCode ids
     * trigger a move to the next batch, with the failed id passed along.
     */
    public void handleBatchFileException(String batchId) {
        Logger.debug(PlayerConfig.scheduleDir, "handleBatchFileException - batchNo = " + batchId);
        if (!TextUtils.isEmpty(batchId)) {
            this.playPlan.removeProgram(batchId);
            if (!DownloadBatch2.isMCode(batchId)) {
                this.playNextBatch(batchId);
            }
        }

    }

    /**
     * Creates the folder if missing and loads the saved plan. initialized is set before
     * playLocalBatch and playNextBatch because playNextBatch refuses to run until it is.
     */
    public void initPlayPlan() {
        LauncherUtils.logWarn("schedule", "<<===initPlayPlan===>> threadId = " + Thread.currentThread().getId() + ", processId = " + android.os.Process.myPid());
        String root_dir = StoragePaths.advertisementFolder;
        if (!FileUtil.isFileExist(root_dir)) {
            FileUtil.createDirs(root_dir);
        }

        this.loadPlayPlan();
        this.initialized = true;
        this.playPlan.logQueue();
        this.playLocalBatch();
        this.playNextBatch(null);
        BgmPlayer.getInstance().startBgmList();
    }

    /**
     * Example: "B100" and "D1" are accepted, "X1" is rejected unless isMCode accepts it; empty or
     * null is always rejected.
     */
    public boolean isValidBatchNo(String batchId) {
        if (TextUtils.isEmpty(batchId)) {
            return false;
        } else {
            return batchId.startsWith("B") || batchId.startsWith("D") || DownloadBatch2.isMCode(batchId);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onDownloadProgressEvent(DownloadProgressEvent ev) {
        Iterator<Map.Entry<String, DownloadBatch2>> iterator = batchMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, DownloadBatch2> entry = iterator.next();
            DownloadBatch2 batch = entry.getValue();
            if (batch.hasFile(ev.getFile())) {
                batch.updateProgress(ev.getFile(), ev.getDownloadSize(), ev.getTotalSize());
                EventBus.getDefault().post(new BatchDownloadStatusEvent(batch, ev.isFromLan(), BatchDownloadStatusEvent.Status.PROGRESS));
                batch.notifyProgress();
            }
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onRemoteCommandEvent(RemoteCommand cmd) {
        String command = cmd.getCommand();
        if (command.equals("clear")) {
            this.clearAllBatch();
            this.playNextBatch(null);
            DownloadManager.getInstance().clearAll();
        }
    }

    @Subscribe
    public void onTimeChangeEvent(TimeChangeEvent event) {
        this.playPlan.restart();
    }

    /**
     * Any id passing isMCode counts as playing, whatever the plan holds.
     */
    public boolean isBatchPlaying(String batchNo) {
        return this.playPlan.hasBatch(batchNo) || BgmPlayer.getInstance().isBgmSelected(batchNo) || DownloadBatch2.isMCode(batchNo);
    }

    public boolean isBatchInPlan(String batchNo) {
        return this.playPlan.isForcedPlaying(batchNo);
    }

    /**
     * Entries split on ';' and then ','. Entries without exactly three parts are logged and
     * skipped. Part three is checked as a "yyyy-MM-dd HH:mm:ss" deadline; an overdue entry has its
     * folder deleted and forces a resave. Returns false only when nothing was stored.
     */
    protected boolean loadPlayPlan() {
        String readValue = this.readPlayPlan();
        Logger.debug(PlayerConfig.scheduleDir, "<<===loadPlayPlan===>> " + readValue);
        boolean needSave = false;
        if (readValue != null && !TextUtils.isEmpty(readValue)) {


            String[] batches = readValue.split(";");

            for (String one : batches) {
                String[] parts = one.split(",");
                StringBuilder sb = new StringBuilder(StoragePaths.advertisementFolder);
                if (parts.length != 3) {
                    Logger.error("load plan error batch:" + parts[0]);
                } else if (LauncherUtils.isDeadlinePassed(parts[2], "yyyy-MM-dd HH:mm:ss")) {
                    Logger.warn("schedule", "batch is over due " + parts[0]);
                    sb.append(parts[0]);
                    this.handler.post(new FileDeleteTask(sb.toString()));
                    needSave = true;
                } else {
                    Logger.debug(PlayerConfig.scheduleDir, "<<===loadPlayPlan add>> " + parts[0]);
                    File batchFile = new File(batchFilePath(parts[0]));
                    if (!batchFile.exists()) {
                        Logger.warn("schedule", "batch xml file not exist:" + parts[0]);
                    } else {
                        DownloadBatch2 batch = BatchParser.loadBatch(parts[0]);
                        batchMap.put(batch.getAdCode(), batch);
                        // Status 2 is reported only when every file is present. Batches with
                        // missing files are still kept in the map.
                        if (DownloadBatch2.checkFilesExist(batch)) {
                            AdDownloader2.reportDownloadStatus(batch.getAdCode(), 2);
                            if (batch.getResourceInfo() != null && !this.playPlan.containsProgram(batch.getAdCode()) && !batch.isMAd()) {
                                this.playPlan.addProgram(batch.getResourceInfo());
                            }
                        }
                    }
                }
            }

            if (needSave) {
                this.savePlayPlan();
            }

            // Runs isBatchReady on every loaded batch so missing files are requested at startup;
            // the results are not used.
            Iterator<Map.Entry<String, DownloadBatch2>> iterator = batchMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, DownloadBatch2> entry = iterator.next();
                this.isBatchReady(entry.getValue());
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Unparsed batches are ignored. Parsed ones join the map, regular ones join the plan, and
     * isMAd ones go to scheduleBatch. If the default batch was showing, the next batch is picked;
     * a StopLoopEvent is posted in every parsed case.
     */
    public synchronized void onBatchFileReady(DownloadBatch2 batch) {
        Logger.debug(PlayerConfig.scheduleDir, "<<===onBatch File ready===>>  id= " + batch.getAdCode());
        if (!batch.getFileState().isParsed()) {
            Logger.warn(PlayerConfig.scheduleDir, batch.getAdCode() + " not parsed");
        } else {
            batchMap.put(batch.getAdCode(), batch);
            if (batch.getResourceInfo() != null && !this.playPlan.containsProgram(batch.getAdCode()) && !batch.isMAd()) {
                this.playPlan.addProgram(batch.getResourceInfo());
            }

            if (batch.isMAd()) {
                this.scheduleBatch(batch);
            }

            if (this.currentBatch == this.getDefaultBatch()) {
                this.playNextBatch(null);
            }

            EventBus.getDefault().post(new StopLoopEvent());
        }
    }

    /**
     * Sends the first isMCode batch, if any, to scheduleBatch at startup; returns false when none
     * exists.
     */
    public boolean playLocalBatch() {
        String id = this.findValidBatchNo();
        if (id != null) {
            DownloadBatch2 batch = batchMap.get(id);
            this.scheduleBatch(batch);
            return true;
        } else {
            return false;
        }
    }

    protected String readPlayPlan() {
        // Missing preference reads as an empty string, so loadPlayPlan returns false.
        return (String) SpUtils.getValue("file_ad_config", PlayerConfig.playPlanKey, "");
    }

    protected void writePlayPlan(String playPlan) {
        SpUtils.putValue("file_ad_config", PlayerConfig.playPlanKey, playPlan);
    }

    /**
     * Always returns true. It removes the id from the taken-down list but does not add it to
     * takeUpBatchNos.
     */
    public boolean setBgmBatch(String id) {
        if (PlayerConfig.unPlayBatchNos.contains(id)) {
            PlayerConfig.unPlayBatchNos.remove(id);
            SpUtils.putValue("file_ad_config", "un_play_batch_nos", TextUtils.join(",", PlayerConfig.unPlayBatchNos));
        }

        PlayerConfig.loopPlayBgmBatchNo = id;
        SpUtils.putValue("file_ad_config", "loop_play_bgm_batch_no", id);
        BgmPlayer.getInstance().switchMusic(id);
        return true;
    }

    /**
     * Runs on the handler it is posted to, deleting the path given, usually a batch folder under
     * advertisementFolder.
     */
    private class FileDeleteTask implements Runnable {
        private String path;

        public FileDeleteTask(String path) {
            this.path = path;
        }

        public void run() {
            FileUtil.deleteFile(new File(this.path));
        }
    }
}
