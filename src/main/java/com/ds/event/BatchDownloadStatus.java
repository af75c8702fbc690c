/*
 * Wraps a single integer download status code for delivery as an event.
 */
package com.ds.event;

public class BatchDownloadStatus {
    public int downloadStatus;

    public BatchDownloadStatus(int downloadStatus){
        this.downloadStatus = downloadStatus;

    }
}
