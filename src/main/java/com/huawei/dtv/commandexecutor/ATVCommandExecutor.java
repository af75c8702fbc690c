/*
 * Groups the analog tuner calls by area: frequency scans with pause, resume and exit, fine tuning
 * and tuner limits; reading the programme list; editing programmes (delete, swap, rename,
 * favourite, lock, skip, sort tag); colour, audio and MTS systems, AFT and freeze; and teletext.
 * The player ID parameters are accepted but not passed to any analog call.
 */
package com.huawei.dtv.commandexecutor;

import com.huawei.dtv.channel.AtvChannelNode;
import com.huawei.dtv.hal.HiAtvInterface;
import com.huawei.dtv.network.LocalRFChannelDot;
import com.huawei.dtv.network.RF;

import dtv.channel.ChannelFilter;
import app.tuner.model.Multiplex;
import tv.player.api.StopMode;
import tv.player.api.TeletextCommand;
import tv.player.api.TeletextRegion;

import java.util.List;

/**
 * Analog TV commands. Unlike the other executors nothing goes through HiDtvMediaPlayer: every call
 * is handed to the HiAtvInterface statics, and their results are returned unchanged.
 */
public class ATVCommandExecutor extends CommandExecutor {
    /**
     * The analog side has no stop mode command, so the mode is only kept here. FREEZE is the
     * default, as in avGetStopMode.
     */
    private StopMode mStopMode = StopMode.FREEZE;

    public int atvAutoScan(long startFreq, long endFreq) {
        return HiAtvInterface.autoScan(startFreq, endFreq);
    }

    public int atvManualScan(long startFreq, long endFreq, boolean upOrDown) {
        return HiAtvInterface.manualScan(startFreq, endFreq, upOrDown);
    }

    public int atvFineTune(long frequency) {
        return HiAtvInterface.fineTune(frequency);
    }

    public int atvPauseSearch() {
        return HiAtvInterface.pauseScan();
    }

    public int atvResumeSearch() {
        return HiAtvInterface.resumeScan();
    }

    /**
     * Stopping a search maps to exitScan, not to a separate stop call.
     */
    public int atvStopSearch() {
        return HiAtvInterface.exitScan();
    }

    public int atvGetMinTuneFreq() {
        return HiAtvInterface.getMinTuneFreq();
    }

    public int atvGetMaxTuneFreq() {
        return HiAtvInterface.getMaxTuneFreq();
    }

    /**
     * A new multiplex at the current tuner frequency, on the one RF network that
     * PMCommandExecutor reports for analog TV.
     */
    public Multiplex atvGetCurrentMultiplexe() {
        // A new object on every call, so two calls never return the same instance; the frequency
        // is read at call time.
        return new LocalRFChannelDot(new RF(0, "RF", false), HiAtvInterface.getCurrentFrequency());
    }

    /**
     * Only the channel ID reaches HiAtvInterface; playerID is not used.
     */
    public int atvPlayById(int playerID, int channelID) {
        return HiAtvInterface.selectProg(channelID);
    }

    public int atvGetCurrentProgId() {
        return HiAtvInterface.getCurProgNumber();
    }

    public AtvChannelNode atvGetProgInfo(int channelID) {
        return HiAtvInterface.getProgInfo(channelID);
    }

    public List<AtvChannelNode> atvGetProgList(ChannelFilter filter) {
        // Reads the whole filtered list: from index 0 for as many entries as getAvailProgCount
        // reports at this moment.
        return HiAtvInterface.getProgList(filter, 0, HiAtvInterface.getAvailProgCount());
    }

    /**
     * Paged variant: start and count go through unchanged, e.g. start 20 and count 10 asks for
     * entries 20 to 29.
     */
    public List<AtvChannelNode> atvGetProgList(ChannelFilter filter, int start, int count) {
        return HiAtvInterface.getProgList(filter, start, count);
    }

    public int atvDelete(int channelID) {
        return HiAtvInterface.delete(channelID);
    }

    public int atvDeleteAll() {
        return HiAtvInterface.clearAll();
    }

    public int atvSwap(int channelA, int channelB) {
        return HiAtvInterface.swap(channelA, channelB);
    }

    public int atvRename(int channelID, String name) {
        return HiAtvInterface.rename(channelID, name);
    }

    public int atvFavorite(int channelID, boolean enable) {
        return HiAtvInterface.favorite(channelID, enable);
    }

    public int atvLock(int channelID, boolean enable) {
        return HiAtvInterface.lock(channelID, enable);
    }

    public int atvSkip(int channelID, boolean enable) {
        return HiAtvInterface.skip(channelID, enable);
    }

    public int atvSetSortTag(int channelID, int sortTag) {
        return HiAtvInterface.atvSetSortTag(channelID, sortTag);
    }

    public int atvEnableAFT(boolean enable) {
        return HiAtvInterface.enableAFT(enable);
    }

    public int atvGetColorSystem() {
        return HiAtvInterface.getColorSystem();
    }

    /**
     * The colour system reported as original, next to atvGetColorSystem for the current one.
     */
    public int atvGetOriginalColorSystem() {
        return HiAtvInterface.getOriginalColorSystem();
    }

    public int atvSetColorSystem(int colorSystem) {
        return HiAtvInterface.setColorSystem(colorSystem);
    }

    public int atvSetAudioSystem(int audioSystem) {
        return HiAtvInterface.setAudioSystem(audioSystem);
    }

    public int atvSetMtsMode(int mtsMode) {
        return HiAtvInterface.setMtsMode(mtsMode);
    }

    public int atvEnableFreeze(boolean enable) {
        return HiAtvInterface.enableFreeze(enable);
    }

    public boolean atvIsFreezeEnable() {
        return HiAtvInterface.isFreezeEnable();
    }

    /**
     * Returns the last mode set on this executor, whatever the player ID; a new executor starts at
     * FREEZE.
     */
    public StopMode atvGetStopMode(int playerID) {
        return mStopMode;
    }

    /**
     * Only the field changes and nothing reaches HiAtvInterface, so this always reports success;
     * one mode is shared by all player IDs.
     */
    public int atvSetStopMode(int playerID, StopMode stopMode) {
        mStopMode = stopMode;
        return CMD_RETURN_VALUE_SUCCESS;
    }

    /**
     * Teletext calls go to the ATV teletext functions of HiAtvInterface, not to a digital player.
     */
    public TeletextRegion atvGetTTXRegion() {
        return HiAtvInterface.atvGetTTXRegion();
    }

    public boolean atvIsTTXVisible() {
        return HiAtvInterface.isAtvTTXVisible();
    }

    public int atvSetTTXCommand(TeletextCommand command) {
        return HiAtvInterface.atvSetTTXCommand(command);
    }

    public int atvSetTTXLanguage(String language) {
        return HiAtvInterface.atvSetTTXLanguage(language);
    }

    public int atvSetTTXRegion(TeletextRegion region) {
        return HiAtvInterface.atvSetTTXRegion(region);
    }

    public int atvShowTTX(boolean show) {
        return HiAtvInterface.atvShowTTX(show);
    }
}
