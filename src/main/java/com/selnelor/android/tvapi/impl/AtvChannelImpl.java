/*
 * Implements the AtvChannel operations by sending numbered commands through the HitvManager
 * singleton. Setters use the execute helpers and return the native status, which describeResult
 * logs as success only when it is 0. Getters use readValue or readValuePair and return the first
 * reply int, and boolean queries treat only 1 as true. getProgramInfo and getProgramList build and
 * parse their own parcels, decoding a fixed record layout of event fields, channel attributes, a
 * name and a trailing int.
 */
package com.selnelor.android.tvapi.impl;

import android.os.Parcel;

import com.selnelor.android.tvapi.AtvChannel;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.info.ChannelAttributes;
import com.selnelor.android.tvapi.info.EventInfo;
import com.selnelor.android.tvapi.log.TvLog;

import java.util.ArrayList;

/** {@hide} */
public class AtvChannelImpl extends AtvChannel {
    private static final String TAG = "HiMW_AtvChannelImpl";
    private static volatile AtvChannelImpl instance;

    private AtvChannelImpl() {
        // The returned value is discarded; the call's effect is that HitvManager, and with it the
        // native library, exists before this object does.
        HitvManager.getInstance().getNativeContext();
    }

    /**
     * Double-checked locking: the volatile field ensures that a thread skipping the lock sees a
     * fully built instance. The info log runs on every call, not only on creation.
     */
    public static AtvChannelImpl getInstance() {
        if (instance == null) {
            synchronized (AtvChannelImpl.class) {
                if (instance == null) {
                    instance = new AtvChannelImpl();
                }
            }
        }
        TvLog.logInfo(TAG, "AtvChannelImpl  :" + instance);
        return instance;
    }

    /**
     * For example, 0 gives ", execute successed   ret = 0" and -1 gives ", execute failed   ret =
     * -1".
     */
    private String describeResult(int result) {
        return ", execute " + (result == 0 ? "successed" : "failed") + "   ret = " + result;
    }

    @Override
    public int setForward(boolean forward) {
        // Booleans travel as ints, 1 for true and 0 for false, as in every flag setter here.
        int ret = HitvManager.getInstance().executeWithArg(24581,
                forward ? 1 : 0);
        TvLog.logDebug(TAG, "Forward:" + forward + describeResult(ret));
        return ret;
    }

    @Override
    public int searchNext() {
        int ret = HitvManager.getInstance().execute(24582);
        TvLog.logDebug(TAG, "" + describeResult(ret));
        return ret;
    }

    @Override
    public int searchPrevious() {
        int ret = HitvManager.getInstance().execute(24601);
        TvLog.logDebug(TAG, "" + describeResult(ret));
        return ret;
    }

    @Override
    public int stopSearch() {
        int ret = HitvManager.getInstance().execute(24599);
        TvLog.logDebug(TAG, "" + describeResult(ret));
        return ret;
    }

    @Override
    public int startSearch() {
        int ret = HitvManager.getInstance().execute(24600);
        TvLog.logDebug(TAG, "" + describeResult(ret));
        return ret;
    }

    // Channels Set command
    @Override
    public int renameChannel(int chanNum, String name) {
        // Built by hand because no HitvManager helper writes a String; the request layout is
        // [command, chanNum, name].
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        request.writeInt(24618);
        request.writeInt(chanNum);
        request.writeString(name);

        // Only the status is used; the reply is recycled unread.
        int ret = HitvManager.getInstance().invokeNative(request, reply);

        request.recycle();
        reply.recycle();
        TvLog.logDebug(TAG, "number:" + chanNum + ", name:" + name + describeResult(ret));
        return ret;
    }

    @Override
    public int saveChannels() {
        int ret = HitvManager.getInstance().execute(24583);
        TvLog.logDebug(TAG, "" + describeResult(ret));
        return ret;
    }

    @Override
    public int scanChannels() {
        int ret = HitvManager.getInstance().execute(24598);
        TvLog.logDebug(TAG, "" + describeResult(ret));
        return ret;
    }

    @Override
    public int setChannelNumber(int chanNum) {
        int ret = HitvManager.getInstance().executeWithArg(24597, chanNum);
        TvLog.logDebug(TAG, " number:" + chanNum + describeResult(ret));
        return ret;
    }

    @Override
    public int setAudioSystem(int audioSystem) {
        int ret = HitvManager.getInstance().executeWithArg(24604, audioSystem);
        TvLog.logDebug(TAG, "audioSystem:" + audioSystem + describeResult(ret));
        return ret;
    }

    @Override
    public int setColorSystem(int colorSystem) {
        int ret = HitvManager.getInstance().executeWithArg(24602, colorSystem);
        TvLog.logDebug(TAG, "colorSystem:" + colorSystem + describeResult(ret));
        return ret;
    }

    @Override
    public int setMtsMode(int mtsMode) {
        int ret = HitvManager.getInstance().executeWithArg(24606, mtsMode);
        TvLog.logDebug(TAG, "mtsMode:" + mtsMode + describeResult(ret));
        return ret;
    }

    @Override
    public int setChannelSortIndex(int chan, int id) {
        // The arguments are sent in the order chan, then id.
        int ret = HitvManager.getInstance().executeWithTwoArgs(24627, chan ,id );
        TvLog.logDebug(TAG, "chanId:" + chan + "sortIndex:" + id + describeResult(ret));
        return ret;
    }

    @Override
    public int setProgramOffset(int programNo, int offset) {
        int ret = HitvManager.getInstance().executeWithTwoArgs(24611, programNo, offset);
        TvLog.logDebug(TAG, "programNo:" + programNo + ", offset:" + offset + describeResult(ret));
        return ret;
    }

    @Override
    public int setChannelFlag(int chanNum, boolean flag) {
        int ret = HitvManager.getInstance().executeWithTwoArgs(24615, chanNum, flag ? 1 : 0);
        TvLog.logDebug(TAG, "number:" + chanNum + ", Flag:" + flag + describeResult(ret));
        return ret;
    }

    @Override
    public int swapChannels(int chanNum1, int chanNum2) {
        int ret = HitvManager.getInstance().executeWithTwoArgs(24619, chanNum1, chanNum2);
        TvLog.logDebug(TAG, "number1:" + chanNum1 + ", number2:" + chanNum2 + describeResult(ret));
        return ret;
    }

    @Override
    public int startAutoScan() {
        int ret = HitvManager.getInstance().execute(24578);
        TvLog.logDebug(TAG, "" + describeResult(ret));
        return ret;
    }

    @Override
    public int scanFrequencyRange(long startFreq, long endFreq) {
        // Both frequencies are narrowed to int, so only values within int range reach native code
        // unchanged.
        int ret = HitvManager.getInstance().executeWithTwoArgs(24579,
                (int)startFreq, (int)endFreq);
        TvLog.logDebug(TAG, "startFreq:" + startFreq + "endFreq:" + endFreq + describeResult(ret));
        return ret;
    }

    @Override
    public int clearPrograms() {
        int ret = HitvManager.getInstance().execute(24620);
        TvLog.logDebug(TAG, "" + describeResult(ret));
        return ret;
    }

    @Override
    public int deleteChannel(int chanNum) {
        // Returns the native status for the single channel number sent.
        int ret = HitvManager.getInstance().executeWithArg(24614, chanNum);
        TvLog.logDebug(TAG, "number:" + chanNum + describeResult(ret));
        return ret;
    }

    @Override
    public int setAutoScanEnable(boolean enable) {
        int ret = HitvManager.getInstance().executeWithArg(24589, enable ? 1 : 0);
        TvLog.logDebug(TAG, "enable:" + enable + describeResult(ret));
        return ret;
    }

    @Override
    public int setSkipEnable(boolean enable) {
        int ret = HitvManager.getInstance().executeWithArg(24595, enable ? 1 : 0);
        TvLog.logDebug(TAG, "enable:" + enable + describeResult(ret));
        return ret;
    }

    @Override
    public int setChannelSkip(int chanNum, boolean flag) {
        int ret = HitvManager.getInstance().executeWithTwoArgs(24616, chanNum, flag ? 1 : 0);
        TvLog.logDebug(TAG, "number:" + chanNum + ", Flag:" + flag + describeResult(ret));
        return ret;
    }

    @Override
    public int resetChannels() {
        int ret = HitvManager.getInstance().execute(24586);
        TvLog.logDebug(TAG, "" + describeResult(ret));
        return ret;
    }

    @Override
    public int saveChannelList() {
        int ret = HitvManager.getInstance().execute(24587);
        TvLog.logDebug(TAG, "" + describeResult(ret));
        return ret;
    }

    @Override
    public int setChannelLock(int chanNum, boolean flag) {
        int ret = HitvManager.getInstance().executeWithTwoArgs(24613, chanNum, flag ? 1 : 0);
        TvLog.logDebug(TAG, "number:" + chanNum + ", Flag:" + flag + describeResult(ret));
        return ret;
    }

    @Override
    public int setFrequency(long freq) {
        // As with the scan range, the frequency is narrowed to int before sending.
        int ret = HitvManager.getInstance().executeWithArg(24588, (int)freq);
        TvLog.logDebug(TAG, "frep:" + freq + describeResult(ret));
        return ret;
    }

    // Query command
    @Override
    public int getAudioSystem() {
        // The native status is not checked here: the result is whatever int the reply starts with.
        int ret = HitvManager.getInstance().readValue(24605);
        TvLog.logDebug(TAG, "audioSystem:" + ret);
        return ret;
    }

    @Override
    public int getProgramCount() {
        int ret = HitvManager.getInstance().readValue(24594);
        TvLog.logDebug(TAG, "Count:" + ret);
        return ret;
    }

    @Override
    public int getColorSystem() {
        int ret = HitvManager.getInstance().readValue(24603);
        TvLog.logDebug(TAG, "colorSystem:" + ret);
        return ret;
    }

    @Override
    public int getBand(long freq) {
        // The request is [command, (int) freq]; the band is read from the first int of the reply.
        int ret = HitvManager.getInstance().readValuePair(24610, (int)freq);
        TvLog.logDebug(TAG, "freq:" + freq + ", band:" + ret);
        return ret;
    }

    @Override
    public int getProgramNumber() {
        int ret = HitvManager.getInstance().readValue(24592);
        TvLog.logDebug(TAG, "Number:" + ret);
        return ret;
    }

    @Override
    public int getFrequency() {
        int ret = HitvManager.getInstance().readValue(24585);
        TvLog.logDebug(TAG, "frequency:" + ret);
        return ret;
    }

    @Override
    public int getMaxFreq() {
        int ret = HitvManager.getInstance().readValue(24576);
        TvLog.logDebug(TAG, "MaxFreq:" + ret);
        return ret;
    }

    @Override
    public int getMinFreq() {
        int ret = HitvManager.getInstance().readValue(24577);
        TvLog.logDebug(TAG, "MinFreq:" + ret);
        return ret;
    }

    /**
     * The returned EventInfo is never null: on failure it still carries an empty
     * ChannelAttributes, and the other fields keep their defaults.
     */
    @Override
    public EventInfo getProgramInfo(int programNo) {
        ChannelAttributes attribute = new ChannelAttributes();
        EventInfo info = new EventInfo();
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        request.writeInt(24593);
        request.writeInt(programNo);
        int ret = HitvManager.getInstance().invokeNative(request, reply);
        // On status 0 the reply is read in a fixed order: three event ints, fourteen attribute
        // ints, then the name string and one trailing int. Reading out of that order shifts every
        // later field.
        if (ret == 0) {
            info.setId( reply.readInt());
            info.setStartTime( reply.readInt());
            info.setEndTime( reply.readInt());

            attribute.setNumber( reply.readInt());   //channel id
            attribute.setFrequency( reply.readInt());//channel frequency
            attribute.setBand( reply.readInt());
            attribute.setColorSystem( reply.readInt());
            attribute.setAudioSystem( reply.readInt());
            // Only exactly 1 maps to true; 0, 2 or -1 all give false.
            attribute.setLocked( 1 == reply.readInt());
            attribute.setSkipped( 1 == reply.readInt());
            attribute.setFavorite( 1 == reply.readInt());
            attribute.setHidden( 1 == reply.readInt());
            attribute.setScrambled( 1 == reply.readInt());
            attribute.setEncrypted( 1 == reply.readInt());
            attribute.setAutoScan( 1 == reply.readInt());
            attribute.setMtsEnabled( 1 == reply.readInt());
            attribute.setSortIndex( reply.readInt());

            info.setName( reply.readString());//channel name
            info.setReserved( reply.readInt());
        } else {
            TvLog.logError(TAG, "getProgInfo failed! replyDataSize:" + reply.dataSize());
        }

        // Done in both branches, so callers can read the attributes even after a failed call.
        info.setEvent(attribute);
        TvLog.logDebug(TAG, "" + info.toString());

        request.recycle();
        reply.recycle();
        return info;
    }

    @Override
    public ArrayList<EventInfo> getProgramList() {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        // The request has no arguments; the whole list comes back in one reply, with records laid
        // out back to back.
        request.writeInt(24591);

        // ret is only logged at the end; parsing depends solely on how much data the reply holds.
        int ret = HitvManager.getInstance().invokeNative(request, reply);
        EventInfo info;
        int programCount = 0;
        int id;
        long startTime;
        long endTime;

        int chanId;
        int frequency;
        int band;
        int color;
        int audio;
        boolean locked;
        boolean skipped;
        boolean preferred;
        boolean hiden;
        boolean scrambled;
        boolean encrypted;
        boolean autoScan;
        boolean mtsEnabled;
        int sortIndex;
        String name;
        int reserved;

        ArrayList<EventInfo> arrayList = new ArrayList<EventInfo>();

        // A fresh reply starts at position 0, and each pass consumes one record with the same
        // layout as getProgramInfo; an empty reply yields an empty list.
        while (reply.dataAvail() != 0) {
            id = reply.readInt();
            // The start and end times are sent as ints and widened to long.
            startTime = reply.readInt();
            endTime = reply.readInt();

            // channel attributes
            chanId = reply.readInt();//channel id
            frequency = reply.readInt();//channel frequency
            band = reply.readInt();
            color = reply.readInt();
            audio = reply.readInt();
            locked = 1 == reply.readInt();
            skipped = 1 == reply.readInt();
            preferred = 1 == reply.readInt();
            hiden = 1 == reply.readInt();
            scrambled = 1 == reply.readInt();
            encrypted = 1 == reply.readInt();
            autoScan = 1 == reply.readInt();
            mtsEnabled = 1 == reply.readInt();
            sortIndex = reply.readInt();

            name = reply.readString();//channel name
            reserved = reply.readInt();
            info = new EventInfo(id, startTime, endTime,
                    new ChannelAttributes(chanId, frequency, band, color, audio, locked,
                            skipped, preferred, hiden, scrambled, encrypted, autoScan, mtsEnabled,
                            sortIndex), name, reserved);
            arrayList.add(info);
            // programCount always equals the list size minus one at this point, so this logs the
            // record just added.
            TvLog.logDebug(TAG, arrayList.get(programCount).toString());
            ++programCount;
        }
        TvLog.logDebug(TAG, describeResult(ret) + ", programCount:" + programCount);

        request.recycle();
        reply.recycle();

        return arrayList;
    }

    // 获得指定的频道号的频道在列表中的排序
    @Override
    public int getSortIndex(int chan) {
        // The request is [command, chan]; the sort position comes back as the first reply int.
        int ret = HitvManager.getInstance().readValuePair(24628, chan);
        TvLog.logDebug(TAG, "chanId:" + chan + "sortIndex:" + ret);
        return ret;
    }

    @Override
    public int getProgramOffset(int programNo) {
        int ret = HitvManager.getInstance().readValuePair(24612, programNo);
        TvLog.logDebug(TAG, "programNo:" + programNo + ", offset:" + ret);
        return ret;
    }

    @Override
    public boolean isEnabled() {
        // Anything other than 1, including an error value, reads as disabled.
        int ret = HitvManager.getInstance().readValue(24590);
        TvLog.logDebug(TAG, "enable:" + (1 == ret));
        return 1 == ret;
    }

    @Override
    public boolean hasPrograms() {
        int ret = HitvManager.getInstance().readValue(24596);
        // The value logged is the boolean result, not a count.
        TvLog.logDebug(TAG, "Count:" + (1 == ret));
        return 1 == ret;
    }

    @Override
    public int scanRangeForward(long startFreq, long endFreq, boolean switchProgram) {
        // The arguments are sent as start, end, then the flag as 1 or 0, with both frequencies
        // narrowed to int.
        int ret = HitvManager.getInstance().executeWithThreeArgs(24580,
                (int)startFreq, (int)endFreq, switchProgram ? 1 : 0);
        TvLog.logDebug(TAG, "startFreq:" + startFreq + "endFreq:" + endFreq +
                "Forward:" + switchProgram + describeResult(ret));
        return ret;
    }
}
