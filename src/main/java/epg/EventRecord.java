/*
 * Mutable holder of a channel plus a start and an end time, each time kept twice, as a Date and as
 * a Calendar, and passed to EpgService.getEvents and getUtcEvents as a query record. Every field
 * starts null and each setter stores its argument as given, so a getter returns null until its
 * setter has run. The Date and Calendar forms are independent: setting one does not update the
 * other, so callers must keep the two consistent.
 */
package epg;

import dtv.channel.BaseChannel;
import java.util.Calendar;
import java.util.Date;

/**
 * 事件记录类
 *
 */
public class EventRecord {
    /** 开始时间 */
    private Date startTime = null;

    /** 结束时间 */
    private Date endTime = null;

    /** 开始时间 */
    private Calendar startTimeCalendar = null;

    /** 结束时间 */
    private Calendar endTimeCalendar = null;

    /** 频道 */
    private BaseChannel channel = null;

    /**
     * 设置频道
     * 
     */
    public void setChannel(BaseChannel channel) {
        this.channel = channel;
    }

    /**
     * 设置结束时间
     * 
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * 设置结束时间
     * 
     */
    public void setEndTimeCalendar(Calendar endTimeCalendar) {
        this.endTimeCalendar = endTimeCalendar;
    }

    /**
     * 设置开始时间
     * 
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * 设置开始时间
     * 
     */
    public void setStartTimeCalendar(Calendar startTimeCalendar) {
        this.startTimeCalendar = startTimeCalendar;
    }

    /**
     * 获取频道
     * 
     */
    public BaseChannel getChannel() {
        return channel;
    }

    /**
     * 获取结束时间
     * 
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * 获取结束时间
     * 
     */
    public Calendar getEndTimeCalendar() {
        return endTimeCalendar;
    }

    /**
     * 获取开始时间
     * 
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * 获取开始时间
     * 
     */
    public Calendar getStartTimeCalendar() {
        return startTimeCalendar;
    }

}
