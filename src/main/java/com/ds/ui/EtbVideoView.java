package com.ds.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import android.widget.VideoView;

import com.ds.util.Logger;

import app.playback.PlayerCallback;
import app.playback.ReleaseCallback;

/**
 * Video view on the system player (android.widget.VideoView / MediaPlayer). Plays as soon as the
 * file is prepared.
 */
public class EtbVideoView extends VideoView implements VideoPlayer {

    private PlayerCallback onCompletionListener;
    private ReleaseCallback onErrorListener;
    private MediaPlayer mediaPlayer;
    private boolean looping;
    private boolean muted;
    private long lastCompleteTime;

    public EtbVideoView(Context context) {
        super(context);
        setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            mp.setLooping(looping);
            float volume = muted ? 0f : 1f;
            mp.setVolume(volume, volume);
            start();
        });
        setOnCompletionListener(mp -> {
            lastCompleteTime = System.currentTimeMillis();
            if (onCompletionListener != null) {
                onCompletionListener.onComplete();
            }
        });
        setOnErrorListener((mp, what, extra) -> {
            Logger.error("EtbVideoView play error what=" + what + ", extra=" + extra);
            if (onErrorListener != null) {
                onErrorListener.onRelease();
            }
            return true;
        });
    }

    @Override
    public void initPlayer(Context context, int width, int height) {
    }

    @Override
    public void setOnCompletionListener(PlayerCallback callback) {
        this.onCompletionListener = callback;
    }

    @Override
    public PlayerCallback getOnCompletionListener() {
        return onCompletionListener;
    }

    @Override
    public void setOnErrorListener(ReleaseCallback callback) {
        this.onErrorListener = callback;
    }

    @Override
    public void load(String path, boolean loop, boolean fullScreen) {
        looping = loop;
        mediaPlayer = null;
        setVideoURI(Uri.parse(path));
    }

    @Override
    public void setMultiScreen(boolean able) {
    }

    @Override
    public void stop() {
        mediaPlayer = null;
        stopPlayback();
    }

    @Override
    public void setMuted(boolean isMute) {
        muted = isMute;
        if (mediaPlayer != null) {
            float volume = isMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public long getLastCompleteTime() {
        return lastCompleteTime;
    }
}
