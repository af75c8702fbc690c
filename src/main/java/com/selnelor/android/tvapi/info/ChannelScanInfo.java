/*
 * Mutable snapshot of channel-scan progress: current frequency, band, programs found so far and
 * percent done. Setters fill it in; only frequency and percent have getters.
 */
package com.selnelor.android.tvapi.info;

public class ChannelScanInfo {
    private int currFreq;
    private int enBand;
    private int programCount;
    private int percent;

    public int getCurrFreq() {
        return this.currFreq;
    }

    public int getPercent() {
        return this.percent;
    }

    public void setCurrFreq(int curr) {
        this.currFreq = curr;
    }

    /**
     * Band and program count have no getters, so outside code can only see them in the toString
     * output.
     */
    public void setEnBand(int band) {
        this.enBand = band;
    }

    public void setPercent(int per) {
        this.percent = per;
    }

    public void setProgramCount(int count) {
        this.programCount = count;
    }

    @Override
    public String toString() {
        return "ChannelScanInfo [currFreq=" + this.currFreq + ", enBand=" + this.enBand + ", programCount=" + this.programCount + ", percent=" + this.percent + "]";
    }
}
