/*
 * Abstract audio track: language code, stream type, description text and type, track mode and PID.
 */
package app.tuner.model.caption;

import tv.player.api.AudioTrackMode;

public abstract class AudioTrack2 {
    public abstract String getLanguageCode();
    public abstract PsiStreamType getType();
    public abstract String getAudioTextDescription();
    public abstract AudioDescriptionType getAudioDescriptionType();
    public abstract AudioTrackMode getAudioTrackMode();
    public abstract int getPID();
}
