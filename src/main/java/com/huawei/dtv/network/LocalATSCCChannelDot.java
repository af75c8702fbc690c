/*
 * An ATSC cable multiplex built on the DVB-C multiplex base. It overrides only the network type,
 * the name lookup, the ID check and the symbol-rate check.
 */
package com.huawei.dtv.network;

import app.tuner.model.CountryNetwork;
import satellite.Modulation;
import app.tuner.model.NetworkType;
import app.tuner.model.Multiplex;

/**
 * 广播网络上的一个频点
 * @hide
 */
public class LocalATSCCChannelDot extends DVBCChannelDotImpl {

    public LocalATSCCChannelDot(CountryNetwork network) {
        super(network);
        TAG = "LocalATSCCChannelDot";
    }

    public LocalATSCCChannelDot(CountryNetwork network,
                                int multiplexID,
                                int frequence,
                                int symbolRate,
                                Modulation modulation,
                                Multiplex.MultiplexVersion version) {
        super(network, multiplexID, frequence, symbolRate, modulation, version);
        TAG = "LocalATSCCChannelDot";
    }

    @Override
    public boolean isIdAuthorized() {
        // Only the ID 16 passes; lower IDs fail here, unlike in the DVB-C multiplex.
        return (mLocalID == 16);
    }

    @Override
    public boolean isSymbRateCanChange(int symbRate) {
        // The comparison is strict, so a rate equal to MIN_DATE_VALUE is refused, while the DVB-C
        // multiplex accepts it.
        return (symbRate > MIN_DATE_VALUE);
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.ATSC_CAB;
    }

    @Override
    public String getName() {
        // The name is looked up by network type and current frequency, not by ID.
        return mPMCommandExecutor.getTpName(NetworkType.ATSC_CAB, mLocalFrequency);
    }
}
