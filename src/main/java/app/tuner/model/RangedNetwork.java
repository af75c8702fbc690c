/*
 * Abstract network with a country and minimum and maximum tuning frequencies.
 */
package app.tuner.model;

public abstract class RangedNetwork extends Network {
    public abstract String getCountry();

    public abstract int getMinTuneFreq();

    public abstract int getMaxTuneFreq();
}
