/*
 * Implements the TimeManager API by forwarding each call to one method of a TimeCommandExecutor
 * and returning its result, so any time state lives in the executor. A few methods add logic of
 * their own. getDaylight turns an int into a boolean. The time zone accessors convert between
 * minutes and the executor's unit by a factor of 60. setWakeupInternal rejects non-positive
 * intervals before reaching the executor.
 */
package com.huawei.dtv.network.si;

import com.huawei.dtv.commandexecutor.TimeCommandExecutor;

import clock.TimeManager;

import java.util.Calendar;
import java.util.Date;

public class LocalTimeManager extends TimeManager {

    /**
     * Set once in the constructor and used by every override; each LocalTimeManager creates its
     * own executor instead of sharing one.
     */
    private TimeCommandExecutor mTimeCommandExecutor = null;

    public LocalTimeManager() {
        mTimeCommandExecutor = new TimeCommandExecutor();
    }

    @Override
    public int dateToSecond(Date date) {
        return mTimeCommandExecutor.timeDateToSecond(date, false);
    }

    @Override
    public Calendar getCalendarTime() {
        return mTimeCommandExecutor.timeGetDtvCalendar();
    }

    @Override
    public boolean getDaylight() {
        // Any nonzero value counts as daylight saving on, so 1 and -1 both give true and only 0
        // gives false.
        int result = mTimeCommandExecutor.timeGetDtvDaylight();
        if (result != 0) {
            return true;
        }
        return false;
    }

    @Override
    public int getSettingTDTStatus() {

        return mTimeCommandExecutor.timeGetTDTStatus();
    }

    @Override
    public int getSettingTOTStatus() {

        return mTimeCommandExecutor.timeGetTOTStatus();
    }

    @Override
    public int getSleepTime() {

        return mTimeCommandExecutor.timeGetSleepTime();
    }

    @Override
    public boolean getSyncDaylightFlag() {

        return mTimeCommandExecutor.timeGetSyncDaylightFlag();
    }

    @Override
    public boolean getSyncTimeFlag() {

        return mTimeCommandExecutor.timeGetSyncTimeFlag();
    }

    @Override
    public boolean getSyncTimeZoneFlag() {

        return mTimeCommandExecutor.timeGetSyncTimeZoneFlag();
    }

    @Override
    public Date getTime() {

        return mTimeCommandExecutor.timeGetDtvDate();
    }

    @Override
    public int getTimeZone() {

        // Multiplies the executor's value by 60 to return the same unit setTimeZone takes; an
        // executor value of 8 comes back as 480.
        return mTimeCommandExecutor.timeGetDtvTimeZone() * 60;
    }

    @Override
    public Date secondToDate(int second) {

        return mTimeCommandExecutor.timeSecondToDate(second, true);
    }

    @Override
    public int setCalendarTime(Calendar cal) {

        return mTimeCommandExecutor.timeSetDtvCalendar(cal);
    }

    @Override
    public int setDaylight(boolean daylight) {

        return mTimeCommandExecutor.timeSetDtvDaylight(daylight);
    }

    @Override
    public int setTime(Date date) {

        return mTimeCommandExecutor.timeSetTime(date);
    }

    @Override
    public int setTimeToSystem(boolean enable) {

        return mTimeCommandExecutor.timeSetTimeToSystem(enable);
    }

    @Override
    public int setTimeZone(int minutes) {

        // Integer division drops any remainder, so 330 is sent as 5 and getTimeZone then reports
        // 300. Negative values truncate toward zero, so -330 is sent as -5.
        return mTimeCommandExecutor.timeSetDtvTimeZone(minutes / 60);
    }

    @Override
    public int setWakeupInternal(int internalTimes) {
        int iResult = -1;
        // A zero or negative interval returns -1 at once and never reaches the executor; positive
        // values pass through unchanged.
        if (internalTimes <= 0) {
            return iResult;
        }

        return mTimeCommandExecutor.timeSetWakeupInternal(internalTimes);
    }

    @Override
    public int syncDaylight(boolean sync) {

        return mTimeCommandExecutor.timeSyncDaylight(sync);
    }

    @Override
    public int syncTime(boolean sync) {

        return mTimeCommandExecutor.timeSyncTime(sync);
    }

    @Override
    public int syncTimeZone(boolean sync) {

        return mTimeCommandExecutor.timeSyncTimeZone(sync);
    }

}
