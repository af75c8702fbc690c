/*
 * A progress panel for one download batch that is driven entirely by EventBus events on the main
 * thread. currentBatch holds the batch being shown: it is set by DownloadBatch events, or adopted
 * from the first status event when none is held, and compared by reference so events for other
 * batches are ignored. bindBatch shows the panel and fills in the title, and updateProgress
 * recomputes the bar, size text and speed from the batch's counters. Ready, canceled or failed
 * events for the held batch call resetView, which hides the panel and clears all state.
 */
package com.ds.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ds.batch.DownloadBatch2;
import com.ds.event.BatchDownloadStatusEvent;
import com.ds.event.BatchReady;
import com.ds.event.DownloadBatch;
import com.ds.launcher.db.R;
import com.ds.util.LauncherUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the download of the current batch: file name, progress and speed.
 */
public class DownloadProgressView extends FrameLayout {
    private TextView speedView;
    private DownloadBatch2 currentBatch;
    /**
     * Reposted on every progress event, so it fires only after 2 s without progress and the speed
     * drops to zero instead of freezing at the last value.
     */
    private Runnable resetSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            speedView.setText("0KB/s");
        }
    };

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.download_progress, this);
        progressBar = findViewById(R.id.progress);
        statusView = findViewById(R.id.download_status);
        fileView = findViewById(R.id.download_file);
        speedView = findViewById(R.id.download_speed);
        EventBus.getDefault().register(this);
        // Stays hidden until a batch is bound.
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void resetView() {
        setVisibility(GONE);
        fileView.setText(null);
        statusView.setText(null);
        speedView.setText(null);
        progressBar.setProgress(0);
        // A zero sample time makes the next updateProgress take a sample at once; measured against
        // the epoch that first rate is near zero, and later samples use the real gap of more than
        // a second.
        lastSampleTime = 0;
        lastDownloaded = 0;
        speedBytes = 0;
        currentBatch = null;
    }

    /**
     * Requires currentBatch to be non-null. The title is the ad code unless the first list entry
     * has a non-empty name.
     */
    private void bindBatch() {
        String title = currentBatch.getAdCode();
        if (currentBatch.getAdList() != null && !currentBatch.getAdList().isEmpty()) {
            AdConfig adItem = currentBatch.getAdList().get(0);
            if (!TextUtils.isEmpty(adItem.getName())) {
                title = adItem.getName();
            }
        }
        fileView.setText(title);
        // Color.WHITE is -1, opaque white as an ARGB int.
        fileView.setTextColor(Color.WHITE);
        setVisibility(VISIBLE);
        updateProgress();
    }

    private ProgressBar progressBar;
    private TextView statusView;
    private TextView fileView;

    private float updateProgress() {
        int downloaded = currentBatch.getDownloadedSize();
        int downloadTotal = currentBatch.getTotalSize();
        // Percent plus 0.5, so the int cast rounds to the nearest percent, e.g. 1,234 of 5,000
        // gives 246.8 / 10 + 0.5 = 25.18, shown as 25; the unrounded float is returned.
        float progress = downloaded * 1000.0f / downloadTotal / 10 + 0.5f;
        progressBar.setProgress((int) progress);

        // speed is sampled at most once per second
        long now = System.currentTimeMillis();
        long recentSpeedTime = now - lastSampleTime;
        if (recentSpeedTime > 1000) {
            // Bytes per second over the elapsed interval, e.g. 3,000,000 - 1,000,000 bytes over
            // 1,500 ms gives 2,000,000 / 1.5 ≈ 1,333,333 B/s.
            speedBytes = (int) (((float) downloaded - lastDownloaded) / (recentSpeedTime/ 1000F));
            lastDownloaded = downloaded;
            lastSampleTime = now;
        }

        statusView.setText(getContext().getString(R.string.downloaded) + LauncherUtils.formatFileSize(downloaded) + "/" + LauncherUtils.formatFileSize(downloadTotal));
        speedView.setText(LauncherUtils.formatFileSize(speedBytes) + "/s");
        return progress;
    }

    /**
     * Speed sampling state shared by updateProgress, resetView and onDownloadBatch; speedBytes
     * keeps its value between samples.
     */
    long lastSampleTime = 0;
    int lastDownloaded = 0;
    int speedBytes = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchDownloadStatusEvent(BatchDownloadStatusEvent event) {
        // When nothing is held, the first status event adopts its batch and shows it before the
        // checks below run.
        if (currentBatch == null && event.getBatch() != null) {
            currentBatch = event.getBatch();
            bindBatch();
        }
        // Reference comparison, so an equal but distinct batch object is ignored; statuses other
        // than progress, canceled and failed change nothing.
        if (currentBatch!=event.getBatch()) {
            return;
        }
        if (event.getStatus() == BatchDownloadStatusEvent.Status.PROGRESS) {
            onProgress(event);
        } else if (event.getStatus() == BatchDownloadStatusEvent.Status.CANCELED) {
            resetView();
        } else if (event.getStatus() == BatchDownloadStatusEvent.Status.FAILED) {
            resetView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchReadyEvent(BatchReady event) {
        if (event.getBatch()==currentBatch) {
            resetView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadBatch(DownloadBatch event) {
        if (event.getBatch() != null && event.getBatch().isKAd()) {
            return;
        }

        // Only a different batch restarts speed sampling; repeating the same batch keeps the
        // running sample.
        if (event.getBatch() != currentBatch) {
            lastSampleTime = 0;
            lastDownloaded = 0;
            speedBytes = 0;
        }
        currentBatch = event.getBatch();
        // A null batch drops the held batch but leaves the panel as it was.
        if (currentBatch == null) {
            return;
        }
        bindBatch();
    }

    private void onProgress(BatchDownloadStatusEvent event) {
        updateProgress();
        // Progress from the LAN shows the status text in orange, otherwise white.
        if (event.isFromLan()) {
            statusView.setTextColor( getResources().getColor(R.color.orange));
        } else {
            statusView.setTextColor(Color.WHITE);
        }

        removeCallbacks(resetSpeedRunnable);
        postDelayed(resetSpeedRunnable, 2000);
    }

}
