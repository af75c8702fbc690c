/*
 * Steps through the ad list of one DownloadBatch2 in order and reports each new item and the batch
 * end through a Callback. scheduleBatch clears the old state and starts at the first item. advance
 * then moves forward until the last item, and after that it only reports onBatchEnd.
 */
package com.ds.batch;

import android.os.Message;

import com.ds.event.Pauseable;
import com.ds.ui.AdConfig;
import com.ds.util.LauncherUtils;

import java.util.List;

/**
 * 仅仅负责管理广告批次播放的调度
 */

public class BatchScheduler implements Pauseable {

    private List<AdConfig> items;
    private Callback callback;
    private AdConfig currentItem;
    private int currentIndex = -1;
    private Message pendingMessage;
    private DownloadBatch2 batch;

    /**
     * Uses the tracked current position, so with no current item it is -1 and the next index is
     * 0, which starts the batch at its first item.
     */
    private void moveToNextItem() {
        int i = currentIndex;
        // At the last index the position is left as it is, so each later advance fires onBatchEnd
        // again. For example, with 3 items the index goes 0, 1, 2 and then stays at 2.
        if (i == items.size() - 1) {
            if (callback != null) {
                callback.onBatchEnd(batch);
            }
            return;
        }
        i = ++i % items.size();
        currentItem = items.get(i);
        currentIndex = i;
        if (callback != null) {
            callback.onItemChanged(currentItem);
        }
    }

    /**
     * Needs the items list that scheduleBatch sets; reset does not clear items.
     */
    public void advance() {
        moveToNextItem();
    }

    public void reset() {
        callback = null;
        pendingMessage = null;
        currentItem = null;
        currentIndex = -1;
        batch = null;
    }

    public void scheduleBatch(DownloadBatch2 batch, Callback callback) {
        // batch is dereferenced here, so it must not be null.
        LauncherUtils.logWarn("Scheduler", "scheduleBatch No=" + batch.getAdCode());
        // reset must run before the assignments, because it nulls callback and batch and would
        // otherwise wipe the new ones.
        reset();
        items = batch.getAdList();
        this.callback = callback;
        this.batch = batch;
        if (items != null && !items.isEmpty()) {
            moveToNextItem();
        } else {
            if (callback != null) {
                callback.onBatchEnd(batch);
            }
        }
    }

    public interface Callback {
        void onItemChanged(AdConfig nextCfg);

        void onBatchEnd(DownloadBatch2 batch);
    }

    @Override
    public void pausePlay(boolean userPaused) {
        pendingMessage = null;
    }

    @Override
    public void resumePlay() {
        if (pendingMessage != null) {
            pendingMessage = null;
        }
    }
}
