/*
 * Signals a finished DownloadBatch2 and can also carry a next flag.
 */
package com.ds.event;

import com.ds.batch.DownloadBatch2;

public class BatchFinishEvent {
    private DownloadBatch2 batch;

    /**
     * With this constructor, next stays false.
     */
    public BatchFinishEvent(DownloadBatch2 batch){
        this.batch =  batch;
    }

    public DownloadBatch2 getBatch() {
        return batch;
    }

    public void setBatch(DownloadBatch2 batch) {
        this.batch = batch;
    }

    public boolean next;

    public BatchFinishEvent(DownloadBatch2 batch, boolean next){
        this.batch =  batch;
        this.next = next;
    }
}
