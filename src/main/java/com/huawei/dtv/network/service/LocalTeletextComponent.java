/*
 * Holds a teletext page locator (language code, magazine number and page number) in fields that
 * are set directly. The TeletextComponent getters return these fields with no check on any format.
 */
package com.huawei.dtv.network.service;

import app.tuner.model.caption.TeletextComponent;

public class LocalTeletextComponent extends TeletextComponent {

    private String mLanguageCode = null;
    /**
     * Magazine and page read -1 until their setters run.
     */
    private int mMagazineNum = -1;
    private int mPageNum = -1;


    @Override
    public String getLanguageCode() {
        return mLanguageCode;
    }

    @Override
    public int getMagazingNum() {
        return mMagazineNum;
    }

    @Override
    public int getPageNum() {
        return mPageNum;
    }

    public void setLanguageCode(String code) {
        mLanguageCode = code;
    }

    public void setMagazineNum(int num) {
        mMagazineNum = num;
    }

    public void setPageNum(int num) {
        mPageNum = num;
    }

    /**
     * Unlike the subtitle component, this prints the stored magazine and page values as they are,
     * including -1 when unset.
     */
    public String toString() {
        String ret;
        ret = " mLanguageCode:" + getLanguageCode();
        ret = ret + ", mMagazineNum:" + getMagazingNum();
        ret = ret + ", mPagetNum:" + getPageNum();
        return ret;
    }
}
