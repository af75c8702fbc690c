/*
 * Serializable configuration record whose string setters parse text into int fields and silently
 * keep the previous value when parsing fails. It links an AdLayout, a CallConfig and lists of
 * OverlayStyle, MediaGroup and AdArea entries. All of these are stored and returned by reference.
 */
package com.ds.ui;

import android.text.TextUtils;

import com.ds.net.bean.CallConfig;

import java.io.Serializable;
import java.util.List;

public class AdConfig implements Serializable {

    private AdLayout layoutInfo;
    private String title;
    private CallConfig callConfig;
    private int limit;
    private int pageIndex;
    private int height;
    private List<OverlayStyle> items;
    private String name;
    private List<MediaGroup> tags;
    private List<AdArea> areas;
    /**
     * Defaults to "0", and setSortOrder only replaces it with a non-empty value, so getSortOrder
     * never returns null.
     */
    private String sortOrder = "0";
    private int status;
    private String subtitle;
    private int width;

    public void setLayoutInfo(AdLayout layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public String getTitle() {
        return title;
    }

    public CallConfig getCallConfig() {
        return callConfig;
    }

    public int getLimit() {
        return limit;
    }

    public int getPageIndex() {
        return pageIndex;
    }


    public int getHeight() {
        return height;
    }

    public List<OverlayStyle> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public List<MediaGroup> getTags() {
        return tags;
    }

    public List<AdArea> getAreas() {
        return areas;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public int getStatus() {
        return status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public AdLayout getLayoutInfo() {
        return layoutInfo;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCallConfig(CallConfig callConfig) {
        this.callConfig = callConfig;
    }

    /**
     * Null or empty input leaves limit unchanged. Any other text that fails to parse is swallowed
     * by the catch, so "abc" also keeps the old limit.
     */
    public void setLimit(String limit) {
        try {
            if (!TextUtils.isEmpty(limit)) {
                this.limit = Integer.valueOf(limit);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * There is no empty check here. Null or "" makes Integer.valueOf throw NumberFormatException,
     * which is swallowed and leaves pageIndex unchanged.
     */
    public void setPageIndex(String pageIndex) {
        try {
            this.pageIndex = Integer.valueOf(pageIndex);
        } catch (Exception e) {
            //ignore
        }
    }

    public void setItems(List<OverlayStyle> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(List<MediaGroup> tags) {
        this.tags = tags;
    }

    /**
     * Expects "width*height", with the star escaped because split takes a regex. For example,
     * "1920*1080" gives width 1920 and height 1080. Width is assigned first, so "1920" alone sets
     * width and then fails on sp[1], leaving height unchanged. A null size throws
     * NullPointerException, which the catch also absorbs.
     */
    public void setSize(String size) {
        try {
            String[] sp = size.split("\\*");
            this.width = Integer.valueOf(sp[0]);
            this.height = Integer.valueOf(sp[1]);
        } catch (Exception e) {
            //ignore
        }
    }

    public void setAreas(List<AdArea> areas) {
        this.areas = areas;
    }

    public void setSortOrder(String sortOrder) {
        if (!TextUtils.isEmpty(sortOrder)) {
            this.sortOrder = sortOrder;
        }
    }

    /**
     * Only NumberFormatException is caught. Null input also raises that exception from
     * Integer.valueOf, so status stays unchanged.
     */
    public void setStatus(String status) {
        try {
            this.status = Integer.valueOf(status);
        } catch (NumberFormatException e) {
            //ignore
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
