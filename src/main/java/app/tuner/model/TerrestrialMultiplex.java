/*
 * Abstract terrestrial multiplex that adds bandwidth and modulation, each with an int-returning
 * setter.
 */
package app.tuner.model;

import satellite.Modulation;

public abstract class TerrestrialMultiplex extends Multiplex {
    public abstract int getBandWidth();

    public abstract int setBandWidth(int bandWidth);

    public abstract Modulation getModulation();
    public abstract int setModulation(Modulation modulation);
}
