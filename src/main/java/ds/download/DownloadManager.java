/*
 * Turns batch download events into per-file DownloadTasks and reports the results back for each
 * batch. A DownloadBatch event arrives through EventBus, and every batch item and every ad
 * play-item file that is not yet on disk becomes a task. Tasks with directly downloadable http
 * URLs go straight to OssDownloader; other tasks go through FileStore, whose callback later passes
 * them to the same downloader. Each task's result comes back through the TaskListener methods.
 * Success posts BatchReady once every file of a referencing batch exists, and repeated failure
 * marks those batches failed. Before new work, the oldest advertisement files that no batch in
 * AdBatchScheduler.batchMap references are deleted to free disk space.
 */
package ds.download;

import android.os.StatFs;
import android.text.TextUtils;

import com.ds.event.BatchDownloadStatusEvent;
import com.ds.event.BatchReady;
import com.ds.event.DownloadBatch;
import com.ds.event.DownloadInfo;
import com.ds.ui.AdConfig;
import com.ds.ui.MediaGroup;
import com.ds.ui.PlayItem;
import com.ds.util.FileUtil;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.StoragePaths;

import app.sync.AdDownloader2;

import ds.download.store.FileStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 文件统一调度，
 */
public class DownloadManager implements DownloadTask.TaskListener {
    /**
     * Created on the first getInstance call, which also fills the static downloader and store
     * below.
     */
    private static DownloadManager instance;

    /**
     * Shared by every task; the callers in this class assume getInstance has already run, because
     * they use it without a null check.
     */
    private static OssDownloader downloader;
    /**
     * Stays null if PlayerConfig.syncStarted was true whenever getInstance ran; in that case
     * enqueueFile sends every task straight to the downloader.
     */
    private static FileStore store;
    /**
     * Moves each task that the store reports as ready into the downloader queue.
     */
    private static FileStore.StoreCallback storeCallback = new FileStore.StoreCallback() {
        @Override
        public void onTaskReady(DownloadTask task) {
            downloader.enqueue(task);
        }
    };

    /**
     * Every call re-checks the instance, the EventBus registration and both static fields, so
     * repeat calls are harmless. Registration is what lets onDownloadBatch receive events. The
     * store is built only while syncStarted is false, so a later call can still create it.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }

        if (downloader == null) {
            downloader = new OssDownloader();
        }

        if (!PlayerConfig.syncStarted && store == null) {
            store = new FileStore(storeCallback);
        }
        return instance;
    }

    //磁盘剩余空间不足时清理旧文件
    private synchronized void clearOldFiles(DownloadBatch batch) {
        try {
            long availableSpace = getAvailableSpace();
            LauncherUtils.logDebug("Download", "file AvailableSpace=" + availableSpace / 1024 / 1024 + "MB");
            // The product 2048*500*1024 still fits in an int.
            if (availableSpace < 2048 * 500 * 1024 || batch == null) {//1000MB
                List<String> necessaryFiles = getNecessaryFileNames();

                List<File> files = listFilesByTime();
                while ((availableSpace < 5242880000L || batch == null) && !files.isEmpty()) {
                    // The list is sorted oldest first, so index 0 is the oldest remaining file.
                    File file = files.remove(0);//delete one by one
                    String fileName = file.getName();
                    // Strips the ".tmp" suffix so that a partial download of a file a batch still
                    // needs is kept, just like the finished file.
                    if (fileName.endsWith(".tmp")) {
                        fileName = fileName.substring(0, fileName.indexOf(".tmp"));
                    }
                    if (file.isDirectory() || necessaryFiles.contains(fileName)) {
                        LauncherUtils.logDebug("Download", "can not delete necessary file:" + file.getName());
                    } else {
                        file.delete();
                        availableSpace = getAvailableSpace();
                        LauncherUtils.logDebug("Download", "after delete file " + file.getName() + " AvailableSpace=" + availableSpace / 1024 + "kb");
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("clear file error:" + e);
        }
    }

    //磁盘剩余空间
    public static long getAvailableSpace() {
        try {
            StatFs stat = new StatFs(StoragePaths.basepath);
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * stat.getBlockSize();
        } catch (Exception e) {
            LauncherUtils.logError("Download", "Fail to access external storage", e);
        }

        return 0;
    }

    //文件根据时间排序
    public static List<File> listFilesByTime() {
        File advFolder = new File(StoragePaths.advertisementFolder);
        List<File> files = new ArrayList<>(Arrays.asList(advFolder.listFiles()));
        if (files.size() == 0) {
            return files;
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                int nRet = 0;
                if (f1.lastModified() == f2.lastModified()) {
                    nRet = 0;
                } else if (f1.lastModified() > f2.lastModified()) {
                    nRet = 1;
                } else {
                    nRet = -1;
                }
                return nRet;
            }
        });

        return files;
    }

    //获取磁盘总容量
    public static long getTotalSpace2() {
        long internalMemory = 0L;
        try {
            File data = new File("/data");
            File system = new File("/system");
            File cache = new File("/dev");
            internalMemory = data.getTotalSpace() + system.getTotalSpace() + cache.getTotalSpace();
        } catch (Exception e) {
            LauncherUtils.logError("Download", "Fail to access external storage", e);
        }

        long externalMemory = 0L;
        try {
            StatFs stat = new StatFs(StoragePaths.basepath);
            long blockCount = stat.getBlockCount();
            long blockSize = stat.getBlockSize();
            externalMemory = blockCount * blockSize;
            externalMemory = Math.max(externalMemory, internalMemory);
            if (externalMemory > 0L) {
                return externalMemory;
            }
        } catch (Exception e) {
            LauncherUtils.logError("Download", "Fail to access StatFs api ", e);
        }
        return externalMemory > internalMemory && externalMemory > 0L ? externalMemory : 1L;
    }

    //收集文件名称，防止文件被误删
    private List<String> getNecessaryFileNames() {
        ArrayList<String> fileNames = new ArrayList<>();
        synchronized (com.ds.batch.AdBatchScheduler.batchMap) {
            for (Map.Entry<String, com.ds.batch.DownloadBatch2> stringDownloadBatchEntry : com.ds.batch.AdBatchScheduler.batchMap.entrySet()) {
                com.ds.batch.DownloadBatch2 batch = stringDownloadBatchEntry.getValue();
                collectFileNames(fileNames, batch);
            }
        }

        return fileNames;
    }

    //收集文件名称，防止文件被误删
    private void collectFileNames(List<String> fileNames, com.ds.batch.DownloadBatch2 batch) {
        try {
            if (!batch.getItems().isEmpty()) {
                for (com.ds.batch.BatchItem item : batch.getItems()) {
                    fileNames.add(item.name);
                }
            }

            List<AdConfig> adList = batch.getAdList();
            if (adList != null && !adList.isEmpty()) {
                for (AdConfig ad : adList) {
                    List<MediaGroup> tags = ad.getTags();
                    if (tags == null) {//无标签
                        continue;
                    }
                    for (MediaGroup tag : tags) {
                        List<PlayItem> items = tag.getItems();
                        for (PlayItem item : items) {
                            if (!TextUtils.isEmpty(item.getPhotoName())) {
                                fileNames.add(item.getPhotoName());
                            }
                            if (!TextUtils.isEmpty(item.getBigPhotoName())) {
                                fileNames.add(item.getBigPhotoName());
                            }

                            if (!TextUtils.isEmpty(item.getExtraKey())) {
                                fileNames.add(item.getExtraKey());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LauncherUtils.logError("Download", batch.getAdCode() + "addBatchFileToList Exception=", e);
        }
    }

    /**
     * Deletes the subdirectories of the advertisement folder, which clearOldFiles never removes.
     */
    private void deleteCacheDirs() { //清除缓存目录
        File advFolder = new File(StoragePaths.advertisementFolder);
        File[] list = advFolder.listFiles();
        if (list == null) {
            return;
        }
        List<File> files = new ArrayList<>(Arrays.asList(list));
        for (File f : files) {
            if (f.isDirectory()) {
                FileUtil.deleteFile(f);
            }
        }
    }

    /**
     * 文件下载回调
     */
    @Override
    public void onFailed(DownloadTask task, String message) {
        Logger.info("Download", "file download failed:" + message);

        task.failCount++;

        if (store != null) {
            store.notifyResult(false, task);
        }

        if (task.failCount >= 1000) {
            for (Map.Entry<String, com.ds.batch.DownloadBatch2> entry : com.ds.batch.AdBatchScheduler.batchMap.entrySet()) {
                com.ds.batch.DownloadBatch2 downloadBatch = entry.getValue();
                if (downloadBatch.hasFile(task.getName())) {//检查所有的广告，是否依赖下载失败的文件
                    String adCode = downloadBatch.getAdCode();
                    AdDownloader2.reportDownloadStatus(adCode, 3);
                    EventBus.getDefault().post(new BatchDownloadStatusEvent(downloadBatch, false, BatchDownloadStatusEvent.Status.FAILED));
                    EventBus.getDefault().post(new DownloadInfo(true, adCode, 100.0f));
                }
            }
        }
    }

    /**
     * 文件下载回调
     * 更新下载状态
     */
    @Override
    public void onSuccess(DownloadTask task) {
        if (store != null) {
            store.notifyResult(true, task);
        }

        //文件下载完后通知播放器
        boolean batchExists = false;
        Iterator<Map.Entry<String, com.ds.batch.DownloadBatch2>> iterator = com.ds.batch.AdBatchScheduler.batchMap.entrySet().iterator();

        if (com.ds.batch.AdBatchScheduler.batchMap.isEmpty()) {
            Logger.debug("onDownloadSuccess batch list is empty");
        }
        while (iterator.hasNext()) {
            Map.Entry<String, com.ds.batch.DownloadBatch2> entry = iterator.next();
            com.ds.batch.DownloadBatch2 downloadBatch = entry.getValue();
            if (downloadBatch.hasFile(task.getName())) {//检查所有的广告，是否依赖下载完成的文件
                batchExists = true;
                if (com.ds.batch.DownloadBatch2.checkFilesExist(downloadBatch)) {
                    Logger.debug("batch download finished:" + downloadBatch.getAdCode());
                    AdDownloader2.reportDownloadStatus(downloadBatch.getAdCode(), 2);
                    EventBus.getDefault().post(new BatchReady(downloadBatch));
                    EventBus.getDefault().post(new DownloadInfo(true, downloadBatch.getAdCode(), 100.0f)); // 更新下载进度
                } else {
                    Logger.debug(downloadBatch.getAdCode() + " 下载其他文件");
                }
            }
        }

        if (!batchExists) {
            Logger.debug("文件下载完成，未找到相关batch");
            EventBus.getDefault().post(task);
        }
    }


    /**
     * 清理旧文件、日志、缓存文件及缓存目录
     */
    public void clearAll() {
        clearOldFiles(null);
        //删除日志
        File files = new File(StoragePaths.logDir);
        File[] logs = files.listFiles();
        if (logs != null) {
            for (int i = 0; i < logs.length; i++) {
                if (logs[i].isFile()) logs[i].delete();
            }
        }
        //删除缓存
        File cacheFiles = new File(StoragePaths.basepath);
        File[] cacheList = cacheFiles.listFiles();
        if (cacheList != null) {
            for (int i = 0; i < cacheList.length; i++) {
                if (cacheList[i].isFile() && !"device_id.txt".equals(cacheList[i].getName()))
                    cacheList[i].delete();
            }
        }
        deleteCacheDirs();
        if (store != null) {
            store.clear();
        }
    }

    /**
     * core 下载方法
     * 接收批次下载事件，顺序下载批次文件。
     */
    @Subscribe
    public void onDownloadBatch(DownloadBatch msg) {
        com.ds.batch.DownloadBatch2 downloadBatch = msg.getBatch();

        try {
            clearOldFiles(msg);

            List<AdConfig> adConfigs = downloadBatch.getAdList();

            //下载批次
            if (!downloadBatch.getItems().isEmpty()) {
                for (com.ds.batch.BatchItem item : downloadBatch.getItems()) {
                    enqueueFile(downloadBatch, item.path, item.name, item.url, item.backupUrl);
                }
            }

            //下载广告内容
            if (adConfigs == null) {
                // A null ad list is treated as empty, so batches with items only still get their
                // progress post and status report.
                adConfigs = new ArrayList<>();
            }
            for (AdConfig ad : adConfigs) {
                List<MediaGroup> items = ad.getTags();
                if (items != null) {
                    for (MediaGroup groupItem : items) {
                        List<PlayItem> list = groupItem.getItems();
                        if (list != null) {
                            for (PlayItem playItem : list) {
                                enqueueFile(downloadBatch, playItem.getPhotoPath(), playItem.getPhotoName(), playItem.getPhotoUrl(), playItem.getTitle());
                                enqueueFile(downloadBatch, playItem.getBigPhotoPath(), playItem.getBigPhotoName(), playItem.getBigPhotoUrl(), playItem.getSubtitle());
                                enqueueFile(downloadBatch, playItem.getRemark(), playItem.getExtraKey(), playItem.getCoverUrl(), playItem.getExtra());
                            }
                        }
                    }
                }
            }

            // Batches for which isKAd is true skip the progress post and the status 1 report.
            if (downloadBatch.isKAd()) {
                return;
            }

            EventBus.getDefault().post(new DownloadInfo(true, downloadBatch.getAdCode(), downloadBatch.getPercent())); // 更新下载进度
            AdDownloader2.reportDownloadStatus(downloadBatch.getAdCode(), 1);
        } catch (Exception e) {
            LauncherUtils.logError("Download", downloadBatch.getAdCode() + "file download Exception=", e);
        }
    }

    /**
     * 添加文件到下载队列及存储属性信息
     */
    private void enqueueFile(com.ds.batch.DownloadBatch2 downloadBatch, String localPath, String fileName, String downUrl, String backUrl) {
        if (TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(localPath) || TextUtils.isEmpty(fileName)) {
            return;
        }
        if (new File(localPath).exists()) {
            LauncherUtils.logWarn("Download", "file download exists=" + localPath);
            return;
        }

        DownloadTask task = new DownloadTask(localPath, fileName, downUrl, backUrl);

        // Without the listener, results would never reach onSuccess or onFailed, and failCount
        // would never be incremented there.
        task.setListener(this); // 必须设置listener，failedCount

        if (downUrl.startsWith("http") && (FileUtil.isDownloadableUrl(downUrl) || downUrl.endsWith(".json"))) {
            task.setBackupUrl(downUrl);
            downloader.enqueue(task);
        } else {
            if (store == null) {
                downloader.enqueue(task);
            } else {
                store.enqueue(task);
            }
        }
    }
}
