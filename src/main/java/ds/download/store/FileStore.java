/*
 * Tracks pending download tasks in a synchronized list and hands each one to the callback, whose
 * owner reports back through notifyResult. A failed task is handed out again after 10 seconds on a
 * single timer thread. This happens only while the task is still listed, so a clear or a success
 * in the meantime cancels the retry.
 */
package ds.download.store;

import com.ds.util.Logger;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ds.download.DownloadTask;

/**
 * 待下载文件队列：去重保存任务，交给回调下载；失败的任务在 failCount 达到 1000 之前延时重新交出，成功后移除。
 */
public class FileStore {
    private static final int MAX_FAIL_COUNT = 1000;
    private static final long RETRY_DELAY_SECONDS = 10;

    public interface StoreCallback {
        void onTaskReady(DownloadTask task);
    }

    private final StoreCallback callback;
    private final List<DownloadTask> tasks = new Vector<>();
    private final ScheduledExecutorService retryExecutor = createRetryExecutor();

    private static ScheduledExecutorService createRetryExecutor() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        // Because the core thread may time out, the single thread ends after 10 idle seconds and
        // is created again for the next retry.
        executor.setKeepAliveTime(RETRY_DELAY_SECONDS, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public FileStore(StoreCallback callback) {
        this.callback = callback;
    }

    public void enqueue(DownloadTask task) {
        // contains compares with DownloadTask.equals, so that method decides what counts as a
        // duplicate.
        if (tasks.contains(task)) {
            Logger.debug("file store task already exits:" + task.getName());
            return;
        }
        tasks.add(task);
        callback.onTaskReady(task);
    }

    public void notifyResult(boolean success, final DownloadTask task) {
        // failCount is not raised here. Example: a task with failCount 1000 is dropped without a
        // retry.
        if (success || task.failCount >= MAX_FAIL_COUNT) {
            tasks.remove(task);
            return;
        }
        // A task already removed, for example by clear, gets no retry.
        if (!tasks.contains(task)) {
            return;
        }
        retryExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                // Checked again when the timer fires, since the task may be removed during the
                // 10-second wait.
                if (tasks.contains(task)) {
                    callback.onTaskReady(task);
                }
            }
        }, RETRY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    public void clear() {
        tasks.clear();
    }
}
