/*
 * Drives playback of a recorded file through the Player interface. Playback, audio and window
 * calls go to a PVRCommandExecutor, subtitle calls go to a SubtCommandExecutor, and a
 * PMCommandExecutor is used only to turn the playing channel ID into a channel. The file name
 * passed to start is kept so that getPVRFileInfo can describe it later. Positions cross this class
 * in seconds but reach the executor in milliseconds. Most methods return the executor's int result
 * unchanged, while the argument checks here return -1 without calling it.
 */
package com.huawei.dtv.pvrfileplay;

import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.huawei.dtv.channel.ChannelNode;
import com.huawei.dtv.channel.LocalChannel;
import com.huawei.dtv.commandexecutor.PMCommandExecutor;
import com.huawei.dtv.commandexecutor.PVRCommandExecutor;
import com.huawei.dtv.commandexecutor.SubtCommandExecutor;
import com.huawei.dtv.play.LocalTeletextControl;

import dtv.channel.BaseChannel;
import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.SubtitleComponent;
import tv.player.api.AudioTrackMode;
import tv.player.api.TeletextControl;
import tv.player.api.TrickMode;
import app.player.model.MediaInfo;
import app.player.model.Player;
import app.recorder.model.RecordOptions;

import java.util.List;
import java.util.Optional;

public class LocalPVRFilePlayer extends Player {
    private static final String TAG = "LocalPVRFilePlayer";

    private LocalTeletextControl mLocalTeletextControl = null;

    /**
     * Set by either start overload before the executor is called, so it holds the last requested
     * file even if that start failed; null until the first start.
     */
    private String mFileName = null;

    private SubtCommandExecutor mSubtCommandExecutor = null;

    private PVRCommandExecutor mPVRCommandExecutor = null;

    private PMCommandExecutor mPMCommandExecutor = null;

    public LocalPVRFilePlayer(){
        mLocalTeletextControl = new LocalTeletextControl(1);
        mSubtCommandExecutor = new SubtCommandExecutor();
        mPVRCommandExecutor = new PVRCommandExecutor();
        mPMCommandExecutor = new PMCommandExecutor();
    }

    @Override
    public int close() {
        return mPVRCommandExecutor.pvrPlayClose();
    }

    @Override
    public AudioTrackMode getAudioTrackMode() {
        return mPVRCommandExecutor.pvrPlayGetTrackMode();
    }

    @Override
    public AudioTrack2 getCurrentAudio() {
        return mPVRCommandExecutor.pvrPlayGetCurrentAudio();
    }

    @Override
    public BaseChannel getCurrentChannel() {
        // Looks up the channel by the ID the executor reports; when no channel matches, null is
        // returned instead of a LocalChannel wrapper.
        int channelId = mPVRCommandExecutor.pvrPlayGetCurChnId();
        ChannelNode channel = mPMCommandExecutor.getChannelByID(channelId);
        LocalChannel localChannel = null;

        if(channel != null) {
            localChannel = new LocalChannel(channel);
        }

        return localChannel;
    }

    @Override
    public int getCurrentPosition() {
        // Integer division truncates: 12999 ms reports 12 seconds, unlike
        // LocalPVRFileInfo.getDuration, which rounds.
        return mPVRCommandExecutor.pvrPlayGetCurrentPosition() / 1000;
    }

    @Override
    public SubtitleComponent getCurrentSubtitle() {
        // Every subtitle call in this class passes the same first argument, 0.
        return mSubtCommandExecutor.subtGetCurrentSubtitle(0);
    }

    @Override
    public TrickMode getCurrentTrickMode() {
        return mPVRCommandExecutor.pvrPlayGetCurrentTrickMode();
    }

    @Override
    public MediaInfo getPVRFileInfo() {
        // A new LocalPVRFileInfo is built on every call; it carries only the name and queries its
        // own executors for everything else.
        if (mFileName == null) {
            return null;
        }
        return new LocalPVRFileInfo(mFileName);
    }

    @Override
    public List<SubtitleComponent> getSubtitleComponents() {
        return mSubtCommandExecutor.subtGetList();
    }

    @Override
    public TeletextControl getTeletextControl() {
        // Returns the same LocalTeletextControl instance, created in the constructor, on each
        // call.
        return mLocalTeletextControl;
    }

    @Override
    public Rect getWindowRect() {
        Rect resultRect = null;
        Optional<Rect> rect = mPVRCommandExecutor.pvrPlayGetWindowRect();

        // An empty Optional becomes null for callers of the Player API.
        if(rect.isPresent()) {
            resultRect = rect.get();
        }

        return resultRect;
    }

    @Override
    public boolean isSubtitleVisible() {
        return mSubtCommandExecutor.subtIsVisible(0);
    }

    @Override
    public int open() {
        return mPVRCommandExecutor.pvrPlayOpen();
    }

    @Override
    public int pause() {
        return mPVRCommandExecutor.pvrPlayPause();
    }

    @Override
    public int pauseSubtitle() {
        return mSubtCommandExecutor.subtPause(0);
    }

    @Override
    public int resume() {
        return mPVRCommandExecutor.pvrPlayResume();
    }

    @Override
    public int resumeSubtitle() {
        return mSubtCommandExecutor.subtResume(0);
    }

    @Override
    public int seekTo(int playPos) {
        if (playPos < 0) {
            Log.e(TAG, "the param playPos can not less than 0");
            return -1;
        }
        // Seconds become milliseconds here: seekTo(30) asks the executor for position 30000.
        return mPVRCommandExecutor.pvrPlaySeekTo(playPos * 1000);
    }

    @Override
    public int selectAudio(AudioTrack2 audioComponent) {
        return mPVRCommandExecutor.pvrPlaySelectAudio(audioComponent);
    }

    @Override
    public int selectSubtitle(SubtitleComponent subtitle) {
        return mSubtCommandExecutor.subtSelectSubtitle(0, subtitle);
    }

    @Override
    public int setAudioTrackMode(AudioTrackMode audioTrackMode) {
        // AUDIO_TRACK_BUTT is rejected like null, so only the other AudioTrackMode values reach
        // the executor.
        if (audioTrackMode == null || AudioTrackMode.AUDIO_TRACK_BUTT == audioTrackMode) {
            return -1;
        }
        return mPVRCommandExecutor.pvrPlaySetTrackMode(audioTrackMode);
    }

    @Override
    public int setSurface(SurfaceHolder surfaceHolder) {
        // Returns -1 when the holder is null or its surface is not valid; otherwise the surface
        // goes to the executor together with the frame's width and height, which are taken as
        // floats and cast back to int.
        if (surfaceHolder != null) {
            Surface surface = surfaceHolder.getSurface();
            Rect rect = surfaceHolder.getSurfaceFrame();
            float lcdWidth = rect.width();
            float lcdHeight = rect.height();
            int mWidth = (int) lcdWidth;
            int mHeight = (int) lcdHeight;
            String log = "setSurface holder=" + surfaceHolder + "  surface=" + surfaceHolder.getSurface()
                    + "  width=" + mWidth + "  height=" + mHeight;
            if (!surface.isValid()) {
                return -1;
            }
            return mPVRCommandExecutor.pvrPlaySetSurface(surface, mWidth, mHeight);
        }
        return -1;
    }

    @Override
    public int setWindowRect(Rect rect) {
        return mPVRCommandExecutor.pvrPlaySetWindowRect(rect);
    }

    @Override
    public int showSubtitle(boolean visible) {
        return mSubtCommandExecutor.subtShow(0, visible);
    }

    @Override
    public int start(String fileName) {
        if (fileName == null) {
            return -1;
        }
        mFileName = fileName;
        return mPVRCommandExecutor.pvrPlayStart(fileName);
    }

    @Override
    public int stop() {
        return mPVRCommandExecutor.pvrPlayStop();
    }

    @Override
    public int trickPlay(TrickMode trickMode) {
        if (trickMode == null) {
            return -1;
        }
        return mPVRCommandExecutor.pvrPlayTrickPlay(trickMode);
    }

    @Override
    public int start(String fileName, RecordOptions recordOptions) {
        if (fileName == null || recordOptions == null) {
            return -1;
        }
        mFileName = fileName;
        // Works like the one-argument start, but recordOptions must also be non-null and is
        // forwarded with the name.
        return mPVRCommandExecutor.pvrPlayStart(fileName, recordOptions);
    }

}
