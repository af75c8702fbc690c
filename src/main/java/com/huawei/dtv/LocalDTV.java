package com.huawei.dtv;

import android.util.Log;

import com.huawei.dtv.book.LocalBookManager;
import com.huawei.dtv.channel.LocalAtvChannelManager;
import com.huawei.dtv.channel.LocalChannelManager;
import com.huawei.dtv.ci.LocalCiManager;
import com.huawei.dtv.commandexecutor.CfgCommandExecutor;
import com.huawei.dtv.commandexecutor.CommonCommandExecutor;
import com.huawei.dtv.commandexecutor.FECommandExecutor;
import com.huawei.dtv.config.LocalDTVConfig;
import com.huawei.dtv.epg.LocalEPG;
import com.huawei.dtv.hardware.LocalHardwareManager;
import com.huawei.dtv.network.LocalNetworkManager;
import com.huawei.dtv.network.service.LocalClosedCaptionManager;
import com.huawei.dtv.ota.LocalOTA;
import com.huawei.dtv.pc.LocalParentalControlManager;
import com.huawei.dtv.play.LocalCIPlus;
import com.huawei.dtv.play.LocalPlayerManager;
import com.huawei.dtv.pvrfileplay.LocalPVRFileManager;
import com.huawei.dtv.pvrfileplay.LocalPVRFilePlayer;
import com.huawei.dtv.record.LocalRecorderManager;

import dtv.api.Dtv;
import dtv.task.TaskManager;
import dtv.channel.AtvChannelManager;
import dtv.channel.ChannelManager;
import ixraria.IxraRia;
import settings.SettingsStore;
import epg.EpgService;
import app.scan.callback.ScanEventListener;
import satellite.TunerManager;
import app.tuner.model.NetworkManager;
import app.tuner.model.caption.CaptionSettings;
import ota.OtaManager;
import parental.ParentalControl;
import tv.player.api.CIPlusControl;
import tv.player.api.PlayerManager;
import app.player.model.FileManager;
import app.player.model.Player;
import app.recorder.model.RecorderManager;

import java.io.IOException;

public class LocalDTV extends Dtv {
    private static final String TAG = "LocalDTV";
    /**
     * Shared instance, read without a lock by getDTVInstance; volatile so a thread that sees it
     * non-null also sees a fully built object.
     */
    private static volatile LocalDTV sInstance = null;
    private LocalCIPlus mLocalCIPlus = null;
    private LocalClosedCaptionManager mLocalCCManager = null;
    private LocalCiManager mLocalCiManager = null;
    private LocalEPG mLocalEPGMgr = null;
    private LocalNetworkManager mLocalNetworkManager = null;
    private LocalOTA mLocalOTAMgr = null;
    private LocalParentalControlManager mLocalPCManager = null;
    private LocalPVRFilePlayer mLocalPVRFilePlayer = null;
    private LocalRecorderManager mLocalRecorderManager = null;
    private LocalDTVConfig mLocalDTVConfig = null;
    private LocalBookManager mLocalBookManager = null;
    private LocalHardwareManager mLocalHardwareManager = null;
    private LocalChannelManager localChannelManager = null;
    private LocalAtvChannelManager localAtvChannelManager = null;
    private LocalPlayerManager localPlayerManager = null;
    private LocalPVRFileManager localPVRFileManager = null;
    /**
     * Three command helpers split by topic (front end, common system calls, configuration), all
     * created in the constructor before the handle string is checked.
     */
    private FECommandExecutor mFECommandExecutor = null;
    private CommonCommandExecutor mCommonCommandExecutor = null;
    private CfgCommandExecutor mCfgCommandExecutor = null;
    private HiDtvMediaPlayer mHiDtvMediaPlayer = null;
    /**
     * Set by release(); once true, getters that test it return their cached field (null if
     * release() cleared it or it was never built) instead of creating a new manager.
     */
    private boolean mRelease = false;

    private void initSubObject() {
    }

    public LocalDTV(String mHandleString) {
        String createdMessage = "LocalDTV created by " + mHandleString + ".";
        this.mHiDtvMediaPlayer = HiDtvMediaPlayer.getInstance();
        this.mRelease = false;
        this.mFECommandExecutor = new FECommandExecutor();
        this.mCommonCommandExecutor = new CommonCommandExecutor();
        this.mCfgCommandExecutor = new CfgCommandExecutor();
        if (mHandleString == null || !mHandleString.startsWith("dtv-live://")) {
            throw new IllegalArgumentException("parameter is invalid,the string should be start with dtv-live://");
        }
        try {
            this.mHiDtvMediaPlayer.setPlugins(mHandleString);
            String playerMessage = "+++ mHiDtvMediaPlayer=" + this.mHiDtvMediaPlayer;
            initSubObject();
        } catch (IOException exception) {
            throw new IllegalArgumentException("parameter is invalid,library file load failure");
        }
    }

    /**
     * Double-checked locking: only the first successful call builds the object, and its handle
     * string is the one passed to setPlugins. Later calls return the same instance and ignore
     * their argument until release() clears it.
     */
    public static LocalDTV getDTVInstance(String mHandleString) {
        if (sInstance == null) {
            synchronized (LocalDTV.class) {
                if (sInstance == null) {
                    sInstance = new LocalDTV(mHandleString);
                }
            }
        }
        return sInstance;
    }

    @Override
    public int getAreaCode() {
        return this.mCfgCommandExecutor.cfgGetAreaCode();
    }

    @Override
    public AtvChannelManager getAtvChannelManager() {
        // Release does not clear this field, so after release() this returns any manager built
        // earlier, or null if none was built.
        if (this.localAtvChannelManager == null && !this.mRelease) {
            this.localAtvChannelManager = new LocalAtvChannelManager();
        }
        return this.localAtvChannelManager;
    }

    @Override
    public TaskManager getBookManager() {
        if (this.mLocalBookManager == null && !this.mRelease) {
            this.mLocalBookManager = new LocalBookManager();
        }
        return this.mLocalBookManager;
    }

    @Override
    public CaptionSettings getCCManager() {
        if (this.mLocalCCManager == null && !this.mRelease) {
            this.mLocalCCManager = new LocalClosedCaptionManager();
        }
        return this.mLocalCCManager;
    }

    @Override
    public CIPlusControl getCIPlus() {
        // This getter and getCiManager do not test mRelease, so they still create an object after
        // release().
        if (this.mLocalCIPlus == null) {
            this.mLocalCIPlus = new LocalCIPlus();
        }
        return this.mLocalCIPlus;
    }

    @Override
    public ChannelManager getChannelManager() {
        if (this.localChannelManager == null && !this.mRelease) {
            this.localChannelManager = new LocalChannelManager();
        }
        return this.localChannelManager;
    }

    @Override
    public IxraRia getCiManager() {
        if (this.mLocalCiManager == null) {
            this.mLocalCiManager = new LocalCiManager();
        }
        return this.mLocalCiManager;
    }

    @Override
    public SettingsStore getConfig() {
        if (this.mLocalDTVConfig == null && !this.mRelease) {
            this.mLocalDTVConfig = new LocalDTVConfig();
        }
        return this.mLocalDTVConfig;
    }

    @Override
    public String getCountry() {
        return this.mCfgCommandExecutor.cfgGetCountry();
    }

    @Override
    public DtvStandard getDtvSystem() {
        // The common executor reports the system as an int: 1 maps to ATSC, and any other value,
        // such as 0 or 2, maps to DVB.
        if (this.mCommonCommandExecutor.commGetDtvSystem() == 1) {
            return DtvStandard.ATSC_STANDARD;
        }
        return DtvStandard.DVB_STANDARD;
    }

    @Override
    public EpgService getEPG() {
        if (this.mLocalEPGMgr == null && !this.mRelease) {
            this.mLocalEPGMgr = new LocalEPG();
        }
        return this.mLocalEPGMgr;
    }

    @Override
    public TunerManager getHWManager() {
        Log.e(TAG, " == mHiDtvMediaPlayer=" + this.mHiDtvMediaPlayer);
        // The hardware manager is built with the config object. getConfig() may create that object
        // here on first use; because of the mRelease test on this line, that never happens after
        // release().
        if (this.mLocalHardwareManager == null && !this.mRelease) {
            this.mLocalHardwareManager = new LocalHardwareManager(getConfig());
        }
        return this.mLocalHardwareManager;
    }

    @Override
    public NetworkManager getNetworkManager() {
        if (this.mLocalNetworkManager == null && !this.mRelease) {
            this.mLocalNetworkManager = new LocalNetworkManager();
        }
        return this.mLocalNetworkManager;
    }

    @Override
    public OtaManager getOTA() {
        // This field, like the parental-control, PVR-file-manager and ATV manager fields, is not
        // cleared by release(), so an instance built before release() is still returned
        // afterwards.
        if (this.mLocalOTAMgr == null && !this.mRelease) {
            this.mLocalOTAMgr = new LocalOTA();
        }
        return this.mLocalOTAMgr;
    }

    @Override
    public FileManager getPVRFileManager() {
        if (this.localPVRFileManager == null && !this.mRelease) {
            this.localPVRFileManager = new LocalPVRFileManager();
        }
        return this.localPVRFileManager;
    }

    @Override
    public Player getPVRFilePlayer() {
        if (this.mLocalPVRFilePlayer == null && !this.mRelease) {
            this.mLocalPVRFilePlayer = new LocalPVRFilePlayer();
        }
        return this.mLocalPVRFilePlayer;
    }

    @Override
    public ParentalControl getParentalControlManager() {
        if (this.mLocalPCManager == null && !this.mRelease) {
            this.mLocalPCManager = new LocalParentalControlManager();
        }
        return this.mLocalPCManager;
    }

    @Override
    public PlayerManager getPlayerManager() {
        if (this.localPlayerManager == null && !this.mRelease) {
            // Passes this object so the player manager can reach the other managers and settings
            // of the same instance.
            this.localPlayerManager = new LocalPlayerManager(this);
        }
        return this.localPlayerManager;
    }

    @Override
    public RecorderManager getRecordManager() {
        if (this.mLocalRecorderManager == null && !this.mRelease) {
            this.mLocalRecorderManager = new LocalRecorderManager();
        }
        return this.mLocalRecorderManager;
    }

    @Override
    public boolean getScreenBlueEnable() {
        return this.mCfgCommandExecutor.cfgGetScreenBlueEnable();
    }

    @Override
    public String getStackVersion() {
        return this.mCommonCommandExecutor.commGetStackVersion();
    }

    @Override
    public String getSysLang() {
        return this.mCfgCommandExecutor.cfgGetLang();
    }

    @Override
    public int onStandby() {
        return this.mFECommandExecutor.commOnStandby();
    }

    @Override
    public int onWakeup() {
        return this.mCommonCommandExecutor.commOnWakeup();
    }

    @Override
    public int prepareDTV() {
        return this.mCommonCommandExecutor.commPrepareDTV();
    }

    @Override
    public void release() {
        // Disconnects the player before the flag is set and the references are dropped. Clearing
        // sInstance under Dtv.dtvLock lets a later getDTVInstance call build a new LocalDTV with a
        // fresh handle.
        this.mHiDtvMediaPlayer.dtvDisconnect();
        this.mRelease = true;
        this.localChannelManager = null;
        this.localPlayerManager = null;
        this.mLocalCCManager = null;
        this.mLocalNetworkManager = null;
        this.mLocalDTVConfig = null;
        this.mLocalEPGMgr = null;
        this.mLocalBookManager = null;
        this.mLocalHardwareManager = null;
        this.mLocalRecorderManager = null;
        this.mLocalPVRFilePlayer = null;
        synchronized (Dtv.dtvLock) {
            sInstance = null;
        }
    }

    @Override
    public int releaseDTVMem() {
        return this.mCommonCommandExecutor.commReleaseDTVMem();
    }

    @Override
    public int resumeDTVMem() {
        return this.mCommonCommandExecutor.commResumeDTVMem();
    }

    @Override
    public int setAreaCode(int mCode) {
        return this.mCfgCommandExecutor.cfgSetAreaCode(mCode);
    }

    @Override
    public int setCountry(String mFile) {
        return this.mCfgCommandExecutor.cfgSetCountry(mFile);
    }

    @Override
    public int setDtvSystem(DtvStandard mStandard) {
        // Reverse of getDtvSystem: ATSC sends 1, while DVB or a null argument sends 0.
        int mStd = 0;
        if (mStandard == DtvStandard.ATSC_STANDARD) {
            mStd = 1;
        }
        return this.mCommonCommandExecutor.commSetDtvSystem(mStd);
    }

    @Override
    public int setFeFakeMode(boolean mMode) {
        return this.mHiDtvMediaPlayer.setFeFakeMode(mMode);
    }

    @Override
    public int setScreenBlueEnable(boolean mEnable) {
        return this.mCfgCommandExecutor.cfgSetScreenBlueEnable(mEnable);
    }

    @Override
    public int setSysLang(String mLang) {
        return this.mCfgCommandExecutor.cfgSetLang(mLang);
    }

    @Override
    public int startInject(String mFile) {
        Log.e("LocalDTV", "aaa");
        return this.mHiDtvMediaPlayer.startInject(mFile);
    }

    @Override
    public int stopInject() {
        return this.mHiDtvMediaPlayer.stopInject();
    }

    @Override
    public void subScribeEvent(int mType, ScanEventListener mListener, int mHashCode) {
        this.mHiDtvMediaPlayer.subScribeEvent(mType, mListener, mHashCode);
    }

    @Override
    public int unPrepareDTV() {
        return this.mCommonCommandExecutor.commUnPrepareDTV();
    }

    @Override
    public void unSubScribeEvent(int mType) {
        // Passes a null listener to the player's two-argument unsubscribe, so only the event type
        // identifies what is removed.
        this.mHiDtvMediaPlayer.unSubScribeEvent(mType, null);
    }

    @Override
    public void unSubScribeEvent(int mType, ScanEventListener mListener) {
        this.mHiDtvMediaPlayer.unSubScribeEvent(mType, mListener);
    }
}
