/*
 * Reports download sizes for one file as a total size and a downloaded size, along with a file
 * name and a fromLan flag. The constructor does not take fromLan, so it stays false until
 * setFromLan is called.
 */
package com.ds.event;

public class DownloadApkEvent {
    private int     totalSize;
    private int     downloadSize;
    private String  fileName;
    private boolean fromLan;

    public DownloadApkEvent(int totalSize, int downloadSize, String fileName) {
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
        this.fileName = fileName;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    /**
     * getFile and setFile work on the name string, not on a file object.
     */
    public String getFile() {
        return fileName;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public boolean isFromLan() {
        return fromLan;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setFile(String fileName) {
        this.fileName = fileName;
    }

    public void setFromLan(boolean fromLan) {
        this.fromLan = fromLan;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
