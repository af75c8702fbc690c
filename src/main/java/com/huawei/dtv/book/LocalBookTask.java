/*
 * Holds the fields of one booking task, with defaults that LocalBookManager's validation rejects
 * until the caller sets them: -1 for the numeric ids, UNKNOW for cycle and type, and empty names.
 * The start date is seeded at construction from the DTV clock, with the system clock as a
 * fallback. Setters store values as given, except that setName caps the length and setProgName
 * ignores empty input.
 */
package com.huawei.dtv.book;

import com.huawei.dtv.commandexecutor.TimeCommandExecutor;

import app.tuner.model.NetworkType;
import clock.TimeManager;
import dtv.task.Task;
import dtv.task.TaskCycle;
import dtv.task.TaskType;

import java.util.Calendar;
import java.util.Date;

public class LocalBookTask
        extends Task {
    /**
     * The 64-character cap that setName applies.
     */
    private static final int BOOKTASK_NAME_MAXLEN = 64;
    /**
     * -1 marks an unassigned id; LocalBookManager's deleteTask and updateTask reject it.
     */
    private int mId = -1;
    private int mChannelId = -1;
    /**
     * The -1 defaults for event id and duration, and for channel id above, fail the manager's
     * non-negative checks.
     */
    private int mEventId = -1;
    private int mDuration = -1;
    private Date mStartDate = null;
    /**
     * Null by default, so the manager compares mStartDate against the current time unless a
     * Calendar is supplied.
     */
    private Calendar mStartDateCalendar = null;
    private String mName = "";
    private TaskType mType = TaskType.UNKNOW;
    private TaskCycle mCycle = TaskCycle.UNKNOW;
    private boolean isEnabled = false;
    private boolean isAdjustByEvent = false;
    @SuppressWarnings("unused")
    private TimeManager mTimeManager = null;
    private int mlcn = 0;
    private String mprogName = "";
    private NetworkType mNetworkType = NetworkType.NONE;

    public LocalBookTask()
    {
        this.mStartDate = new TimeCommandExecutor().timeGetDtvDate();
        if (this.mStartDate == null) {
            this.mStartDate = new Date();
        }
    }

    @Override
    public void adjustByEvent(boolean isAdjustByEvent)
    {
        this.isAdjustByEvent = isAdjustByEvent;
    }

    @Override
    public int getChannelId() {
        return this.mChannelId;
    }

    @Override
    public TaskCycle getCycle() {
        return this.mCycle;
    }

    @Override
    public int getDuration() {
        return this.mDuration;
    }

    @Override
    public int getEventId() {
        return this.mEventId;
    }

    @Override
    public int getId() {
        return this.mId;
    }

    @Override
    public int getLcn() {
        return this.mlcn;
    }

    @Override
    public String getName() {
        return this.mName;
    }

    @Override
    public String getProgName() {
        return this.mprogName;
    }

    @Override
    public NetworkType getSignalType() {
        return this.mNetworkType;
    }

    @Override
    public Date getStartDate() {
        return this.mStartDate;
    }

    @Override
    public Calendar getStartDateCalendar() {
        return this.mStartDateCalendar;
    }

    @Override
    public TaskType getType() {
        return this.mType;
    }

    @Override
    public boolean isAdjustByEvent() {
        return this.isAdjustByEvent;
    }

    @Override
    public boolean isEnable() {
        return this.isEnabled;
    }

    @Override
    public void setChannelId(int id) {
        this.mChannelId = id;
    }

    @Override
    public void setCycle(TaskCycle cycle) {
        this.mCycle = cycle;
    }

    @Override
    public void setDuration(int durationSecond) {
        this.mDuration = durationSecond;
    }

    @Override
    public void setEnable(boolean isEnable) {
        this.isEnabled = isEnable;
    }

    @Override
    public void setEventId(int id) {
        this.mEventId = id;
    }

    @Override
    public void setId(int id) {
        this.mId = id;
    }

    @Override
    public void setLcn(int lcn) {
        this.mlcn = lcn;
    }

    @Override
    public void setName(String name) {
        if ((name != null) && (name.length() >= 64)) {
            this.mName = name.substring(0, 64);
        } else {
            this.mName = name;
        }
    }

    @Override
    public void setProgName(String progName) {
        if ((progName != null) && (progName.length() != 0)) {
            this.mprogName = progName;
        }
    }

    @Override
    public void setSignalType(NetworkType signalType) {
        this.mNetworkType = signalType;
    }

    @Override
    public void setStartDate(Date startDate) {
        this.mStartDate = startDate;
    }

    @Override
    public void setStartDateCalendar(Calendar startDate) {
        this.mStartDateCalendar = startDate;
    }

    @Override
    public void setType(TaskType type) {
        this.mType = type;
    }
}
