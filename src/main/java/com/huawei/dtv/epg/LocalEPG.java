/*
 * Serves programme-guide queries by checking their arguments and forwarding them to one EPG
 * command executor created with the object. Most queries reject a null channel or a negative
 * channel ID and return null (or -1 for the integer methods) instead of calling the executor. The
 * time-range getEvents has its own logic. It builds an event record for the channel and window,
 * converting seconds to dates through the local time manager, then pulls events from the executor
 * in pages of 1000 and joins them into one list.
 */
package com.huawei.dtv.epg;

import com.huawei.dtv.commandexecutor.EPGCommandExecutor;
import com.huawei.dtv.network.si.LocalTimeManager;

import dtv.channel.BaseChannel;
import epg.EpgService;
import epg.EpgEvent;
import epg.EventRecord;
import epg.EventRelation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LocalEPG extends EpgService {
    private static final String TAG = "LocalEPG";
    /**
     * Page size for the executor in the time-range query; a page this full is taken to mean more
     * events may follow.
     */
    private static final int ONETIME_OBTAINED_NUMBER = 1000;
    private EPGCommandExecutor mEPGCommandExecutor = null;

    public LocalEPG() {
        mEPGCommandExecutor = new EPGCommandExecutor();
    }

    @Override
    public EpgEvent getEventById(BaseChannel channelObject, int eventID) {
        if ((channelObject == null) || (channelObject.getChannelID() < 0) || (eventID < 0)) {
            return null;
        }
        String msg = "getEpgEventByEventID(ChannelID = " + channelObject.getChannelID() + ",eventID = " + eventID
                + ")";

        return mEPGCommandExecutor.epgGetEpgByEventID(channelObject, eventID);
    }

    @Override
    public List<EpgEvent> getEvents(BaseChannel baseChannel, int startTime, int during) {

        // startTime and during are in seconds; a zero or negative duration gives null rather than
        // an empty list.
        if ((baseChannel == null) || (baseChannel.getChannelID() < 0) || (startTime < 0) || (during <= 0)) {
            return null;
        }
        String msg = "getEPGEvents(ChannelID = " + baseChannel.getChannelID() + ",startTime = " + startTime
                + ",duration = " + during + ")";

        EpgEvent currentEvent = null;
        EventRecord currentRecord = new EventRecord();
        currentRecord.setChannel(baseChannel);
        Date dateStartTime = new LocalTimeManager().secondToDate(startTime);
        msg = "startDate = " + dateStartTime.toString();

        currentRecord.setStartTime(dateStartTime);
        // Cloned before setTime so the range start is written to a copy, not to the calendar
        // object the time manager returned.
        Calendar startTimeCalendar = new LocalTimeManager().getCalendarTime();
        if (null != startTimeCalendar) {
            startTimeCalendar = (Calendar) startTimeCalendar.clone();
        } else {
            startTimeCalendar = null;
        }

        if (null != startTimeCalendar) {
            startTimeCalendar.setTime(dateStartTime);
            currentRecord.setStartTimeCalendar(startTimeCalendar);
        }
        // The end of the range is only set when a calendar is available
        Date dateEnd = null;
        // Without a calendar, dateEnd stays null, so the paging loop below cannot stop on the
        // range end and also never moves the start forward.
        if (null != startTimeCalendar) {
            int endTime = startTime + during;
            msg = "endTime = " + endTime;
            dateEnd = new LocalTimeManager().secondToDate(endTime);
            msg = "endDate = " + dateEnd.toString();
            currentRecord.setEndTime(dateEnd);

            Calendar endTimeCalendar = (Calendar) startTimeCalendar.clone();
            endTimeCalendar.setTime(dateEnd);
            currentRecord.setEndTimeCalendar(endTimeCalendar);
        }
        List<EpgEvent> list = new ArrayList<EpgEvent>();
        int i = 0;
        // Fetch events page by page until a short page or the range end is reached
        while (true) {
            msg = "i  = " + i;
            i++;
            // Offsets run 0, 1000, 2000, and so on while the start stays put. Moving the start
            // restarts them at 0.
            int offset = (i - 1) * ONETIME_OBTAINED_NUMBER;
            msg = "offset = " + offset;

            List<EpgEvent> temp = mEPGCommandExecutor.epgGetEPGEvents(currentRecord, offset, ONETIME_OBTAINED_NUMBER);
            // A null page ends the loop; events already gathered are still returned.
            if (null == temp) {
                break;
            }
            list.addAll(temp);

            int count = temp.size();
            msg = "count = " + count;

            // Only a full page of 1000 continues the loop; any shorter page, including an empty
            // one, is treated as the last, which also keeps temp.get below from running on an
            // empty list.
            if ((count < 0) || (count >= ONETIME_OBTAINED_NUMBER)) {
                count--;
                currentEvent = temp.get(count);

                if (currentEvent == null) {
                    break;
                } else {
                    Date lastEventEndDate = currentEvent.getEndTime();
                    if ((lastEventEndDate != null) && (dateEnd != null)) {
                        msg = "lastEndDate = " + lastEventEndDate.toString();

                        // Stops once the last fetched event ends after the range end, e.g. the
                        // window ends at 20:00 and the last event runs to 20:30.
                        if (lastEventEndDate.after(dateEnd)) {
                            break;
                        }
                    }
                    // Example: a full first page whose last event ends at 18:00 moves the record's
                    // start to 18:00 and resets i, so the next request is offset 0 from 18:00
                    // rather than offset 1000 from the old start.
                    if ((startTimeCalendar != null) && (lastEventEndDate != null)) {

                        Calendar temCalendar = (Calendar) startTimeCalendar.clone();
                        currentRecord.setStartTime(lastEventEndDate);
                        i = 0;
                        if (temCalendar != null) {
                            temCalendar.setTime(lastEventEndDate);
                            currentRecord.setStartTimeCalendar(temCalendar);
                        }
                    }
                }
            } else {
                break;
            }
        }

        // The result may hold events past the range end, since whole pages are added before the
        // end check.
        return list;
    }

    @Override
    public EpgEvent getFollowEvent(BaseChannel baseChannel) {
        if ((baseChannel == null) || (baseChannel.getChannelID() < 0)) {
            return null;
        }
        String msg = "getFollowingEPGEvent(ChannelID = " + baseChannel.getChannelID() + ")";

        return mEPGCommandExecutor.epgGetFollowEvent(baseChannel);
    }

    @Override
    public EpgEvent getPresentEvent(BaseChannel baseChannel) {
        if ((baseChannel == null) || (baseChannel.getChannelID() < 0)) {
            return null;
        }

        String msg = "getPresentEPGEvent(ChannelID = " + baseChannel.getChannelID() + ")";

        return mEPGCommandExecutor.epgGetPresentEvent(baseChannel);
    }

    @Override
    public List<EpgEvent> getRelevantEvents(EventRelation eventRelation, int reptition, int reptition_num,
            BaseChannel baseChannel, int event_id) {
        // Repetition values must be non-negative with a positive count; the event relation itself
        // is passed on without a check and may be null.
        if ((baseChannel == null) || (baseChannel.getChannelID() < 0) || (event_id < 0) || (reptition_num <= 0)
                || (reptition < 0)) {
            return null;
        }
        String msg = "getRelevantEvents(ChannelID = " + baseChannel.getChannelID() + ",eventID = " + event_id + ")";

        return mEPGCommandExecutor.epgGetEPGRelevantEvents(eventRelation, reptition, reptition_num, baseChannel,
                event_id);
    }

    @Override
    public List<EpgEvent> getUtcEvents(EventRecord record, int startTime, int during) {
        // Unlike the channel queries, this one checks only the record, not its channel, before
        // delegating.
        if ((record == null) || (startTime < 0) || (during <= 0)) {
            return null;
        }
        return mEPGCommandExecutor.epgGetUtcEPGEvents(record, startTime, during);
    }

    @Override
    public int setEventLang(String countryCode, String lang) {
        if ((countryCode == null) || (lang == null)) {
            return -1;
        }
        return mEPGCommandExecutor.epgSetLang(countryCode, lang);
    }

    @Override
    public int startEpg(BaseChannel baseChannel) {
        // The executor is started with the channel's numeric ID, not the channel object; -1
        // signals rejected input.
        if ((baseChannel == null) || (baseChannel.getChannelID() < 0) || (mEPGCommandExecutor == null)) {
            return -1;
        }
        return mEPGCommandExecutor.epgStart(baseChannel.getChannelID());
    }

    @Override
    public List<EpgEvent> getEvents(EventRecord record, int reptition, int reptition_num) {
        if ((record == null) || (reptition < 0) || (reptition_num <= 0)) {
            return null;
        }
        return mEPGCommandExecutor.epgGetEPGEvents(record, reptition, reptition_num);
    }
}
