/*
 * Drives audio and video playback on a DTV service by sending numbered commands and decoding their
 * replies. Simple commands pass a code and arguments to the inherited excuteCommand or
 * excuteCommandGetII helpers. The others build a request Parcel themselves: the service interface
 * token, a command code and sometimes a sub-selector. They send it through invokeex and read the
 * reply in the exact order the service writes it. Most replies start with a status int where 0
 * means success, and later fields are read only then; otherwise a default is returned. The ad
 * setters read the current attributes with 530 and write them back with 531, changing one field.
 */
package com.huawei.dtv.commandexecutor;

import android.graphics.Rect;
import android.os.Parcel;
import android.util.Log;

import com.huawei.dtv.network.service.LocalAudioComponent;

import app.tuner.model.caption.AudioDescriptionType;
import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.PsiStreamType;
import tv.player.api.AudioTrackMode;
import tv.player.api.PlayStatus;
import tv.player.api.StopMode;
import tv.player.api.ZOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Keeps no per-call state; every method obtains its own request and reply Parcels and recycles
 * them before returning.
 */
public class AVCommandExecutor extends CommandExecutor {

    private static final int TAG_AV_GET_AUDIO = 0;

    public AVCommandExecutor() {
    }

    /**
     * windowID is not sent; the flag becomes 1 or 0 for command 525, and the helper's result is
     * returned unchanged.
     */
    public int avFreezeVideo(int windowID, boolean isFreeze) {
        String freezeCmd = "freezeVideo(" + isFreeze + ")";
        return excuteCommand(525, isFreeze ? 1 : 0);
    }

    /**
     * Reads the 530 attribute reply and returns its third field after the status, the field
     * avSetAdBalance overwrites; for example a reply [0, 4, 2, 30] returns 30. A nonzero status
     * returns -1.
     */
    public int avGetAdBalance(int windowID) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(530);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = -1;
        // The two fields before the balance must still be read so that the balance read lands on
        // the right position.
        if (reply.readInt() == 0) {
            int portType = reply.readInt();
            int audioType = reply.readInt();
            ret = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * Returns null when the status is nonzero, and an empty list when the count field is 0. Each
     * track record is eight ints followed by two strings.
     */
    public List<AudioTrack2> avGetAudioList(int winid) {
        List<AudioTrack2> audioList = null;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(519);
        invokeex(request, reply);
        if (reply.readInt() == 0) {
            int audioNum = reply.readInt();
            // The int after the count is skipped so that the first record starts at the next read.
            reply.readInt();
            audioList = new ArrayList<>();
            for (int i = 0; i < audioNum; i++) {
                int pid = reply.readInt();
                int audioType = reply.readInt();
                int adType = reply.readInt();
                // Three fields are skipped here and one after the mode, keeping the record at
                // eight ints so the two strings and the next record line up.
                reply.readInt();
                reply.readInt();
                reply.readInt();
                int trackMode = reply.readInt();
                reply.readInt();
                String languageCode = reply.readString();
                String descript = reply.readString();
                LocalAudioComponent audioComponent = new LocalAudioComponent();
                audioComponent.setLanguageCode(languageCode);
                audioComponent.setAudioTextDescription(descript);
                audioComponent.setPID(pid);
                audioComponent.setType(PsiStreamType.fromTypeId(audioType));
                audioComponent.setADType(AudioDescriptionType.fromValue(adType));
                // The track mode goes through the inherited baseConverToJavaTrack, not the local
                // converToJavaTrack used by avGetTrackMode.
                audioComponent.setAudioTrackMode(baseConverToJavaTrack(trackMode));
                String msg = "get cur audio:languageCode = " + languageCode + ",pid = " + pid + ",audioType = " + audioType;
                audioList.add(audioComponent);
            }
        }
        request.recycle();
        reply.recycle();
        return audioList;
    }

    /**
     * winID is ignored; this only logs at error level and returns an empty Optional.
     */
    public Optional<Rect> avGetClipRect(int winID) {
        Log.e("HiDtvMediaPlayer", "avGetClipRect() not support");
        return Optional.empty();
    }

    /**
     * Uses command 532 with sub-selector 2; serviceID is not sent.
     */
    public int avGetCurChannelID(int serviceID) {
        String cmd = "getCurrentChannelID(" + serviceID + ")";
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(532);
        request.writeInt(2);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        // On failure the service's error code is returned
        int channelID = reply.readInt();
        // On success the ID follows the zero status, so a reply [0, 12] returns 12 and a reply [5]
        // returns 5.
        if (channelID == 0) {
            channelID = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        return channelID;
    }

    /**
     * Sends the same 519 request as avGetAudioList and hands the unread reply to
     * getAudioComponentFromReply. The reply is recycled only after that helper returns, so all
     * decoding must happen inside it.
     */
    public AudioTrack2 avGetCurrentAudio(int winid) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(519);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        LocalAudioComponent audio = getAudioComponentFromReply(reply);
        request.recycle();
        reply.recycle();
        return audio;
    }

    /**
     * Logs at error level on every call and, unlike most getters, passes winID along with command
     * 534.
     */
    public int avGetDRARawChannel(int winID) {
        Log.e("HiDtvMediaPlayer", "getDRARawChannel(" + winID + ")");
        return excuteCommandGetII(534, winID);
    }

    /**
     * Shares 532 sub-selector 3 with avGetDolbyInfoStreamType. This method returns the second
     * field after the status and that one the first, so a reply [0, 2, 7] gives acmod 7 and stream
     * type 2. Failure yields 0.
     */
    public int avGetDolbyInfoAcmod(int serviceID) {
        String cmd = "getDolbyInfoAcmod(" + serviceID + ")";
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(532);
        request.writeInt(3);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int acmod = 0;
        if (reply.readInt() == 0) {
            reply.readInt();
            acmod = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        return acmod;
    }

    public int avGetDolbyInfoStreamType(int serviceID) {
        String cmd = "getDolbyInfoStreamType(" + serviceID + ")";
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(532);
        request.writeInt(3);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int streamType = 0;
        if (reply.readInt() == 0) {
            streamType = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        return streamType;
    }

    /**
     * Shares 532 sub-selector 1 with the resolution getters. FPS is the first field, width the
     * second and height the third, so [0, 25, 1920, 1080] gives 25, 1920 and 1080. Failure yields
     * 0.
     */
    public int avGetFPS(int serviceID) {
        String cmd = "getFPS(" + serviceID + ")";
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(532);
        request.writeInt(1);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int fps = 0;
        if (reply.readInt() == 0) {
            fps = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        return fps;
    }

    /**
     * winID is ignored; only a result of exactly 1 counts as muted, so an error code also reads as
     * not muted.
     */
    public boolean avGetMuteStatus(int winID) {
        return excuteCommandGetII(527) == 1;
    }

    /**
     * Starts from IDLE, which is returned when the 532 sub-selector 0 query fails. Otherwise the
     * code is mapped through PlayStatus.fromCode.
     */
    public PlayStatus avGetPlayStatus(int serviceID) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(532);
        request.writeInt(0);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        PlayStatus status = PlayStatus.IDLE;
        if (ret == 0) {
            int playStatus = reply.readInt();
            status = PlayStatus.fromCode(playStatus);
        }
        request.recycle();
        reply.recycle();
        // Only a STOP result is refined with a second query, command 826 with argument 0; the
        // first Parcels are already recycled by then.
        if (status == PlayStatus.STOP) {
            Parcel requestIctv = Parcel.obtain();
            Parcel replyIctv = Parcel.obtain();
            requestIctv.writeInterfaceToken("hisi.dtv.IDTVService");
            requestIctv.writeInt(826);
            requestIctv.writeInt(0);
            invokeex(requestIctv, replyIctv);
            int ictv_ret = replyIctv.readInt();
            if (ictv_ret == 0) {
                int ictv_status = replyIctv.readInt();
                String msg = "GetPlayStatus(), status = " + ictv_status;
                // Codes 0 and 2 become PAUSE and 1, 3 and 4 become TIMESHIFTPLAY. An unknown code,
                // or a failed 826 reply, leaves the status as STOP.
                if (ictv_status == 0) {
                    status = PlayStatus.PAUSE;
                } else if (ictv_status == 1) {
                    status = PlayStatus.TIMESHIFTPLAY;
                } else if (ictv_status == 2) {
                    status = PlayStatus.PAUSE;
                } else if (ictv_status == 3) {
                    status = PlayStatus.TIMESHIFTPLAY;
                } else if (ictv_status == 4) {
                    status = PlayStatus.TIMESHIFTPLAY;
                } else {
                    Log.e("HiDtvMediaPlayer", "unkown status : " + ictv_status);
                }
            }
            requestIctv.recycle();
            replyIctv.recycle();
        }
        return status;
    }

    public boolean avGetPlaying(int serviceID) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(532);
        request.writeInt(4);
        invokeex(request, reply);
        // The && short-circuits, so the second field is read only after a zero status; playing
        // means that field equals 1.
        boolean playing = reply.readInt() == 0 && reply.readInt() == 1;
        request.recycle();
        reply.recycle();
        return playing;
    }

    /**
     * FREEZE is returned when the 529 reply's status is nonzero; otherwise the code goes through
     * StopMode.fromCode.
     */
    public StopMode avGetStopMode(int winid) {
        StopMode stopMode = StopMode.FREEZE;
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(529);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        if (reply.readInt() == 0) {
            int enstopMode = reply.readInt();
            stopMode = StopMode.fromCode(enstopMode);
        }
        request.recycle();
        reply.recycle();
        String msg = "getStopMode(),getStopMode = " + stopMode;
        return stopMode;
    }

    /**
     * index is ignored; only a result of exactly 1 from command 540 yields true.
     */
    public boolean avGetSupportStatus(int index) {
        return excuteCommandGetII(540) == 1;
    }

    /**
     * AUDIO_TRACK_BUTT is returned on a failed 522 reply; a successful one is mapped by the local
     * converToJavaTrack.
     */
    public AudioTrackMode avGetTrackMode(int winid) {
        AudioTrackMode audiotrack = AudioTrackMode.AUDIO_TRACK_BUTT;
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(522);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        if (reply.readInt() == 0) {
            int type = reply.readInt();
            audiotrack = converToJavaTrack(type);
        }
        request.recycle();
        reply.recycle();
        String msg = "getTrackMode(),enTrackMode = " + audiotrack;
        return audiotrack;
    }

    /**
     * The first two fields after the status are read only to reach the third, which is returned as
     * the height; failure yields 0.
     */
    public int avGetVideoResolutionHeight(int serviceID) {
        String cmd = "getVideoResolutionHeight(" + serviceID + ")";
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(532);
        request.writeInt(1);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int height = 0;
        int ret = reply.readInt();
        String msg = "getVideoResolutionHeightret" + ret;
        if (ret == 0) {
            int width = reply.readInt();
            int resolution = reply.readInt();
            height = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        return height;
    }

    /**
     * Reads past the first field and returns the second; a nonzero status yields 0.
     */
    public int avGetVideoResolutionWidth(int serviceID) {
        String cmd = "getVideoResolutionWidth(" + serviceID + ")";
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(532);
        request.writeInt(1);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int width = 0;
        if (reply.readInt() == 0) {
            int one = reply.readInt();
            width = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        return width;
    }

    /**
     * Logs at error level on every call; the value comes from command 539, while avSetVolume
     * writes with 538.
     */
    public int avGetVolume() {
        Log.e("HiDtvMediaPlayer", "avGetVolume");
        return excuteCommandGetII(539);
    }

    /**
     * One of the few requests that carries winID. The reply gives x, y, width and height, and the
     * Rect edges are built from them. Null is returned on failure.
     */
    public Rect avGetWindowRect(int winID) {
        Log.e("HiDtvMediaPlayer", "avGetWindowRect()");
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(535);
        request.writeInt(winID);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        Rect rect = null;
        if (reply.readInt() == 0) {
            int PositionX = reply.readInt();
            int PositionY = reply.readInt();
            int Width = reply.readInt();
            int Height = reply.readInt();
            // Rect takes edges, not sizes: [0, 100, 50, 640, 360] becomes Rect(100, 50, 740, 410).
            // avSetWindowRect writes the same four values in reverse.
            rect = new Rect(PositionX, PositionY, PositionX + Width, PositionY + Height);
        }
        request.recycle();
        reply.recycle();
        return rect;
    }

    /**
     * True only when the first field after a zero status equals 1, the position avSetAdEnable
     * writes the enable flag to.
     */
    public boolean avIsAdEnable(int windowID) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(530);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        boolean enable = false;
        if (ret == 0) {
            int adEnable = reply.readInt();
            int reservAttr = reply.readInt();
            int reservAttr02 = reply.readInt();
            enable = adEnable == 1;
        }
        request.recycle();
        reply.recycle();
        return enable;
    }

    /**
     * True only when the second field equals 1, the position avSetAdToSomePort replaces; the first
     * field is read only to reach it.
     */
    public boolean avIsAdToSomePort(int windowID) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(530);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        boolean addr = false;
        int addrInt = 0;
        if (ret == 0) {
            int audioAdType = reply.readInt();
            addrInt = reply.readInt();
            int reservAttr = reply.readInt();
            addr = addrInt == 1;
        }
        request.recycle();
        reply.recycle();
        return addr;
    }

    /**
     * winID is not sent; command 515 gets the service ID and a fixed second argument of 1.
     */
    public int avPlayById(int winID, int serviceID) {
        String cmd = "playById(" + serviceID + ")";
        int isBrowseMode = 1;
        return excuteCommand(515, serviceID, isBrowseMode);
    }

    /**
     * Only window 0 reaches the service with command 514; any other window returns 0 without
     * sending anything, and type is never sent.
     */
    public int avReleasePlayResource(int winID, int type) {
        String strCmd = "releasePlayResource(" + winID + "),type(" + type + ")";
        if (winID != 0) {
            return 0;
        }
        return excuteCommand(514);
    }

    /**
     * Like avReleasePlayResource: windows other than 0 return 0 at once, and window 0 sends 513.
     */
    public int avResumePlayResource(int winID) {
        if (winID != 0) {
            return 0;
        }
        return excuteCommand(513);
    }

    /**
     * Looks up the given track in the 519 list and, if found, sends its zero-based list index with
     * command 520. A match needs the same PID and language code. Records with mode 5 or 6 must
     * also have a matching track mode. audio and its language code must be non-null, since equals
     * is called on the language code. Returns -1 when nothing matches, including when the list
     * query fails.
     */
    public int avSelectAudio(int winid, AudioTrack2 audio) {
        int ret = 0;
        int id = 0;
        boolean exist = false;
        int curPID = audio.getPID();
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(519);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        ret = reply.readInt();
        if (ret == 0) {
            int audioNum = reply.readInt();
            reply.readInt();
            // Every field of a record is read before any test, so a rejected record leaves the
            // parcel at the start of the next one.
            for (id = 0; id < audioNum; id++) {
                int iPID = reply.readInt();
                int type = reply.readInt();
                int adType = reply.readInt();
                int bitRate = reply.readInt();
                int samplingRate = reply.readInt();
                int samplesPerFrame = reply.readInt();
                int audioMode = reply.readInt();
                int reservAttr = reply.readInt();
                String audioLanguage = reply.readString();
                String audioLanguageDescriptor = reply.readString();
                if (iPID == curPID) {
                    if (audio.getLanguageCode().equals(audioLanguage)) {
                        // For modes 5 and 6 the PID and language are not enough; the converted
                        // mode must also equal the requested one.
                        if (audioMode == 5 || audioMode == 6) {
                            if (audio.getAudioTrackMode() != baseConverToJavaTrack(audioMode)) {
                                // continue moves on with id still counting, so id keeps matching
                                // the record's list position.
                                continue;
                            }
                        }
                        exist = true;
                        break;
                    }
                }
            }
        }
        request.recycle();
        reply.recycle();
        if (!exist) {
            Log.e("HiDtvMediaPlayer", "not find this audio track(languageCode = " + audio.getLanguageCode() + ",pid =" + audio.getPID() + ",type =" + audio.getType() + ")");
            return -1;
        }
        String cmd = "selectAudio(languageCode = " + audio.getLanguageCode() + ",pid =" + audio.getPID() + ",type =" + audio.getType() + ")";
        Parcel requestAudio = Parcel.obtain();
        requestAudio.writeInterfaceToken("hisi.dtv.IDTVService");
        requestAudio.writeInt(520);
        // id is the index where the loop broke, for example 2 when the third record matched.
        requestAudio.writeInt(id);
        Parcel replyAudio = Parcel.obtain();
        invokeex(requestAudio, replyAudio);
        ret = replyAudio.readInt();
        requestAudio.recycle();
        replyAudio.recycle();
        String msg = "ret = " + ret;
        return ret;
    }

    /**
     * First reads the three attribute fields with 530, then writes them with 531, keeping the
     * first two and replacing the third with balance. For example, read [0, 1, 2, 30] and balance
     * 50 send 531, 1, 2, 50.
     */
    public int avSetAdBalance(int serviceID, int balance) {
        int ret = 0;
        String strCmd = "avSetAdBalance(" + balance + ")";
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(530);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        ret = reply.readInt();
        int adType = 0;
        int audioType = 0;
        int adReservAttr = 0;
        if (ret == 0) {
            adType = reply.readInt();
            audioType = reply.readInt();
            adReservAttr = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        // A failed read returns its status without writing, so stale or zero fields are never
        // sent.
        if (ret != 0) {
            Log.e("HiDtvMediaPlayer", "can not get ad attr");
            return ret;
        }
        Parcel requestAd = Parcel.obtain();
        requestAd.writeInterfaceToken("hisi.dtv.IDTVService");
        requestAd.writeInt(531);
        requestAd.writeInt(adType);
        requestAd.writeInt(audioType);
        requestAd.writeInt(balance);
        Parcel replyAd = Parcel.obtain();
        invokeex(requestAd, replyAd);
        ret = replyAd.readInt();
        requestAd.recycle();
        replyAd.recycle();
        return ret;
    }

    /**
     * Same read-then-write pattern, but the enable flag replaces the first field and the other two
     * are written back unchanged.
     */
    public int avSetAdEnable(int serviceID, boolean enable) {
        int ret = 0;
        String strCmd = "setAdEnable(" + enable + ")";
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(530);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        ret = reply.readInt();
        int adType = 0;
        int audioType = 0;
        if (ret == 0) {
            int adEnable = reply.readInt();
            adType = reply.readInt();
            audioType = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        if (ret != 0) {
            Log.e("HiDtvMediaPlayer", "can not get ad attr");
            return ret;
        }
        Parcel requestAd = Parcel.obtain();
        Parcel replyAd = Parcel.obtain();
        requestAd.writeInterfaceToken("hisi.dtv.IDTVService");
        requestAd.writeInt(531);
        // Field order must match the 530 reply, with the flag first, or the service would receive
        // the other fields in the wrong positions.
        requestAd.writeInt(enable ? 1 : 0);
        requestAd.writeInt(adType);
        requestAd.writeInt(audioType);
        invokeex(requestAd, replyAd);
        ret = replyAd.readInt();
        requestAd.recycle();
        replyAd.recycle();
        return ret;
    }

    /**
     * Same read-then-write pattern as the other ad setters, replacing the second field with 1 or 0
     * and keeping the first and third.
     */
    public int avSetAdToSomePort(int serviceID, boolean isToSome) {
        int ret = 0;
        String strCmd = "avSetAdToSomePort(" + isToSome + ")";
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(530);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        ret = reply.readInt();
        int adType = 0;
        int adReservAttr = 15;
        if (ret == 0) {
            adType = reply.readInt();
            reply.readInt();
            adReservAttr = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        if (ret != 0) {
            Log.e("HiDtvMediaPlayer", "can not get ad attr");
            return ret;
        }
        Parcel requestAd = Parcel.obtain();
        requestAd.writeInterfaceToken("hisi.dtv.IDTVService");
        requestAd.writeInt(531);
        requestAd.writeInt(adType);
        // The flag sits in the second position, between the kept first and third fields.
        requestAd.writeInt(isToSome ? 1 : 0);
        requestAd.writeInt(adReservAttr);
        Parcel replyAd = Parcel.obtain();
        invokeex(requestAd, replyAd);
        ret = replyAd.readInt();
        requestAd.recycle();
        replyAd.recycle();
        return ret;
    }

    /**
     * Sends both strings with command 517 and returns the status, logging it when it is nonzero.
     */
    public int avSetAudioLanguage(String strLanguage, String strRegion) {
        String msg = "AudioLanguage(" + strLanguage + " : " + strRegion + ")";
        int ret = 0;
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(517);
        request.writeString(strLanguage);
        request.writeString(strRegion);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        ret = reply.readInt();
        if (ret != 0) {
            Log.e("HiDtvMediaPlayer", "SetAudioLanguage fail, ret = " + ret);
        }
        request.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * Unsupported: logs and returns -1 without contacting the service.
     */
    public int avSetClipRect(int winID, Rect rect) {
        Log.e("HiDtvMediaPlayer", "avSetClipRect() not support");
        return -1;
    }

    /**
     * Unsupported: logs and returns -1; serviceID and type are ignored.
     */
    public int avSetDolbyRange(int serviceID, int type) {
        Log.e("HiDtvMediaPlayer", "avSetDolbyRange() not support");
        return -1;
    }

    /**
     * serviceID is not sent; command 526 gets 1 to mute and 0 to unmute.
     */
    public int avSetMuteStatus(int serviceID, boolean isMute) {
        String cmd = "setMuteStatus(" + isMute + "),(id=" + serviceID + ")";
        return excuteCommand(526, isMute ? 1 : 0);
    }

    /**
     * Sends stopMode.getCode() with command 528, so stopMode must be non-null; winID is ignored.
     */
    public int avSetStopMode(int winID, StopMode stopMode) {
        String cmd = "setStopMode(" + stopMode + ")";
        return excuteCommand(528, stopMode.getCode());
    }

    /**
     * The mode is converted by the inherited converToStackTrack before command 521 is sent.
     */
    public int avSetTrackMode(int winid, AudioTrackMode audioTrack) {
        String strCmd = "setTrackMode = " + audioTrack + ")";
        return excuteCommand(521, converToStackTrack(audioTrack));
    }

    public int avSetVolume(int volume) {
        String strCmd = "avSetVolume(" + volume + ")";
        return excuteCommand(538, volume);
    }

    /**
     * rect must be non-null. It is sent as left, top, width and height, the same layout
     * avGetWindowRect reads; winID is not sent.
     */
    public int avSetWindowRect(int winID, Rect rect) {
        String strCmd = "setWindowRect(" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + ")";
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(523);
        request.writeInt(rect.left);
        request.writeInt(rect.top);
        request.writeInt(rect.width());
        request.writeInt(rect.height());
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        request.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * index is ignored; command 524 gets 1 to show and 0 to hide.
     */
    public int avShowVideo(int index, boolean isShow) {
        String cmd = "showVideo(" + isShow + ")";
        return excuteCommand(524, isShow ? 1 : 0);
    }

    /**
     * Unsupported, but returns 0 rather than the -1 used by the other unsupported setters.
     */
    public int avStartAudioStreamOutput(int winID) {
        Log.e("HiDtvMediaPlayer", "startAudioStreamOutput() not support");
        return 0;
    }

    /**
     * Unsupported; like avStartAudioStreamOutput it returns 0.
     */
    public int avStopAudioStreamOutput(int winID) {
        Log.e("HiDtvMediaPlayer", "stopAudioStreamOutput() not support");
        return 0;
    }

    /**
     * playStatus is passed unchanged with command 66049; winID is not sent.
     */
    public int avStopLivePlay(int winID, int playStatus) {
        String cmd = "stopLivePlay(" + playStatus + ")";
        return excuteCommand(66049, playStatus);
    }

    /**
     * Passes winID itself as the argument of command 541.
     */
    public int avSwitchToBarkerChannelFre(int winID) {
        String strCmd = "avSwitchToBarkerChannelFre(" + winID + ")";
        return excuteCommand(541, winID);
    }

    /**
     * serviceID is not sent; command 533 gets 1 to stop and 0 otherwise.
     */
    public int ewsActionControl(int serviceID, boolean isStop) {
        String strCmd = "ewsActionControl(" + serviceID + "," + isStop + ")";
        return excuteCommand(533, isStop ? 1 : 0);
    }

    /**
     * Unsupported: logs and returns -1 without sending the layer order.
     */
    public int setLayerOrder(int serviceID, ZOrder layerOrder) {
        String cmd = "setLayerOrder(" + layerOrder + "),(id=" + serviceID + ")";
        Log.e("HiDtvMediaPlayer", "setLayerOrder() not support");
        return -1;
    }

    /**
     * Maps a mode code from the 522 reply. Modes 1 and 3 become DOUBLE_MONO, 4 DOUBLE_LEFT and 5
     * DOUBLE_RIGHT. Modes 0 and 2 and any other value stay STEREO, so mode 9 gives STEREO.
     */
    private AudioTrackMode converToJavaTrack(int mode) {
        AudioTrackMode trackMode = AudioTrackMode.AUDIO_TRACK_STEREO;
        switch(mode) {
        case 0:
            break;
        case 1:
            trackMode = AudioTrackMode.AUDIO_TRACK_DOUBLE_MONO;
            break;
        case 2:
            break;
        case 3:
            trackMode = AudioTrackMode.AUDIO_TRACK_DOUBLE_MONO;
            break;
        case 4:
            trackMode = AudioTrackMode.AUDIO_TRACK_DOUBLE_LEFT;
            break;
        case 5:
            trackMode = AudioTrackMode.AUDIO_TRACK_DOUBLE_RIGHT;
            break;
        }
        return trackMode;
    }
}
