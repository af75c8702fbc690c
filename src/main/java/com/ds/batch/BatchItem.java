package com.ds.batch;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 批次级文件（背景音乐等）：本地路径、文件名、下载地址。两个条目以本地路径判等。
 */
public class BatchItem implements Serializable {
    public String path;
    public String name;
    public String url;
    public String backupUrl;

    public BatchItem(String path, String name, String url) {
        this.path = path;
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BatchItem)) return false;
        return TextUtils.equals(path, ((BatchItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
