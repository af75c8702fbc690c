/*
 * Keeps one ad batch scheduler alive on its own HandlerThread and drives it from EventBus events.
 * Server ad lists update the plan, and finished batches advance playback to the next one. Unzipped
 * batch archives are checked against their MD5, extracted, and then sent to download, reported, or
 * marked ready. getInstance builds the single instance lazily and registers it with EventBus;
 * release undoes this and clears the instance so the next getInstance starts fresh.
 */
package com.ds.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ds.batch.AdBatchScheduler;
import com.ds.batch.BatchParser;
import com.ds.batch.DownloadBatch2;
import com.ds.event.BatchFinishEvent;
import com.ds.event.BatchReady;
import com.ds.event.BatchUnzip;
import com.ds.event.DownloadBatch;
import com.ds.event.DownloadInfo;
import com.ds.event.KdsBatchReady;
import com.ds.net.bean.GetAdBean;
import com.ds.util.FileUtil;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.StoragePaths;

import app.sync.AdDownloader2;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayPlanManager implements Handler.Callback {
    HandlerThread handlerThread;
    Handler handler = null;
    AdBatchScheduler batchManager;
    private static PlayPlanManager instance;

    private PlayPlanManager(Context context){
        handlerThread = new HandlerThread("PlayPlan");
        handlerThread.start();

        // The handler runs on the PlayPlan thread with this class as its callback, and the
        // scheduler receives it to post work there.
        handler = new Handler(handlerThread.getLooper(),this);
        batchManager = new AdBatchScheduler(context,handler);
    }

    public static PlayPlanManager getInstance(Context context){
        if(instance == null){
            instance = new PlayPlanManager(context);
        }
        // Registration is checked on each call, so repeated getInstance calls never register the
        // same object twice.
        if(!EventBus.getDefault().isRegistered(instance))
            EventBus.getDefault().register(instance);
        return instance;
    }

    public AdBatchScheduler getBatchManager() {
        return batchManager;
    }

    /**
     * This object is unsubscribed before the batches are cleared, pending handler messages are
     * dropped before the thread quits, and instance is nulled last so a later getInstance builds a
     * new manager.
     */
    public void release(){
        EventBus.getDefault().unregister(this);
        batchManager.clearAllBatch();
        EventBus.getDefault().unregister(batchManager);
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        instance = null;

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchFinishEvent(BatchFinishEvent event){
        DownloadBatch2 batch = event.getBatch();
        String adCode = batch == null ? null : batch.getAdCode();
        // When next is set, the scheduler's current batch supplies the ad code instead of the
        // finished one. If there is no current batch, the finished batch's code is kept, and that
        // code may itself be null.
        if (event.next) {
            batch = batchManager.getCurrentBatch();
            if (batch != null)
                adCode = batch.getAdCode();
        }
        batchManager.playNextBatch(adCode);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBatchReadyEvent(BatchReady event) {
        batchManager.onBatchFileReady(event.getBatch());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBatchUnzipEvent(BatchUnzip event) {
        LauncherUtils.logWarn("PlayPlan", "event---->" + event.getClass().getSimpleName());
        String abPath = event.getAbPath();
        String batchNo = event.getBatchNo();
        File file = new File(abPath);
        // The MD5 check runs only when the event carries an expected hash, and a computed hash
        // that comes back empty also skips it; a mismatch deletes the archive and stops.
        if (!TextUtils.isEmpty(event.getZipFileMd5())) {
            String fileMd5 = FileUtil.getFileMd5(file);//压缩包文件md5
            Logger.info(abPath+" md5 = "+fileMd5);
            if (!TextUtils.isEmpty(fileMd5) && !event.getZipFileMd5().equals(fileMd5)) {
                Logger.error("verify zip archive md5 error: fileMD5 should be:\n" + event.getZipFileMd5());
                FileUtil.deleteFile(file);
                return;
            }
        }
        LauncherUtils.logWarn("PlayPlan", "<<===verify successfully===>> batch no is " + batchNo);

        // unzipFile returning 0 counts as success; the archive goes into advertisementFolder plus
        // the batch number, where BatchParser then loads the batch from.
        if (FileUtil.unzipFile(abPath, StoragePaths.advertisementFolder + batchNo) == 0) {
            DownloadBatch2 batch = BatchParser.loadBatch(batchNo);
            if (batch.isKAd()) {
                EventBus.getDefault().post(new KdsBatchReady(batch));
            } else {
                // A non-K batch with missing files goes to download only if there is enough space;
                // otherwise status 3 is reported for its ad code. If every file is already
                // present, the batch is ready at once, reported with status 2 and announced at 100
                // percent.
                if (!DownloadBatch2.checkFilesExist(batch)) {//检查文件是否存在
                    if (DownloadBatch2.hasEnoughSpace(batch)) {//检查剩余空间
                        EventBus.getDefault().post(new DownloadBatch(batch));
                    } else {
                        AdDownloader2.reportDownloadStatus(batch.getAdCode(), 3);
                    }
                } else {
                    LauncherUtils.logWarn("PlayPlan", "all file downloaded");
                    batchManager.onBatchFileReady(batch);
                    AdDownloader2.reportDownloadStatus(batch.getAdCode(), 2);
                    EventBus.getDefault().post(new DownloadInfo(true, batch.getAdCode(), 100.0F));
                }
            }
        } else {
            Logger.error("unzip Batch " + event.getBatchNo() + "failed:");
            FileUtil.deleteFile(file);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run for every message.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerBatchListUpdate(final GetAdBean bean){
        List<GetAdBean.AdsBean> adList = bean.getAdList();
        //更新播放计划
        batchManager.updateBatchList(adList);
    }



}
