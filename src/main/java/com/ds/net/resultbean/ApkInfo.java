package com.ds.net.resultbean;

/**
 * 服务器上最新的安装包：版本号与下载地址。
 */
public class ApkInfo {

    private int versionCode;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }
}
