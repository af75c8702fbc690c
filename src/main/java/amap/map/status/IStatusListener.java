/*
 * Playback lifecycle callbacks for start, end, error, pause, resume and stop, each given a string
 * and the curPts integer.
 */
package amap.map.status;

public interface IStatusListener {
    void onPlayStart(String str, int curPts);

    void onPlayEnd(String str, int curPts);

    void onPlayError(String str, int curPts);

    void onPlayPause(String str, int curPts);

    void onPlayResume(String str, int curPts);

    void onPlayStop(String str, int curPts);
}
