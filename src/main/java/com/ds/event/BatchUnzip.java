/*
 * Carries three strings together: the batch number, the abPath value and the zipFileMd5 value. The
 * class only stores them and does not check the path or the digest.
 */
package com.ds.event;

public class BatchUnzip {
    private String batchNo;
    private String abPath;
    private String zipFileMd5;

    public BatchUnzip(String batchNo, String abPath, String zipFileMd5){
        this.batchNo = batchNo;
        this.abPath = abPath;
        this.zipFileMd5 = zipFileMd5;
    }

    public String getAbPath() {
        return abPath;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getZipFileMd5() {
        return zipFileMd5;
    }

    public void setAbPath(String abPath) {
        this.abPath = abPath;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setZipFileMd5(String zipFileMd5) {
        this.zipFileMd5 = zipFileMd5;
    }
}
