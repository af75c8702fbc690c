/*
 * Holds one scheduled volume entry: a time window from openHour:openMin to closeHour:closeMin, an
 * id, a status code and the volume value for that window.
 */
package com.ds.net.bean;

public class DeviceVolumeBean {

    /**
     * closeHour : 10
     * closeMin : 30
     * id : 9
     * openHour : 9
     * openMin : 30
     * stat : 1
     * value : 40
     */

    private int closeHour;
    /**
     * No check keeps minutes in range or the close time after the open time; the sample above
     * spans 9:30 to 10:30.
     */
    private int closeMin;
    private long id;
    private int openHour;
    private int openMin;
    private int stat;
    /**
     * Stored as given with no clamping; the sample above sets 40.
     */
    private int value;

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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
