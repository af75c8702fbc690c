/*
 * Records in static flags, as a side effect of construction, whether background music or a call
 * holds focus. getVolume derives a playback volume from those flags, so building an event changes
 * the shared state.
 */
package com.ds.event;

import com.ds.util.PlayerConfig;

public class AudioFocusEvent {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_BGM   = 1;
    public static final int TYPE_CALL  = 2;

    public boolean requestFocus;
    public int     requestType;

    public static boolean BGM_PLAYING = false;
    public static boolean CALL_PLAYING = false;

    public AudioFocusEvent(boolean requestFocus, int requestType) {
        this.requestFocus = requestFocus;
        this.requestType = requestType;
        // Video requests leave both flags unchanged. For BGM or CALL, the last event built sets
        // that flag.
        switch (requestType) {
            case TYPE_BGM:
                BGM_PLAYING = requestFocus;
                break;
            case TYPE_CALL:
                CALL_PLAYING = requestFocus;
                break;
            default: break;
        }
    }

    public static float getVolume(int type) {
        float volume = PlayerConfig.lowVolume ? 0.1f : 1.0f;
        switch (type) {
            case TYPE_VIDEO:
                if (CALL_PLAYING) {
                    volume = 0.05f;
                }
                // This check runs after the call check, so with both flags set video gets 0.0,
                // because the 0.05 is overwritten.
                if (BGM_PLAYING) {
                    volume = 0.0f;
                }
                break;
            case TYPE_BGM:
                if (CALL_PLAYING) {
                    volume = 0.05f;
                }
                break;
            default: break;
        }
        return volume;
    }
}
