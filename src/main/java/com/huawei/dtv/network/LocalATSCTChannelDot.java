/*
 * An ATSC terrestrial multiplex built on the DVB-T multiplex base. It fixes the network type, the
 * name lookup and the ID check, and leaves tuning parameters to the base.
 */
package com.huawei.dtv.network;

import satellite.Modulation;
import app.tuner.model.TerrestrialNetwork;
import app.tuner.model.NetworkType;
import app.tuner.model.Multiplex;

/**
 * 海外地面广播的一个频点
 * @hide
 */
public class LocalATSCTChannelDot extends DVBTChannelDotImpl {

    public LocalATSCTChannelDot(TerrestrialNetwork network) {
        super(network);
        TAG = "LocalATSCTChannelDot";
    }

    public LocalATSCTChannelDot(TerrestrialNetwork network,
                                int multiplexID,
                                int frequence,
                                int symbolRate,
                                Modulation modulation,
                                Multiplex.MultiplexVersion version) {
        super(network, multiplexID, frequence, symbolRate, modulation, version);
        TAG = "LocalATSCTChannelDot";
    }

    @Override
    protected boolean isIdAuthorized() {
        // Only ID 16 passes, whereas the DTMB and DVB-T multiplexes accept any ID up to 16.
        return (mLocalID == 16);
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.ATSC_T;
    }

    @Override
    public String getName() {
        // The PM executor resolves the name from type and frequency, so changing the frequency
        // changes the lookup key.
        return mPMCommandExecutor.getTpName(NetworkType.ATSC_T, mLocalFrequency);
    }
}
