/*
 * Holds a list of downloadable ad entries, each with a batch number, end and publish dates as
 * text, a file size as text, a download URI and the file's MD5.
 */
package com.ds.net.bean;

import java.util.List;

public class GetAdBean {

    /**
     * Null until set, since no empty list is created here.
     */
    private List<AdsBean> adList;

    public List<AdsBean> getAdList() {
        return adList;
    }

    public void setAdList(List<AdsBean> adList) {
        this.adList = adList;
    }

    /**
     * Different class from CheckAdBean.AdsBean despite the same simple name, with dates and an MD5
     * added.
     */
    public static class AdsBean {
        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }

        public String getPublicDate() {
            return PublicDate;
        }

        public void setPublicDate(String publicDate) {
            PublicDate = publicDate;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getFileMd5() {
            return fileMd5;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }

        private String batchNo;
        /**
         * EndDate and PublicDate start with capitals, so a mapper that matches field names, as
         * Gson does by default, needs those exact keys.
         */
        private String EndDate;
        private String PublicDate;
        /**
         * Kept as a string, so callers must parse it before any size arithmetic.
         */
        private String fileSize;
        private String uri;
        private String fileMd5;


    }
}
