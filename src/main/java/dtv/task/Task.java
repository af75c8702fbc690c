package dtv.task;

import app.tuner.model.NetworkType;

import java.util.Calendar;
import java.util.Date;

/**
 * A scheduled action on one channel. The type says what happens (record, play, hint, standby or
 * power-on), the start and duration bound it in time, and the cycle says whether it repeats. The
 * start can be read or set either as a Date or as a Calendar. The channel is identified both by
 * channel ID and by LCN.
 */
public abstract class Task {
    /**
     * Get type of this task
     *
     * @return TaskType of this task
     */
    public abstract TaskType getType();

    /**
     * Set type of task
     *
     * @param type : TASK type
     */
    public abstract void setType(TaskType type);

    /**
     * Gets the start time of task
     *
     * @return start time
     */
    public abstract Date getStartDate();

    /**
     * Set start time of task
     *
     * @param time : start time of task
     */
    public abstract void setStartDate(Date time);

    /**
     * Get start time of the task
     *
     * @return start time of the task
     */
    public abstract Calendar getStartDateCalendar();

    /**
     * Set start time of the task
     *
     * @param calendar
     */
    public abstract void setStartDateCalendar(Calendar calendar);

    /**
     * Get duration of the task
     *
     * @return duration of the task
     */
    public abstract int getDuration();

    /**
     * Set duration of the task
     *
     * @param duration : duration of the task
     */
    public abstract void setDuration(int duration);

    /**
     * Get channel ID of the task
     *
     * @return Channel ID of task
     */
    public abstract int getChannelId();

    /**
     * Set channel ID of the task
     *
     * @param channelID : channel ID of the task
     */
    public abstract void setChannelId(int channelID);

    /**
     * Get cycle of the task
     *
     * @return cycle of the task
     */
    public abstract TaskCycle getCycle();

    /**
     * Set cycle of the task
     *
     * @param TaskCycle : cycle of the task
     */
    public abstract void setCycle(TaskCycle TaskCycle);

    /**
     * Get program title
     *
     * @return program title
     */
    public abstract String getProgName();

    /**
     * Set program title
     *
     * @param progName
     */
    public abstract void setProgName(String progName);

    /**
     * get lcn of the task
     *
     * @return lcn value
     */
    public abstract int getLcn();

    /**
     * Set the logic channel number of the task
     *
     * @param lcn : task channel lcn
     */
    public abstract void setLcn(int lcn);

    /**
     * Get id of the task
     *
     * @return id of the task
     */
    public abstract int getId();

    /**
     * Set id of the task
     *
     * @param id of the task
     */
    public abstract void setId(int id);

    /**
     * Get name of the task
     *
     * @return name of the task
     */
    public abstract String getName();

    /**
     * Set name of the task
     *
     * @param name
     */
    public abstract void setName(String name);

    /**
     * Gets Signal Type of the task
     *
     * @return Signal Type of the task
     */
    public abstract NetworkType getSignalType();

    /**
     * Set the Signal Type of the task
     *
     * @param signalType
     */
    public abstract void setSignalType(NetworkType signalType);

    /**
     * Get the event ID of the task
     *
     * @return event ID of the task
     */
    public abstract int getEventId();

    /**
     * Set the event ID of the task
     *
     * @param eventId
     */
    public abstract void setEventId(int eventId);

    /**
     * Get if the task is adjusted by event
     *
     * @return true or false
     */
    public abstract boolean isAdjustByEvent();

    /**
     * Set if the task is adjusted by event
     *
     * @param adjust : adjust the task by event or not
     */
    public abstract void adjustByEvent(boolean adjust);

    /**
     * Get if the task is enabled
     *
     * @return true or false
     */
    public abstract boolean isEnable();

    /**
     * Set if the task is enabled
     *
     * @param enable
     */
    public abstract void setEnable(boolean enable);
}
