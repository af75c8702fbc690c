/*
 * Presents one stored channel record (a ChannelNode) through the BaseChannel API, reading most
 * properties straight from the node's fields. Each setter that takes a value follows one pattern:
 * keep the old value, write the new one into the node, hand the whole node to
 * PMCommandExecutor.editChannel, and put the old value back if that call returns nonzero; the two
 * LCN setters use other PMCommandExecutor calls in the same way. EPG lookups pass this object to
 * EPGCommandExecutor, and getEvents joins several pages into one list. The owning multiplex is
 * looked up lazily and cached in mMultiplex, which a successful satellite setMultiplexe clears so
 * the next read looks it up again.
 */
package com.huawei.dtv.channel;

import com.huawei.dtv.commandexecutor.EPGCommandExecutor;
import com.huawei.dtv.commandexecutor.PMCommandExecutor;
import com.huawei.dtv.commandexecutor.SubtCommandExecutor;
import com.huawei.dtv.commandexecutor.TtxCommandExecutor;
import com.huawei.dtv.network.service.LocalAudioComponent;
import com.huawei.dtv.network.si.LocalTimeManager;

import dtv.channel.BaseChannel;
import dtv.channel.EditTag;
import dtv.channel.FavGroup;
import epg.EpgEvent;
import epg.EventRecord;
import app.tuner.model.Multiplex;
import app.tuner.model.Network;
import app.tuner.model.NetworkType;
import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.AudioDescriptionType;
import app.tuner.model.caption.PsiStreamType;
import app.tuner.model.caption.ServiceType;
import app.tuner.model.caption.SubtitleComponent;
import app.tuner.model.caption.TeletextComponent;
import clock.TimeManager;
import tv.player.api.AudioTrackMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LocalChannel extends BaseChannel {
    private static final String TAG = "LocalChannel";

    /**
     * The constructor stores the reference it is given, so every in-place change made by the
     * setters is also seen by any other holder of the same ChannelNode.
     */
    private ChannelNode node;

    /**
     * Cache filled by getBelongMultiplexe or getBelongNetwork on first use; if the lookup yields
     * null it stays null and the lookup runs again on the next call.
     */
    private Multiplex mMultiplex = null;

    private TimeManager mTimeManager = null;

    private SubtCommandExecutor mSubtCommandExecutor = null;

    private TtxCommandExecutor mTtxCommandExecutor = null;

    private PMCommandExecutor mPMCommandExecutor = null;

    private EPGCommandExecutor mEPGCommandExecutor = null;

    /**
    * Constructor
    *
    * @param channelNode a ChannelNode
    */
    public LocalChannel(ChannelNode channelNode) {
        node = channelNode;
        // Each channel builds its own time manager and executors, so nothing here is shared
        // between LocalChannel instances.
        mTimeManager = new LocalTimeManager();
        mSubtCommandExecutor = new SubtCommandExecutor();
        mTtxCommandExecutor = new TtxCommandExecutor();
        mPMCommandExecutor = new PMCommandExecutor();
        mEPGCommandExecutor = new EPGCommandExecutor();
    }

    public String getChannelName() {
        return node.orignalServiceName;
    }

    @Override
    public ServiceType getServiceType() {
        return ServiceType.fromValue(node.serviceType);
    }

    @Override
    public int getServiceID() {
        return node.serviceID;
    }

    @Override
    public int getChannelID() {
        return node.channelID;
    }
    @Override
    public int getChannelNo() {
        // Channel number and LCN are the same field, so getChannelNo and getLCN always agree.
        return node.LCN;
    }

    @Override
    public int getLCN() {
        return node.LCN;
    }

    @Override
    public NetworkType getNetworkType() {
        String log = "getNetworkType = " + node.enNetworkType;
        return (node.enNetworkType);
    }

    @Override
    public boolean haveScheduleEvent() {
        // Only a positive flag counts as true; zero and negative values both report no schedule
        // EPG.
        return (node.hasScheduleEPG > 0) ? true : false;
    }

    @Override
    public boolean havePFEvent() {
        return (node.hasPFEPG > 0) ? true : false;
    }

    @Override
    public boolean isScramble() {
        // Any positive bCAMode counts as scrambled; getCaTag returns the raw value.
        return (node.bCAMode > 0) ? true : false;
    }

    @Override
    public boolean isBissKeyEnable() {
        return mPMCommandExecutor.isBissKeyEnable(node.channelID);
    }

    @Override
    public int setBissKeyEnable(boolean isBissKeyEnable) {
        return mPMCommandExecutor.setBissKeyEnable(node.channelID, isBissKeyEnable);
    }

    @Override
    public int getBissType() {
        return mPMCommandExecutor.getBissType(node.channelID);
    }

    @Override
    public int setBissKey(String buf) {
        // A null or empty key returns -1 without reaching the executor.
        if (buf == null || buf.length() == 0) {
            return -1;
        }

        return mPMCommandExecutor.setBissKey(node.channelID, buf);
    }

    @Override
    public int getNetWorkID() {
        return node.origNetworkID;
    }

    public List<FavGroup> getFavTag() {
        List<FavGroup> FavTagArrayList = new ArrayList<FavGroup>();
        // FAV_ALL is reported whenever any bit is set, in addition to the individual groups found
        // below.
        if (node.favorTag > 0) {
            FavTagArrayList.add(FavGroup.FAV_ALL);
        }

        int index = 0;
        // Bit i maps to the FavGroup at ordinal i + 1, the inverse of setFavTag's 1 << (ordinal -
        // 1); for example favorTag 0b101 yields FAV_ALL, values()[1] and values()[3], and the loop
        // stops at the bit that maps to FAV_16.
        for (index = 0; index < FavGroup.FAV_16.ordinal(); index++) {
            if (((1 << index) & node.favorTag) > 0) {
                FavTagArrayList.add(FavGroup.values()[index + 1]);
            }
        }
        return FavTagArrayList;
    }
    @Override
    public String getNetWorkName() {
       return mPMCommandExecutor.pmGetNetworkName(node.channelID);
    }

    @Override
    public int getOrignalNetWorkID() {
        return node.origNetworkID;
    }

    @Override
    public String getParentCountryCode() {
        return node.parentCountryCode;
    }

    @Override
    public int getParentLockLevel() {
        return node.parentalRating;
    }
    @Override
    public int getPCRPID() {
        return node.PcrPID;
    }

    @Override
    public int getTSID() {
        return node.TSID;
    }

    @Override
    public int getVideoPID() {
        return node.VidPid;
    }

    @Override
    public int getVideoType() {
        return node.VidType;
    }

    @Override
    public int selectLCN(int LCN) {
        // Optimistic update: the node takes the new LCN first and is rolled back if
        // selectChannelLcn returns nonzero.
        int tmpLCN = node.LCN;
        node.LCN = LCN;
        int ret = mPMCommandExecutor.selectChannelLcn(node.channelID, LCN);
        if (ret != 0) {
            node.LCN = tmpLCN;
        }
        return ret;
    }

    @Override
    public int setAudioPID(int pid) {
        // PIDs are 13-bit in an MPEG transport stream, so only 0 to 8191 is accepted; anything
        // else returns -1 with the node untouched.
        if (pid > 8191 || pid < 0) {
            return -1;
        }
        int ret;
        int tmpPID = node.AudPid;
        node.AudPid = pid;
        // The whole node is submitted, not just this field; on a nonzero result the PID is
        // restored so the node does not keep a value the executor rejected.
        ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.AudPid = tmpPID;
        }
        return ret;
    }

    @Override
    public int setAudioType(int audType) {
        // Stream types are one byte, so only 0 to 255 is accepted.
        if (audType > 255 || audType < 0) {
            return -1;
        }
        int ret;
        int tmpType = node.AudType;
        node.AudType = audType;
        ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.AudType = tmpType;
        }
        return ret;
    }

    @Override
    public int getAudioType() {
        return node.AudType;
    }

    @Override
    public int getAudioPID() {
        return node.AudPid;
    }

    @Override
    public List<AudioTrack2> getAudioComponents() {
        List<AudioTrack2> audioTrackList = null;
        String log = "getAudioComponents channelName =" + getChannelName() + " AudioNum"
                + node.AudioNum;
        // Returns null, not an empty list, when AudioNum is zero or negative; otherwise it reads
        // the first AudioNum entries of esidAudioStream.
        if (node.AudioNum > 0) {
            audioTrackList = new ArrayList<AudioTrack2>();
            for (int i = 0; i < node.AudioNum; i++) {
                LocalAudioComponent mAudioTrack = new LocalAudioComponent();
                mAudioTrack.setLanguageCode(node.esidAudioStream[i].szLangCode);
                mAudioTrack.setPID(node.esidAudioStream[i].Pid);
                mAudioTrack.setType(PsiStreamType.fromTypeId(node.esidAudioStream[i].Type));
                mAudioTrack.setADType(AudioDescriptionType.
                        fromValue(node.esidAudioStream[i].AudioType));
                String componentLog = "getAudioComponents channelName =" + getChannelName() + "AudioComponent ["
                        + i + "]:" + mAudioTrack;
                mAudioTrack.setAudioTrackMode(AudioTrackMode.fromCode(node.esidAudioStream[i].trackMode));
                audioTrackList.add(mAudioTrack);
            }
        }
        return audioTrackList;
    }

    @Override
    public Multiplex getBelongMultiplexe() {
        String log = "getBelongMultiplexe channelID = " + node.channelID;

        // Two-step lookup: channel ID to transponder ID, which is also written into node.TPID,
        // then transponder ID to the Multiplex object.
        if (mMultiplex == null) {
            node.TPID = mPMCommandExecutor.getTPIDByChannelID(node.channelID);
            mMultiplex = mPMCommandExecutor.getTPByID(node.TPID);
        }

        return mMultiplex;
    }
    @Override
    public Network getBelongNetwork() {
        String log = "getBelongNetwork channelID = " + node.channelID;

        if (mMultiplex == null) {
            node.TPID = mPMCommandExecutor.getTPIDByChannelID(node.channelID);
            mMultiplex = mPMCommandExecutor.getTPByID(node.TPID);
        }

        // Returns null when no multiplex could be found, instead of dereferencing it.
        if (mMultiplex == null) {
            return null;
        }

        return mMultiplex.getBelongNetwork();
    }

    @Override
    public EpgEvent getEventById(int eventId) {
        EpgEvent epgEvent = null;
        // A negative channel or event ID returns null without querying the EPG executor.
        if (getChannelID() < 0 || eventId < 0) {
            return null;
        }

        String log = "getEpgEventByEventID(ChannelID = " + getChannelID()
                + ",eventID = " + eventId + ")";

        epgEvent = mEPGCommandExecutor.epgGetEpgByEventID(this, eventId);

        return epgEvent;
    }

    @Override
    public List<EpgEvent> getEvents(int startTime, int duration) {
        // startTime and duration are seconds passed to secondToDate; a non-positive duration or
        // negative start returns null.
        if (getChannelID() < 0 || startTime < 0 || duration <= 0) {
            return null;
        }

        String log = "getEPGEvents(ChannelID = " + getChannelID() + ",startTime = "
                + startTime + ",duration = " + duration + ")";

        EventRecord epgEventRec = new EventRecord();

        epgEventRec.setChannel(this);

        Date startDates = mTimeManager.secondToDate(startTime);
        String startLog = "startDates = " + startDates.toString();
        epgEventRec.setStartTime(startDates);
        // The time manager may return no Calendar, in which case only the Date fields of the
        // record are set.
        Calendar calendarTime = mTimeManager.getCalendarTime();
        // The end gets a copy of this Calendar, so moving the start to the next page leaves the
        // end where it is.
        if (calendarTime != null) {
            calendarTime.setTime(startDates);
            epgEventRec.setStartTimeCalendar(calendarTime);
        }

        // For example startTime 1000 and duration 3600 give an end of 4600 seconds, converted to
        // endDates for the query and the stop test.
        int endTime = startTime + duration;
        String endTimeLog = "endTime = " + endTime;

        Date endDates = mTimeManager.secondToDate(endTime);
        String endDatesLog = "endDates = " + endDates.toString();
        epgEventRec.setEndTime(endDates);
        if (calendarTime != null) {
            Calendar endCalendar = (Calendar) calendarTime.clone();
            endCalendar.setTime(endDates);
            epgEventRec.setEndTimeCalendar(endCalendar);
        }

        // i only counts passes through the loop; it does not affect the query.
        int i = 0;
        List<EpgEvent> epgResultList = new ArrayList<EpgEvent>();
        // fetch in pages of 1000 until a short page or the requested end is reached
        do {
            String indexLog = "i  = " + i;
            // offset is reset to 0 on every pass: paging works by moving the record's start time
            // to the last event's end, not by skipping results.
            int offset = 0;
            String offsetLog = "offset = " + offset;
            int count = 1000;

            List<EpgEvent> epgEvents = mEPGCommandExecutor.epgGetEPGEvents(epgEventRec, offset, count);
            // A null page ends the loop, keeping whatever earlier pages already added.
            if (epgEvents == null) {
                break;
            } else {
                epgResultList.addAll(epgEvents);
            }

            count = epgEvents.size();
            String countLog = "count = " + count;
            // A page shorter than 1000 means the executor has nothing more, so the loop stops.
            if (count >= 0 && count < 1000) {
                break;
            } else {
                // count becomes size - 1, the index of the last event on a full page.
                count--;
                EpgEvent lastEvent = epgEvents.get(count);
                if (lastEvent == null) {
                    break;
                } else {
                    Date endDate = lastEvent.getEndTime();
                    String endDateLog = "endDate = " + endDate.toString();
                    // Stops once the last event ends after the requested end; an end exactly equal
                    // to it does not stop the loop and another page is queried. For example if a
                    // full page's last event ends at 20:00 and the request ends at 22:00, the next
                    // page starts at 20:00.
                    if (endDate.after(endDates)) {
                        break;
                    } else {
                        // start-- last event end time
                        epgEventRec.setStartTime(endDate);
                        if (calendarTime != null) {
                            calendarTime.setTime(endDate);
                            epgEventRec.setStartTimeCalendar(calendarTime);
                        }
                    }
                }
            }
            i++;
        } while (true);
        return epgResultList;
    }

    @Override
    public EpgEvent getPresentEvent() {
        EpgEvent epgEvent = null;
        // A negative channel ID yields null rather than a query.
        if (getChannelID() >= 0) {
            String log = "epgGetPresentEvent(ChannelID = " + getChannelID() + ")";
            epgEvent = mEPGCommandExecutor.epgGetPresentEvent(this);
        }

        return epgEvent;
    }

    @Override
    public EpgEvent getFollowEvent() {
        EpgEvent epgEvent = null;
        if (getChannelID() >= 0) {
            epgEvent = mEPGCommandExecutor.epgGetFollowEvent(this);
            String log = "getFollowingEPGEvent(ChannelID = " + getChannelID() + ")";
        }

        return epgEvent;
    }

    @Override
    public String getOrignalServiceName() {
        return node.orignalServiceName;
    }

    @Override
    public List<SubtitleComponent> getSubtitleComponents() {
        // No channel ID is passed here, so the list is whatever the subtitle executor reports, not
        // data read from this node.
        return mSubtCommandExecutor.subtGetList();
    }

    @Override
    public List<TeletextComponent> getTeletextComponents() {
        // As with subtitles, the teletext list comes from the executor without any reference to
        // this node.
        return mTtxCommandExecutor.ttxGetComponents();
    }

    @Override
    public int setLCN(int LCN) {
        int tmpLCN = node.LCN;
        node.LCN = LCN;

        // Takes the LCN first and the channel ID second, the reverse of selectChannelLcn's
        // argument order.
        int ret = mPMCommandExecutor.setChannelLcn(LCN, node.channelID);
        if (ret != 0) {
            node.LCN = tmpLCN;
        }
        return ret;
    }

    @Override
    public int setMultiplexe(Multiplex multiplex) {
        if (multiplex == null) {
            return -1;
        }

        // Only satellite multiplexes can be assigned; every other network type returns -1 and
        // leaves the node unchanged.
        if (multiplex.getNetworkType() == NetworkType.SATELLITE) {
            int oldTPID = node.TPID;
            node.TPID = multiplex.getID();
            String log = "setMultiplexe TPID =" + node.TPID;
            int ret = mPMCommandExecutor.editChannel(node);
            if (ret != 0) {
                node.TPID = oldTPID;
            } else {
                // Clearing the cache makes the next getBelongMultiplexe or getBelongNetwork look
                // up the transponder again.
                mMultiplex = null;
            }
            return ret;
        } else {
            /**
             * not support setting TP for non-satellite channel
             */
            return -1;
        }
    }

    @Override
    public int setPCRPID(int PCRPID) {
        if (PCRPID > 8191 || PCRPID < 0) {
            return -1;
        }

        int oldPcrID = node.PcrPID;
        node.PcrPID = PCRPID;
        int ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.PcrPID = oldPcrID;
        }

        return ret;
    }

    @Override
    public int setVideoPID(int videoPID) {
        // Same 13-bit PID range as setAudioPID and setPCRPID.
        if (videoPID > 8191 || videoPID < 0) {
            return -1;
        }
        int ret;
        int tmpPID = node.VidPid;
        node.VidPid = videoPID;
        ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.VidPid = tmpPID;
        }
        return ret;
    }

    @Override
    public int setVideoType(int videoType) {
        // Same one-byte range as setAudioType.
        if (videoType > 255 || videoType < 0) {
            return -1;
        }
        int ret;
        int tmpType = node.VidType;
        node.VidType = videoType;
        ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.VidType = tmpType;
        }
        return ret;
    }

    public int setChannelName(String name) {
        // Names must be 1 to 32 characters; null, empty or longer names return -1.
        if (name == null || (name.length() == 0) || (name.length() > 32)) {
            return -1;
        }

        String oldName = String.copyValueOf(node.orignalServiceName.toCharArray());
        node.orignalServiceName = String.copyValueOf(name.toCharArray());
        int ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.orignalServiceName = oldName;
        } else {
            // After a successful edit the name is replaced by the one read back through
            // getChannelByID, if that read returns a node, so the node holds the stored form.
            ChannelNode cNode = mPMCommandExecutor.getChannelByID(node.channelID);
            if (cNode != null) {
                node.orignalServiceName = cNode.orignalServiceName;
            }
        }
        String log = "name " + node.orignalServiceName;
        return ret;
    }

    public int setTrackMode(AudioTrackMode trackMode) {
        if (trackMode == null) {
            return -1;
        }

        int oldTrackMode = node.volTrack.audioChannel;
        // The track mode is kept as its numeric code in volTrack.audioChannel; getTrackMode turns
        // it back with AudioTrackMode.fromCode.
        node.volTrack.audioChannel = trackMode.getCode();
        int ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.volTrack.audioChannel = oldTrackMode;
        }
        return ret;
    }

    public int setVolume(int volume) {
        // Volume must be 0 to 100.
        if (volume > 100 || volume < 0) {
            return -1;
        }

        int oldVolume = node.volTrack.volume;
        node.volTrack.volume = volume;
        int ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.volTrack.volume = oldVolume;
        }
        return ret;
    }

    public int getVolume() {
        return node.volTrack.volume;
    }

    public int setFavTag(List<FavGroup> list , boolean isEnable) {
        if (list == null) {
            return -1;
        }
        int oldFavTag = node.favorTag;
        // Every group in the list is applied to the node first and one editChannel call saves them
        // all; a failure restores the whole previous tag. Repeated groups change nothing extra, an
        // empty list still triggers a save of the unchanged tag, and a null element throws
        // NullPointerException at equals.
        for (int i = 0; i < list.size(); i++) {
            int tmpTag = 0;
            if (list.get(i).equals(FavGroup.FAV_ALL)) {
                // FAV_ALL covers the low 16 bits at once: enabling sets all of them, disabling
                // clears all of them.
                tmpTag = 0xffff;
            } else {
                // A group at ordinal n uses bit n - 1; ordinal 3 gives 1 << 2, which is 4.
                tmpTag = 1 << (list.get(i).ordinal() - 1);
            }
            if (isEnable) {
                node.favorTag = node.favorTag | tmpTag;
            } else {
                node.favorTag = node.favorTag & (~tmpTag);
            }
            String log = "favorTag = " + node.favorTag;
        }

        int ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.favorTag = oldFavTag;
        }
        return ret;
    }

    public int getStatusTag() {
        return node.puChannelStatus;

    }

    public int setStatusTag(int statusTag) {
        // No range check is made; any int is written and rolled back only if the executor rejects
        // it.
        int oldTag = node.puChannelStatus;
        node.puChannelStatus = statusTag;
        int ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.puChannelStatus = oldTag;
        }
        return ret;
    }

    public int getSortTag() {
        return node.sortTag;

    }

    public int setSortTag(int sortTag) {
        // Same unchecked write-then-rollback pattern as setStatusTag.
        int oldTag = node.sortTag;
        node.sortTag = sortTag;
        int ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.sortTag = oldTag;
        }
        return ret;
    }

    public int getCaTag() {
        return node.bCAMode;
    }

    public boolean getTag(EditTag etag) {
        // Tests the bit at the tag's ordinal; a null etag throws NullPointerException here, unlike
        // setTag, which returns -1.
        return (((1 << etag.ordinal()) & node.editTag) > 0) ? true : false;
    }

    public int setTag(EditTag etag, boolean enable) {
        if (etag == null) {
            return -1;
        }

        int oldEditTag = node.editTag;
        // Ordinal 2 gives mask 4; enabling ORs it in, disabling clears it with AND NOT, leaving
        // the other tag bits as they were.
        int tmpTag = (1 << etag.ordinal());
        if (enable) {
            node.editTag = node.editTag | tmpTag;
        } else {
            node.editTag = node.editTag & (~tmpTag);
        }

        String log = "setTag editTag = " + node.editTag + " enable = " + enable;
        int ret = mPMCommandExecutor.editChannel(node);
        if (ret != 0) {
            node.editTag = oldEditTag;
        }

        return ret;
    }

    public int getRunningStatus() {
        String log = "getRunningStatus RunningStatus: " + node.runningStatus;
        return node.runningStatus;
    }

    /**
     * @return to get the track mode of this channel.
     */
    public AudioTrackMode getTrackMode() {
        return AudioTrackMode.fromCode(node.volTrack.audioChannel);
    }

    @Override
    public String getNetWorkProviderName() {
        // Always null; no provider name is read from the node or executors.
        return null;
    }

}
