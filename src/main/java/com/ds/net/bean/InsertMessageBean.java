/*
 * Holds one inserted text message for display: content, font size, colour and style, background
 * colour, alpha and opacity, scroll speed, position, duration and a start and end time. The colour
 * getters turn stored colour strings into Android colour ints and return 0 on bad input.
 * getLastDurationTime computes the time left from endTime and the device clock.
 */
package com.ds.net.bean;

import android.graphics.Color;
import android.text.TextUtils;

public class InsertMessageBean {

    private int messageId;
    private String content;
    private String createTime;
    private int fontSize;
    private String fontColor;
    private String fontStyle;
    private String bgColor;
    /**
     * alpha and opacity start at 1, so they read 1 unless a setter or deserializer gives another
     * value.
     */
    private float alpha = 1;
    private float opacity = 1;
    private int stat;
    private String speed;
    /**
     * durationUnit holds the unit for this number as text; nothing here converts between units.
     */
    private int durationTime; //插播时长
    private String durationUnit;
    private String position;
    private int ifAppend;
    /**
     * startTime and endTime are compared with System.currentTimeMillis, so they are epoch
     * milliseconds.
     */
    private long startTime;
    private long endTime;
    private long LastdurationTime;

    public float getAlpha() {
        return alpha;
    }

    /**
     * Example: "#FF0000" gives 0xFFFF0000; a null, empty or unparsable string returns 0, which is
     * fully transparent black.
     */
    public int getBgColor() {
        int color = 0;
        try {
            if (!TextUtils.isEmpty(bgColor)) {
                color = Color.parseColor(bgColor);
            }
        } catch (Exception e) {
        }
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public String getDurationUnit() {
        return durationUnit;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * There is no empty check here, but parseColor throws on null or empty input and the catch
     * turns that into 0, the same result as getBgColor.
     */
    public int getFontColor() {
        int color = 0;
        try {
            color = Color.parseColor(fontColor);
        } catch (Exception e) {
        }
        return color;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public int getIfAppend() {
        return ifAppend;
    }

    /**
     * Example: endTime 10,000 ms after now gives 10000; once endTime has passed the result is
     * negative, and with endTime 0 it is about minus the current time.
     */
    public long getLastDurationTime() {
        //距插播结束时间的剩余毫秒数
        return getEndTime() - System.currentTimeMillis();
    }

    public int getMessageId() {
        return messageId;
    }

    public float getOpacity() {
        return opacity;
    }

    public String getPosition() {
        return position;
    }

    public String getSpeed() {
        return speed;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStat() {
        return stat;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public void setDurationUnit(String durationUnit) {
        this.durationUnit = durationUnit;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setIfAppend(int ifAppend) {
        this.ifAppend = ifAppend;
    }

    public void setLastdurationTime(long lastdurationTime) {
        LastdurationTime = lastdurationTime;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }
}
