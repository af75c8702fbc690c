package com.ds.net.bean;

/**
 * 局域网同步的批次标识：批次号、首页缩略图、首页广告组 id。
 */
public class AdSyncMessage {
    public String batchNo;
    public String adThumbnail;
    public String adGroupId;

    public AdSyncMessage(String batchNo, String adThumbnail, String adGroupId) {
        this.batchNo = batchNo;
        this.adThumbnail = adThumbnail;
        this.adGroupId = adGroupId;
    }
}
