/*
 * Holds one group of play items with its title, cover, count, duration, lock flag, source type,
 * page index and pixel size, and converts the items into the list an image adapter shows. The
 * transient size is serialized by hand as a presence flag followed by x and y. Equality and hash
 * code depend on size alone.
 */
package com.ds.ui;

import android.graphics.Point;
import android.text.TextUtils;

import com.ds.batch.ContentInfo;
import com.ds.ui.adapter.ImageListAdapter.AdItem;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaGroup implements Serializable {
    private List<PlayItem> items;
    private String title;
    private String coverUrl;
    private int count;
    private int duration;
    private boolean locked;
    private int sourceType;
    private int pageIndex;
    private transient Point size = new Point();

    /**
     * Order is fixed: default fields, then the flag, then x and y only when size exists;
     * readObject must read in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(size != null);
        if (size != null) {
            out.writeInt(size.x);
            out.writeInt(size.y);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A false flag leaves size null; otherwise x is read before y.
        size = in.readBoolean() ? new Point(in.readInt(), in.readInt()) : null;
    }

    public List<PlayItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Keeps items of type 1, 2 or 11 that have a non-empty photo path, then puts a "loop_play_all"
     * entry at index 0. The config key is productId, a dash and the title, and its stored value
     * names the item to focus first. An item gets status 5 if it is that item, or if nothing is
     * stored and it loops; e.g. a stored "p7" marks only the item with product id "p7". On any
     * exception the list built so far is returned.
     */
    public ArrayList<AdItem> buildImageList(String productId) {

        ArrayList<AdItem> result = new ArrayList<>();
        try {

            List<PlayItem> source = getItems();
            // Null items give an empty list without the loop-all entry.
            if(source==null){
                return result;
            }
            String key = productId + "-" + getTitle();
            String test = PlayerConfig.loopPlayFileConfig.has(key) ? PlayerConfig.loopPlayFileConfig.getString(key) : null;
            for (int i = 0; i < source.size(); i++) {
                PlayItem playItem = source.get(i);
                if (playItem.getType2() == 1 || playItem.getType2() == 2 || playItem.getType2() == 11) {
                    String path = playItem.getPhotoPath();
                    if(!TextUtils.isEmpty(path)) {
                        AdItem adItem = new AdItem(path, playItem.getContentJson());
                        adItem.sourceId = playItem.getProductId2();
                        boolean focusFirst = TextUtils.equals(test, playItem.getProductId2());
                        adItem.focusFirst = focusFirst;
                        if (focusFirst || playItem.isLoop() && test==null) {
                            adItem.status=5;
                        }
                        result.add(adItem);
                    }
                }
            }
            AdItem adItem = new AdItem("loop_play_all", null);
            adItem.sourceId = "loop_play_all";
            result.add(0,adItem);
        } catch (Exception e) {
            Logger.error("getImgList error："+e);
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaGroup)) return false;
        MediaGroup other = (MediaGroup) obj;
        return size.equals(other.size);
    }

    @Override
    public int hashCode() {
        return size.hashCode();
    }

    public int getDuration() {
        return duration;
    }

    public Point getSize() {
        return size;
    }

    public int getFirstShowType() {
        if (items == null || items.isEmpty()) return -1;
        ContentInfo contentInfo = items.get(0).getContentInfo();
        if (contentInfo == null) return -1;
        return contentInfo.getShowType();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCount() {
        return count;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A group at page index 0 or with a count of 0 or less is never valid.
     */
    public boolean isValid() {
        return getCount() > 0 && getPageIndex() > 0;
    }

    public void setItems(List<PlayItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Lock flag and source type are set together; PlayItem.setType passes its item type as the
     * source type.
     */
    public void setLocked(boolean locked, int sourceType) {
        this.locked = locked;
        this.sourceType = sourceType;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    /**
     * Empty text keeps the previous duration; non-numeric text throws NumberFormatException.
     */
    public void setDuration(String duration) {
        if (!TextUtils.isEmpty(duration)) {
            this.duration = Integer.valueOf(duration);
        }
    }

    public void setSize(Point size) {
        this.size = size;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
