/*
 * Decodes player and source events from native messages into typed callbacks. notifyMessage
 * switches on the message id, reads that message's fields from the Parcel in a fixed order, and
 * calls one abstract method that the subclass implements. Each case depends on the sender's write
 * order, so any added or reordered read must match the writer. arg1 and arg2 are not used. An
 * unknown id logs an error and fires no callback.
 */
package com.selnelor.android.tvapi.listener;

import android.os.Parcel;

import com.selnelor.android.tvapi.info.TimingInfo;
import com.selnelor.android.tvapi.log.TvLog;

import java.util.ArrayList;

/**
 * @Description: Listener of playing program <br>
 */

public abstract class PlayerListener implements MessageCallback {
    private static final String TAG = "HiMW_OnPlayerListener";

    @Override
    public void notifyMessage(int msgId, int arg1, int arg2, Parcel p) {
        switch (msgId) {
            case 65538:
                // The signal status is a single int passed to onSignalStatus unchanged.
                int signal = p.readInt();
                TvLog.logDebug(TAG, "notify to report signal status [" + signal + "]");
                onSignalStatus(signal);
                break;

            case 65541:
                // Eight ints are read in order. The fourth and eighth become booleans, where any
                // non-zero value means true; for example, 2 gives interlaced. The callback runs
                // before the log line, so if the handler throws, the log line is skipped.
                TimingInfo timingInfo = new TimingInfo();
                timingInfo.setWidth(p.readInt());
                timingInfo.setHeight(p.readInt());
                timingInfo.setFrame(p.readInt());
                timingInfo.setInterlace((p.readInt() != 0) ? true : false);
                timingInfo.setHdmiFmt(p.readInt());
                timingInfo.set3dFmt(p.readInt());
                timingInfo.setReserved(p.readInt());
                timingInfo.setMhl((p.readInt() != 0) ? true : false);
                onTimmingChanged(timingInfo);
                TvLog.logDebug(TAG, "notify timing changed, width = " + timingInfo.getWidth()
                        + "height" + timingInfo.getHeight() );
                break;

            case 65542:
                int pcStatus = p.readInt();
                onPCAutoAdjustStatus(pcStatus);
                break;

            case 262145:
                // A negative count returns without calling onSrcDetectPlugin. A count of 0
                // delivers an empty list. A count of 2 reads two more ints as the list.
                ArrayList<Integer> pluginSourceList = new ArrayList<Integer>();
                int pluginCount = p.readInt();
                if (pluginCount < 0) {
                    TvLog.logDebug(TAG, "plugin list length is invalid!");
                    return;
                }

                for (int i = 0; i < pluginCount; i++) {
                    pluginSourceList.add(p.readInt());
                }

                onSrcDetectPlugin(pluginSourceList);
                TvLog.logDebug(TAG, "notify plugin event on source detect");
                break;

            case 262146:
                // Same layout and rules as the plugin case, delivered to onSrcDetectPlugout.
                ArrayList<Integer> plugoutSourceList = new ArrayList<Integer>();
                int plugoutCount = p.readInt();
                if (plugoutCount < 0) {
                    TvLog.logDebug(TAG, "plugout list length is invalid!");
                    return;
                }

                for (int i = 0; i < plugoutCount; i++) {
                    plugoutSourceList.add(p.readInt());
                }

                onSrcDetectPlugout(plugoutSourceList);
                TvLog.logDebug(TAG, "notify plugout event on source detect");
                break;

            case 262147:
                int source = p.readInt();
                TvLog.logDebug(TAG, "scart auto selectsource:" + source);
                onScartSelectSource(source);
                break;

            case 196612:
                TvLog.logDebug(TAG, "notify usb speed.");
                onReportUsbSpeed(p.readInt());
                break;

            case 458757:
                TvLog.logDebug(TAG, "notify ARC volume");
                int volume = p.readInt();
                onARCVolumeChanged(volume);
                break;

            case 393219:
            	// The type is read before the value, and the callback receives them in that order.
            	int audioStreamType = p.readInt();
                int audioStreamValue = p.readInt();

                onAudioStreamChanged(audioStreamType, audioStreamValue);
                TvLog.logDebug(TAG, "notify audio stream changed, type:" + audioStreamType
                        + ", value:" + audioStreamValue);
                break;

            case 524290:
                TvLog.logDebug(TAG, "notify CEC select source");
                onSelectSource(p.readInt());
                break;

            case 65543:
                // Four ints arrive, and only the first, second and fourth reach
                // onSelectSourceComplete.
                int sourceCode = p.readInt();
                int windowType = p.readInt();
                p.readInt(); // unused value
                int result = p.readInt();
                TvLog.logDebug(TAG, "notify select source complete, source:" + sourceCode
                        + ", window:" + windowType + "status:" + result);
                onSelectSourceComplete(sourceCode, windowType, result);
                break;

            case 65544:
                ArrayList<Integer> lockStatuses = new ArrayList<Integer>();
                // Exactly three ints are read with no count prefix, so the list given to
                // onPlayLock always has size 3.
                for (int i = 0; i < 3; i++) {
                    int status = p.readInt();
                    lockStatuses.add(status);
                }

                TvLog.logDebug(TAG, "notify lock status changed, lock status list:" + lockStatuses);
                onPlayLock(lockStatuses);
                break;
            default:
                TvLog.logError(TAG, "register post event callback error");
                break;
        }
    }

    /**
     * On signal status changed
     */
    public abstract void onSignalStatus(int status);

    /**
     * On timing changed
     */
    public abstract void onTimmingChanged(TimingInfo timingInfo);

    /**
     * Receives the single int from message 65542 unchanged.
     */
    public abstract void onPCAutoAdjustStatus(int status);

    /**
     * The list can be empty, but it is never delivered for a negative count.
     */
    public abstract void onSrcDetectPlugin(ArrayList<Integer> sourceList);

    public abstract void onSrcDetectPlugout(ArrayList<Integer> sourceList);
    
    public abstract void onReportUsbSpeed(int speed);
    
    public abstract void onAudioStreamChanged(int audioStreamType, int audioStreamValue);

    public abstract void onARCVolumeChanged(int volume);

    public abstract void onScartSelectSource(int source);

    public abstract void onSelectSource(int source);

    public abstract void onSelectSourceComplete(int sourceCode, int windowType, int result);

    public abstract void onPlayLock(ArrayList<Integer> result);
}
