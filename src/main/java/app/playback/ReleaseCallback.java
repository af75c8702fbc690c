/*
 * Single-method callback; implementers react inside onRelease.
 */
package app.playback;

public interface ReleaseCallback {
    void onRelease();
}
