/*
 * Plain holder behind the Region getters: each getter returns a field that only its own setter
 * changes, with no checks or conversion.
 */
package com.huawei.dtv.channel;

import dtv.channel.Region;

/**
 * One region from the server's region list (PMCommandExecutor.pmGetRegionList fills it).
 */
public class LocalChannelRegion extends Region {
    /**
     * Name and country code start empty rather than null; the depth and the three codes start at 0
     * until set.
     */
    private String mName = "";
    private String mCountryCode = "";
    private int mRegionDepth;
    private int mPrc;
    private int mSrc;
    private int mTrc;

    public LocalChannelRegion() {
        super();
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    /**
     * Unlike the other setters, this one is named with a capital S.
     */
    public void SetCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    @Override
    public int getPrc() {
        return mPrc;
    }

    public void setPrc(int prc) {
        mPrc = prc;
    }

    @Override
    public int getSrc() {
        return mSrc;
    }

    public void setSrc(int src) {
        mSrc = src;
    }

    @Override
    public int getTrc() {
        return mTrc;
    }

    public void setTrc(int trc) {
        mTrc = trc;
    }

    @Override
    public int getRegionDepth() {
        return mRegionDepth;
    }

    public void setRegionDepth(int regionDepth) {
        mRegionDepth = regionDepth;
    }
}
