/*
 * Abstract registry of networks grouped by NetworkType. It creates networks, finds them by id,
 * removes them and changes their type. It also tracks the current network type and persists
 * everything through saveNetworks, recoverNetworks and clearNetworks. It also exposes the
 * TimeManager.
 */
package app.tuner.model;

import clock.TimeManager;
import java.util.List;

public abstract class NetworkManager {
    public abstract List<Network> getAllSupportNetworks();
    public abstract List<Network> getNetworks(NetworkType networkType);
    public abstract List<Network> getNetworks(NetworkType networkType, String path);
    public abstract Network createNetwork(NetworkType networkType);
    public abstract TimeManager getTimeManager();

    public abstract NetworkType getCurrentNetworkType();
    public abstract int setCurrentNetworkType(NetworkType networkType);

    public abstract int saveNetworks();
    public abstract int recoverNetworks();
    public abstract int clearNetworks();

    public abstract Network getNetworkById(int id);
    public abstract int removeNetwork(Network network);
    public abstract int removeAllSatellite();
    public abstract int setNetworkType(Network network, NetworkType type);
}
