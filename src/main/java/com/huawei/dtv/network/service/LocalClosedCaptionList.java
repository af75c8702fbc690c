/*
 * Groups caption entries under one caption type and keeps a current position, exposing both
 * through the CaptionList overrides.
 */
package com.huawei.dtv.network.service;

import app.tuner.model.caption.CaptionEntry;
import app.tuner.model.caption.CaptionList;
import app.tuner.model.caption.CaptionType;

import java.util.List;

public class LocalClosedCaptionList extends CaptionList {

    private static final String TAG = "CCList";

    private CaptionType mListType;

    /**
     * Stays null until setCCList is called. getCCList hands back the same list reference that was
     * passed in, so changes made through either reference are shared.
     */
    private List<CaptionEntry> mCCList = null;

    private int mPosition = 0;
    /**
     * With no argument, the list type is CCBUTT.
     */
    public LocalClosedCaptionList() {
        //默认设置
        mListType = CaptionType.CCBUTT;
    }

    public LocalClosedCaptionList(CaptionType type){
        mListType = type;
    }
    @Override
    public List<CaptionEntry> getCCList() {
        return mCCList;
    }



    @Override
    public int getCurrentPosition() {
        return mPosition;
    }

    /**
     * The name is the list type's toString text, so a null type set through setListType makes this
     * throw a NullPointerException.
     */
    @Override
    public String getListName() {
        String displayStr = "--- getListName = " + mListType.toString() +  "---------";
        return mListType.toString();
    }

    @Override
    public CaptionType getListType() {
        return mListType;
    }



    public void setCCList(List<CaptionEntry> ccList) {
        mCCList = ccList;
    }

    @Override
    public void setCurrentPosition(int pos) {
        mPosition = pos;
    }

    public void setListType(CaptionType type) {
        mListType = type;
    }
}
