package com.ds.ui;

import android.content.Context;

import app.playback.f_2;
import app.playback.g_2;

public interface VideoPlayer {
    void setOnCompletionListener(f_2 callback);

    void setOnErrorListener(g_2 callback);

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

    f_2 getOnCompletionListener();
}
