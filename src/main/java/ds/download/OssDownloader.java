/*
 * Downloads tasks one at a time on a single background thread; the tasks list holds queued and
 * running tasks so that an equal task is not queued twice. Each run fails immediately on an empty
 * URL or path, and succeeds without network access if the final file already exists. Otherwise it
 * downloads from the backup URL when one is set, or first asks the server through Retrofit for a
 * signed URL for the company name and task URL. The body goes into "path.tmp", starting from the
 * length of any existing temp file. It is renamed to the final path only when the response carries
 * an x-oss-request-id header.
 */
package ds.download;

import android.text.TextUtils;

import com.ds.net.bean.BaseResult;
import com.ds.util.DeviceInfo;
import com.ds.util.FileUtil;
import com.ds.util.Logger;
import com.ds.util.StoragePaths;

import app.net.RetrofitManager;
import app.sync.AdDownloader2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class OssDownloader {
    /**
     * A Vector because enqueue adds from the caller's thread while the executor thread removes.
     */
    private List<DownloadTask> tasks = new Vector<>();

    /**
     * A single thread makes downloads sequential, and every listener callback from a run also
     * executes on this thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public OssDownloader() {
    }

    public void enqueue(final DownloadTask task) {
        // A duplicate is any task with the same path, URL, name and backup URL; it is dropped
        // without any callback.
        if (tasks.contains(task)) {
            Logger.debug("download task already exits:" + task.getName());
            return;
        }

        tasks.add(task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String localPath = task.getPath();
                if (TextUtils.isEmpty(task.getUrl()) || TextUtils.isEmpty(localPath)) {
                    // Presetting 1000 means DownloadManager.onFailed, which adds 1, treats this
                    // first failure as final.
                    task.failCount = 1000; //禁止这个下载任务
                    tasks.remove(task);
                    task.notifyFailed("oss download task path is empty!");
                    return;
                }

                File file = new File(localPath);
                if (file.exists()) {
                    Logger.debug("Download", "oss file download exists=" + localPath);
                    tasks.remove(task);
                    task.notifySuccess();
                    return;
                }

                // A non-empty backup URL is downloaded as is, skipping the signed-URL request.
                if(!TextUtils.isEmpty(task.getBackupUrl())) {
                    downloadFromOss(task.getBackupUrl(), file, task);
                } else {
                    Call<BaseResult<String>> call = RetrofitManager.getRetrofit()
                            .create(RetrofitManager.ApiService.class)
                            .getAliOssSignedUrl(DeviceInfo.getCompanyName(), task.getUrl());
                    try {
                        Response<BaseResult<String>> response = call.execute();
                        if (response.isSuccessful() && response.body().isSuccess()) {
                            String ossDownUrl = response.body().getData();
                            // A signed URL is accepted only if it is non-empty and contains "://";
                            // otherwise the task fails and falls through to the removal at the
                            // end.
                            if (!TextUtils.isEmpty(ossDownUrl) && ossDownUrl.contains("://")) {
                                Logger.debug("oss file download start=" + ossDownUrl + "\npath=" + task.getUrl());
                                downloadFromOss(ossDownUrl, file, task);
                            } else {
                                task.notifyFailed(task.getUrl() + "获取 oss download url invalid! " + ossDownUrl);
                            }
                        } else {
                            // Reports the whole response when there is no body, or the body's data
                            // otherwise.
                            Object errorInfo = response.body() == null ? response : response.body().getData();
                            // Removed here because the return below skips the final removal.
                            tasks.remove(task);
                            task.notifyFailed(task.getUrl() + " get download url failed=" + errorInfo + "\nmsg=" + response.message());
                            return;
                        }
                    } catch (IOException e) {
                        task.notifyFailed("get oss Url IOException：" + e.toString() + "\n path=" + task.getUrl());
                    }
                }
                // Removal after each remaining path lets an equal task be queued again later.
                tasks.remove(task);
            }
        });
    }

    /**
     * The resume offset is the temp file's current length. For example, a 2048-byte "name.tmp"
     * sends the range header "bytes=2048-", and a missing temp file sends "bytes=0-". On failure
     * the task is not removed from the queue list here; the calling run removes it afterwards.
     */
    private void downloadFromOss(String downUrl, File file, DownloadTask task) {
        String apkName = file.getName();
        if (!AdDownloader2.isUriValid(downUrl)) {
            Logger.error("download file url invalid");
            task.notifyFailed("download file url invalid: " + downUrl);
            return;
        }
        String localPath = file.getAbsolutePath() + ".tmp";
        File tmpFile = new File(localPath);
        long downloadLength = 0;
        if (tmpFile.exists()) {
            downloadLength = tmpFile.length();
            Logger.warn("Download", "文件已下载" + downloadLength / 1024 + "kb,path=" + tmpFile.getAbsolutePath());
        }

        Call<ResponseBody> call = RetrofitManager.getRetrofit()
                .create(RetrofitManager.ApiService.class)
                .downloadFile("bytes=" + downloadLength + "-", apkName, downUrl);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                boolean success = AdDownloader2.writeStreamToFile(response.body().byteStream(), localPath);
                File writtenFile = new File(localPath);
                if (success && writtenFile.exists()) {
                    // Only a response with a non-empty x-oss-request-id header is accepted; the
                    // temp file is then renamed to the final name before success is reported.
                    if (!TextUtils.isEmpty(response.headers().get("x-oss-request-id"))) {
                        Logger.warn("Download", "oss file download success,size="
                                + writtenFile.length() / 1024 + "kb,path=" + file.getAbsolutePath());
                        // 下载结束 重命名
                        writtenFile.renameTo(file);
                        task.notifySuccess();
                    } else {
                        // From a count of 0, this gives 998, and DownloadManager.onFailed then
                        // adds 1 for 999, so the next failure reaches the 1000 threshold.
                        task.failCount += 998;
                        task.notifyFailed("oss download failed：not from AliyunOSS,header="
                                + response.headers().toString());
                        // Content under 10240 bytes is moved into the log directory. Then ".error"
                        // is appended to the temp path, so once renamed, a later attempt finds no
                        // ".tmp" file and requests from byte 0.
                        if(writtenFile.length()<10240) {
                            FileUtil.moveFile(localPath, StoragePaths.logDir);
                        }
                        writtenFile.renameTo(new File(writtenFile.getAbsolutePath() + ".error"));
                    }
                } else {
                    // The temp file is kept, so the next attempt requests from its current length.
                    task.notifyFailed("oss download failed to write stream!" + "tmpFile.exists="
                            + writtenFile.exists());
                }
            } else {
                Logger.error("download File response failed:" + response);
                task.notifyFailed(response.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            task.notifyFailed("onFailure " + e + "\n url=");
        }
    }
}
