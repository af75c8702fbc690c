/*
 * Lists the selectable media players, each with a display label and an integer code.
 */
package com.ds.launcher;

public enum MediaPlayerType {
    IJK("云幕播放器", 0),
    SYSTEM("系统播放器", 1),
    EXO("Exo播放器", 2);
    public String displayName;
    public int code;

    MediaPlayerType(String displayName, int code) {
        this.displayName = displayName;
        this.code = code;

    }
}
