package app.player.model;

import android.graphics.Rect;
import android.view.SurfaceHolder;

import app.recorder.model.RecordOptions;
import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.SubtitleComponent;

import dtv.channel.BaseChannel;

import tv.player.api.AudioTrackMode;
import tv.player.api.TeletextControl;
import tv.player.api.TrickMode;

import java.util.List;

/**
 * Abstract playback contract. Each control call returns an int result code whose values come from
 * the implementing class. start has two overloads: one takes only the path, and the other also
 * takes RecordOptions, for playing a file that is still being recorded. Subtitle pause and resume
 * apply to file playback.
 */
public abstract class Player {
    /**
     * play
     *
     * @param fullPath program paths
     * @return result code
     */
    public abstract int start(String fullPath);

    /**
     * @param fullPath    program paths
     * @param peerRecords chasing recording information
     * @return result code
     */
    public abstract int start(String fullPath, RecordOptions peerRecords);

    /**
     * set the display view component
     *
     * @param videoSurface SurfaceHolder video
     */
    public abstract int setSurface(SurfaceHolder videoSurface);

    /**
     * stop play
     */
    public abstract int stop();

    /**
     * suspend
     *
     * @return result code
     */
    public abstract int pause();

    /**
     * resume
     *
     * @return result code
     */
    public abstract int resume();


    /**
     * Long Press key
     *
     * @param trickModeType short press key and long press key
     * @return result code
     */
    public abstract int trickPlay(TrickMode trickModeType);

    /**
     * seeking to specified time position
     *
     * @param msec the playback time offset
     * @return result code
     */
    public abstract int seekTo(int msec);

    /**
     * close the play
     *
     * @return result code
     */
    public abstract int close();

    /**
     * create a play instance
     *
     * @return result code
     */
    public abstract int open();

    /**
     * get the current frame position
     *
     * @return the window rect
     */
    public abstract Rect getWindowRect();

    /**
     * get subtitles information
     *
     * @return Subtitle info
     */
    public abstract List<SubtitleComponent> getSubtitleComponents();

    /**
     * select a subtitle in a program
     *
     * @param subtitleComponent SubtitleComponent instance.
     * @return result code
     */
    public abstract int selectSubtitle(SubtitleComponent subtitleComponent);

    /**
     * get current audio
     *
     * @return current audio
     */
    public abstract AudioTrack2 getCurrentAudio();

    /**
     * select a audio in a program
     *
     * @param audioTrack2 AudioTrack2 instance.
     * @return result code
     */
    public abstract int selectAudio(AudioTrack2 audioTrack2);


    /**
     * get teletext information
     *
     * @return TeletextControl instance.
     */
    public abstract TeletextControl getTeletextControl();

    /**
     * Sets the video window to the given rectangle; getWindowRect reads it back. Like the other
     * setters, it returns an implementation-defined result code rather than throwing.
     */
    public abstract int setWindowRect(Rect rect);

    /**
     * display or hide the subtitle
     *
     * @param flag whether to show the subtitle
     * @return result code
     */
    public abstract int showSubtitle(boolean flag);

    /**
     * is the subtitle visible
     *
     * @return true if the subtitle is visible, false otherwise.
     */
    public abstract boolean isSubtitleVisible();

    /**
     * pause the playing subtitle of file play
     *
     * @return result code
     */
    public abstract int pauseSubtitle();

    /**
     * resume the stopped subtitle of file play
     *
     * @return result code
     */
    public abstract int resumeSubtitle();

    /**
     * get current channel
     *
     * @return current channel
     */
    public abstract BaseChannel getCurrentChannel();

    /**
     * get the current time of the player
     *
     * @return current time
     */
    public abstract int getCurrentPosition();

    /**
     * get a player audio audioTrack mode
     *
     * @return AudioTrackMode instance
     */
    public abstract AudioTrackMode getAudioTrackMode();

    /**
     * set a player audio audioTrack mode
     *
     * @param mode AudioTrackMode instance
     * @return result code
     */
    public abstract int setAudioTrackMode(AudioTrackMode mode);

    /**
     * get a PVR playback file's information
     *
     * @return MediaInfo instance
     */
    public abstract MediaInfo getPVRFileInfo();

    /**
     * get current trick mode
     *
     * @return TrickMode instance
     */
    public abstract TrickMode getCurrentTrickMode();

    /**
     * get current subtitle of file play
     *
     * @return SubtitleComponent instance
     */
    public abstract SubtitleComponent getCurrentSubtitle();


}
