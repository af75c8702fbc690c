/*
 * Fetches electronic programme guide data from the DTV service by writing an interface token, a
 * command code and arguments into a request Parcel, passing it with a reply Parcel to invokeex,
 * and reading the reply back field by field. The first reply int is a status: 0 means success, and
 * only then are payload fields read. Event lists and single events are filled from the same
 * per-event layout by epgInitEvent, or by epgInitUtcEvent for the UTC variant. Each result event
 * then gets the configured country code. The two helper executors handle date conversion and the
 * country code.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;
import android.util.Log;

import com.huawei.dtv.epg.LocalEPGEvent;
import com.huawei.dtv.epg.LocalExtendedDescription;

import dtv.channel.BaseChannel;
import epg.EpgEvent;
import epg.EventRecord;
import epg.EventRelation;
import epg.ExtendedEventDescription;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class EPGCommandExecutor extends CommandExecutor {
    private static final int INVALID_ID = -1;

    private static final int TAG_EPG_GET_BY_EVENT_ID = 0;

    private static final int TAG_EPG_GET_FOLLOW_EVENT = 1;

    private static final int TAG_EPG_GET_PRESENT_EVENT = 2;

    /**
     * Read only for the "au8CountryCode" setting, which falls back to "CHN"; the value is copied
     * into every event this class returns.
     */
    private CfgCommandExecutor mCfgCommandExecutor = null;

    /**
     * Converts between the service's six-int date form and Calendar or Date, both when reading
     * events and when writing request ranges.
     */
    private TimeCommandExecutor mTimeCommandExecutor = null;

    public EPGCommandExecutor() {
        mCfgCommandExecutor = new CfgCommandExecutor();
        mTimeCommandExecutor = new TimeCommandExecutor();
    }

    /**
     * Reads one event in local-date layout: channel id, event id, six start-date ints, duration in
     * seconds, a CA flag, parental level, four content levels, name and running status. Parcel
     * reads are sequential, so this order must match the writer exactly. A single misplaced read
     * shifts every later field and every later event in a list.
     */
    private void epgInitEvent(LocalEPGEvent event, Parcel reply) {
        event.setChannelId(reply.readInt());
        event.setEventId(reply.readInt());

        // The six ints go to the DtvDate constructor in its parameter order; the same field set is
        // written back by setRequstDate.
        TimeCommandExecutor.DtvDate dtvStartTime = new TimeCommandExecutor.DtvDate(reply.readInt(), reply.readInt(),
            reply.readInt(), reply.readInt(), reply.readInt(), reply.readInt());
        Calendar calendarStartTime = mTimeCommandExecutor.timeDtvDate2Calendar(dtvStartTime);
        event.setStartTimeCalendar(calendarStartTime);

        String strStartTime = String.format(Locale.ROOT, "EPG = %d-%d-%d %d:%d:%d", dtvStartTime.mYear,
            dtvStartTime.mMonth, dtvStartTime.mDay, dtvStartTime.mHour, dtvStartTime.mMinute, dtvStartTime.mSecond);
        Date startTime = mTimeCommandExecutor.timeDtvDate2date(dtvStartTime);
        event.setStartTime(startTime);
        int duration = reply.readInt();
        event.setDuration(duration);

        // A zero flag marks the event as free of CA; any other value marks it as scrambled.
        if (reply.readInt() == 0) {
            event.setFreeCA(true);
        } else {
            event.setFreeCA(false);
        }

        event.setParentLockLevel(reply.readInt());
        event.setContentLevel1(reply.readInt());
        event.setContentLevel2(reply.readInt());
        event.setContentLevel3(reply.readInt());
        event.setContentLevel4(reply.readInt());
        String name = reply.readString();
        // A null name is left unset rather than trimmed, which avoids a NullPointerException.
        if (name != null) {
            event.setName(name.trim());
        }

        event.setRunningStatus(reply.readInt());
        String sdate = "EPG = " + name;
        // Calendar.add mutates its receiver, so the start calendar is cloned first and stays
        // unchanged. For example, a start of 20:00:00 with a duration of 5400 gives an end of
        // 21:30:00.
        Calendar calendarEndTime = (Calendar) calendarStartTime.clone();
        calendarEndTime.add(Calendar.SECOND, duration);
        event.setEndTimeCalendar(calendarEndTime);

        // The Date end time is derived separately by converting the start to seconds, adding the
        // duration and converting back. The boolean flags are passed exactly as the converters
        // expect.
        int stopTime = mTimeCommandExecutor.timeDateToSecond(startTime, false) + duration;
        Date endTime = mTimeCommandExecutor.timeSecondToDate(stopTime, true);
        event.setEndTime(endTime);
    }

    /**
     * Same field order as epgInitEvent, except that the start time is one int instead of six date
     * ints. No Calendar or Date is built here.
     */
    private void epgInitUtcEvent(LocalEPGEvent event, Parcel reply) {
        event.setChannelId(reply.readInt());
        event.setEventId(reply.readInt());

        int currentUtcStartTime = reply.readInt();
        event.setUtcStartTime(currentUtcStartTime);
        int duration = reply.readInt();
        event.setDuration(duration);

        if (reply.readInt() == 0) {
            event.setFreeCA(true);
        } else {
            event.setFreeCA(false);
        }

        event.setParentLockLevel(reply.readInt());
        event.setContentLevel1(reply.readInt());
        event.setContentLevel2(reply.readInt());
        event.setContentLevel3(reply.readInt());
        event.setContentLevel4(reply.readInt());
        String name = reply.readString();
        if (name != null) {
            event.setName(name.trim());
        }

        event.setRunningStatus(reply.readInt());
        String sdate = "EPG = " + name;

        // The end is plain int arithmetic, so a start of 1000 with a duration of 3600 gives 4600.
        int currentUtcEndTime = currentUtcStartTime + duration;
        event.setUtcEndTime(currentUtcEndTime);
    }

    /**
     * Sends a range query and returns the matching events. The request carries the command code
     * chosen by utc, the channel id (-1 when the record has no channel), the start date, the end
     * date, offset and limit. Returns null when the status is non-zero or the count is negative,
     * and an empty list when the count is 0.
     */
    private List<EpgEvent> getEPGEvents(EventRecord eventRecord, int offset, int limit, boolean utc) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");

        if (utc) {
            request.writeInt(1039);
        } else {
            request.writeInt(1028);
        }

        BaseChannel channel = eventRecord.getChannel();
        int channelId = INVALID_ID;
        if (channel != null) {
            channelId = channel.getChannelID();
        }
        String strChannelId = "channelId = " + channelId;
        request.writeInt(channelId);

        // Each call writes exactly six ints, so the end date always starts at a fixed position
        // after the start date.
        setRequstDate(request, eventRecord.getStartTimeCalendar(), eventRecord.getStartTime());
        setRequstDate(request, eventRecord.getEndTimeCalendar(), eventRecord.getEndTime());
        request.writeInt(offset);
        request.writeInt(limit);

        Parcel reply = Parcel.obtain();
        invokeex(request, reply);

        List<EpgEvent> evetList = null;
        int ret = reply.readInt();

        int totalCount = 0;
        if (ret == 0) {
            int retNum = reply.readInt();
            String sbRetNum = "retNum = " + retNum;
            totalCount = retNum;
            // A count of 0 yields an empty list; a negative count yields null.
            if (retNum >= 0) {
                evetList = new ArrayList<>();
                LocalEPGEvent event;
                int i = 0;
                while (i < retNum) {
                    event = new LocalEPGEvent(mHiDtvMediaPlayer);

                    // The utc flag must match the command code written above, because it decides
                    // which layout the reply is read with.
                    if (utc) {
                        epgInitUtcEvent(event, reply);
                    } else {
                        epgInitEvent(event, reply);
                    }
                    evetList.add(event);
                    i++;
                }
            }
        }

        // Both Parcels are recycled once the events are parsed. Events hold only copied values, so
        // the loop below no longer needs the reply.
        request.recycle();
        reply.recycle();

        String countryCode = mCfgCommandExecutor.cfgGetString("au8CountryCode", "CHN");

        int i = 0;
        // totalCount is non-zero only after a successful reply with a non-negative count, so the
        // loop runs once per parsed event.
        while (i < totalCount) {
            if (evetList != null) {
                if (evetList.get(i) instanceof LocalEPGEvent) {
                    LocalEPGEvent event = (LocalEPGEvent) evetList.get(i);
                    if (event != null) {
                        event.setParentCountryCode(countryCode);
                    }
                }
            }
            i++;
        }

        return evetList;
    }

    /**
     * Parses a status and an event list in local-date layout from a reply the caller filled. The
     * caller still owns the Parcel and must recycle it. Null and empty results follow the same
     * rules as in getEPGEvents.
     */
    private List<EpgEvent> getEPGEventsFromReply(Parcel reply) {
        List<EpgEvent> evetList = null;
        int ret = reply.readInt();

        int totalCount = 0;
        if (ret == 0) {
            int retNum = reply.readInt();
            String strRetNum = "retNum = " + retNum;

            totalCount = retNum;
            if (retNum >= 0) {
                evetList = new ArrayList<>();
                int i = 0;
                while (i < retNum) {
                    LocalEPGEvent event = new LocalEPGEvent(mHiDtvMediaPlayer);
                    epgInitEvent(event, reply);
                    evetList.add(event);
                    i++;
                }
            }
        }

        String countryCode = mCfgCommandExecutor.cfgGetString("au8CountryCode", "CHN");

        int i = 0;
        while (i < totalCount) {
            if (evetList != null) {
                if (evetList.get(i) instanceof LocalEPGEvent) {
                    LocalEPGEvent event = (LocalEPGEvent) evetList.get(i);
                    if (event != null) {
                        event.setParentCountryCode(countryCode);
                    }
                }
            }
            i++;
        }

        return evetList;
    }

    /**
     * Requests one event, whose kind is chosen by getEpgType, for a channel that must not be null.
     * Returns null when the status is non-zero. Otherwise it returns one event read with the
     * local-date layout and tagged with the country code.
     */
    private EpgEvent getEpgEvent(BaseChannel channel, int getEpgType, int epgId) {
        int channelId = channel.getChannelID();

        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");

        // The TAG constants pick the command code and its arguments. A value outside them writes
        // no command code.
        switch (getEpgType) {
            case TAG_EPG_GET_BY_EVENT_ID:
                String strEPG = "GetEpgByEventID(" + channelId + "," + epgId + ")";
                request.writeInt(1027);
                request.writeInt(channelId);
                request.writeInt(epgId);
                break;

            case TAG_EPG_GET_PRESENT_EVENT:
                String strEPGGetPresentEvent = "epgGetPresentEvent(" + channelId + ")";
                request.writeInt(1025);
                request.writeInt(channelId);
                break;

            case TAG_EPG_GET_FOLLOW_EVENT:
                String strEPGGetFollowEvent = "getFollowEvent(" + channelId + ")";
                request.writeInt(1026);
                request.writeInt(channelId);
                break;
            default:
                break;
        }

        request.writeInt(channelId);
        request.writeInt(epgId);

        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        LocalEPGEvent event = null;
        int ret = reply.readInt();

        if (ret == 0) {
            event = new LocalEPGEvent(mHiDtvMediaPlayer);
            epgInitEvent(event, reply);
        }

        request.recycle();
        reply.recycle();

        String strCountryCode = mCfgCommandExecutor.cfgGetString("au8CountryCode", "CHN");
        String strCountry = "strCountry = " + strCountryCode;

        if (event != null) {
            event.setParentCountryCode(strCountryCode);
        }

        return event;
    }

    /**
     * Writes one date as six ints. A Calendar takes precedence over a Date, and when both are null
     * six zeros are written, so every caller gets a fixed-width field.
     */
    private void setRequstDate(Parcel request, Calendar calendar, Date date) {
        if (calendar != null) {
            calendar.getTime();

            TimeCommandExecutor.DtvDate dtvDate = mTimeCommandExecutor.timeCalendar2DtvDate(calendar);
            request.writeInt(dtvDate.mYear);
            request.writeInt(dtvDate.mMonth);
            request.writeInt(dtvDate.mDay);
            request.writeInt(dtvDate.mHour);
            request.writeInt(dtvDate.mMinute);
            request.writeInt(dtvDate.mSecond);

            String strdate =
                "date " + dtvDate.mYear + "-" + dtvDate.mMonth + "-" + dtvDate.mDay + " " + dtvDate.mHour + ":"
                    + dtvDate.mMinute + ":" + dtvDate.mSecond;
        } else if (date != null) {
            TimeCommandExecutor.DtvDate receiveAllEvent = mTimeCommandExecutor.timeDate2DtvDate(date);
            request.writeInt(receiveAllEvent.mYear);
            request.writeInt(receiveAllEvent.mMonth);
            request.writeInt(receiveAllEvent.mDay);
            request.writeInt(receiveAllEvent.mHour);
            request.writeInt(receiveAllEvent.mMinute);
            request.writeInt(receiveAllEvent.mSecond);
        } else {
            // no time given: send an all-zero date
            request.writeInt(0);
            request.writeInt(0);
            request.writeInt(0);
            request.writeInt(0);
            request.writeInt(0);
            request.writeInt(0);
        }
    }

    /**
     * Returns the programme CRID string at programmeIndex for the media id, or null when the
     * status is non-zero.
     */
    public String epgGetCridProgramme(int mediaId, int programmeIndex) {
        String strGetCridProgramme = "epgGetCridProgramme(" + mediaId + "," + programmeIndex + ")";

        String cridProgramme = null;

        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(1036);
        request.writeInt(mediaId);
        request.writeInt(programmeIndex);

        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        if (ret == 0) {
            cridProgramme = reply.readString();
        }

        request.recycle();
        reply.recycle();
        return cridProgramme;
    }

    /**
     * Returns the series CRID string at seriesIndex, or null when the status is non-zero.
     */
    public String epgGetCridSeries(int mediaId, int seriesIndex) {
        String strGetCridProgramme = "epgGetCridSeries(" + mediaId + "," + seriesIndex + ")";
        String cridSeries = null;

        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(1037);
        request.writeInt(mediaId);
        request.writeInt(seriesIndex);

        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        if (ret == 0) {
            cridSeries = reply.readString();
        }

        request.recycle();
        reply.recycle();
        return cridSeries;
    }

    /**
     * Builds an extended description from a reply holding an item count, that many pairs of
     * strings, and then a free-text detail description. Returns null when the status is non-zero.
     * With a count of 0 or less, no item map is set, but the detail text is still read.
     */
    public ExtendedEventDescription epgGetDetailDescription(int mediaId, int eventId) {
        String strGetDetailDescription = "GetDetailDescription(" + mediaId + "," + eventId + ")";
        LocalExtendedDescription extendedDescription = null;

        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(1030);
        request.writeInt(mediaId);
        request.writeInt(eventId);

        Parcel reply = Parcel.obtain();
        invokeex(request, reply);

        int ret = reply.readInt();
        if (ret == 0) {
            extendedDescription = new LocalExtendedDescription();

            int itemNum = reply.readInt();
            String strItemNum = "itemNum = " + itemNum;
            if (itemNum > 0) {
                // LinkedHashMap keeps the items in reply order. Keys are 1-based indexes, so two
                // items map under "1" and "2", each value being "first: second".
                HashMap<String, String> map = new LinkedHashMap<>();
                for (int i = 0; i < itemNum; i++) {
                    String sb = reply.readString() + ": " + reply.readString();
                    String key = Integer.toString(i + 1);
                    String strMapKey = "map.put(key = " + key + ",value = " + sb + ")";
                    map.put(key, sb);
                }
                extendedDescription.setItemsContent(map);
            }

            String detailDescription = reply.readString();
            String strDetailDescription = "detailDescription = " + detailDescription;
            extendedDescription.setDetailDescription(detailDescription);
        }

        request.recycle();
        reply.recycle();

        return extendedDescription;
    }

    /**
     * Local-date variant of the range query; see getEPGEvents.
     */
    public List<EpgEvent> epgGetEPGEvents(EventRecord epgEventFilter, int offset, int limit) {
        String strGetEPGEvent = "getEPGEvents(EPGEventFilter," + offset + "," + limit + ")";

        return getEPGEvents(epgEventFilter, offset, limit, false);
    }

    /**
     * Asks the service for events related to an event, such as by the given relation type. The
     * relation travels as its enum ordinal, so reordering the EventRelation constants changes the
     * value sent. The channel must not be null.
     */
    public List<EpgEvent> epgGetEPGRelevantEvents(EventRelation actionType, int mediaId, int mediaType,
        BaseChannel channel, int eventId) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");

        request.writeInt(1035);
        request.writeInt(actionType.ordinal());
        int channelId = channel.getChannelID();
        request.writeInt(channelId);
        request.writeInt(eventId);
        request.writeInt(mediaId);
        request.writeInt(mediaType);

        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        // The reply is parsed before the recycle calls below, which then release both Parcels.
        List<EpgEvent> list = getEPGEventsFromReply(reply);

        request.recycle();
        reply.recycle();

        return list;
    }

    /**
     * The literal 0 equals TAG_EPG_GET_BY_EVENT_ID.
     */
    public EpgEvent epgGetEpgByEventID(BaseChannel channel, int epgId) {
        return getEpgEvent(channel, 0, epgId);
    }

    /**
     * The literal 1 equals TAG_EPG_GET_FOLLOW_EVENT, and -1 matches INVALID_ID because no event id
     * is needed.
     */
    public EpgEvent epgGetFollowEvent(BaseChannel channel) {
        String str = "getFollowEvent(" + channel.getChannelID() + ")";
        return getEpgEvent(channel, 1, -1);
    }

    /**
     * The literal 2 equals TAG_EPG_GET_PRESENT_EVENT, and -1 again stands for no event id.
     */
    public EpgEvent epgGetPresentEvent(BaseChannel channel) {
        String str = "epgGetPresentEvent(" + channel.getChannelID() + ")";
        return getEpgEvent(channel, 2, -1);
    }

    /**
     * Returns the event's short description text, or null when the status is non-zero.
     */
    public String epgGetShortDescription(int mediaId, int eventId) {
        String strGetShortDes = "GetShortDescription(" + mediaId + "," + eventId + ")";

        String strShortDes = null;

        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(1029);
        request.writeInt(mediaId);
        request.writeInt(eventId);

        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        if (ret == 0) {
            strShortDes = reply.readString();
        }

        request.recycle();
        reply.recycle();
        return strShortDes;
    }

    /**
     * UTC variant of the range query. The events come back with UTC start and end ints instead of
     * Calendar or Date values.
     */
    public List<EpgEvent> epgGetUtcEPGEvents(EventRecord epgEventFilter, int offset, int limit) {
        String strGetEPGEvent = "getUtcEPGEvents(EPGEventFilter," + offset + "," + limit + ")";

        return getEPGEvents(epgEventFilter, offset, limit, true);
    }

    /**
     * Returns the raw service status: 0 on success, and any other value is also logged as an
     * error.
     */
    public int epgSetLang(String sourceLanguage, String language) {
        String strSetEvtLang = "setEvtLang(" + sourceLanguage + " : " + language + ")";

        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(1031);
        request.writeString(sourceLanguage);

        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        if (ret != 0) {
            Log.e("HiDtvMediaPlayer", "setEvtLang fail, ret = " + ret);
        }

        request.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * Sends the command through excuteCommand with the channel id as its single argument and
     * returns that call's result unchanged.
     */
    public int epgStart(int channelId) {
        String strStartEpg = "startEpg(" + channelId + ")";

        return excuteCommand(66561, channelId);
    }
}
