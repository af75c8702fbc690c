/*
 * Exposes caption display settings by forwarding each get and set call to a CCCommandExecutor that
 * the manager creates in its constructor and keeps. Getters return whatever the executor reports.
 * Setters pass their value through and return the executor's int result unchanged. The only logic
 * of its own is in the two-argument showCC, which turns away a null caption before reaching the
 * executor.
 */
package com.huawei.dtv.network.service;

import com.huawei.dtv.commandexecutor.CCCommandExecutor;

import app.tuner.model.caption.CaptionChannel;
import app.tuner.model.caption.CaptionColor;
import app.tuner.model.caption.CaptionEntry;
import app.tuner.model.caption.CaptionList;
import app.tuner.model.caption.CaptionOpacity;
import app.tuner.model.caption.CaptionSettings;
import app.tuner.model.caption.DigitalCaptionService;
import app.tuner.model.caption.FontEdgeEffect;
import app.tuner.model.caption.FontSize;
import app.tuner.model.caption.FontStyle;

import java.util.List;

public class LocalClosedCaptionManager extends CaptionSettings {

    private static final String TAG = "LocalCCManager";


    /**
     * Assigned once in the constructor and never replaced, so all calls on one manager go to the
     * same executor instance.
     */
    private CCCommandExecutor mCCCommandExecutor = null;

    public LocalClosedCaptionManager(){
        mCCCommandExecutor = new CCCommandExecutor();
    }



	@Override
	public CaptionChannel getAnalogSelector() {
		return mCCCommandExecutor.ccGetAnalogSelector();
	}

	@Override
	public CaptionColor getBackgroundColor() {
		return mCCCommandExecutor.ccGetBgColor();
	}

	@Override
	public CaptionOpacity getBackgroundOpacity() {
		return mCCCommandExecutor.ccGetBgOpacity();
	}

	@Override
	public CaptionEntry getCurrentCC() {
		return mCCCommandExecutor.ccGetCurrentCC();
	}

	@Override
	public DigitalCaptionService getDigitalSelector() {
		return mCCCommandExecutor.ccGetDigitalSelector();
	}

	@Override
	public CaptionColor getFontColor() {
		return mCCCommandExecutor.ccGetFontColor();
	}

	@Override
	public CaptionColor getFontEdgeColor() {
		return mCCCommandExecutor.ccGetFontEdgeColor();
	}

	@Override
	public FontEdgeEffect getFontEdgeEffect() {
		return mCCCommandExecutor.ccGetFontEdgeEffect();
	}

	@Override
	public CaptionOpacity getFontOpacity() {
		return mCCCommandExecutor.ccGetFontOpacity();
	}
	@Override
	public FontSize getFontSize() {
		return mCCCommandExecutor.ccGetFontSize();
	}
	@Override
	public FontStyle getFontStyle() {
		return mCCCommandExecutor.ccGetFontStyle();
	}
	/**
	 * Passes the executor's list back with nothing added or filtered here.
	 */
	@Override
	public List<CaptionList> getUsedCCLists() {
		return mCCCommandExecutor.ccGetList();
	}
	/**
	 * isCCShow and isCCVisible both ask ccIsVisible, so they give the same answer for the same
	 * executor state.
	 */
	@Override
	public boolean isCCShow() {
		return mCCCommandExecutor.ccIsVisible();
	}
	@Override
	public boolean isCCVisible() {
		return mCCCommandExecutor.ccIsVisible();
	}
	/**
	 * Each setter returns the executor's status code as is, and this class attaches no meaning to
	 * it.
	 */
	@Override
	public int setAnalogSelector(CaptionChannel aChannel) {
		return mCCCommandExecutor.ccSetAnalogSelector(aChannel);
	}
	@Override
	public int setBackgroundColor(CaptionColor aColor) {
		return mCCCommandExecutor.ccSetBgColor(aColor);
	}
	@Override
	public int setBackgroundOpacity(CaptionOpacity aOpacity) {
		return mCCCommandExecutor.ccSetBgOpacity(aOpacity);
	}
	@Override
	public int setDigitalSelector(DigitalCaptionService aService) {
		return mCCCommandExecutor.ccSetDigitalSelector(aService);
	}
	@Override
	public int setFontColor(CaptionColor aColor) {
		return mCCCommandExecutor.ccSetFontColor(aColor);
	}
	@Override
	public int setFontEdgeColor(CaptionColor aColor) {
		return mCCCommandExecutor.ccSetFontEdgeColor(aColor);
	}
	@Override
	public int setFontEdgeEffect(FontEdgeEffect effect) {
		return mCCCommandExecutor.ccSetFontEdgeEffect(effect);
	}
	@Override
	public int setFontOpacity(CaptionOpacity aOpacity) {
		return mCCCommandExecutor.ccSetFontOpacity(aOpacity);
	}
	@Override
	public int setFontSize(FontSize size) {
		return mCCCommandExecutor.ccSetFontSize(size);
	}
	@Override
	public int setFontStyle(FontStyle fontstyle) {
		return mCCCommandExecutor.ccSetFontStyle(fontstyle);
	}
	/**
	 * A null caption returns -1 at once without calling the executor, so nothing is shown or
	 * hidden. Otherwise the flag and the caption go to ccShow together.
	 */
	@Override
	public int showCC(boolean aShow, CaptionEntry aCaption) {
		if (aCaption != null) {
			return mCCCommandExecutor.ccShow(aShow, aCaption);
		} else {
			return -1;
		}
	}
	/**
	 * Unlike the two-argument form, no caption is checked here, and only the flag is passed to the
	 * executor.
	 */
	@Override
	public int showCC(boolean aShow) {
		return mCCCommandExecutor.ccShow(aShow);
	}

}
