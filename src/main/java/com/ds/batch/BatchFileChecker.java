/*
 * Checks that each file of a batch is present with the right size so the batch can play. Each
 * FileEntry holds a status code, and the checker holds one DownloadState. validateFiles scans the
 * entries and moves the state to DOWNLOADING, WAIT_DOWNLOAD or FILE_READY, while the mark methods
 * set the state directly.
 */
package com.ds.batch;

import com.ds.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查批次内的文件状态是否 正常可读 使得批次可以播放
 */

public class BatchFileChecker {

    static class FileEntry {
        String fileName;
        long   fileSize;
        long   timestamp;
        int    status = 0; // 0 不存在或者文件大小不对 1正在下载 2文件存在且大小正确

        public FileEntry(String fileName, long fileSize, int status) {
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.status = status;
        }
    }

    enum DownloadState {
        UN_PARSE, WAIT_DOWNLOAD, DOWNLOADING, FILE_READY
    }

    /**
     * In this class the state leaves UN_PARSE only through markDownloading or markWaitDownload, so
     * one of them must run before validateFiles can return true.
     */
    DownloadState    state = DownloadState.UN_PARSE;
    List<FileEntry> files = new ArrayList<>();

    public boolean validateFiles() {
        if (! isParsed()) {
            Logger.warn("checkAdvFileValid - batch un parsed: ");
            return false;
        }
        // Stops at the first entry whose status is not 2. For example, statuses 2, 1, 0 give
        // DOWNLOADING, and the 0 entry is never examined. An empty list goes straight to
        // FILE_READY.
        for (FileEntry fileEntry : files) {
            switch (fileEntry.status) {
                case 2:
                    continue;
                default:
                    Logger.warn("checkAdvFileValid - file not exist: " + fileEntry.fileName);
                    state = fileEntry.status == 1 ? DownloadState.DOWNLOADING : DownloadState.WAIT_DOWNLOAD;
                    return false;
            }
        }
        state = DownloadState.FILE_READY;
        return true;
    }

    public boolean isDownloading() {
        return state == DownloadState.DOWNLOADING;
    }

    public boolean isParsed() {
        return state != DownloadState.UN_PARSE;
    }

    public void markDownloading() {
        state = DownloadState.DOWNLOADING;
    }

    public void markWaitDownload() { state = DownloadState.WAIT_DOWNLOAD; }
}
