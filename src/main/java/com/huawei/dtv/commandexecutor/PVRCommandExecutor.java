/*
 * Wraps the device's PVR and time-shift operations as calls on the hisi.dtv.IDTVService interface:
 * each method builds a request Parcel (interface token, numeric command, then arguments), hands it
 * with a reply Parcel to the inherited invokeex, and reads the reply. Replies start with a status
 * int; 0 means the remaining fields follow, and most getters return a fallback (0, -1, null or an
 * enum sentinel) otherwise. Several getters share one query command and read the same reply
 * layout, and the encrypted start methods share one block layout, so changing a field order in one
 * place means changing its siblings too. Both Parcels are recycled after every call.
 */
package com.huawei.dtv.commandexecutor;

import android.graphics.Rect;
import android.os.Parcel;
import android.util.Log;
import android.view.Surface;

import com.huawei.dtv.network.service.LocalAudioComponent;

import app.tuner.model.caption.AudioDescriptionType;
import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.PsiStreamType;
import app.tuner.model.caption.ServiceType;
import tv.player.api.AudioTrackMode;
import tv.player.api.TrickMode;
import app.player.model.VideoResolution;
import app.recorder.model.RecordOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class PVRCommandExecutor extends CommandExecutor {
    /**
     * Upper bound on how many tag characters the encrypted start methods send; longer tags are cut
     * to this many characters.
     */
    private static final int HI_SVR_PVR_MAX_CIPHER_KEY_LEN = 128;
    /**
     * Helper that performs surface setup for pvrPlaySetSurface.
     */
    private CommonCommandExecutor mCommonCommandExecutor;
    /**
     * Supplies the DTV time zone and daylight values used to turn time-shift seconds into a Date.
     */
    private TimeCommandExecutor mTimeCommandExecutor;

    public PVRCommandExecutor() {
        mCommonCommandExecutor = null;
        mTimeCommandExecutor = null;
        mCommonCommandExecutor = new CommonCommandExecutor();
        mTimeCommandExecutor = new TimeCommandExecutor();
    }

    public int pvrPlayOpen() {
        return 0;
    }

    public int pvrPlayClose() {
        return 0;
    }

    /**
     * Sends command 784 with the file name and a trailing 0 where the encrypted overload writes
     * its option block; returns the reply's status int.
     */
    public int pvrPlayStart(String sFileName) {
        Parcel oRequest = Parcel.obtain();
        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(784);
        oRequest.writeString(sFileName);

        oRequest.writeInt(0);
        Parcel oReply = Parcel.obtain();

        invokeex(oRequest, oReply);

        int result = oReply.readInt();

        oRequest.recycle();
        oReply.recycle();

        return result;
    }

    /**
     * Same command as the plain overload, but after the file name it writes the encryption block:
     * a flag (0 when priority is 8, otherwise 1), the priority itself, the tag length, then one
     * int per tag character.
     */
    public int pvrPlayStart(String sFileName, RecordOptions recordOptions) {
        Parcel oRequest = Parcel.obtain();
        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(784);

        String logMessage = "the filepath is:" + sFileName;
        oRequest.writeString(sFileName);

        // Only priority 8 yields flag 0; every other priority, including 0, yields 1.
        if (recordOptions.getPriority() == 8) {
            oRequest.writeInt(0);
        } else {
            oRequest.writeInt(1);
        }

        oRequest.writeInt(recordOptions.getPriority());

        // A 200-character tag is sent as length 128 followed by its first 128 characters, each
        // widened to an int code unit; an empty tag sends length 0 and no characters.
        int nLength = recordOptions.getTag().length();
        if (nLength > HI_SVR_PVR_MAX_CIPHER_KEY_LEN) {
            nLength = HI_SVR_PVR_MAX_CIPHER_KEY_LEN;
        }

        oRequest.writeInt(nLength);
        for (int i = 0; i < nLength; i++) {
            oRequest.writeInt(recordOptions.getTag().charAt(i));
        }

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        int result = oReply.readInt();

        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    public int pvrPlayStop() {
        return excuteCommand(785);
    }

    public int pvrPlayPause() {
        return excuteCommand(786);
    }

    public int pvrPlayResume() {
        return excuteCommand(787);
    }

    /**
     * The reply status is returned as-is; the int msec is widened and sent as a long after a
     * leading 0 sub-argument.
     */
    public int pvrPlaySeekTo(int msec) {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(789);

        // Sub-argument 0 precedes the position.
        oRequest.writeInt(0);
        oRequest.writeLong(msec);

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);
        int result = oReply.readInt();

        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    /**
     * Whatever the inherited helper returns for command 790 is passed through unchanged.
     */
    public int pvrPlayGetCurrentPosition() {
        return excuteCommandGetII(790);
    }

    /**
     * Command 791 with sub-argument 0 returns a reply shared with pvrPlayIsRadio and
     * pvrPlayGetSize: status, two ints, the duration int, a long size, then a service-type int.
     * The first two ints are skipped here to reach the duration.
     */
    public int pvrPlayGetDuration() {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(791);
        oRequest.writeInt(0);

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        int duration = 0;
        int result = oReply.readInt();
        // On a non-zero status the method returns 0, so a failed query looks like an empty
        // recording.
        if (0 == result) {
            oReply.readInt();
            oReply.readInt();
            duration = oReply.readInt();
        }

        oRequest.recycle();
        oReply.recycle();
        return duration;
    }

    /**
     * Sub-argument 4 of command 791 returns the channel id directly after the status; 0 is
     * returned on failure.
     */
    public int pvrPlayGetCurChnId() {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(791);
        oRequest.writeInt(4);

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        int chnId = 0;
        int result = oReply.readInt();
        if (0 == result) {
            chnId = oReply.readInt();
        }

        oRequest.recycle();
        oReply.recycle();
        return chnId;
    }

    /**
     * Reads past the three ints and the size long of the shared 791/0 reply to reach the
     * service-type int.
     */
    public boolean pvrPlayIsRadio() {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(791);
        oRequest.writeInt(0);

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        int type = 0;
        int result = oReply.readInt();
        if (0 == result) {
            oReply.readInt();
            oReply.readInt();
            oReply.readInt();
            oReply.readLong();
            type = oReply.readInt();
        }

        // On a failed query type stays 0 and is mapped through ServiceType.fromValue like any
        // reply value. The result is true only for the three radio kinds tested here.
        ServiceType serviceType = ServiceType.fromValue(type);
        boolean isRadio = serviceType == ServiceType.RADIO || serviceType == ServiceType.FM_RADIO
                || serviceType == ServiceType.ADVANCED_CODEC_RADIO;

        oRequest.recycle();
        oReply.recycle();
        return isRadio;
    }

    /**
     * Returns -1 on failure, so callers can tell a failed query from a zero-size file.
     */
    public long pvrPlayGetSize() {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(791);
        oRequest.writeInt(0);

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        // The size is the long that follows the three leading ints of the 791/0 reply.
        long lSize = -1;
        int result = oReply.readInt();
        if (0 == result) {
            oReply.readInt();
            oReply.readInt();
            oReply.readInt();
            lSize = oReply.readLong();
        }

        oRequest.recycle();
        oReply.recycle();
        return lSize;
    }

    public Optional<Rect> pvrPlayGetWindowRect() {
        Log.e("HiDtvMediaPlayer", "pvrPlayGetWindowRect not support");
        return Optional.empty();
    }

    /**
     * The enum's numeric value is forwarded as the argument of command 788.
     */
    public int pvrPlayTrickPlay(TrickMode mode) {
        return excuteCommand(788, mode.getValue());
    }

    /**
     * Sub-argument 1 of command 791 puts one int before the trick mode, which is skipped.
     * INVALID_TRICK_MODE is returned when the status is non-zero.
     */
    public TrickMode pvrPlayGetCurrentTrickMode() {
        TrickMode enTrickMode = TrickMode.INVALID_TRICK_MODE;
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(791);
        oRequest.writeInt(1);

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        int result = oReply.readInt();
        if (0 == result) {
            oReply.readInt();
            enTrickMode = TrickMode.fromValue(oReply.readInt());
        }

        oRequest.recycle();
        oReply.recycle();
        return enTrickMode;
    }

    /**
     * Sub-argument 3 of command 791; the three ints after the status are consumed, and a new
     * VideoResolution is returned whatever the status.
     */
    public VideoResolution pvrPlayGetVideoResolution() {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(791);
        oRequest.writeInt(3);

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        int result = oReply.readInt();
        VideoResolution stVideoFormat = new VideoResolution();
        if (0 == result) {
            oReply.readInt();
            oReply.readInt();
            oReply.readInt();
        }

        oRequest.recycle();
        oReply.recycle();
        return stVideoFormat;
    }

    /**
     * Selection is by position, not by PID: command 792 lists the tracks, the first entry whose
     * PID equals the argument gives the index, and command 793 is then sent with that index.
     */
    public int pvrPlaySelectAudio(AudioTrack2 audio) {
        if (null == audio) {
            Log.e("HiDtvMediaPlayer", "the param of audio is null");
            return -1;
        }

        boolean find = false;
        int index = 0;
        int pid = audio.getPID();
        String logMessage = "languageCode:" + audio.getLanguageCode() + ",pid:" + audio.getPID() + ",type:" + audio.getType();
        Parcel oRequest = Parcel.obtain();
        Parcel oReply = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(792);

        invokeex(oRequest, oReply);
        int result = oReply.readInt();
        // Each list entry is one PID int, seven more ints and two strings, the same layout
        // pvrPlayGetAudioComponents parses. The loop must read every field of an entry to stay
        // aligned with the next one.
        if (0 == result) {
            int count = oReply.readInt();
            oReply.readInt();
            for (int i = 0; i < count; i++) {
                int ReqPid = oReply.readInt();
                for (int j = 0; j < 7; j++) {
                    oReply.readInt();
                }
                oReply.readString();
                oReply.readString();

                // Breaking on the first match means duplicate PIDs resolve to the lowest index.
                // Later entries are left unread, which is harmless because the reply is recycled
                // next.
                if (ReqPid == pid) {
                    index = i;
                    find = true;
                    break;
                }
            }
        }

        oRequest.recycle();
        oReply.recycle();

        // Returns -1 when the list query fails, the list is empty or no PID matches.
        if (!find) {
            Log.e("HiDtvMediaPlayer", "not find this audio track");
            return -1;
        }

        // The first Parcels were already recycled, so fresh ones are obtained for the selection
        // request.
        oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(793);

        oRequest.writeInt(index);
        oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        result = oReply.readInt();

        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    public int pvrPlaySetSurface(android.view.Surface sfs, int nImgeWidth, int nImgeHeight) {
        return mCommonCommandExecutor.commSetSurface(sfs, nImgeWidth, nImgeHeight);
    }

    /**
     * The mode is converted by the inherited converToStackTrack and the resulting int is sent with
     * command 795.
     */
    public int pvrPlaySetTrackMode(AudioTrackMode mode) {
        String logMessage = "pvrplay setTrackMode(" + mode + ")";
        int value = converToStackTrack(mode);
        return excuteCommand(795, value);
    }

    /**
     * Maps the device value after the status to a Java mode: 0, 2 and 3 become stereo, 1 double
     * mono, 4 double left, 5 double right. Any other value, or a failed query, leaves
     * AUDIO_TRACK_BUTT.
     */
    public AudioTrackMode pvrPlayGetTrackMode() {
        AudioTrackMode enTrackMode = AudioTrackMode.AUDIO_TRACK_BUTT;
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(796);

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        int result = oReply.readInt();
        if (0 == result) {
            result = oReply.readInt();
            switch (result) {
                case 0:
                    enTrackMode = AudioTrackMode.AUDIO_TRACK_STEREO;
                    break;
                case 1:
                    enTrackMode = AudioTrackMode.AUDIO_TRACK_DOUBLE_MONO;
                    break;
                case 2:
                    enTrackMode = AudioTrackMode.AUDIO_TRACK_STEREO;
                    break;
                case 3:
                    enTrackMode = AudioTrackMode.AUDIO_TRACK_STEREO;
                    break;
                case 4:
                    enTrackMode = AudioTrackMode.AUDIO_TRACK_DOUBLE_LEFT;
                    break;
                case 5:
                    enTrackMode = AudioTrackMode.AUDIO_TRACK_DOUBLE_RIGHT;
                    break;
                default:
                    break;
            }
        }

        oRequest.recycle();
        oReply.recycle();

        String logMessage = "getTrackMode(),enTrackMode = " + enTrackMode;
        return enTrackMode;
    }

    /**
     * The device expects origin and size rather than two corners. A Rect of left 10, top 20, right
     * 110, bottom 220 is sent as 10, 20, 100, 200. A null rect returns -1 without any request.
     */
    public int pvrPlaySetWindowRect(Rect rect) {

        if (null == rect) {
            Log.e("HiDtvMediaPlayer", "the param of rect is null");
            return -1;
        }

        String logMessage =
                "setWindowRect(" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom +
                        ")";

        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(794);

        oRequest.writeInt(rect.left);
        oRequest.writeInt(rect.top);
        oRequest.writeInt(rect.width());
        oRequest.writeInt(rect.height());

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        int result = oReply.readInt();

        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    /**
     * Parses the command 792 track list into LocalAudioComponent objects. Returns null, not an
     * empty list, when the status is non-zero or the count is 0, so callers must check for null.
     */
    public List<AudioTrack2> pvrPlayGetAudioComponents() {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(792);

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);
        int result = oReply.readInt();

        List<AudioTrack2> audioComponentList = null;
        if (0 == result) {
            // The int after the count is skipped. Each entry then holds eight ints and two
            // strings; only the PID, stream type, audio-description type, track mode and the first
            // string (language code) are kept.
            int count = oReply.readInt();
            oReply.readInt();
            if (count > 0) {
                audioComponentList = new ArrayList<AudioTrack2>();

                for (int i = 0; i < count; i++) {
                    int pid = oReply.readInt();
                    int audioType = oReply.readInt();
                    int adType = oReply.readInt();
                    oReply.readInt();
                    oReply.readInt();
                    oReply.readInt();
                    int audioTrackMode = oReply.readInt();
                    oReply.readInt();
                    String languageCode = oReply.readString();
                    oReply.readString();
                    LocalAudioComponent localAudioComponent = new LocalAudioComponent();
                    localAudioComponent.setLanguageCode(languageCode);
                    localAudioComponent.setPID(pid);
                    localAudioComponent.setType(PsiStreamType.fromTypeId(audioType));
                    localAudioComponent.setADType(AudioDescriptionType.fromValue(adType));
                    // The raw track-mode int goes through the inherited baseConverToJavaTrack
                    // before being stored.
                    localAudioComponent.setAudioTrackMode(baseConverToJavaTrack(audioTrackMode));
                    audioComponentList.add(localAudioComponent);
                    String logMessage =
                            "getAudioComponents:" + "languageCode = " + languageCode + "pid = " +
                                    pid +
                                    "audioType = " + audioType;
                }
            }
        }

        oRequest.recycle();
        oReply.recycle();
        return audioComponentList;
    }

    /**
     * Issues the same 792 list request and lets the inherited getAudioComponentFromReply pick the
     * track from the reply.
     */
    public AudioTrack2 pvrPlayGetCurrentAudio() {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(792);

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        AudioTrack2 audioTrack = getAudioComponentFromReply(oReply);

        oRequest.recycle();
        oReply.recycle();
        return audioTrack;
    }

    /**
     * Command 769 carries program number, time limit, a 0, the file name, then the same encryption
     * block as the encrypted play start. nTunerId is not written.
     */
    public int pvrRecordStart(
            int nTunerId, int nProgNum, String sFileName, int nTimeLimit, RecordOptions recordOptions) {

        String logMessage =
                "recordStart Encryption(" + nProgNum + "," + sFileName + "," +
                        nTimeLimit + ",)";

        Parcel oRequest = Parcel.obtain();

        String tag = recordOptions.getTag();
        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(769);
        oRequest.writeInt(nProgNum);
        oRequest.writeInt(nTimeLimit);
        oRequest.writeInt(0);

        oRequest.writeString(sFileName);

        // Flag 0 only for priority 8, matching the other encrypted start methods.
        if (recordOptions.getPriority() == 8) {
            oRequest.writeInt(0);
        } else {
            oRequest.writeInt(1);
        }

        oRequest.writeInt(recordOptions.getPriority());

        // The length is capped at 128, and the loop sends that many characters of the tag read
        // once above.
        int nLength = recordOptions.getTag().length();
        if (nLength > HI_SVR_PVR_MAX_CIPHER_KEY_LEN) {
            nLength = HI_SVR_PVR_MAX_CIPHER_KEY_LEN;
        }

        oRequest.writeInt(nLength);

        for (int i = 0; i < nLength; i++) {
            oRequest.writeInt(tag.charAt(i));
        }

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        int result = oReply.readInt();

        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    /**
     * Same command and leading fields as the encrypted overload, but a single 0 replaces the
     * encryption block after the path.
     */
    public int pvrRecordStart(int nDevId, int nProgNumber, String pcRecPath, int nSeconds) {
        String logMessage =
                "recordStart(" + nProgNumber + "," + pcRecPath + "," + nSeconds +
                        ",)";

        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(769);
        oRequest.writeInt(nProgNumber);
        oRequest.writeInt(nSeconds);
        oRequest.writeInt(0);

        oRequest.writeString(pcRecPath);
        oRequest.writeInt(0);
        Parcel oReply = Parcel.obtain();

        invokeex(oRequest, oReply);
        int result = oReply.readInt();

        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    public int pvrRecordStop(int nTunelId) {
        return excuteCommand(770);
    }

    /**
     * The helper's value is divided by 1000 with integer division, so 5999 becomes 5.
     */
    public int pvrRecordGetAlreadyRecTime(int nTunelId) {
        return excuteCommandGetII(773) / 1000;
    }

    /**
     * No request is made; 0 is returned whatever the argument.
     */
    public int pvrRecordGetTuner(int nTunelId) {
        return 0;
    }

    /**
     * Command 774 with sub-argument 0; the int after a 0 status is the record status, and -1 marks
     * a failed query.
     */
    public int pvrRecordGetStatus(int nTunelId) {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(774);
        oRequest.writeInt(0);

        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);

        int status = -1;
        int result = oReply.readInt();
        if (0 == result) {
            status = oReply.readInt();
        }

        oRequest.recycle();
        oReply.recycle();
        return status;
    }

    /**
     * Command 816 carries the time and file-size limits followed directly by the encryption block;
     * there is no file name or program number.
     */
    public int pvrTimeShiftStart(int nProgNum, int nTimeLimit, int nFileSizeLimit,
                                 RecordOptions recordOptions) {
        String logMessage =
                "pvrTimeShiftStart Encryption time = " + nTimeLimit + " filesize = " +
                        nFileSizeLimit;
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(816);
        oRequest.writeInt(nTimeLimit);
        oRequest.writeInt(nFileSizeLimit);
        if (recordOptions.getPriority() == 8) {
            oRequest.writeInt(0);
        } else {
            oRequest.writeInt(1);
        }

        oRequest.writeInt(recordOptions.getPriority());

        int nLength = recordOptions.getTag().length();
        if (nLength > HI_SVR_PVR_MAX_CIPHER_KEY_LEN) {
            nLength = HI_SVR_PVR_MAX_CIPHER_KEY_LEN;
        }

        oRequest.writeInt(nLength);
        for (int i = 0; i < nLength; i++) {
            oRequest.writeInt(recordOptions.getTag().charAt(i));
        }

        Parcel oReply = Parcel.obtain();

        invokeex(oRequest, oReply);
        int result = oReply.readInt();

        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    /**
     * First asks command 826 for the play status, then picks the action. Statuses 1 to 4 send 819
     * with 0. Status 5 sends 816 with 900, 0, 0, the command pvrTimeShiftStart uses. Status 0 and
     * unknown values return 0 with nothing else sent. If the status query fails, its non-zero code
     * is returned.
     */
    public int pvrTimeShiftPause(int nTunelId) {
        Parcel oRequest = Parcel.obtain();

        Parcel oReply = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(826);
        oRequest.writeInt(0);

        invokeex(oRequest, oReply);
        int result = oReply.readInt();

        if (0 == result) {
            int status = oReply.readInt();
            String logMessage = "GetPlayStatus(), status = " + status;
            switch (status) {
                case 1:
                case 2:
                case 3:
                case 4:
                    result = excuteCommand(819, 0);
                    break;

                case 5:
                    result = excuteCommand(816, 900, 0, 0);
                    break;

                case 0:
                default:
                    result = 0;
            }
        }

        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    /**
     * Uses the same 826 status query. Status 0 starts encrypted playback through
     * pvrEncryptionTimeShiftPlay with the given options. Any other status sends 820 with 0. A
     * failed query returns its code.
     */
    public int pvrTimeShiftPlay(int nTunelId, RecordOptions recordOptions) {
        Parcel oRequest = Parcel.obtain();
        Parcel oReply = Parcel.obtain();
        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(826);
        oRequest.writeInt(0);

        invokeex(oRequest, oReply);
        int result = oReply.readInt();
        if (0 == result) {
            int status = oReply.readInt();
            String logMessage = "GetPlayStatus(), status = " + status;
            if (0 == status) {
                result = pvrEncryptionTimeShiftPlay(recordOptions);
            } else {
                result = excuteCommand(820, 0);
            }
        }

        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    /**
     * Command 817 is sent with argument 1.
     */
    public int pvrTimeShiftStop(int nTunelId) {
        return excuteCommand(817, 1);
    }

    /**
     * The long time is cast to int, so values beyond the int range wrap before they are sent.
     */
    public int pvrTimeShiftSeekPlay(int nTunelId, long lTime) {
        String logMessage = "seekPlay(" + lTime + ")";
        return excuteCommand(822, (int) lTime);
    }

    /**
     * Reads the trick mode through the same 791/1 query used for file playback; the tunnel id is
     * ignored.
     */
    public TrickMode pvrTimeShiftGetCurrentTrickMode(int nTunelId) {
        return pvrPlayGetCurrentTrickMode();
    }

    public int pvrTimeShiftTrickPlay(int nTunelId, TrickMode nTrickMode) {
        String logMessage =
                "startTrickPlay(" + nTrickMode + ") value = " + nTrickMode.getValue();
        return excuteCommand(821, nTrickMode.getValue());
    }

    /**
     * Command 823 takes the tunnel id. The returned int is divided by 1000, truncating, so 12500
     * gives 12. 0 is returned on failure.
     */
    public int pvrTimeShiftGetPlaySecond(int nTunelId) {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(823);
        oRequest.writeInt(nTunelId);

        Parcel oReply = Parcel.obtain();

        invokeex(oRequest, oReply);
        int result = oReply.readInt();
        int currentPos = 0;

        if (0 == result) {
            currentPos = oReply.readInt();
            currentPos /= 1000;
        }

        oRequest.recycle();
        oReply.recycle();
        return currentPos;
    }

    /**
     * Uses the same command 823 reply as pvrTimeShiftGetPlaySecond but treats the raw value as
     * seconds. The value is rebased by subtracting the device's local offset and adding the DTV
     * zone and daylight values, then scaled to milliseconds for Date. Returns null on failure.
     */
    public Date pvrTimeShiftGetPlayedTime(int nTunelId) {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(823);
        oRequest.writeInt(nTunelId);

        Parcel oReply = Parcel.obtain();

        invokeex(oRequest, oReply);
        int result = oReply.readInt();
        Date date = null;

        if (0 == result) {
            // Reading into a long keeps the later multiplication by 1000 from overflowing int
            // arithmetic.
            long value = oReply.readInt();
            Calendar calendar = Calendar.getInstance();
            int dstOffset = calendar.get(Calendar.DST_OFFSET);
            int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);

            int timeZone = mTimeCommandExecutor.timeGetDtvTimeZone() * 60;
            int daylight = mTimeCommandExecutor.timeGetDtvDaylight() * 3600;
            // With value 1000, a zone offset of 3600000 ms and no DST, 3600 is subtracted. A DTV
            // zone of 120 adds 7200 and daylight 1 adds 3600, giving (1000 - 3600 + 7200 + 3600) *
            // 1000 = 8200000 ms.
            long dateL = (value - (zoneOffset + dstOffset) / 1000 + timeZone + daylight) * 1000;
            date = new Date(dateL);
        }

        oRequest.recycle();
        oReply.recycle();
        return date;
    }

    /**
     * Command 824 returns the begin position; it is divided by 1000 with truncation, and 0 is
     * returned on failure.
     */
    public int pvrTimeShiftGetBeginSecond(int nTunelId) {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(824);
        oRequest.writeInt(nTunelId);

        Parcel oReply = Parcel.obtain();

        invokeex(oRequest, oReply);
        int result = oReply.readInt();
        int currentPos = 0;

        if (0 == result) {
            currentPos = oReply.readInt();
            currentPos /= 1000;
        }

        oRequest.recycle();
        oReply.recycle();
        return currentPos;
    }

    /**
     * Applies the same offset arithmetic as pvrTimeShiftGetPlayedTime to the command 824 value;
     * returns null when the status is non-zero.
     */
    public Date pvrTimeShiftGetBeginTime(int nTunelId) {
        Parcel oRequest = Parcel.obtain();

        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(824);
        oRequest.writeInt(nTunelId);

        Parcel oReply = Parcel.obtain();

        invokeex(oRequest, oReply);
        int result = oReply.readInt();
        Date date = null;

        if (0 == result) {
            long value = oReply.readInt();
            Calendar calendar = Calendar.getInstance();
            int dstOffset = calendar.get(Calendar.DST_OFFSET);
            int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);

            int timeZone = mTimeCommandExecutor.timeGetDtvTimeZone() * 60;
            int daylight = mTimeCommandExecutor.timeGetDtvDaylight() * 3600;
            long dateL = (value - (zoneOffset + dstOffset) / 1000 + timeZone + daylight) * 1000;
            date = new Date(dateL);
        }

        oRequest.recycle();
        oReply.recycle();
        return date;
    }

    /**
     * The helper's value for command 825 is divided by 1000 with integer division.
     */
    public int pvrTimeShiftGetRecordTime(int nTunelId) {
        return excuteCommandGetII(825) / 1000;
    }

    /**
     * Logs the key and data at error level before sending both strings with command 803; returns
     * the reply status.
     */
    public int pvrSetUserdata(String key, String Data) {
        Log.e("HiDtvMediaPlayer", "pvrSetUserdata " + key + " Data: " + Data);
        Parcel oRequest = Parcel.obtain();
        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(803);
        oRequest.writeString(key);
        oRequest.writeString(Data);
        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);
        int result = oReply.readInt();

        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    /**
     * Command 804 looks up the key; the string follows only a 0 status, otherwise null is
     * returned.
     */
    public String pvrGetUserdata(String key) {
        Parcel oRequest = Parcel.obtain();
        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(804);
        oRequest.writeString(key);

        Parcel aceGetUserdata = Parcel.obtain();
        invokeex(oRequest, aceGetUserdata);
        String data = null;

        int result = aceGetUserdata.readInt();
        if (0 == result) {
            data = aceGetUserdata.readString();
        }

        oRequest.recycle();
        aceGetUserdata.recycle();
        return data;
    }

    /**
     * The reply status of command 800 is returned unchanged.
     */
    public int pvrDeleteFile(String file) {
        Parcel oRequest = Parcel.obtain();
        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(800);
        oRequest.writeString(file);
        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);
        int result = oReply.readInt();
        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    /**
     * The old and new names are written in that order with command 801.
     */
    public int pvrRenameFile(String oldName, String newName) {
        Parcel oRequest = Parcel.obtain();
        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(801);
        oRequest.writeString(oldName);
        oRequest.writeString(newName);
        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);
        int result = oReply.readInt();
        oRequest.recycle();
        oReply.recycle();
        return result;
    }

    /**
     * Starts encrypted time-shift playback with command 818 and the same flag, priority, length
     * and characters block as the other encrypted starts; pvrTimeShiftPlay calls it when the play
     * status is 0.
     */
    public int pvrEncryptionTimeShiftPlay(RecordOptions recordOptions) {
        Parcel oRequest = Parcel.obtain();
        oRequest.writeInterfaceToken("hisi.dtv.IDTVService");
        oRequest.writeInt(818);
        if (recordOptions.getPriority() == 8) {
            oRequest.writeInt(0);
        } else {
            oRequest.writeInt(1);
        }
        oRequest.writeInt(recordOptions.getPriority());
        // The tag length is capped at 128 so no more than that many character ints follow the
        // length.
        int nLength = recordOptions.getTag().length();
        if (nLength > HI_SVR_PVR_MAX_CIPHER_KEY_LEN) {
            nLength = HI_SVR_PVR_MAX_CIPHER_KEY_LEN;
        }
        oRequest.writeInt(nLength);
        for (int i = 0; i < nLength; i++) {
            oRequest.writeInt(recordOptions.getTag().charAt(i));
        }
        Parcel oReply = Parcel.obtain();
        invokeex(oRequest, oReply);
        int result = oReply.readInt();

        oRequest.recycle();
        oReply.recycle();
        return result;
    }

}
