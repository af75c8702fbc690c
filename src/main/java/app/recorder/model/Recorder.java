package app.recorder.model;

import dtv.channel.BaseChannel;

import satellite.Tuner;

import java.io.File;

/**
 * Abstract recorder tied to one tuner. getRecordStatus can only report RUNNING or UNSTART, so the
 * enum has no separate stopped state. Both start overloads take the channel, the target file and a
 * duration. The four-argument form also passes RecordOptions, which carry a priority and a tag.
 */
public abstract class Recorder {
    /**
     * record status
     */
    public enum RecordState {
        /**
         * recording
         */
        RUNNING,

        /**
         * unstart
         */
        UNSTART
    }

    /**
     * Get record tuner
     *
     * @return Tuner
     */
    public abstract Tuner getTuner();

    /**
     * Get recorded file
     *
     * @return File
     */
    public abstract File getRecordFile();

    /**
     * Get recorder status
     *
     * @return RecordState
     */
    public abstract RecordState getRecordStatus();

    /**
     * Get recorded channel
     *
     * @return Channel
     */
    public abstract BaseChannel getChannel();

    /**
     * Start to record
     *
     * @param channel    the channel to record
     * @param recordFile the file to record to
     * @param duration   the duration of recording
     * @return result code
     */
    public abstract int start(BaseChannel channel, File recordFile, int duration);

    /**
     * @param channel    Recording channel
     * @param recordFile Record Files Address
     * @param duration   The time length of the recording
     * @param options    Record options
     * @return result code
     */
    public abstract int start(BaseChannel channel, File recordFile, int duration, RecordOptions options);

    /**
     * stop the recorder in progress
     *
     * @return result code
     */
    public abstract int stop();

    /**
     * getDuration
     *
     * @return duration
     */
    public abstract int getDuration()  ;

    /**
     * Get recorded time
     *
     * @return recorded time
     */
    public abstract int getAlreadyRecordTime();
}
