/*
 * Abstract program guide access keyed by BaseChannel: startEpg starts guide handling for a
 * channel, present and following events are read one at a time, and event lists cover a window
 * given as startDays and durDays. Lists can also be requested through an EventRecord in local or
 * UTC form, or by EventRelation to a given event id. setEventLang takes an ISO code and a country.
 */
package epg;

import dtv.channel.BaseChannel;
import java.util.List;

public abstract class EpgService {

    /**
     * 启动EPG
     *
     */
    public abstract int startEpg(BaseChannel channel);

    /**
     * 取得现在事件
     *
     */
    public abstract EpgEvent getPresentEvent(BaseChannel channel);

    /**
     * 取得下一个事件
     *
     */
    public abstract EpgEvent getFollowEvent(BaseChannel channel);

    /**
     * 取得事件列表
     *
     */
    public abstract List<EpgEvent> getEvents(BaseChannel channel, int startDays, int durDays);

    /**
     * 取得事件列表
     *
     */
    public abstract List<EpgEvent> getEvents(EventRecord eventRecord, int startDays, int durDays);

    /**
     * 取得UTC事件列表
     *
     */
    public abstract List<EpgEvent> getUtcEvents(EventRecord eventRecord, int startDays, int durDays);

    /**
     * 根据事件ID取得事件
     *
     */
    public abstract EpgEvent getEventById(BaseChannel channel, int eventId);

    /**
     * 取得相关事件
     *
     */
    public abstract List<EpgEvent> getRelevantEvents(
            EventRelation eventRelation, int startDays, int durDays, BaseChannel channel,
            int eventId);

    /**
     * 设置EPG语言
     *
     */
    public abstract int setEventLang(String isoCode, String counry);
}
