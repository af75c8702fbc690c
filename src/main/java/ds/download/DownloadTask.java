/*
 * Describes one file to fetch: its local path, file name, remote URL and backup URL, plus a
 * failure counter. The downloader reports the outcome through notifySuccess or notifyFailed to the
 * single listener, and nothing happens if none is set. Equality compares only the four strings, so
 * OssDownloader treats tasks with matching strings as duplicates regardless of their listener or
 * failCount.
 */
package ds.download;

import android.text.TextUtils;

public class DownloadTask {
    private String name;
    private String path;
    private String url;
    private String backupUrl;

    /**
     * Raised by 1 in DownloadManager.onFailed, and set to 1000 or raised by 998 in OssDownloader;
     * a count of 1000 or more is what makes onFailed mark the dependent batches failed.
     */
    public int failCount;

    public interface TaskListener {
        void onSuccess(DownloadTask task);

        void onFailed(DownloadTask task, String message);
    }

    private TaskListener listener;

    public DownloadTask(String path, String name, String url, String backupUrl) {
        this.path = path;
        this.name = name;
        this.url = url;
        this.backupUrl = backupUrl;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void notifyFailed(String msg) {
        if (listener != null) {
            listener.onFailed(this, msg);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadTask)) return false;

        DownloadTask task = (DownloadTask) o;

        return TextUtils.equals(path, task.path) &&
                TextUtils.equals(url, task.url) &&
                TextUtils.equals(name, task.name) &&
                TextUtils.equals(backupUrl, task.backupUrl);
    }

    public void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(this);
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Since equals uses this field, it is changed before the task is enqueued, in
     * DownloadManager.enqueueFile.
     */
    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }
}
