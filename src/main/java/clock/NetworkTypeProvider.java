/*
 * Single-method contract that ServiceInfo implements to report the NetworkType it belongs to.
 */
package clock;

import app.tuner.model.NetworkType;

public interface NetworkTypeProvider {
    public NetworkType getNetworkType();
}
