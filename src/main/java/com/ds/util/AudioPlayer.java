/*
 * Turns text and a key into PCM audio through AudioDataUtils, repeats it playCount times (at least
 * once) and plays it on one static-mode AudioTrack. Each play releases the previous track first
 * and posts an AudioFocusEvent, then remembers key plus text so that stopIfPlaying stops only that
 * sound.
 */
package com.ds.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.ds.event.AudioFocusEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioPlayer {

	public static AudioPlayer instance;
	private AudioTrack audioTrack;
    private String playingKey;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    private void releaseAudioTrack() {
        if (audioTrack != null) {
            try {
                audioTrack.stop();
                audioTrack.release();
            } catch (IllegalStateException e) {
                Logger.debug("releaseAudioTrack error:" + e);
            }
        }
	}

    public void play(String txt, String playKey, int playCount) {

        List<byte[]> phonemes = AudioDataUtils.buildPlaySequence(txt.trim(), playKey);
        // Nothing to play: the current track keeps playing and playingKey is unchanged.
        if (phonemes.isEmpty()) {
            return;
        }
        byte[] data = AudioDataUtils.concatRepeated(phonemes, Math.max(playCount, 1));

        releaseAudioTrack();

        EventBus.getDefault().post(new AudioFocusEvent(true, 2));

        //Create AudioTrack object
        int sampleRate = 16000;
        int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // In static mode the buffer must hold the whole clip, so its size is the data length.
        int bufferSize = data.length;
        int mode = AudioTrack.MODE_STATIC;

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSize, mode);

        //Write audio data to AudioTrack buffer
        Logger.debug("Writing audio data..." + data.length);
        audioTrack.write(data, 0, data.length);

        audioTrack.play();

        // The key is playKey followed by the untrimmed txt, so stopIfPlaying must be given the
        // same concatenation.
        playingKey = playKey + txt;
    }

    public void stopIfPlaying(String key) {
        if (TextUtils.equals(key, playingKey)) {
            releaseAudioTrack();
        }
	}
}
