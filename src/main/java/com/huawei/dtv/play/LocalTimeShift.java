/*
 * Reports time-shift positions for one player by asking a PVRCommandExecutor on each call, using
 * the player ID fixed at construction. Nothing is cached, so repeated calls may return different
 * values.
 */
package com.huawei.dtv.play;

import com.huawei.dtv.commandexecutor.PVRCommandExecutor;

import tv.player.api.TimeShiftInfo;

import java.util.Date;

public class LocalTimeShift extends TimeShiftInfo {

    private static final String TAG = "LocalTimeShift";
    private int mPlayerID = -1;
    private PVRCommandExecutor mPVRCommandExecutor = null;

    public LocalTimeShift(int playerID) {
        mPlayerID = playerID;
        mPVRCommandExecutor = new PVRCommandExecutor();
    }

    /**
     * Begin and play times each come both as a Date and as an int from a separate executor call,
     * so the two forms are not read at the same instant.
     */
    @Override
    public Date getBeginTime() {
        return mPVRCommandExecutor.pvrTimeShiftGetBeginTime(mPlayerID);
    }

    @Override
    public int getBeginTimeSecond() {
        return mPVRCommandExecutor.pvrTimeShiftGetBeginSecond(mPlayerID);
    }

    @Override
    public Date getPlayTime() {
        return mPVRCommandExecutor.pvrTimeShiftGetPlayedTime(mPlayerID);
    }
    
    @Override
    public int getPlayTimeSecond() {
        return mPVRCommandExecutor.pvrTimeShiftGetPlaySecond(mPlayerID);
    }
    
    @Override
    public int getRecordTime() {
        return mPVRCommandExecutor.pvrTimeShiftGetRecordTime(mPlayerID);
    }
}
