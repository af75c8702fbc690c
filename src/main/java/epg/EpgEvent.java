/*
 * Declares the read contract for one program guide event, the type that EpgService hands back for
 * present, following and listed events. An event is identified by channel id and event id. Its
 * timing comes in three parallel forms (Calendar, Date and int UTC start/end) plus a duration and
 * a running status. setBookedStatus is the only mutator; every other member is a getter covering
 * the four content classification levels, the parental country code and lock level, the series and
 * programme identifier strings, and the name with short and extended descriptions.
 */
package epg;

import java.util.Calendar;
import java.util.Date;

/**
 *事件管理类
 */
public abstract class EpgEvent {
    /**
     * 取得频道id
     *
     */
    public abstract int getChannelId();

    /**
     * 取得事件号
     *
     */
    public abstract int getEventId();

    /**
     * 获取结束时间
     *
     */
    public abstract Calendar getEndTimeCalendar();

    /**
     * 获取结束时间
     *
     */
    public abstract Date getEndTime();

    /**
     * 获取开始时间
     *
     */
    public abstract Calendar getStartTimeCalendar();

    /**
     * 获取开始时间
     *
     */
    public abstract Date getStartTime();

    /**
     * 获取开始UTC时间
     *
     */
    public abstract int getUtcStartTime();

    /**
     * 获取结束UTC时间
     *
     */
    public abstract int getUtcEndTime();

    /**
     * 获取时长
     *
     */
    public abstract int getDuration();

    /**
     * 获取EIT运行状态
     *
     */
    public abstract int getRunningStatus();

    /**
     * 取得预约状态
     *
     */
    public abstract boolean isBooked();

    /**
     * 设置预约状态
     *
     */
    public abstract void setBookedStatus(boolean isBooked);

    /**
     * 是否加扰
     *
     */
    public abstract boolean isScramble();

    /**
     * 取得一级节目分类
     *
     */
    public abstract int getContentLevel1();

    /**
     * 取得二级节目分类
     *
     */
    public abstract int getContentLevel2();

    /**
     * 取得三级节目分类
     *
     */
    public abstract int  getContentLevel3();


    /**
     * 取得四级节目分类
     *
     */
    public abstract int  getContentLevel4();


    /**
     * 取得分级
     *
     */
    public abstract String getParentCountryCode();

    /**
     * 取得家长锁状态
     *
     */
    public abstract int getParentLockLevel();

    /**
     * 取得系列码
     *
     */
    public abstract String getCridSeries();

    /**
     * 取得事件名
     *
     */
    public abstract String getEventName();

    /**
     * 取得短事件描述
     *
     */
    public abstract String getShortDescription();


    /**
     * ExtendedEventDescription declares no methods, so the returned object exposes nothing through
     * this type alone; reading its content needs the concrete implementing type.
     */
    public abstract ExtendedEventDescription getExtendedDescription();


    /**
     * 取得内容id
     *
     */
    public abstract String getCridProgramme();

}
