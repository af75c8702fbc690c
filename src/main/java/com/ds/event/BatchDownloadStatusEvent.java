/*
 * Reports the progress, cancellation or failure of one DownloadBatch2, together with the fromLan
 * flag. The constructor sets all three fields, and each field has its own setter.
 */
package com.ds.event;

import com.ds.batch.DownloadBatch2;

public class BatchDownloadStatusEvent {

    public enum Status {
        PROGRESS, CANCELED, FAILED
    }

    private DownloadBatch2 batch;
    private boolean fromLan;
    private Status status;

    public BatchDownloadStatusEvent(DownloadBatch2 batch, boolean fromLan, Status status) {
        this.batch = batch;
        this.fromLan = fromLan;
        this.status = status;
    }

    public DownloadBatch2 getBatch() {
        return batch;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isFromLan() {
        return fromLan;
    }

    public void setBatch(DownloadBatch2 batch) {
        this.batch = batch;
    }

    public void setFromLan(boolean fromLan) {
        this.fromLan = fromLan;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
