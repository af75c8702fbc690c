/*
 * Holds one scheduled on/off time entry: an open time and a close time as hour and minute, an id,
 * a status code, a type code and a weekday value.
 */
package com.ds.net.bean;

public class DeviceTimeOffBean {

    /**
     * closeHour : 23
     * closeMin : 59
     * id : 13
     * openHour : 11
     * openMin : 0
     * stat : 0
     * timeType : 1
     * weekTime : 111111100
     */

    private int closeHour;
    /**
     * Nothing checks the hour and minute ranges or that close comes after open; the sample above
     * runs from 11:00 to 23:59.
     */
    private int closeMin;
    /**
     * The id is a long while every other field is an int, so larger ids fit without overflow.
     */
    private long id;
    private int openHour;
    private int openMin;
    private int stat;
    private int timeType;
    /**
     * The weekday value is a single int and is not split into days here; callers interpret its
     * digits themselves.
     */
    private int weekTime;

    public int getCloseHour() {
        return closeHour;
    }

    public void setCloseHour(int closeHour) {
        this.closeHour = closeHour;
    }

    public int getCloseMin() {
        return closeMin;
    }

    public void setCloseMin(int closeMin) {
        this.closeMin = closeMin;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getOpenHour() {
        return openHour;
    }

    public void setOpenHour(int openHour) {
        this.openHour = openHour;
    }

    public int getOpenMin() {
        return openMin;
    }

    public void setOpenMin(int openMin) {
        this.openMin = openMin;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getWeekTime() {
        return weekTime;
    }

    public void setWeekTime(int weekTime) {
        this.weekTime = weekTime;
    }
}
