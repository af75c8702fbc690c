/*
 * Abstract cable multiplex that adds modulation and symbol rate, each with an int-returning
 * setter.
 */
package app.tuner.model;

import satellite.Modulation;

public abstract class CableMultiplex extends Multiplex {
    public abstract Modulation getModulation();
    public abstract int setModulation(Modulation modulation);

    public abstract int getSymbolRate();
    public abstract int setSymbolRate(int symbolRate);

}
