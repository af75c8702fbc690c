/*
 * Holds one playable entry of a media group: type, titles, photo and big-photo URLs with their
 * local names and paths, product ids, flags, and content parsed from JSON. setType must run before
 * setContent, because the type chooses how the JSON is parsed; setType also locks or unlocks the
 * owning MediaGroup. Photo URLs map to files in the advertisement folder by their last path
 * segment, and adaptAnimations converts translation values into screen pixels for the current
 * rotation.
 */
package com.ds.ui;

import android.text.TextUtils;

import com.ds.batch.AnimInfo;
import com.ds.batch.AnimJson;
import com.ds.batch.ContentInfo;
import com.ds.batch.BatchParser;
import com.ds.launcher.MyApplication;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.StoragePaths;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class PlayItem implements Serializable {
    private String title;
    private String subtitle;
    private int type;
    private int count = 1;
    private String photoPath;
    private String bigPhotoPath;
    private String photoName;
    private String bigPhotoName;
    private String photoUrl;
    private String bigPhotoUrl;
    private String remark;
    private String extra;
    private String extraKey;
    private String productId;
    private int productIdValue;
    private String coverUrl;
    private boolean autoPlay;
    private boolean loop;
    private String contentJson;
    private String voiceKey;
    private int selectedIndex = -1;
    private boolean fullScreen;
    /**
     * Starts as an empty ContentInfo, so it is non-null until a parse replaces it; Gson returns
     * null for null or empty JSON.
     */
    private ContentInfo contentInfo = new ContentInfo();
    private AnimJson animJson = new AnimJson();
    List<AnimInfo> animInfos;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The raw JSON is always kept. Types 13 and 14 parse ContentInfo and copy its photo URLs, 16
     * parses ContentInfo only, 21 parses AnimJson, and other types leave both parsed fields
     * unchanged. Parse errors are only logged.
     */
    public void setContent(String content) {
        this.contentJson = content;
        try {
            if (type == 13 || type == 14) {
                contentInfo  = new Gson().fromJson(content, ContentInfo.class);
                // A null parse result skips the URL setters, which also ignore empty URLs.
                if (contentInfo != null) {
                    setPhotoUrl(contentInfo.getPhoto());
                    setBigPhotoUrl(contentInfo.getBigPhoto());
                }
            } else if (type == 16) {
                contentInfo  = new Gson().fromJson(content, ContentInfo.class);
            } else if (type == 21) {
                animJson  = new Gson().fromJson(content, AnimJson.class);
            }
        }catch (Exception e){
            Logger.error("setContent error:"+e);
        }
    }

    /**
     * Types 1, 2, 11, 13, 15 and 16 lock the group and 20 unlocks it, both recording the type as
     * source type; other types leave the group untouched. item must be non-null for the listed
     * types.
     */
    public void setType(int type, MediaGroup item) {
        this.type = type;
        if (type == 13 || type == 1 || type == 2 || type == 15 || type == 16 || type == 11) {
            item.setLocked(true, type);
        } else if (type == 20) {
            item.setLocked(false, type);
        }
    }

    /**
     * Clamps to at least 1: "0" or "-3" give 1, "4" gives 4; empty text keeps the current count.
     */
    public void setCount(String c) {
        if (!TextUtils.isEmpty(c)) {
            Integer value = Integer.valueOf(c);
            count = value > 1 ? value : 1;
        }
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setBigPhotoPath(String bigPhotoPath) {
        this.bigPhotoPath = bigPhotoPath;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setBigPhotoName(String bigPhotoName) {
        this.bigPhotoName = bigPhotoName;
    }

    /**
     * Example: "x/y/c.png" gives name "c.png" and path advertisementFolder + "c.png"; without any
     * slash lastIndexOf is -1 and the whole URL becomes the name. Empty URLs leave all three
     * fields as they were.
     */
    public void setPhotoUrl(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) return;
        this.photoUrl = photoUrl;
        String name = photoUrl.substring(photoUrl.lastIndexOf("/") + 1);
        String path = StoragePaths.advertisementFolder + name;
        setPhotoName(name);
        setPhotoPath(path);
    }

    public void setBigPhotoUrl(String bigPhotoUrl) {
        if (TextUtils.isEmpty(bigPhotoUrl)) return;
        this.bigPhotoUrl = bigPhotoUrl;
        String name = bigPhotoUrl.substring(bigPhotoUrl.lastIndexOf("/") + 1);
        String path = StoragePaths.advertisementFolder + name;
        setBigPhotoName(name);
        setBigPhotoPath(path);
    }

    public AnimJson getAnimJson() {
        return animJson;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Only the exact text "true" gives true; "TRUE" or null give false.
     */
    public void setAutoPlay(String autoPlay) {
        this.autoPlay = "true".equals(autoPlay);
    }

    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }

    public List<AnimInfo> getAnimInfos() {
        return animInfos;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFullScreen(String fullScreen) {
        this.fullScreen = "true".equals(fullScreen);
    }

    public void setProductIntId(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            this.productIdValue = Integer.valueOf(productId);
        }
    }

    public String getRemark() {
        return remark;
    }

    public String getContentJson() {
        return contentJson;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public int getType2() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getBigPhotoPath() {
        return bigPhotoPath;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getBigPhotoName() {
        return bigPhotoName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getBigPhotoUrl() {
        return bigPhotoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getProductId2() {
        return productId;
    }

    /**
     * Type 13 with show type 0 plays the big photo; every other case plays the small photo path.
     */
    public String getPath() {

        return type == 13 && getContentInfo() != null && getContentInfo().getShowType() == 0 ? getBigPhotoPath() : photoPath;
    }

    public String getExtraKey() {
        return extraKey;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getExtra() {
        return extra;
    }


    /**
     * A non-zero content id wins; otherwise productIdValue, and when that is 0 the string id is
     * parsed. Example: content id 0, productIdValue 0, productId "42" gives 42; non-numeric text
     * throws NumberFormatException.
     */
    public int getProductIntId() {
        if (getContentInfo()==null || getContentInfo().getProductId() == 0 ) {
            return productIdValue == 0 && !TextUtils.isEmpty(productId) ? Integer.parseInt(productId) : productIdValue;
        }
        return getContentInfo().getProductId();
    }

    public boolean isLoop() {
        return loop;
    }
    public String getVoiceKey(){return voiceKey;}
    public void  setVoiceKey(String voiceKey){
        this.voiceKey=voiceKey;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setLoop(boolean b) {
        loop = b;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Stays -1 until a non-empty value arrives.
     */
    public void setSelectedIndex(String selectedIndex) {
        if (!TextUtils.isEmpty(selectedIndex)) {
            this.selectedIndex = Integer.valueOf(selectedIndex);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void noop(String v) {}

    /**
     * Parses a JSON list of AnimInfo via MyApplication's loader and rewrites translationX and
     * translationY values into pixels for a view of the given width and height at offset tx, ty.
     * At rotation 90 or -90 the axis names swap. At -90 an X value becomes screenHeight minus its
     * height-scaled value minus ty; at 90 a Y value becomes screenWidth minus its height-scaled
     * value minus tx; otherwise X scales by width and Y by height. Errors are swallowed, so values
     * may be left partly converted.
     */
    public void adaptAnimations(String anim, int width, int height, int tx, int ty) {
        if (TextUtils.isEmpty(anim)) return;
        try {
            animInfos = (List<AnimInfo>) MyApplication.getInstance().getLoader().fromJson(anim, new TypeToken<List<AnimInfo>>() {}.getType());
            boolean swap = Math.abs(PlayerConfig.rotation) == 90;
            for (int i = 0; i < animInfos.size(); i++) {
                AnimInfo anim2 = animInfos.get(i);
                if ("translationX".equals(anim2.anim)) {
                    if (swap) anim2.anim = "translationY";
                    for (int j = 0; j < anim2.animValues.length; j++) {
                        if (PlayerConfig.rotation == -90) {
                            anim2.animValues[j] = PlayerConfig.screenHeight - BatchParser.scaleFloatHeight(anim2.animValues[j], height) - ty;
                        } else {
                            anim2.animValues[j] = BatchParser.scaleFloatWidth(anim2.animValues[j], width);
                        }
                    }
                } else if ("translationY".equals(anim2.anim)) {
                    if (swap) anim2.anim = "translationX";
                    for (int j = 0; j < anim2.animValues.length; j++) {
                        if (PlayerConfig.rotation == 90) {
                            anim2.animValues[j] = PlayerConfig.screenWidth - BatchParser.scaleFloatHeight(anim2.animValues[j], height) - tx;
                        } else {
                            anim2.animValues[j] = BatchParser.scaleFloatHeight(anim2.animValues[j], height);
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }
}
