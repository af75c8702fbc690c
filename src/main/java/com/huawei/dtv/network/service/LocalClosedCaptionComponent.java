/*
 * Describes one closed caption entry by its position, language code and caption type, kept in
 * fields that the CaptionEntry getters and setters read and write directly.
 */
package com.huawei.dtv.network.service;

import app.tuner.model.caption.CaptionEntry;
import app.tuner.model.caption.CaptionType;

public class LocalClosedCaptionComponent extends CaptionEntry {

    private int mPosition = 0;
    private String mLanguageCode = null;
    /**
     * CC608 is the type reported until setDataType changes it.
     */
    private CaptionType mCCType = CaptionType.CC608;


    @Override
    public int getCurrentPosition() {
        return mPosition;
    }

    @Override
    public String getLanguageCode() {
        return mLanguageCode;
    }
    @Override
    public CaptionType getDataType() {
        return mCCType;
    }




    @Override
    public void setCurrentPosition(int pos) {
        mPosition = pos;
    }

    public void setLanguageCode(String code) {
        mLanguageCode = code;
    }

    @Override
    public void setDataType(CaptionType type) {
        mCCType = type;
    }


    /**
     * Reports only the caption type, so a fresh entry gives ", mCCType = CC608".
     */
    public String toString() {
        String ret = "";
        ret += ", mCCType = " + getDataType();

        return ret;
    }

}
