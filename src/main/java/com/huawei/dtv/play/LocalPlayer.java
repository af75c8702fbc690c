/*
 * Implements the player API for local digital and analog broadcast playback by forwarding each
 * call, tagged with this player's ID, to a set of command executors for audio/video, analog
 * playback, subtitles, time shift, front end, program manager and display surfaces. Most methods
 * first read the current network type: on RF they return -2 (or null, false or a sentinel for
 * getters) or route to the analog executor, and otherwise go to the digital executors.
 * changeChannel records channel history per source slot, derived from the network type bit, and
 * keeps the previous TV and radio channels that getPreviousChannel hands back. Time-shift play and
 * start need setTimeShiftEncryption to have stored options first, and the digital freeze state is
 * cached here.
 */
package com.huawei.dtv.play;

import android.graphics.Rect;
import android.os.SystemProperties;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.huawei.dtv.HiDtvMediaPlayer;
import com.huawei.dtv.LocalDTV;
import com.huawei.dtv.channel.AtvChannelNode;
import com.huawei.dtv.channel.ChannelNode;
import com.huawei.dtv.channel.LocalAnalogChannel;
import com.huawei.dtv.channel.LocalChannel;
import com.huawei.dtv.commandexecutor.ATVCommandExecutor;
import com.huawei.dtv.commandexecutor.AVCommandExecutor;
import com.huawei.dtv.commandexecutor.CommonCommandExecutor;
import com.huawei.dtv.commandexecutor.FECommandExecutor;
import com.huawei.dtv.commandexecutor.PMCommandExecutor;
import com.huawei.dtv.commandexecutor.PVRCommandExecutor;
import com.huawei.dtv.commandexecutor.SubtCommandExecutor;
import com.huawei.dtv.hardware.LocalTuner;

import dtv.channel.BaseChannel;
import dtv.channel.ServiceTypeMode;
import satellite.Tuner;
import app.tuner.model.NetworkManager;
import app.tuner.model.NetworkType;
import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.ServiceType;
import app.tuner.model.caption.SubtitleComponent;
import tv.player.api.AdControl;
import tv.player.api.AudioTrackMode;
import tv.player.api.GingaControl;
import tv.player.api.PlayStatus;
import tv.player.api.StopMode;
import tv.player.api.TeletextControl;
import tv.player.api.TimeShiftInfo;
import tv.player.api.TrickMode;
import tv.player.api.VideoPlayer;
import tv.player.api.ZOrder;
import app.recorder.model.RecordOptions;

import java.util.List;
import java.util.Optional;

/**
 * Player for local DTV/ATV playback. Operations that are not available on an analog (RF) network
 * return -2; invalid arguments return -1.
 */
public class LocalPlayer extends VideoPlayer {

    private static final String TAG = "LocalPlayer";

    private HiDtvMediaPlayer mDtvMediaPlayer = null;

    private NetworkManager mNetworkManager = null;

    private LocalTeletextControl mLocalDigtalTtxControl = null;

    private LocalTeletextControl mLocalAnalogTtxControl = null;

    private LocalTimeShift mLocalTimeShiftInfo = null;

    /**
     * Upper bounds for clip rectangles in isRectVaild; setWindowRect does not use them.
     */
    private static final int MAX_WIDTH = 1920;

    private static final int MAX_HEIGHT = 1080;

    /**
     * Number of per-source history slots, and the exclusive upper bound of the index getValue
     * returns.
     */
    private static final int SOURCE_NUM = 10;

    private int mPlayerID = -1;

    /**
     * Current channel per source, indexed by getValue of the network type that was current when
     * changeChannel ran.
     */
    private final BaseChannel[] mSourceCurList = new BaseChannel[SOURCE_NUM];

    /**
     * Per-source channel history: holds the channel that was current in that slot before the
     * latest change, of any service type; getPreviousChannel(ALL) reads it.
     */
    private final BaseChannel[] mSourcePrevTVChannel = new BaseChannel[SOURCE_NUM];

    private BaseChannel mCurChannel = null;

    /**
     * Last previous channel with a TV service type, across all sources; set only by
     * saveChannelDispose.
     */
    private BaseChannel mPrevTVChannel = null;

    /**
     * Last previous channel with a radio service type, across all sources; set only by
     * saveChannelDispose.
     */
    private BaseChannel mPrevRadioChannel = null;

    private BaseChannel mPrevChannel = null;

    /**
     * Created lazily by getTuner on the first non-RF call and reused afterwards.
     */
    private LocalTuner mLocalTuner = null;

    private final int mTunerID = 0;

    private LocalAdControl mLocalAdControl = null;

    /**
     * Digital freeze state as last requested through freezeVideo; on RF isVideoFreezed asks the
     * analog executor instead.
     */
    private boolean mbVideoFreezed = false;

    private LocalGinga mLocalGinga = null;

    /**
     * Options stored by setTimeShiftEncryption; while null, play and startTimeShift return -1.
     */
    private RecordOptions mPvrEncryption;

    private SubtCommandExecutor mSubtCommandExecutor = null;

    private FECommandExecutor mFECommandExecutor = null;

    private PVRCommandExecutor mPVRCommandExecutor = null;

    private CommonCommandExecutor mCommonCommandExecutor = null;

    private PMCommandExecutor mPMCommandExecutor = null;

    private AVCommandExecutor mAVCommandExecutor = null;

    private ATVCommandExecutor mATVCommandExecutor = null;

    private final LocalDTV mlocalDtv;

    // Maps a single-bit network type value to its bit index in the per-source tables.
    public static int getValue(final int base) {
        // Takes log base 2 and truncates, so a one-bit value such as 4 gives index 2, and a value
        // with several bits such as 6 gives 2 as well.
        int num = (int) (Math.log(base) / Math.log(2));
        // Catches results outside the table: 1024 gives 10, which is not below SOURCE_NUM, and 0
        // gives negative infinity, which casts to Integer.MIN_VALUE; both fall back to slot 0.
        if (num >= SOURCE_NUM || num < 0) {
            num = 0;
        }
        return num;
    }

    public LocalPlayer(final LocalDTV localDTV, final int playerID) {
        String message = "public LocalPlayer(LocalDTV localDTV,playerID = " + playerID + ")";

        // Shared media player instance; setZOrder and snapshot call it directly instead of going
        // through an executor.
        mDtvMediaPlayer = HiDtvMediaPlayer.getInstance();
        mlocalDtv = localDTV;
        mNetworkManager = localDTV.getNetworkManager();
        // Two teletext controls are built up front, and getTeletextControl picks one by network
        // type on each call.
        mLocalDigtalTtxControl = new LocalTeletextControl(1);
        mLocalAnalogTtxControl = new LocalTeletextControl(2);
        mLocalTimeShiftInfo = new LocalTimeShift(playerID);
        mLocalAdControl = new LocalAdControl(playerID);
        mLocalGinga = new LocalGinga();
        mPlayerID = playerID;
        mFECommandExecutor = new FECommandExecutor();
        mSubtCommandExecutor = new SubtCommandExecutor();
        mPVRCommandExecutor = new PVRCommandExecutor();
        mCommonCommandExecutor = new CommonCommandExecutor();
        mPMCommandExecutor = new PMCommandExecutor();
        mAVCommandExecutor = new AVCommandExecutor();
        mATVCommandExecutor = new ATVCommandExecutor();
        for (int i = 0; i < mSourceCurList.length; i++) {
            mSourceCurList[i] = null;
            mSourcePrevTVChannel[i] = null;
        }
    }

    /**
     * Accepts a rectangle only if it has a non-negative origin, a positive size and fits inside
     * 1920x1080; for example left 100 with width 1900 reaches 2000 and is rejected.
     */
    private boolean isRectVaild(final Rect rect) {

        return rect != null && rect.left >= 0 && rect.top >= 0 && rect.width() > 0 && rect.height() > 0
                && rect.left + rect.width() <= MAX_WIDTH && rect.top + rect.height() <= MAX_HEIGHT;
    }

    /**
     * The slot comes from the network type current now, not from the channel's own network type.
     * getNetworkManager is dereferenced without the null check the other methods use.
     */
    private void saveChannelDispose(final BaseChannel channel) {
        int index = getValue(mNetworkManager.getCurrentNetworkType().getValue());
        // First change on a source: nothing is current yet, so the new channel is also stored as
        // the previous one for that slot.
        if (mSourcePrevTVChannel[index] == null) {
            mSourcePrevTVChannel[index] = channel;
        } else {
            // Later changes move the slot's current channel into its history, then copy it into
            // the TV or radio previous channel according to its service type. The current slot is
            // already filled here, because it is always written together with, or after, the
            // history slot.
            mSourcePrevTVChannel[index] = mSourceCurList[index];
            ServiceType prevChannelType = mSourcePrevTVChannel[index].getServiceType();
            String message = "saveChannelDispose(prevChannel.getServiceType() = " + prevChannelType + ")";
            if (ServiceType.getTvTypes().contains(prevChannelType)) {
                mPrevTVChannel = mSourcePrevTVChannel[index];
            }
            if (ServiceType.getRadioTypes().contains(prevChannelType)) {
                mPrevRadioChannel = mSourcePrevTVChannel[index];
            }
        }
        // Written last so that the history step above still sees the channel being replaced.
        mSourceCurList[index] = channel;
    }

    @Override
    public int changeChannel(final BaseChannel channel) {
        if (channel == null) {
            return -1;
        }
        final int channelID = channel.getChannelID();
        if (channelID < 0) {
            String message = "changeChannel:channel ID is invalid,channelID = " + channelID;

            return -1;
        }
        saveChannelDispose(channel);
        // The player is chosen from the channel's own network type, while the history slot above
        // uses the manager's current type.
        if (channel.getNetworkType() == NetworkType.RF) {
            return mATVCommandExecutor.atvPlayById(mPlayerID, channelID);
        }
        return mAVCommandExecutor.avPlayById(mPlayerID, channelID);
    }

    @Override
    public AdControl getAdControl() {

        return mLocalAdControl;
    }

    @Override
    public int setAudioTrackMode(final AudioTrackMode trackMode) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        // AUDIO_TRACK_BUTT is also what getAudioTrackMode returns on RF, so it is refused as an
        // input.
        if (trackMode == null || AudioTrackMode.AUDIO_TRACK_BUTT == trackMode) {
            return -1;
        }
        return mAVCommandExecutor.avSetTrackMode(mPlayerID, trackMode);

    }

    @Override
    public AudioTrackMode getAudioTrackMode() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return AudioTrackMode.AUDIO_TRACK_BUTT;
        }
        return mAVCommandExecutor.avGetTrackMode(mPlayerID);
    }

    @Override
    public boolean getAvFramePlaying() {

        return mAVCommandExecutor.avGetPlaying(mPlayerID);
    }

    @Override
    public Rect getClipRect() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return null;
        }
        // An empty Optional from the executor becomes null, the same value returned on RF.
        final Optional<Rect> rect = mAVCommandExecutor.avGetClipRect(mPlayerID);
        if (rect.isPresent()) {
            return rect.get();
        }
        return null;
    }

    @Override
    public AudioTrack2 getCurrentAudio() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return null;
        }
        return mAVCommandExecutor.avGetCurrentAudio(mPlayerID);
    }

    @Override
    public List<AudioTrack2> getCurrentAudioComponents() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return null;
        }
        return mAVCommandExecutor.avGetAudioList(mPlayerID);
    }

    @Override
    public BaseChannel getCurrentChannel() {
        int channelID;
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            channelID = mATVCommandExecutor.atvGetCurrentProgId();
            AtvChannelNode channelNode = mATVCommandExecutor.atvGetProgInfo(channelID);
            if (channelNode != null) {
                return new LocalAnalogChannel(channelNode);
            }
        } else {

            channelID = mAVCommandExecutor.avGetCurChannelID(mPlayerID);
            ChannelNode channelNode = mPMCommandExecutor.getChannelByID(channelID);
            if (channelNode != null) {
                return new LocalChannel(channelNode);
            }
        }

        return null;
    }

    @Override
    public SubtitleComponent getCurrentSubtitle() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return null;
        }
        return mSubtCommandExecutor.subtGetCurrentSubtitle(mPlayerID);
    }

    @Override
    public int getDRARawChannel() {
        return mAVCommandExecutor.avGetDRARawChannel(mPlayerID);
    }

    @Override
    public int getDolbyInfoAcmod() {
        return mAVCommandExecutor.avGetDolbyInfoAcmod(mPlayerID);
    }

    @Override
    public int getDolbyInfoStreamType() {
        return mAVCommandExecutor.avGetDolbyInfoStreamType(mPlayerID);

    }

    @Override
    public int getFPS() {
        return mAVCommandExecutor.avGetFPS(mPlayerID);
    }

    @Override
    public GingaControl getGinga() {

        return mLocalGinga;
    }

    @Override
    public boolean getMuteStatus() {

        return mAVCommandExecutor.avGetMuteStatus(mPlayerID);
    }

    public int getPlayerID() {
        String message = "getPlayerID(playerID = " + mPlayerID + ")";

        return mPlayerID;
    }

    @Override
    public BaseChannel getPreviousChannel(final ServiceTypeMode serviceType) {

        if (serviceType == ServiceTypeMode.RADIO) {
            return mPrevRadioChannel;
        }
        if (serviceType == ServiceTypeMode.TV) {
            return mPrevTVChannel;
        }
        if (serviceType == ServiceTypeMode.ALL) {
            int index = getValue(mNetworkManager.getCurrentNetworkType().getValue());
            return mSourcePrevTVChannel[index];
        }
        return null;
    }

    @Override
    public BaseChannel getReplaceChannel() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return null;
        }
        LocalChannel localChannel = null;
        final int channelID = mPMCommandExecutor.getReplaceChannelID();
        final ChannelNode channelNode = mPMCommandExecutor.getChannelByID(channelID);
        if (channelNode != null) {
            localChannel = new LocalChannel(channelNode);
        }

        return localChannel;
    }

    @Override
    public PlayStatus getStatus() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return null;
        }
        return mAVCommandExecutor.avGetPlayStatus(mPlayerID);
    }

    @Override
    public StopMode getStopMode() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return mATVCommandExecutor.atvGetStopMode(mPlayerID);
        } else {
            return mAVCommandExecutor.avGetStopMode(mPlayerID);
        }

    }

    @Override
    public boolean getSubtitleHiStatus() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return false;
        }

        return mSubtCommandExecutor.subtGetHohStatus(mPlayerID);
    }

    @Override
    public boolean getSupportStatus() {

        return mAVCommandExecutor.avGetSupportStatus(mPlayerID);
    }

    @Override
    public TeletextControl getTeletextControl() {

        // Both controls exist from construction, so this never returns null.
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return mLocalAnalogTtxControl;
        } else {
            return mLocalDigtalTtxControl;
        }

    }

    @Override
    public TimeShiftInfo getTimeShiftInfo() {

        return mLocalTimeShiftInfo;
    }

    @Override
    public TrickMode getTrickMode() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return null;
        }
        return mPVRCommandExecutor.pvrTimeShiftGetCurrentTrickMode(mPlayerID);
    }

    @Override
    public Tuner getTuner() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return null;
        }
        if (mLocalTuner == null) {
            mLocalTuner = new LocalTuner(mTunerID);
        }

        return mLocalTuner;
    }

    @Override
    public int getVideoResolutionHeight() {

        return mAVCommandExecutor.avGetVideoResolutionHeight(mPlayerID);
    }

    @Override
    public int getVideoResolutionWidth() {

        return mAVCommandExecutor.avGetVideoResolutionWidth(mPlayerID);
    }

    @Override
    public int getVolume() {

        return mAVCommandExecutor.avGetVolume();
    }

    @Override
    public Rect getWindowRect() {

        return mAVCommandExecutor.avGetWindowRect(mPlayerID);
    }

    @Override
    public boolean isSubtitleVisible() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return false;
        }

        return mSubtCommandExecutor.subtIsVisible(mPlayerID);
    }

    @Override
    public boolean isVideoFreezed() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return mATVCommandExecutor.atvIsFreezeEnable();
        }
        return mbVideoFreezed;
    }

    @Override
    public int pause() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        return mPVRCommandExecutor.pvrTimeShiftPause(mPlayerID);
    }

    @Override
    public int pauseSubtitle() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        return mSubtCommandExecutor.subtPause(mPlayerID);
    }

    @Override
    public int play() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        if (mPvrEncryption == null) {
            return -1;
        }
        return mPVRCommandExecutor.pvrTimeShiftPlay(mPlayerID, mPvrEncryption);
    }

    @Override
    public int releaseResource(final int type) {

        // Unlike most methods, the RF check here comes before any argument handling, so any type
        // gets -2 on RF.
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        // Type 1 also stops any running search and recovers the program manager.
        if (type == 1) {
            mFECommandExecutor.feStopSearch(true);
            mPMCommandExecutor.pmRecover();
        }
        return mAVCommandExecutor.avReleasePlayResource(mPlayerID, type);
    }

    @Override
    public int resumeResource() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        return mAVCommandExecutor.avResumePlayResource(mPlayerID);
    }

    @Override
    public int resumeSubtitle() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        return mSubtCommandExecutor.subtResume(mPlayerID);
    }

    @Override
    public int seek(final long timeStamp) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        // Zero is accepted as a time stamp; only negative values give -1.
        if (timeStamp < 0) {
            return -1;
        }
        return mPVRCommandExecutor.pvrTimeShiftSeekPlay(mPlayerID, timeStamp);
    }

    @Override
    public int selectAudio(final AudioTrack2 audioComp) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        if (audioComp == null) {
            return -1;
        }
        return mAVCommandExecutor.avSelectAudio(mPlayerID, audioComp);
    }

    @Override
    public int selectSubtitle(final SubtitleComponent subtitleComp) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        if (subtitleComp == null) {
            return -1;
        }
        return mSubtCommandExecutor.subtSelectSubtitle(mPlayerID, subtitleComp);
    }

    @Override
    public int SetAudioLanguage(String language, String select) {
        if (language == null || select == null) {
            return -1;
        }
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }

        return mAVCommandExecutor.avSetAudioLanguage(language, select);
    }

    @Override
    public int SetSubtitleLanguage(String language, String select) {
        if (language == null || select == null) {
            return -1;
        }
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }

        return mSubtCommandExecutor.subtSetLanguage(language, select);
    }

    @Override
    public int setClipRect(final Rect rect) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        // Rectangles outside the bounds isRectVaild enforces give -1 without reaching the
        // executor.
        if (isRectVaild(rect)) {
            return mAVCommandExecutor.avSetClipRect(mPlayerID, rect);
        }
        return -1;
    }

    @Override
    public int setDisplay(final Surface surface) {
        if (surface != null && surface.isValid()) {
            return mCommonCommandExecutor.commsetDisplay(surface);
        } else {
            return -1;
        }
    }

    @Override
    public int setDolbyRange(final int range) {
        return mAVCommandExecutor.avSetDolbyRange(mPlayerID, range);
    }

    @Override
    public int setMute(final boolean mute) {
        return mAVCommandExecutor.avSetMuteStatus(mPlayerID, mute);
    }

    @Override
    public int setStopMode(final StopMode stopMode) {
        if (stopMode == null) {
            return -1;
        }
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return mATVCommandExecutor.atvSetStopMode(mPlayerID, stopMode);
        } else {
            return mAVCommandExecutor.avSetStopMode(mPlayerID, stopMode);
        }

    }

    @Override
    public int setSubtitleHiAvailable(final boolean available) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }

        return mSubtCommandExecutor.subtSetHohAvailable(mPlayerID, available);
    }

    @Override
    public int setSubtitleHiStatus(final boolean available) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }

        return mSubtCommandExecutor.subtSetHohStatus(mPlayerID, available);
    }

    @Override
    public int setSurface(final Surface surface) {
        if (surface == null) {
            return mCommonCommandExecutor.commSetSurface(null, 0, 0);
        } else {
            String message = " surface=" + surface;
            if (surface.isValid()) {
                String mDisplaySize = SystemProperties.get("persist.display.720p");
                // Only the exact string "true" selects 1280x720; a missing or different value
                // falls back to 1920x1080.
                if ("true".equals(mDisplaySize)) {
                    // 720
                    return mCommonCommandExecutor.commSetSurface(surface, 1280, 720);
                } else {
                    return mCommonCommandExecutor.commSetSurface(surface, 1920, 1080);
                }
            } else {
                return -1;
            }
        }
    }

    @Override
    public int setSurface(final SurfaceHolder surfaceHolder) {

        if (surfaceHolder != null) {
            Surface surface = surfaceHolder.getSurface();

            float width = 0;
            float height = 0;
            Rect mRect = surfaceHolder.getSurfaceFrame();
            width = mRect.width();
            height = mRect.height();
            int widthNew = (int) width;
            int heightNew = (int) height;
            String message = "setSurface holder=" + surfaceHolder + "  surface=" + surfaceHolder.getSurface()
                    + "  width=" + widthNew + "  height=" + heightNew;

            // An invalid surface from a non-null holder gives -1 and nothing is sent.
            if (surface.isValid()) {
                return mCommonCommandExecutor.commSetSurface(surface, widthNew, heightNew);
            } else {
                return -1;
            }
        } else {
            return mCommonCommandExecutor.commSetSurface(null, 0, 0);
        }
    }

    @Override
    public int setTimeShiftEncryption(final RecordOptions timeShiftInfo) {

        if (timeShiftInfo != null) {
            mPvrEncryption = timeShiftInfo;
            return 0;
        } else {
            return -1;
        }

    }

    @Override
    public int setVolume(final int volume) {

        return mAVCommandExecutor.avSetVolume(volume);
    }

    @Override
    public int setWindowRect(final Rect rect) {
        if (rect == null) {
            return -1;
        } else {
            if (rect.left < 0 || rect.top < 0 || rect.width() <= 0 || rect.height() <= 0) {
                return -1;
            }
        }
        return mAVCommandExecutor.avSetWindowRect(mPlayerID, rect);
    }

    @Override
    public int setZOrder(final ZOrder zOrder) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }

        // INVALIDTYPE is refused like null, so only real layer orders reach the media player.
        if (zOrder == null || zOrder == ZOrder.INVALIDTYPE) {
            return -1;
        }

        return mDtvMediaPlayer.setLayerOrder(mPlayerID, zOrder);
    }

    @Override
    public int showSubtitle(final boolean show) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }

        return mSubtCommandExecutor.subtShow(mPlayerID, show);
    }

    @Override
    public int showVideo(final boolean show) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }

        return mAVCommandExecutor.avShowVideo(mPlayerID, show);
    }

    @Override
    public int snapshot(final String file) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }

        // A null file name gives -1; any non-null name is passed on unchanged.
        if (file != null) {
            return mDtvMediaPlayer.catchSnapshot(mPlayerID, file);
        } else {
            return -1;
        }
    }

    @Override
    public int startAudioStreamOutput() {
        return mAVCommandExecutor.avStartAudioStreamOutput(mPlayerID);
    }

    @Override
    public int startTimeShift() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        // Duration and file size are read from the configuration, with 900 and 0 used if a key is
        // absent; both are read before the options check, which can still return -1.
        int duration = mlocalDtv.getConfig().getInt("u64TimeShiftDuration", 900);
        int fileSize = mlocalDtv.getConfig().getInt("u64TimeShiftFileSize", 0);
        if (mPvrEncryption == null) {
            return -1;
        }
        return mPVRCommandExecutor.pvrTimeShiftStart(mPlayerID, duration, fileSize, mPvrEncryption);
    }

    @Override
    public int stop(final StopMode stopMode) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        // The mode is sent as its ordinal, so reordering the StopMode constants changes the value
        // the executor gets.
        if (stopMode != null) {

            return mAVCommandExecutor.avStopLivePlay(mPlayerID, stopMode.ordinal());
        } else {
            return -1;
        }
    }

    @Override
    public int stopAudioStreamOutput() {
        return mAVCommandExecutor.avStopAudioStreamOutput(mPlayerID);
    }

    @Override
    public int stopTimeShift() {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        return mPVRCommandExecutor.pvrTimeShiftStop(mPlayerID);
    }

    @Override
    public int switchToBarkerChannelFre(final BaseChannel channel) {
        if (channel == null) {
            return -1;
        }
        final int channelID = channel.getChannelID();
        if (channelID < 0) {
            String message = "switchToBarkerChannelFre:channel ID is invalid,channelID = " + channelID;

            return -1;
        }
        return mAVCommandExecutor.avSwitchToBarkerChannelFre(channelID);
    }

    @Override
    public int trickPlay(final TrickMode trickMode) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        // INVALID_TRICK_MODE is refused like null.
        if (trickMode == null || trickMode == TrickMode.INVALID_TRICK_MODE) {
            return -1;
        }
        return mPVRCommandExecutor.pvrTimeShiftTrickPlay(mPlayerID, trickMode);
    }

    @Override
    public int ewsActionControl(final boolean CurrentWaringInfoState) {
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return -2;
        }
        return mAVCommandExecutor.ewsActionControl(mPlayerID, CurrentWaringInfoState);
    }

    @Override
    public int freezeVideo(final boolean enable) {
        // On RF the freeze goes to the analog executor and the cached flag is left untouched.
        if (mNetworkManager != null && mNetworkManager.getCurrentNetworkType() == NetworkType.RF) {
            return mATVCommandExecutor.atvEnableFreeze(enable);
        } else {
            // The flag is set before the executor call, so it holds the requested state even if
            // that call reports failure.
            mbVideoFreezed = enable;
            return mAVCommandExecutor.avFreezeVideo(mPlayerID, mbVideoFreezed);
        }

    }

    @Override
    public int clearDisplay(Surface surface) {
        if (surface != null && surface.isValid()) {
            return mCommonCommandExecutor.commClearDisplay(surface);
        } else {
            return -1;
        }
    }

}
