package app.player.model;

import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.SubtitleComponent;

import java.util.List;

/**
 * Media information abstraction class
 *
 */
public abstract class MediaInfo {

    /**
     * Get duration
     *
     * @return duration
     */
    public abstract int getDuration();

    /**
     * Get size
     *
     * @return size
     */
    public abstract long getSize();

    /**
     * Get resolution
     *
     * @return video resolution
     */
    public abstract VideoResolution getVideoResolution();

    /**
     * Get full path of the media file
     *
     * @return file path
     */
    public abstract String getFullPath();

    /**
     * Check if this media file is radio
     *
     * @return <code>true</code> if this media file is radio,<br/>
     * <code>false</code> if this media file is TV.
     */
    public abstract boolean isRadio();

    /**
     * Get all audios
     *
     * @return audios
     */
    public abstract List<AudioTrack2> getAudioComponents();

    /**
     * Get all subtitles
     *
     * @return subtitles
     */
    public abstract List<SubtitleComponent> getSubtitleComponents();

}
