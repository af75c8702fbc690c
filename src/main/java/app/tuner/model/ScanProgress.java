/*
 * Read-only scan counters: progress, services found or dropped, and multiplexes scanned or holding
 * services.
 */
package app.tuner.model;

public abstract class ScanProgress {

    public abstract int getProgress();

    public abstract int getTotalServiceNum();

    public abstract int getHaveServiceMultiplexesNum();

    public abstract int getDropServiceNum();

    public abstract int getCurrentFrequencyNewServiceNum();

    public abstract int getAlreadyScanMultiplexesNum();

}
