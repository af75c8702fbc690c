/*
 * Abstract network that owns a set of multiplexes. It can create one (temporary or regular), find
 * one by id, remove one, and list all, scan or preset entries. saveMultiplexes and
 * recoverMultiplexes store and restore the set, and a selection flag marks the network as chosen.
 */
package app.tuner.model;

import clock.NetworkTypeProvider;
import java.util.List;

public abstract class Network implements NetworkTypeProvider {
    public abstract int getID();

    public abstract Multiplex createTmpMultiplex();
    public abstract Multiplex createMultiplex();
    public abstract Multiplex getMultiplexById(int id);

    public abstract List<Multiplex> getScanMultiplexes();
    public abstract void setScanMultiplexes(List<Multiplex> scanMultiplexList);
    public abstract List<Multiplex> getPresetMultiplexes();

    public abstract boolean isSelected();
    public abstract int setSelect(boolean select);
    public abstract List<String> getNetworkNameList(int region);


    public abstract int saveMultiplexes();
    public abstract int recoverMultiplexes();
    public abstract List<Multiplex> getMultiplexes();
    public abstract int removeMultiplex(Multiplex multiplex);


}
