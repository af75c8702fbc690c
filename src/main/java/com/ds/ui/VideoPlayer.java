/*
 * Declares what a video player exposes: setup with a context and pixel size, loading a path,
 * start, pause, seek, stop and mute, status queries, and completion and error callbacks.
 */
package com.ds.ui;

import android.content.Context;

import app.playback.PlayerCallback;
import app.playback.ReleaseCallback;

public interface VideoPlayer {
    void setOnCompletionListener(PlayerCallback callback);

    void setOnErrorListener(ReleaseCallback callback);

    void load(String path, boolean isFetchDataBySdk, boolean isExoPlayer);

    void start();

    void pause();

    void initPlayer(Context context, int width, int height);

    void setMultiScreen(boolean able);

    void seekTo(int currentPosition);

    int getCurrentPosition();

    void stop();

    void setMuted(boolean isMusic);

    boolean isPlaying();

    int getDuration();

    long getLastCompleteTime();

    PlayerCallback getOnCompletionListener();
}
