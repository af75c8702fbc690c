/*
 * Wraps one analog TV channel record (an AtvChannelNode) as an AnalogChannel. Property reads are
 * answered from the node, and edits and tuning settings are forwarded to an ATVCommandExecutor.
 * Rename, favourite, skip, lock and sort-tag setters first write the node field and then send the
 * matching executor command keyed by the node's iId, so the node and the executor change together.
 * Color system, AFT and MTS settings go straight to the executor. Properties with no source here
 * return fixed values: -2, 0, false, "" or null.
 */
package com.huawei.dtv.channel;

import com.huawei.dtv.commandexecutor.ATVCommandExecutor;

import dtv.channel.AnalogChannel;
import dtv.channel.EditTag;
import dtv.channel.FavGroup;
import epg.EpgEvent;
import app.tuner.model.NetworkType;
import app.tuner.model.Multiplex;
import app.tuner.model.Network;
import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.ServiceType;
import app.tuner.model.caption.SubtitleComponent;
import app.tuner.model.caption.TeletextComponent;
import tv.player.api.AudioTrackMode;

import java.util.ArrayList;
import java.util.List;

public class LocalAnalogChannel extends AnalogChannel {
    private static final String TAG = "LocalAnalogChannel";

    /**
     * Backing record for every node-based getter and setter. It is held by reference, so edits
     * made here are also seen by whoever passed the node in.
     */
    private AtvChannelNode mAtvChannelNode = null;

    /**
     * Lazily filled cache of the executor's current multiplex, shared by getBelongMultiplexe and
     * getBelongNetwork.
     */
    private Multiplex mMultiplex = null;

    /**
     * Each channel instance builds its own executor in the constructor.
     */
    private ATVCommandExecutor mATVCommandExecutor = null;

    public LocalAnalogChannel(AtvChannelNode infoNode) {
        mAtvChannelNode = infoNode;
        mATVCommandExecutor = new ATVCommandExecutor();
    }

    /**
     * Forwards to the executor only; the node's bAft, which isAFTEnable reads, is not changed
     * here.
     */
    @Override
    public int enableAFT(boolean enable) {
        return mATVCommandExecutor.atvEnableAFT(enable);
    }

    @Override
    public int getAudioSystem() {
        // Read from the node; setAudioSystem sends its value to the executor and leaves iAudioSys
        // as it was.
        return mAtvChannelNode.iAudioSys;
    }

    @Override
    public Multiplex getBelongMultiplexe() {
        // Only a non-null result is cached, so if the executor returns null the next call asks
        // again. Once set, the cached multiplex is kept for the life of this object.
        if (mMultiplex == null) {
            mMultiplex = mATVCommandExecutor.atvGetCurrentMultiplexe();
        }
        return mMultiplex;
    }

    @Override
    public Network getBelongNetwork() {
        // Same lazy fill as getBelongMultiplexe, so whichever of the two runs first populates the
        // cache for both.
        if (mMultiplex == null) {
            mMultiplex = mATVCommandExecutor.atvGetCurrentMultiplexe();
        }

        // The executor may return null, so null is returned instead of dereferencing it.
        if (mMultiplex == null) {
            return null;
        }

        return mMultiplex.getBelongNetwork();
    }

    @Override
    public int getBissType() {
        return 0;
    }

    public int getCaTag() {
        return -2;
    }

    @Override
    public int getChannelID() {
        // Channel ID, channel number and LCN all report the node's iId.
        return mAtvChannelNode.iId;
    }

    public String getChannelName() {
        return mAtvChannelNode.strName;
    }

    @Override
    public int getChannelNo() {
        return mAtvChannelNode.iId;
    }

    @Override
    public int getColorSystem() {
        // Queried from the executor on each call, not stored on the node; setColorSystem likewise
        // writes only to the executor.
        return mATVCommandExecutor.atvGetColorSystem();
    }

    public List<FavGroup> getFavTag() {
        // Builds a new list on each call. It holds FAV_ALL when the node's bFavorite is set and is
        // otherwise empty; no other group is ever reported.
        List<FavGroup> favGroupList = new ArrayList<FavGroup>();
        if (mAtvChannelNode.bFavorite) {
            favGroupList.add(FavGroup.FAV_ALL);
        }
        return favGroupList;
    }

    @Override
    public EpgEvent getEventById(int eventId) {
        return null;
    }

    @Override
    public List<EpgEvent> getEvents(int from, int to) {
        return null;
    }

    @Override
    public EpgEvent getFollowEvent() {
        return null;
    }

    @Override
    public int getLCN() {
        return mAtvChannelNode.iId;
    }

    @Override
    public int getMtsMode() {
        // Read from the node, while setMtsMode sends to the executor without touching iMtsMode.
        return mAtvChannelNode.iMtsMode;
    }

    @Override
    public int getNetWorkID() {
        return -2;
    }

    @Override
    public String getNetWorkName() {
        return "";
    }

    @Override
    public String getNetWorkProviderName() {
        return null;
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.RF;
    }

    @Override
    public int getOrignalNetWorkID() {
        return -2;
    }

    @Override
    public String getOrignalServiceName() {
        return null;
    }

    @Override
    public int getOriginalColorSystem() {
        return mATVCommandExecutor.atvGetOriginalColorSystem();
    }

    @Override
    public int getPCRPID() {
        return -2;
    }

    @Override
    public EpgEvent getPresentEvent() {
        return null;
    }

    public int getRunningStatus() {
        return -2;
    }

    @Override
    public int getServiceID() {
        return -2;
    }

    @Override
    public ServiceType getServiceType() {
        return null;
    }

    public int getSortTag() {
        return mAtvChannelNode.sortTag;
    }

    public int getStatusTag() {
        return -2;
    }

    @Override
    public List<AudioTrack2> getAudioComponents() {
        return null;
    }

    @Override
    public int getAudioPID() {
        return -2;
    }

    @Override
    public int getAudioType() {
        return -2;
    }

    @Override
    public List<SubtitleComponent> getSubtitleComponents() {
        return null;
    }

    @Override
    public int getTSID() {
        return -2;
    }

    @Override
    public List<TeletextComponent> getTeletextComponents() {
        return null;
    }

    public AudioTrackMode getTrackMode() {
        return null;
    }

    @Override
    public int getVideoPID() {
        return -2;
    }

    @Override
    public int getVideoType() {
        return -2;
    }

    public int getVolume() {
        return -2;
    }
    
    public boolean getTag(EditTag editTag) {
        // HIDE maps to bSkip and LOCK maps to bLock; any other tag, including null, reads as
        // false.
        if (editTag == EditTag.HIDE) {
            return mAtvChannelNode.bSkip;
        } else if (editTag == EditTag.LOCK) {
            return mAtvChannelNode.bLock;
        }
        return false;
    }

    @Override
    public boolean havePFEvent() {
        return false;
    }

    @Override
    public boolean haveScheduleEvent() {
        return false;
    }

    @Override
    public boolean isAFTEnable() {
        return mAtvChannelNode.bAft;
    }

    @Override
    public boolean isBissKeyEnable() {
        return false;
    }

    @Override
    public boolean isScramble() {
        return false;
    }

    @Override
    public int selectLCN(int lcn) {
        return -2;
    }

    @Override
    public int setAudioPID(int audioPid) {
        return -2;
    }

    @Override
    public int setAudioSystem(int audioSystem) {
        return mATVCommandExecutor.atvSetAudioSystem(audioSystem);
    }

    @Override
    public int setAudioType(int audioType) {
        return -2;
    }

    @Override
    public int setBissKey(String bissKey) {
        return 0;
    }

    @Override
    public int setBissKeyEnable(boolean enable) {
        return 0;
    }

    public int setChannelName(String name) {
        // The node takes the new name before the executor call and keeps it whatever the executor
        // returns.
        mAtvChannelNode.strName = name;
        return mATVCommandExecutor.atvRename(mAtvChannelNode.iId, name);
    }

    @Override
    public int setColorSystem(int colorSystem) {
        return mATVCommandExecutor.atvSetColorSystem(colorSystem);
    }

    public int setFavTag(List<FavGroup> favGroups, boolean option) {
        // Only option is used and the favGroups list is not read, matching getFavTag, which
        // reports just FAV_ALL.
        mAtvChannelNode.bFavorite = option;
        return mATVCommandExecutor.atvFavorite(mAtvChannelNode.iId, option);
    }

    @Override
    public int setLCN(int lcn) {
        return -2;
    }

    @Override
    public int setMtsMode(int mtsMode) {
        return mATVCommandExecutor.atvSetMtsMode(mtsMode);
    }

    @Override
    public int setMultiplexe(Multiplex multiplex) {
        return -2;
    }

    @Override
    public int setPCRPID(int pcrPid) {
        return -2;
    }

    public int setSortTag(int sortTag) {
        // The old value is kept so the node can be restored when the executor returns non-zero.
        // For example, with sortTag 3, a setSortTag(7) that fails with 1 leaves sortTag at 3 and
        // returns 1.
        int backSortTag = mAtvChannelNode.sortTag;
        mAtvChannelNode.sortTag = sortTag;
        int setResult = mATVCommandExecutor.atvSetSortTag(mAtvChannelNode.iId, sortTag);
        if (setResult != 0) {
            mAtvChannelNode.sortTag = backSortTag;
        }
        return setResult;
    }

    public int setStatusTag(int statusTag) {
        return -2;
    }

    public int setTag(EditTag editTag, boolean enable) {
        // Mirrors getTag: HIDE writes bSkip and sends atvSkip, and LOCK writes bLock and sends
        // atvLock, each keyed by iId. Any other tag changes nothing and returns -2.
        if (editTag == EditTag.HIDE) {
            mAtvChannelNode.bSkip = enable;
            return mATVCommandExecutor.atvSkip(mAtvChannelNode.iId, enable);
        } else if (editTag == EditTag.LOCK) {
            mAtvChannelNode.bLock = enable;
            return mATVCommandExecutor.atvLock(mAtvChannelNode.iId, enable);
        }
        return -2;
    }

    public int setTrackMode(AudioTrackMode trackMode) {
        return -2;
    }

    @Override
    public int setVideoPID(int videoPid) {
        return -2;
    }

    @Override
    public int setVideoType(int videoType) {
        return -2;
    }

    public int setVolume(int volume) {
        return -2;
    }

    @Override
    public int getParentLockLevel() {
        return -2;
    }

    @Override
    public String getParentCountryCode() {
        return null;
    }
}
