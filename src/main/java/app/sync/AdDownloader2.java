/*
 * Downloads advertisement batch zips one at a time from a static first-in, first-out queue.
 * enqueueAd adds a batch unless a batch with the same number is already queued or downloading.
 * downloadNext takes the head of the queue under the class lock, records it as the running batch,
 * and starts an asynchronous request. Each outcome of that request reports or hands off its
 * result, resets the shared state and calls downloadNext again, so the queue drains as a chain of
 * callbacks. A successful write posts a BatchUnzip event with the zip path and expected MD5, and
 * each failure reports status 3.
 */
package app.sync;

import android.text.TextUtils;

import com.ds.event.BatchDownloadStatus;
import com.ds.event.BatchUnzip;
import com.ds.net.bean.GetAdBean;
import com.ds.util.FileUtil;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.StoragePaths;
import com.ds.util.device.ChannelBase;

import app.net.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class AdDownloader2 {
    /**
     * Batches waiting to download, in arrival order. enqueueAd and downloadNext change it only
     * while holding the class lock.
     */
    private static LinkedList<GetAdBean.AdsBean> pendingAds = new LinkedList<GetAdBean.AdsBean>();
    /**
     * Set when a request is started and cleared in that request's finish. While it is true,
     * downloadNext starts nothing.
     */
    private static boolean downloading;
    /**
     * Batch number of the running download, or empty when idle (null before the first download).
     * enqueueAd checks it so the active batch cannot be queued again.
     */
    private static String downloadingBatchNo;
    private static Map<String, Long> retryCounts = new HashMap<>();

    public static void enqueueAd(GetAdBean.AdsBean ads) {
        synchronized (AdDownloader2.class) {
            // Deduplicates by batch number. For example, if batch A is downloading and batch B is
            // queued, enqueueAd(A) and enqueueAd(B) both leave the queue unchanged.
            if (!containsBatch(pendingAds, ads) && !TextUtils.equals(downloadingBatchNo, ads.getBatchNo())) {
                pendingAds.addLast(ads);
            }
        }
    }
    /**
     * Rejects only null or empty strings, so any non-empty text passes.
     */
    public static boolean isUriValid(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return true;
    }

    /**
     * Canonicalizing both paths resolves '..' segments and symbolic links before the prefix test,
     * so a batch number such as '../x' gives a path outside dir and the result is false. Ending
     * the base with a separator keeps a sibling directory such as dir2 from matching dir. An
     * IOException during canonicalization also gives false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir + File.separator).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Linear scan by batch number. TextUtils.equals treats two null batch numbers as equal.
     */
    private static boolean containsBatch(LinkedList<GetAdBean.AdsBean> list, GetAdBean.AdsBean ads) {
        for (GetAdBean.AdsBean element : list) {
            if (TextUtils.equals(element.getBatchNo(), ads.getBatchNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by outside code and again from each request's finish. It returns at once when the
     * queue is empty or a download is running.
     */
    public static void downloadNext() {
        String info = pendingAds.size() + " downLoadFromList success:" + downloading;
        synchronized (AdDownloader2.class) {
            if (pendingAds.isEmpty() || downloading) {
                return;
            }

            // The batch leaves the queue before it is validated. A batch rejected below is
            // discarded with downloading still false, so a later call can start the next one.
            final GetAdBean.AdsBean ad = pendingAds.removeFirst();
            final String batchNo = ad.getBatchNo();

            if (TextUtils.isEmpty(ad.getUri())) {
                Logger.error("下载xml zip包 uri isEmpty：" + ad.getBatchNo());
                return;
            }

            if (!isUriValid(ad.getUri()) ) {
                return;
            }

            // Checks the zip path the batch number would produce, rejecting any batch number that
            // would place the file outside the advertisement directory.
            if (!isInsideDir(StoragePaths.advertisementDir,
                    StoragePaths.advertisementDir + File.separator + batchNo + PlayerConfig.zipSuffix)) {
                Logger.error("下载xml zip包 batchNo invalid：" + batchNo);
                return;
            }
            final Call<ResponseBody> call = RetrofitManager.getRetrofit()
                    .create(RetrofitManager.ApiService.class).downloadFile("", batchNo + PlayerConfig.zipSuffix, ad.getUri());
            // The running state is claimed only after every check has passed and while the lock is
            // still held, so another downloadNext call sees downloading and returns.
            downloading = true;
            downloadingBatchNo = batchNo;
            // Each of the three outcomes overridden below ends by calling finish.
            call.enqueue(new RetrofitManager.ResponseCallback<ResponseBody>() {
                @Override public void onFailure(Call<ResponseBody> call, Throwable error) {
                    super.onFailure(call, error);
                    Logger.warn("DownloadFile", ad.getBatchNo() + "download xml  Failed:");
                    reportDownloadStatus(batchNo, 3);
                    finish();
                }

                @Override public void handleFailure(Response<ResponseBody> response) {
                    super.handleFailure(response);
                    Logger.warn("DownloadFile", ad.getBatchNo() + "download xml  Failed:");
                    reportDownloadStatus(batchNo, 3);
                    finish();
                }

                // The state must be reset before downloadNext is called. Otherwise the downloading
                // flag would still be true and the next batch would never start.
                private void finish() {
                    retryCounts.remove(batchNo);
                    downloading = false;
                    downloadingBatchNo = "";
                    downloadNext();
                }

                @Override
                public void onSuccess(Response<ResponseBody> response) {
                    String filePath = StoragePaths.advertisementDir + File.separator + ad.getBatchNo() + PlayerConfig.zipSuffix;
                    // The whole zip was requested; a zip left by an earlier download must not be appended to.
                    new File(filePath).delete();
                    // The result is false if any IOException occurs while copying or closing. The
                    // body stream is closed either way.
                    boolean downloadSuccess = writeStreamToFile(response.body().byteStream(), filePath);
                    try {
                        String oss = response.headers().get("x-oss-request-id");
                        // Without the OSS request id header the download was intercepted
                        if (TextUtils.isEmpty(oss)) {
                            File fileDown = new File(filePath);
                            // A body under 10 * 1024 bytes is copied to the log directory. For
                            // example, an 8 KB reply is kept for inspection, while a full-sized
                            // zip is not.
                            if (fileDown.length() < 10 * 1024) {
                                FileUtil.copyFile(filePath, StoragePaths.logDir);
                            }
                            Logger.error("xml下载被拦截");
                        }
                        Logger.info("DownloadFile", ad.getBatchNo() + "," +
                                "xmlFileSize = " + ad.getFileSize() + ",xml download success,file length=" + new File(filePath).length());

                        // The header check above only logs. Whether the zip is unzipped depends
                        // solely on the write result.
                        if (downloadSuccess) {
                            EventBus.getDefault().post(new BatchUnzip(ad.getBatchNo(), filePath, ad.getFileMd5()));
                        } else {
                            reportDownloadStatus(batchNo, 3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportDownloadStatus(batchNo, 3);
                    }

                    finish();
                }
            });
        }
    }

    /**
     * Status 3 marks a failed download throughout this class, and only that status is also posted
     * locally as a BatchDownloadStatus event. The server report is sent for any status when both
     * the batch number and the device id are non-empty, and its reply is ignored.
     */
    public static void reportDownloadStatus(String batchNumber, int status) {
        if (3 == status) {
            EventBus.getDefault().post(new BatchDownloadStatus(status));
        }
        if (!TextUtils.isEmpty(batchNumber) && !TextUtils.isEmpty(ChannelBase.getDeviceId())) {
            RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                    .updateDownloadStatus(batchNumber, ChannelBase.getDeviceId(), status)
                    .enqueue(new RetrofitManager.ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(Response<ResponseBody> response) {

                        }
                    });
        }
    }

    /**
     * Creates any missing parent directories, then copies the stream in 4096-byte chunks. The file
     * is opened in append mode, so the caller must delete an existing file first. Returns true
     * only after the whole stream has been written and flushed. An IOException while copying, or
     * one thrown while closing in the finally block, makes the result false.
     */
    public static boolean writeStreamToFile(InputStream inputStream, String filePath) {

        try {

            File file = new File(filePath);

            // The result of mkdirs is not checked. If the directories cannot be made, opening the
            // output stream throws and the method returns false.
            if (!file.getParentFile().exists() ||
                    !file.getParentFile().isDirectory()) {
                file.getParentFile().mkdirs();
            }
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];


                outputStream = new FileOutputStream(file, true);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                Logger.error("writeResponseBodyToDisk error" + e);
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Logger.error("writeResponseBodyToDisk error" + e);
            return false;
        }
    }
}
