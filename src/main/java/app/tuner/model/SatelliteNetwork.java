/*
 * Abstract satellite network with antenna settings, a name and a longitude, each settable through
 * int-returning setters.
 */
package app.tuner.model;

import satellite.SatelliteSettings;

public abstract class SatelliteNetwork extends Network {

    public abstract SatelliteSettings getAntenna();

    @Override
    public abstract int getID();

    public abstract String getName();

    public abstract int getLongitude();

    public abstract int setLongitude(int longitude);

    public abstract int setName(String name);
}
