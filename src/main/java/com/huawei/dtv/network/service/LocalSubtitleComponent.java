/*
 * Describes one subtitle track that is either a DVB subtitle or teletext, storing the locators for
 * both kinds. Setters store values without checks. The PID, magazine and page getters check the
 * current format and report a locator only when it fits that format, giving -1 otherwise.
 */
package com.huawei.dtv.network.service;

import app.tuner.model.caption.SubtitleComponent;
import app.tuner.model.caption.SubtitleFormat;
import app.tuner.model.caption.SubtitleHearingType;

public class LocalSubtitleComponent extends SubtitleComponent {

	private String mLanguageCode = null;
	private int mDVBSubtPid = -1;
	/**
	 * The default is SUBTITLE, so a fresh component reports its PID but gives -1 for magazine and
	 * page.
	 */
	private SubtitleFormat enSubtitleType = SubtitleFormat.SUBTITLE;
	private SubtitleHearingType enSubtComponentType = SubtitleHearingType.NORMAL;
	private int mTTXMagazineNumber = -1;
	private int mTTXPageNumber = -1;
	private int mPosition = 0;
	private boolean bHdSubtitle = false;


	@Override
	public String getLanguageCode() {
		return mLanguageCode;
	}

	@Override
	public int getMagazingNum() {
		// For example, after setMagazingNum(8) the value 8 is returned only while the format is
		// TELETEXT. Under SUBTITLE this reads -1, though the field still holds 8.
		if (enSubtitleType == SubtitleFormat.TELETEXT) {
			return mTTXMagazineNumber;
		}
		return -1;
	}

	@Override
	public int getPID() {
		if (enSubtitleType == SubtitleFormat.SUBTITLE) {
			return mDVBSubtPid;
		}
		return -1;
	}

	@Override
	public int getPageNum() {
		if (enSubtitleType == SubtitleFormat.TELETEXT) {
			return mTTXPageNumber;
		}
		return -1;
	}

	@Override
	public int getPos() {
		return mPosition;
	}

	@Override
	public SubtitleHearingType getSubtComponentType() {
		return enSubtComponentType;
	}

	@Override
	public SubtitleFormat getSubtitleType() {
		return enSubtitleType;
	}

	@Override
	public boolean isHdSubtitle() {
		return bHdSubtitle;
	}

	public void setHdSubtitleFlag(boolean flag) {
		bHdSubtitle = flag;
	}

	public void setLanguageCode(String code) {
		mLanguageCode = code;
	}

	public void setMagazingNum(int num) {
		mTTXMagazineNumber = num;
	}

	public void setPID(int subtPid) {
		mDVBSubtPid = subtPid;
	}

	public void setPageNum(int num) {
		mTTXPageNumber = num;
	}

	public void setPos(int pos) {
		mPosition = pos;
	}
	/**
	 * Stores the value and then returns the same value it was given.
	 */
	public SubtitleHearingType setSubtComponentType
	        (SubtitleHearingType enSubtComponentType) {
		this.enSubtComponentType = enSubtComponentType;
		return enSubtComponentType;
	}
	public void setSubtitleType(SubtitleFormat enType) {
		enSubtitleType = enType;
	}

	/**
	 * Built from the gated getters, so fields that do not match the format print as -1. The
	 * position and HD flag are left out.
	 */
	public String toString() {
		String ret;
		ret = ", mDVBSubtPid =" + getPID();
		ret += ", mTTXMagazineNumber =" + getMagazingNum();
		ret += ", mTTXPageNumber =" + getPageNum();
		ret += ", mLanguageCode = " + getLanguageCode();
		ret += ", enSubtitleType = " + getSubtitleType();
		ret += ", enSubtComponentType = " + getSubtComponentType();
		return ret;
	}

}
