/*
 * Defines the abstract entry point of the TV stack: getInstance returns a Dtv built by LocalDTV
 * for a given stack version, and callers reach the subsystems (channels, EPG, tasks, recording,
 * playback, CI, OTA, tuner, settings) through its getters. Lifecycle, standby, language, country,
 * area and standard settings, and event subscription are also declared here, and all of them are
 * left to the concrete subclass.
 */
package dtv.api;

import com.huawei.dtv.LocalDTV;

import app.player.model.FileManager;
import app.player.model.Player;
import app.recorder.model.RecorderManager;
import app.scan.callback.ScanEventListener;
import app.tuner.model.NetworkManager;
import app.tuner.model.caption.CaptionSettings;
import ixraria.IxraRia;
import dtv.channel.AtvChannelManager;
import dtv.channel.ChannelManager;
import dtv.task.TaskManager;
import epg.EpgService;
import ota.OtaManager;
import parental.ParentalControl;
import satellite.TunerManager;
import settings.SettingsStore;
import tv.player.api.CIPlusControl;
import tv.player.api.PlayerManager;

public abstract class Dtv {
    public static final String JAVA_API_VERSION = "v1.0.4.0";// this is Java API version
    /**
     * One lock object is held by the class and shared by all subclasses and instances, so code
     * that synchronizes on it is serialized across all of them.
     */
    protected static Object dtvLock = new Object();

    /**
     * Passes each call, with the caller's stack version, to LocalDTV.getDTVInstance; final stops a
     * subclass from hiding this factory with a static method of its own.
     */
    public static final Dtv getInstance(String stackVersion) {
        return LocalDTV.getDTVInstance(stackVersion);
    }

    /**
     * Returns the fixed JAVA_API_VERSION constant, which does not depend on the version given to
     * getInstance or reported by getStackVersion.
     */
    public static String getJavaAPIVersion() {
        return JAVA_API_VERSION; // this is Java API version
    }

    public abstract String getStackVersion();

    public abstract int prepareDTV();

    public abstract int unPrepareDTV();

    //dtv sub modules
    public abstract CIPlusControl getCIPlus();

    public abstract OtaManager getOTA();

    public abstract PlayerManager getPlayerManager();

    public abstract IxraRia getCiManager();

    public abstract FileManager getPVRFileManager();

    public abstract Player getPVRFilePlayer();

    public abstract ChannelManager getChannelManager();

    public abstract AtvChannelManager getAtvChannelManager();

    public abstract EpgService getEPG();

    public abstract TaskManager getBookManager();

    public abstract TunerManager getHWManager();

    public abstract RecorderManager getRecordManager();

    public abstract SettingsStore getConfig();

    public abstract CaptionSettings getCCManager();

    public abstract ParentalControl getParentalControlManager();

    public abstract NetworkManager getNetworkManager();

    public abstract int onStandby();

    public abstract int onWakeup();

    public abstract int stopInject();

    public abstract String getSysLang();

    public abstract int setSysLang(String language);

    public abstract String getCountry();

    public abstract int setCountry(String country);

    public abstract DtvStandard getDtvSystem();

    public abstract int setDtvSystem(DtvStandard standard);

    public abstract int getAreaCode();

    public abstract int setAreaCode(int areaCode);


    //event
    public abstract void subScribeEvent(int pid, ScanEventListener listener, int eventCmd);

    /**
     * Comes in two forms, one taking the event command alone and one also taking the listener that
     * was passed to subScribeEvent.
     */
    public abstract void unSubScribeEvent(int eventCmd);

    public abstract void unSubScribeEvent(int eventCmd, ScanEventListener listener);

    // destroy
    public abstract void release();


    public abstract int startInject(String fullPath);


    //check screen blue open or close
    public abstract boolean getScreenBlueEnable();


    //set screen blue open or close
    public abstract int setScreenBlueEnable(boolean state);


    public abstract int setFeFakeMode(boolean enable);


    public abstract int releaseDTVMem();


    public abstract int resumeDTVMem();


    /**
     * Two broadcast standards, passed to setDtvSystem and returned by getDtvSystem.
     */
    public enum DtvStandard {
        DVB_STANDARD,
        ATSC_STANDARD
    }
}
