/*
 * Holds one programme-guide event as plain fields filled through setters, and answers most getters
 * straight from those fields. Short and extended descriptions and the two CRID strings are not
 * stored. Each call asks a command executor for them using the stored channel and event IDs, so
 * those IDs must be set before these getters give anything tied to the event.
 */
package com.huawei.dtv.epg;

import com.huawei.dtv.HiDtvMediaPlayer;
import com.huawei.dtv.commandexecutor.EPGCommandExecutor;

import epg.EpgEvent;
import epg.ExtendedEventDescription;

import java.util.Calendar;
import java.util.Date;

public class LocalEPGEvent extends EpgEvent {
    /**
     * Channel and event IDs start at -1 and are the key for every executor lookup in this class.
     */
    private int mChannelId = -1;

    private int mEventId = -1;

    /**
     * False by default, so a new event reports itself scrambled until setFreeCA(true) is called.
     */
    private boolean mFreeCA = false;

    private int mParentLockLevel = -1;

    private String mCountryCode = "";

    /**
     * Both dates default to the moment the object is created, not to an empty value, so an event
     * whose times were never set still returns non-null dates.
     */
    private Date mStartTime = new Date();

    private Date mEndTime = new Date();

    /**
     * Calendars stay null until set, unlike the Date fields.
     */
    private Calendar mStartCalendar = null;

    private Calendar mEndCalendar = null;

    /**
     * Duration is stored separately and is not derived from the start and end times.
     */
    private int mDuration = -1;

    private String mEventName = "";

    private int mRunningStatus = 0;

    private boolean isBook = false;

    private HiDtvMediaPlayer mHiDtvMediaPlayer = null;
    private int mContentLevel1;
    private int mContentLevel2;
    private int mContentLevel3;
    private int mContentLevel4;
    /**
     * UTC times are plain ints, kept apart from the Date fields; setting one does not update the
     * other.
     */
    private int mUtcStartTime = 0;
    private int mUtcEndTime = 0;

    /**
     * Each event makes its own executor in the constructor.
     */
    private EPGCommandExecutor mEPGCommandExecutor = null;

    public LocalEPGEvent(HiDtvMediaPlayer hiDtvMediaPlayer) {
        this.mHiDtvMediaPlayer = hiDtvMediaPlayer;
        mEPGCommandExecutor = new EPGCommandExecutor();
    }

    @Override
    public int getChannelId() {
        return mChannelId;

    }

    @Override
    public int getContentLevel1() {
        return mContentLevel1;
    }

    @Override
    public int getContentLevel2() {
        return mContentLevel2;
    }

    @Override
    public int getContentLevel3() {
        return mContentLevel3;
    }

    @Override
    public int getContentLevel4() {
        return mContentLevel4;
    }

    @Override
    public String getCridProgramme() {
        // Fetched from the executor on every call, never cached, so repeated calls repeat the
        // lookup.
        return mEPGCommandExecutor.epgGetCridProgramme(mChannelId, mEventId);
    }

    @Override
    public String getCridSeries() {
        return mEPGCommandExecutor.epgGetCridSeries(mChannelId, mEventId);

    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public Date getEndTime() {
        // Returns the stored Date itself, so a caller that modifies it changes this event's end
        // time.
        return mEndTime;
    }

    @Override
    public Calendar getEndTimeCalendar() {
        return mEndCalendar;
    }

    @Override
    public int getEventId() {
        return mEventId;
    }

    @Override
    public String getEventName() {
        return mEventName;
    }

    @Override
    public ExtendedEventDescription getExtendedDescription() {
        return mEPGCommandExecutor.epgGetDetailDescription(mChannelId, mEventId);
    }

    @Override
    public String getParentCountryCode() {
        return mCountryCode;
    }

    @Override
    public int getParentLockLevel() {
        return mParentLockLevel;
    }

    @Override
    public int getRunningStatus() {
        return mRunningStatus;
    }

    @Override
    public String getShortDescription() {
        return mEPGCommandExecutor.epgGetShortDescription(mChannelId, mEventId);
    }

    @Override
    public Date getStartTime() {
        return mStartTime;
    }

    @Override
    public Calendar getStartTimeCalendar() {
        return mStartCalendar;
    }

    @Override
    public int getUtcEndTime() {
        return mUtcEndTime;
    }

    @Override
    public int getUtcStartTime() {
        return mUtcStartTime;
    }

    @Override
    public boolean isBooked() {
        return isBook;
    }

    @Override
    public boolean isScramble() {
        // Reports the opposite of the free-CA flag set through setFreeCA.
        return !mFreeCA;
    }

    @Override
    public void setBookedStatus(boolean isBooked) {
        isBook = isBooked;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setContentLevel1(int contentLevel) {
        mContentLevel1 = contentLevel;
    }

    public void setContentLevel2(int contentLevel) {
        mContentLevel2 = contentLevel;

    }

    public void setContentLevel3(int contentLevel) {
        mContentLevel3 = contentLevel;

    }

    public void setContentLevel4(int contentLevel) {
        mContentLevel4 = contentLevel;

    }

    public void setDuration(int duration) {
        mDuration = duration;

    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }

    public void setEndTimeCalendar(Calendar endCalendar) {
        mEndCalendar = endCalendar;

    }

    public void setEventId(int eventId) {
        mEventId = eventId;

    }

    public void setFreeCA(boolean freeCA) {
        mFreeCA = freeCA;

    }

    public void setName(String eventName) {
        mEventName = eventName;
    }

    public void setParentCountryCode(String countryCode) {
        mCountryCode = countryCode;

    }

    public void setParentLockLevel(int parentLockLevel) {
        mParentLockLevel = parentLockLevel;

    }

    public void setRunningStatus(int runningStatus) {
        mRunningStatus = runningStatus;

    }

    public void setStartTime(Date startTime) {
        mStartTime = startTime;

    }

    public void setStartTimeCalendar(Calendar startCalendar) {
        mStartCalendar = startCalendar;

    }

    public void setUtcEndTime(int endTime) {
        mUtcEndTime = endTime;
    }

    public void setUtcStartTime(int startTime) {
        mUtcStartTime = startTime;

    }
}
