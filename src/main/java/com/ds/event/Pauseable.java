/*
 * Two-call contract for pausing and resuming playback, with one boolean passed on pause.
 */
package com.ds.event;

public interface Pauseable {

    void pausePlay(boolean needLvgl);
    void resumePlay();
}
