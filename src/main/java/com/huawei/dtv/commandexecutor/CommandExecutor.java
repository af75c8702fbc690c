/*
 * Base for the DTV command executors. It holds the media player and forwards raw Parcel calls and
 * numbered int commands to it, so subclasses only build requests and parse replies. Subclasses
 * share its constants, in particular the interface token that each request starts with and the
 * success status of 0 that the first reply int is compared against. It also translates audio track
 * modes between the stack's int codes and AudioTrackMode, and parses an audio list reply into the
 * currently selected LocalAudioComponent.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;

import com.huawei.dtv.HiDtvMediaPlayer;
import com.huawei.dtv.network.service.LocalAudioComponent;

import app.tuner.model.caption.AudioDescriptionType;
import app.tuner.model.caption.PsiStreamType;
import tv.player.api.AudioTrackMode;

/**
 * base class for command executors; forwards commands to HiDtvMediaPlayer
 */

public class CommandExecutor {
    protected static final long CMD_RETURN_LONG_VALUE_FAILAR = -1l;
    protected static final int CMD_RETURN_VALUE_FAILAR = -1;
    protected static final int NOT_IMPLEMENT = -2;
    protected static final int CMD_RETURN_VALUE_SUCCESS = 0;
    /**
     * Written first into every send Parcel that subclasses build, ahead of the command code.
     */
    protected static final String DTV_INTERFACE_NAME = "hisi.dtv.IDTVService";
    protected static final String TAG = "HiDtvMediaPlayer";

    protected HiDtvMediaPlayer mHiDtvMediaPlayer = null;

    protected CommandExecutor() {
        // Each executor fetches the player once here, and every forwarding method below depends on
        // this reference.
        mHiDtvMediaPlayer = HiDtvMediaPlayer.getInstance();
    }

    protected void invokeExGinga(Parcel send, Parcel reply) {
        mHiDtvMediaPlayer.invokeExGinga(send, reply);
    }

    protected void invokeex(Parcel send, Parcel reply) {
        mHiDtvMediaPlayer.invokeex(send, reply);
    }

    protected int excuteCommand(int command) {
        return mHiDtvMediaPlayer.excuteCommand(command);
    }

    protected int excuteCommand(int command, int arg1) {
        return mHiDtvMediaPlayer.excuteCommand(command, arg1);
    }

    protected int excuteCommand(int command, int arg1, int arg2) {
        return mHiDtvMediaPlayer.excuteCommand(command, arg1, arg2);
    }

    protected int excuteCommandGetII(int command) {
        return mHiDtvMediaPlayer.excuteCommandGetII(command);
    }

    protected int excuteCommandGetII(int command, int index) {
        return mHiDtvMediaPlayer.excuteCommandGetII(command, index);
    }

    protected int excuteCommandGetII(int command, int index, int size) {
        return mHiDtvMediaPlayer.excuteCommandGetII(command, index, size);
    }

    protected int excuteCommand(int command, int sectionId, int optype, int status) {
        return mHiDtvMediaPlayer.excuteCommand(command, sectionId, optype, status);
    }

    /**
     * Pairs of stack codes share a mode (0 and 4, 1 and 5, 2 and 6), while 3 alone means double
     * mono. Unknown codes such as 7 or -1 fall back to stereo.
     */
    protected AudioTrackMode baseConverToJavaTrack(int base_track) {
        switch (base_track) {
            case 0:
            case 4:
                return AudioTrackMode.AUDIO_TRACK_STEREO;
            case 1:
            case 5:
                return AudioTrackMode.AUDIO_TRACK_DOUBLE_LEFT;
            case 2:
            case 6:
                return AudioTrackMode.AUDIO_TRACK_DOUBLE_RIGHT;
            case 3:
                return AudioTrackMode.AUDIO_TRACK_DOUBLE_MONO;
            default:
                return AudioTrackMode.AUDIO_TRACK_STEREO;
        }
    }

    /**
     * The ONLY and DOUBLE variants of each side collapse to one code: 4 for left and 5 for right.
     * A null mode throws NullPointerException from the enum switch.
     */
    protected int converToStackTrack(AudioTrackMode java_track) {
        switch (java_track) {
            case AUDIO_TRACK_STEREO:
                return 0;
            case AUDIO_TRACK_ONLY_LEFT:
            case AUDIO_TRACK_DOUBLE_LEFT:
                return 4;
            case AUDIO_TRACK_ONLY_RIGHT:
            case AUDIO_TRACK_DOUBLE_RIGHT:
                return 5;
            case AUDIO_TRACK_DOUBLE_MONO:
                return 1;
            default:
                return 0;
        }
    }

    protected LocalAudioComponent getAudioComponentFromReply(Parcel reply) {
        LocalAudioComponent component1 = null;
        // The reply holds a status and then, on success, a count and the selected index. After
        // that, each track has eight ints and two strings.
        int ret = reply.readInt();

        if (ret == CMD_RETURN_VALUE_SUCCESS) {
            int audioCount = reply.readInt();
            int curIndex = reply.readInt();

            // Every entry must be read even when it is not kept, because Parcel reads are
            // positional. With a count of 3 and an index of 1, entries 0 and 2 are read and
            // skipped, and entry 1 becomes the result. A failed status, a count of 0 or an index
            // outside the list leaves the result null.
            for (int i = 0; i < audioCount; ++i) {
                int pid = reply.readInt();
                int audioType = reply.readInt();
                int audioDescType = reply.readInt();
                int audioChanges = reply.readInt();
                int audioBitrate = reply.readInt();
                int audioChannels = reply.readInt();
                int sound_type = reply.readInt();
                int reserve = reply.readInt();
                String languageCode = reply.readString();
                String audioTextDescription = reply.readString();

                if (curIndex == i) {
                    component1 = new LocalAudioComponent();
                    component1.setLanguageCode(languageCode);
                    component1.setAudioTextDescription(audioTextDescription);
                    component1.setPID(pid);
                    component1.setType(PsiStreamType.fromTypeId(audioType));
                    component1.setADType(AudioDescriptionType.fromValue(audioDescType));
                    component1.setAudioTrackMode(
                            baseConverToJavaTrack(sound_type));
                    String playmsg = "get cur audio:languageCode = " + languageCode + ",pid = " + pid
                            + ",audioType = " + audioType;
                }
            }
        }

        return component1;
    }
}
