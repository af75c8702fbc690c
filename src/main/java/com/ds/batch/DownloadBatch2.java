/*
 * Tracks one ad batch's local files and download progress, and turns its ad configuration into
 * entries for an image list adapter. collectFiles rebuilds the checker's entry list from the batch
 * items and from the audio, photo and big-photo paths of every play item, recording how much of
 * each file is already on disk. hasEnoughSpace reads that list, so the list must be filled first;
 * checkFilesExist refills it itself. While a download runs, updateProgress overwrites matching
 * entries, and getPercent sums them into a percentage that notifyProgress posts on the EventBus.
 */
package com.ds.batch;

import android.text.TextUtils;

import com.ds.event.DownloadInfo;
import com.ds.ui.AdConfig;
import com.ds.ui.MediaGroup;
import com.ds.ui.PlayItem;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.StoragePaths;

import ds.download.DownloadManager;
import app.multiscreen.Program;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadBatch2 implements Serializable {
    /**
     * Starts true. setAutoPlay leaves it true only for the exact string "true", and buildThumbnail
     * copies it into canTakeDown.
     */
    private boolean autoPlay = true;
    private String adCode;
    private List<BatchItem> items = new ArrayList<>();
    private BatchFileChecker fileState = new BatchFileChecker();
    private List<AdConfig> adList;
    /**
     * Starts at 0, so the first notifyProgress call always posts.
     */
    private long lastNotifyTime;
    private boolean localOnly = false;
    private String placeId;
    private String groupId;
    /**
     * Both setTotalSize and recalcTotalSize assign only positive values, so with the starting
     * value of 1 this stays above zero.
     */
    private int totalSize = 1; // 除数必须大于0
    private Program resourceInfo;
    private int version;

    public static boolean isMCode(String adCode) {
        return !TextUtils.isEmpty(adCode) && adCode.startsWith("M");
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = "true".equals(autoPlay);
    }

    public DownloadBatch2() {
    }

    public DownloadBatch2(String adCode) {
        this.adCode = adCode;
    }
    public DownloadBatch2(String adCode, String placeId, String groupId) {
        this.adCode = adCode;
        this.placeId = placeId;
        this.groupId = groupId;
    }

    /**
     * 检测可用存储空间，是否足够下载批次
     */
    public static boolean hasEnoughSpace(DownloadBatch2 batch) {
        // Subtracts the bytes already present, whether a finished file or a partial .tmp file.
        // Example: totalSize 500 with entries of 200 and 100 needs 200 more. With no entries
        // collected, nothing is subtracted.
        long spaceNeeded = batch.getTotalSize();
        for (BatchFileChecker.FileEntry file : batch.fileState.files) {
            spaceNeeded -= file.fileSize;
        }
        long availableSpace = DownloadManager.getAvailableSpace();
        // Strict comparison, so available space exactly equal to the need counts as not enough.
        boolean enough = spaceNeeded < availableSpace;
        if (!enough) {
            Logger.log(batch.getAdCode() + "下载失败，存储空间不足：" + availableSpace + " < " + spaceNeeded);
        }
        return enough;
    }

    /**
     * 收集所有文件路径
     */
    public static synchronized void collectFiles(DownloadBatch2 batch) {
        List<AdConfig> planList = batch.getAdList();
        // Clearing first keeps repeated calls from duplicating entries, but it also discards sizes
        // that updateProgress wrote.
        batch.getFileState().files.clear();

        // 收集批次项目文件
        if (!batch.getItems().isEmpty()) {
            for (BatchItem item : batch.getItems()) {
                addFileRecord(item.path, batch.getFileState());
            }
        }

        // 收集广告配置中的文件
        if (null != planList) {
            for (AdConfig adConfig : planList) {
                List<MediaGroup> tagList = adConfig.getTags();
                if (tagList == null) {
                    continue;
                }
                for (MediaGroup tag : tagList) {
                    List<PlayItem> playItems = tag.getItems();
                    if (playItems == null) {
                        continue;
                    }
                    for (PlayItem playItem : playItems) {
                        // The remark field is treated as the path of an audio file.
                        String audioPath = playItem.getRemark();
                        if (!TextUtils.isEmpty(audioPath)) {
                            addFileRecord(audioPath, batch.getFileState());
                        }
                        String photoPath = playItem.getPhotoPath();
                        if (!TextUtils.isEmpty(photoPath)) {
                            addFileRecord(photoPath, batch.getFileState());
                        }
                        String bigPhotoPath = playItem.getBigPhotoPath();
                        if (!TextUtils.isEmpty(bigPhotoPath)) {
                            addFileRecord(bigPhotoPath, batch.getFileState());
                        }
                    }
                }
            }
        }
    }

    /**
     * 记录文件状态：2 文件已存在，1 存在非空的 .tmp 文件，0 其他
     */
    private static void addFileRecord(String filePath, BatchFileChecker fileState) {
        // State 2 keeps the full file's length. Otherwise the .tmp file's length decides: state 1
        // if positive, 0 if zero. Example: no file plus a 40-byte .tmp gives an entry of size 40
        // with state 1.
        File file = new File(filePath);
        int state;
        long fileSize = file.length();
        if (!file.exists()) {
            fileSize = new File(filePath + ".tmp").length();
            if (fileSize > 0) {
                state = 1;
            } else {
                state = 0;
            }
        } else {
            state = 2;
        }
        // Only the bare file name is stored, so updateProgress and hasFile match on the name
        // alone, not on the folder.
        fileState.files.add(new BatchFileChecker.FileEntry(file.getName(), fileSize, state));
    }

    private void recalcTotalSize() {
        // Sums total sizes as an int. With no entries, or none with a size reported yet, totalSize
        // is kept as it was.
        int fileSize = 0;
        for (BatchFileChecker.FileEntry file : this.getFileState().files) {
            // Entries that updateProgress has never touched add only whatever timestamp they were
            // created with. Example: totals 300 and 700 give a totalSize of 1000.
            fileSize += file.timestamp; // fileEntry.timestamp 记录的是文件的总大小
        }
        if (fileSize > 0) {
            totalSize = fileSize;
        }
    }

    /**
     * 判断广告涉及的文件是否都已下载
     */
    public static synchronized boolean checkFilesExist(DownloadBatch2 batch) {
        try {
            // collectFiles must run before validation so the entries reflect the current disk. Any
            // exception is logged and reported as false.
            collectFiles(batch);
            return batch.getFileState().validateFiles();
        } catch (Exception e) {
            LauncherUtils.logError("Batch", "checkAdFileExist - error: ", e);
        }
        return false;
    }

    /**
     * Status 3 means the scheduler reports the batch as not playing, and status 1 means it is
     * playing.
     */
    private int resolveStatus(AdBatchScheduler batchScheduler) {
        int status;
        // Checks are in priority order: playing alone (batch or BGM) gives 5 even if the code is also taken down
        // or local-only.
        if (TextUtils.equals(PlayerConfig.loopPlayBatchNo, this.getAdCode())
                || TextUtils.equals(PlayerConfig.loopPlayBgmBatchNo, this.getAdCode())) {
            status = 5;
        } else if (PlayerConfig.unPlayBatchNos.contains(this.getAdCode())) {
            status = 4;
        } else if (this.localOnly && !PlayerConfig.takeUpBatchNos.contains(this.getAdCode())) {
            status = 4;
        } else if (!batchScheduler.isBatchPlaying(this.getAdCode())) {
            status = 3;
        } else {
            status = 1;
        }
        return status;
    }

    public boolean isKAd() {
        return !TextUtils.isEmpty(this.adCode) && this.adCode.startsWith("K");
    }

    public boolean isMAd() {
        return !TextUtils.isEmpty(this.adCode) && this.adCode.startsWith("M");
    }

    /**
     * && binds tighter than ||, so a match comes from the ad code, or a non-empty linkId equal to
     * the first config's subtitle, or a non-empty adId equal to its title. Two null ids also match
     * through TextUtils.equals.
     */
    public boolean matchesId(String id, String linkId, String adId) {
        return TextUtils.equals(id, this.getAdCode())
                || !TextUtils.isEmpty(linkId) && TextUtils.equals(linkId, this.getFirstLinkId())
                || !TextUtils.isEmpty(adId) && TextUtils.equals(adId, this.getFirstAdId());
    }

    /**
     * True when raw items exist but the first config has no tag groups. buildThumbnail then uses
     * adType 2.
     */
    public boolean hasPendingItems() {
        return !items.isEmpty() && !hasAdList();
    }

    public boolean isEmpty2() {
        return (adList == null || adList.isEmpty()) && items.isEmpty();
    }

    private boolean hasAdList() {
        if (null == adList) {
            return false;
        }
        if (adList.isEmpty()) {
            return false;
        }
        // Only the first config's tags are inspected; later configs are ignored.
        List<MediaGroup> tagList = adList.get(0).getTags();
        return tagList != null && !tagList.isEmpty();
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public void updateProgress(String fileName, int curSize, int totalSize) {
        // The first call switches the checker into its downloading mode, even when no entries
        // exist yet.
        if (!fileState.isDownloading()) {
            fileState.markDownloading();
        }
        if (getFileState().files.isEmpty()) {
            return;
        }
        // Every entry with the same name is updated, and unknown names are ignored. The arguments
        // go into fileSize for bytes so far and timestamp for the total.
        for (BatchFileChecker.FileEntry file : getFileState().files) {
            if (TextUtils.equals(fileName, file.fileName)) {
                file.fileSize = curSize;
                file.timestamp = totalSize; // fileSize 是文件的已下载大小，timestamp 是文件的总大小
            }
        }
    }

    public void notifyProgress() {
        long timeNow = System.currentTimeMillis();
        // Posts at most once every two seconds per batch; calls inside the window send nothing.
        if (timeNow - lastNotifyTime > 2 * 1000) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadInfo(true, getAdCode(), getPercent()));
            lastNotifyTime = timeNow;
        }
    }

    public float getPercent() {
        float percent = 0;
        try {
            int downloadedSize = getDownloadedSize();
            // The old downloadedSize is still used after recalculating. If the new total is still
            // too small, the cap below clamps the result to 100.
            if (downloadedSize > totalSize) {
                //totalSize 过小的话，需要重新计算总大小
                this.recalcTotalSize();
            }
            // Casting to float before multiplying avoids int overflow. Adding 0.5 and then
            // truncating rounds half up. Example: 250 of 1000 gives 25.0 + 0.5 = 25.5, reported as
            // 25.
            percent = (float) downloadedSize * 1000 / totalSize / 10f + 0.5f;
        } catch (Exception e) {
            LauncherUtils.logError("Batch", "getFilePercent - error: ", e);
        }
        return Math.min((int) (percent), 100);
    }

    public String getProductIds() {
        // For this one fixed ad code the method returns null instead of a list.
        if ("D8888888".equals(getAdCode())) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        List<AdConfig> planList = getAdList();
        try {
            for (int i = 0; i < planList.size(); i++) {
                List<MediaGroup> tagList = planList.get(i).getTags();
                if (tagList == null) {
                    continue;
                }
                for (int j = 0; j < tagList.size(); j++) {
                    List<PlayItem> playItems = tagList.get(j).getItems();
                    if (playItems == null) {
                        continue;
                    }
                    for (PlayItem playItem : playItems) {
                        // Only type2 values 13, 14 and 16 carry product ids here. Each id is
                        // followed by a comma, so ids 12 and 34 give "12,34,", and no matches give
                        // an empty string.
                        if (((playItem.getType2() == 14) || (playItem.getType2() == 13) || (playItem.getType2() == 16))
                                && (playItem.getContentInfo() != null)
                                && (playItem.getContentInfo().getProductId() != 0)) {
                            sb.append(playItem.getContentInfo().getProductId());
                            sb.append(",");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("getProductList error：" + e);
        }
        return sb.toString();
    }

    public int getDownloadedSize() {
        if (this.getFileState().files.isEmpty()) {
            return 0;
        }
        int downloadedSize = 0;
        for (BatchFileChecker.FileEntry fileEntry : this.getFileState().files) {
            // Summed as an int, matching the int sizes that updateProgress stores.
            downloadedSize += fileEntry.fileSize; // fileEntry.fileSize 记录的是文件的已下载大小
        }
        return downloadedSize;
    }

    public ArrayList<ImageListAdapter.AdItem> getImageList(int imgType, int area, String adId) {
        ArrayList<ImageListAdapter.AdItem> resultList = new ArrayList<>();
        JSONObject greenlightObj = PlayerConfig.imageSettings;
        ArrayList<String> downCodeArr = new ArrayList<>();
        // The settings' values are collected so that each photo can be checked against both the
        // object's keys and its values.
        for (Iterator<String> it = greenlightObj.keys(); it.hasNext();) {
            try {
                String adCode = greenlightObj.getString(it.next());
                downCodeArr.add(adCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<AdConfig> adConfigs = getAdList();
        try {
            for (int k = 0; k < adConfigs.size(); k++) {
                List<MediaGroup> mediaGroups = adConfigs.get(k).getTags();
                if (mediaGroups == null) {
                    continue;
                }
                for (int m = 0; m < mediaGroups.size(); m++) {
                    MediaGroup mediaGroup = mediaGroups.get(m);
                    if (mediaGroup.getItems() == null || mediaGroup.getItems().isEmpty()) {
                        continue;
                    }

                    // Only the first item of each group is examined.
                    PlayItem item = mediaGroup.getItems().get(0);
                    // 只取 area 一致的价签图片
                    if (item.getType2() == 13 && item.getContentInfo() != null) {
                        if (item.getContentInfo().getArea() != area) {
                            continue;
                        }
                        // With imgType 0 the big photo is always used; otherwise the small photo
                        // is used only when the content info's photo is non-empty.
                        String photo = TextUtils.isEmpty(item.getContentInfo().getPhoto()) ? "" : item.getPhotoPath();
                        if (imgType == 0) {
                            photo = item.getBigPhotoPath();
                        }
                        if (!TextUtils.isEmpty(photo) && !TextUtils.equals(adId, photo)) {
                            ImageListAdapter.AdItem item2 = new ImageListAdapter.AdItem(photo, "");
                            // && binds tighter than ||: the item is marked used when its group is
                            // valid and its path is not a settings key, or when the path is one of
                            // the settings' values.
                            if (mediaGroup.isValid() && !greenlightObj.has(photo) || downCodeArr.contains(photo)) {
                                item2.alreadyUsed = true;
                            }
                            resultList.add(item2);
                        }
                    }
                }
            }
            // adId goes first in the list when it is a settings key but not one of the values. It
            // was left out of the loop above, so it appears only here.
            if (greenlightObj.has(adId) && !downCodeArr.contains(adId)) {
                resultList.add(0, new ImageListAdapter.AdItem(adId, ""));
            }
        } catch (Exception e) {
            Logger.log("getImgList error：" + e);
        }
        return resultList;
    }

    public void setVersion(String version) {
        // Empty or non-numeric input is ignored, and the previous version is kept.
        if (!TextUtils.isEmpty(version)) {
            try {
                this.version = Integer.parseInt(version);
            } catch (Exception e) {
            }
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAdList(List<AdConfig> adList) {
        this.adList = adList;
    }

    public void setPlaceId(String places) {
        this.placeId = places;
    }

    public void setResourceInfo(Program resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public void setTotalSize(String totalSize) {
        if (!TextUtils.isEmpty(totalSize)) {
            try {
                int val = Integer.parseInt(totalSize);
                // Zero, negative or unparseable sizes are ignored, which keeps the divisor in
                // getPercent positive.
                if (val > 0) {
                    this.totalSize = val;
                }
            } catch (Exception e) {
            }
        }
    }

    public void setLocalOnly(String localOnly) {
        // Only the exact string "true" enables local-only mode; null or any other text disables
        // it.
        this.localOnly = "true".equals(localOnly);
    }

    void addItem(String fileUrl) {
        // The name is everything after the last slash; a URL with no slash keeps the whole string.
        // The local path is the advertisement folder plus that name.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        String localPath = StoragePaths.advertisementFolder + fileName;
        BatchItem batchItem = new BatchItem(localPath, fileName, fileUrl);
        // Duplicates are skipped according to BatchItem's own equality.
        if (!items.contains(batchItem)) {
            items.add(batchItem);
        }
    }

    public List<BatchItem> getItems() {
        return items;
    }

    public int getVersion() {
        return version;
    }

    public void reset() {
        this.items.clear();
        // A fresh checker drops all entries and the downloading mark. totalSize, version and codes
        // are kept.
        this.fileState = new BatchFileChecker();
        this.adList = null;
    }

    public boolean hasFile(String fileName) {
        // Matches the bare name against the entries from the last collectFiles call.
        for (BatchFileChecker.FileEntry fileEntry : this.getFileState().files) {
            if (!TextUtils.equals(fileName, fileEntry.fileName)) {
                continue;
            }
            return true;
        }
        return false;
    }

    public String getFirstAdId() {
        // matchesId compares adId against this title.
        return (this.getAdList() == null || this.getAdList().isEmpty() ? null : this.getAdList().get(0).getTitle());
    }

    public ImageListAdapter.AdItem buildThumbnail(AdBatchScheduler scheduler) {
        // An ad code starting with "M" overrides the item-based type with 3.
        int adType = hasPendingItems() ? 2 : 1;
        if (this.isMAd()) adType = 3;

        List<AdConfig> adConfigs = this.getAdList();
        try {
            if (adConfigs.isEmpty()) {
                return null;
            }
            AdConfig adConfig = adConfigs.get(0);
            // A non-empty subtitle is used directly as the image source, with the config name as
            // the label. getFirstLinkId returns that same subtitle.
            if (!TextUtils.isEmpty(adConfig.getSubtitle())) {
                ImageListAdapter.AdItem adItem = new ImageListAdapter.AdItem(adConfig.getSubtitle(), adConfig.getName());
                adItem.sourceId = this.getAdCode();
                adItem.status = resolveStatus(scheduler);
                adItem.canTakeDown = this.autoPlay;
                adItem.adType = adType;
                return adItem;
            }
            List<MediaGroup> tagsInfoList = adConfig.getTags();
            if (tagsInfoList != null) {
                // Only the first group's first item is used, and only for type2 1, 2 or 11. An
                // empty list throws, the exception is logged, and the method returns null.
                List<PlayItem> playItems = tagsInfoList.get(0).getItems();
                if (playItems != null) {
                    PlayItem item = playItems.get(0);
                    if (item.getType2() == 1 || item.getType2() == 2 || item.getType2() == 11) {
                        ImageListAdapter.AdItem adItem = new ImageListAdapter.AdItem(item.getPhotoPath(), adConfig.getName());
                        adItem.sourceId = this.getAdCode();
                        adItem.status = resolveStatus(scheduler);
                        adItem.canTakeDown = this.autoPlay;
                        adItem.adType = adType;
                        return adItem;
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("getAdThumbnail error：" + e);
        }
        return null;
    }

    public BatchFileChecker getFileState() {
        return this.fileState;
    }

    public Program getResourceInfo() {
        return this.resourceInfo;
    }

    public String getAdCode() {
        return this.adCode;
    }

    public List<AdConfig> getAdList() {
        return this.adList;
    }

    public String getFirstLinkId() {
        return (this.getAdList() == null || this.getAdList().isEmpty() ? null : this.getAdList().get(0).getSubtitle());
    }

    public int getTotalSize() {
        return this.totalSize;
    }

    public void setOption(String option) {
        // 空实现
    }
}
