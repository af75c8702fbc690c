/*
 * Callback that receives scan events with an id, progress, program count and payload.
 */
package app.scan.callback;

public interface ScanEventListener {
    void onEvent(int id, int progress, int programCount, Object object);
}
