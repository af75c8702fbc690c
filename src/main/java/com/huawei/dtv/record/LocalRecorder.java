/*
 * Controls one recording slot, identified by the ID given at construction, through a
 * PVRCommandExecutor. start checks its arguments and caches the channel, file and duration in
 * startPub, then asks the executor to record. stop clears that cache and stops the slot. Status is
 * read from the executor on every call, and the cached getters answer only while that status maps
 * to RUNNING; otherwise they give null or -1.
 */
package com.huawei.dtv.record;

import android.util.Log;

import com.huawei.dtv.commandexecutor.PVRCommandExecutor;
import com.huawei.dtv.hardware.LocalTuner;
import com.huawei.dtv.network.si.LocalTimeManager;

import dtv.channel.BaseChannel;
import clock.TimeManager;
import satellite.Tuner;
import app.recorder.model.RecordOptions;
import app.recorder.model.Recorder;
import app.recorder.model.Recorder.RecordState;

import java.io.File;
import java.io.IOException;

/**
 * 本地录像器实现类<BR>
 *
 * <BR>
 * 此类实现了录像器接口<BR>
 */
public class LocalRecorder extends Recorder{
    private static final String TAG = "LocalRecorder";

    private static final int DEFAULT_RECORD_TIME = 60;

    private static final int RUNNING_STATUS = 2;

    private static final int FINISHED_STATUS = 4;

    private TimeManager mTimeManager = null;

    private int mRecordID = -1;

    private PVRCommandExecutor mPVRCommandExecutor = null;

    private File mRecordFile = null;

    /**
     * Cached requested duration; -1 before any start and after stop.
     */
    private int mDuration = -1;

    private BaseChannel mChannel = null;

    public LocalRecorder(int recordID) {
        mTimeManager = new LocalTimeManager();
        mRecordID = recordID;
        mPVRCommandExecutor = new PVRCommandExecutor();
    }

    @Override
    public int getAlreadyRecordTime() {
        return mPVRCommandExecutor.pvrRecordGetAlreadyRecTime(mRecordID);
    }

    @Override
    public BaseChannel getChannel() {

        if (getRecordStatus() != RecordState.RUNNING) {
            return null;
        }
        return mChannel;
    }

    @Override
    public int getDuration() {
        if (getRecordStatus() != RecordState.RUNNING) {
            return -1;
        }
        return mDuration;
    }

    @Override
    public File getRecordFile() {
        if (getRecordStatus() != RecordState.RUNNING) {
            return null;
        }
        return mRecordFile;
    }

    public int getRecordID(){
        String log = "getRecordID(recordID = " + mRecordID + ")";
        return mRecordID;
    }

    @Override
    public RecordState getRecordStatus() {
        int recState = mPVRCommandExecutor.pvrRecordGetStatus(mRecordID);

        // Executor status 2 or 3 counts as RUNNING; 4 and above, or anything below 2, gives
        // UNSTART, so a finished recording reads as not started.
        if ((RUNNING_STATUS <= recState) && (recState < FINISHED_STATUS)) {
            return RecordState.RUNNING;
        } else {
            return RecordState.UNSTART;
        }
    }

    @Override
    public Tuner getTuner() {

        int tunerId = mPVRCommandExecutor.pvrRecordGetTuner(mRecordID);
        // -1 from the executor means no tuner; any other ID is wrapped in a new LocalTuner.
        if (tunerId == -1) {
            return null;
        }

        return new LocalTuner(tunerId);
    }

    @Override
    public int start(BaseChannel channel, File filePath, int duration) {
        return start(channel, filePath, duration, null);
    }

    public int startPub(BaseChannel channel, File filePath, int duration) {
        if ((duration < 0) || (channel == null) || (filePath == null)) {
            Log.e(TAG, "start error,please check the param");
            return -1;
        }
        channel.getChannelID();
        // The caches are filled before the executor is called, so they stay set if the recording
        // later fails to start.
        mRecordFile = filePath;
        mDuration = duration;
        // Only the cached value is raised: a request of 30 stores 60 here, yet start still passes
        // 30 to the executor; a request of 0 stays 0.
        if ((duration < DEFAULT_RECORD_TIME) && (duration > 0)) {
            mDuration = DEFAULT_RECORD_TIME;
        }
        mChannel = channel;
        return 0;
    }

    @Override
    public int stop() {
        // The caches are cleared whether or not the executor's stop succeeds.
        mRecordFile = null;
        mDuration = -1;
        mChannel = null;
        return mPVRCommandExecutor.pvrRecordStop(mRecordID);
    }

    @Override
    public int start(BaseChannel channel, File filePath, int duration, RecordOptions options) {
        if (startPub(channel, filePath, duration) != 0) {
            Log.e(TAG, "start error,please check the param");
            return -1;
        }

        // The executor receives the canonical path; an IOException from resolving it returns -1
        // while the cache already filled by startPub stays set.
        try {
            if (options == null) {
                return mPVRCommandExecutor.pvrRecordStart(mRecordID, channel.getChannelID(), filePath.getCanonicalPath(), duration);
            } else {
                return mPVRCommandExecutor.pvrRecordStart(mRecordID, channel.getChannelID(), filePath.getCanonicalPath(), duration, options);
            }
        } catch (IOException e) {
            Log.e(TAG,"invalid file path");
            return -1;
        }
    }
}
