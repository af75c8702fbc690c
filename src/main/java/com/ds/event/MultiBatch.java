/*
 * Event that wraps one DownloadBatch2 under the MultiBatch type; setBatch can replace the batch.
 */
package com.ds.event;

import com.ds.batch.DownloadBatch2;

public class MultiBatch {
    private DownloadBatch2 batch;

    public MultiBatch(DownloadBatch2 batch) {
        this.batch = batch;
    }

    public DownloadBatch2 getBatch() {
        return batch;
    }

    public void setBatch(DownloadBatch2 batch) {
        this.batch = batch;
    }
}
