/*
 * Player side of TangoSync: prepares, starts, seeks and advances programs, and reports position.
 */
package app.playback;

public interface SyncPlayer {

    boolean prepareAt(int index);

    void startAt(int index);

    void syncPosition(double position);

    void advance();

    void onReadyTimeout();

    void onRestart();


    double getPosition();
}
