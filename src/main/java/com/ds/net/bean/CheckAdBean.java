/*
 * Result of an ad check: a type code and a list of ad entries, each with a batch number, a file
 * size kept as text and a download URI.
 */
package com.ds.net.bean;

import java.util.List;

public class CheckAdBean {

    private int type;
    /**
     * Null until set, since no empty list is created here.
     */
    private List<AdsBean> ads;

    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Static nested type, so it is built without an enclosing CheckAdBean; it is a different class
     * from GetAdBean.AdsBean despite the same simple name.
     */
    public static class AdsBean {

        private String batchNo;
        /**
         * Stored as a string, so callers must parse it before doing any size arithmetic.
         */
        private String fileSize;
        private String uri;

        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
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
    }
}
