/*
 * Holds the timing of a video input signal: width, height, frame value, HDMI and 3D format codes,
 * and interlace and MHL flags. Every field has a setter, but only width and height have getters;
 * toString shows the rest.
 */
package com.selnelor.android.tvapi.info;

public class TimingInfo {
    private int frame;
    private int height;
    private int width;
    private int hdmiFmt;
    private boolean interlace;
    private boolean mhl;
    private int threeDFmt;

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Stores into threeDFmt, which appears in toString labelled i3dFmt.
     */
    public void set3dFmt(int fmt) {
        this.threeDFmt = fmt;
    }

    public void setInterlace(boolean interlace) {
        this.interlace = interlace;
    }

    public void setMhl(boolean mhl) {
        this.mhl = mhl;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setHdmiFmt(int fmt) {
        this.hdmiFmt = fmt;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Does nothing, so the reserved value is dropped.
     */
    public void setReserved(int reserved) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // The labels carry i and b prefixes that differ from the field names, such as iFrame for
        // frame and bMHL for mhl.
        return "TimingInfo [iWidth=" + this.width + ", iHeight=" + this.height + ", iFrame=" + this.frame + ", bInterlace=" + this.interlace + ", iHDMIFmt=" + this.hdmiFmt + ", i3dFmt=" + this.threeDFmt + ", bMHL=" + this.mhl + "]";
    }
}
