/*
 * Holds the properties of one audio track (language code, text description, PID, PSI stream type,
 * description type and track mode) in plain fields. The setters fill these fields and the
 * overridden AudioTrack2 getters return them unchanged. No checks are made on the values stored.
 */
package com.huawei.dtv.network.service;

import app.tuner.model.caption.AudioDescriptionType;
import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.PsiStreamType;
import tv.player.api.AudioTrackMode;

public class LocalAudioComponent extends AudioTrack2 {
    private String mLanguageCode = null;
    private String mAudioTextChar = null;
    /**
     * Stays -1 until setPID is called, and getPID returns it as is.
     */
    private int mAudioPid = -1;
    /**
     * These defaults are reported when the matching setter is never called: an MPEG2 stream, an
     * undefined description type and stereo mode.
     */
    private PsiStreamType enAudioStreamType = PsiStreamType.HI_PSISI_STREAM_AUDIO_MPEG2;
    private AudioDescriptionType enAudioDescriptionType = AudioDescriptionType.HI_DESC_AUDIO_UNDEFINED;
    private AudioTrackMode enAudioTrackMode = AudioTrackMode.AUDIO_TRACK_STEREO;


    @Override
    public AudioDescriptionType getAudioDescriptionType() {
        return enAudioDescriptionType;
    }

    @Override
    public String getLanguageCode() {
        return mLanguageCode;
    }

    @Override
    public String getAudioTextDescription() {
        return mAudioTextChar;
    }

    @Override
    public int getPID() {
        return mAudioPid;
    }

    @Override
    public PsiStreamType getType() {
        return enAudioStreamType;
    }

    @Override
    public AudioTrackMode getAudioTrackMode() {
        return enAudioTrackMode;
    }

    public void setLanguageCode(String aCode) {
        mLanguageCode = aCode;
    }

    public void setAudioTextDescription(String aAudioTextChar) {
        mAudioTextChar = aAudioTextChar;
    }

    public void setPID(int aPid) {
        mAudioPid = aPid;
    }

    public void setType(PsiStreamType type) {
        enAudioStreamType = type;
    }

    public void setAudioTrackMode(AudioTrackMode mode) {
        enAudioTrackMode = mode;
    }


    public void setADType(AudioDescriptionType enADType) {
        enAudioDescriptionType = enADType;
    }

    /**
     * Joins each label directly to its value with no separator, so a PID of 256 appears as
     * mAudioPid256, and a language that was never set prints as null.
     */
    public String toString() {
        String strText = "";
        strText = strText + "mLanguageCode" + mLanguageCode;
        strText = strText + "mAudioPid" + mAudioPid;
        strText = strText + "enAudioStreamType" + enAudioStreamType;
        return strText;
    }
}
