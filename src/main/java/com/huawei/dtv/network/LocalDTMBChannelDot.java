/*
 * A DTMB terrestrial multiplex built on the DVB-T multiplex base. It fixes the network type, the
 * name lookup and the ID check; everything else comes from the base.
 */
package com.huawei.dtv.network;

import satellite.Modulation;
import app.tuner.model.TerrestrialNetwork;
import app.tuner.model.NetworkType;
import app.tuner.model.Multiplex;

/**
 * DTMB地面广播的一个频点
 * @hide
 */
public class LocalDTMBChannelDot extends DVBTChannelDotImpl {

    public LocalDTMBChannelDot(TerrestrialNetwork network) {
        super(network);
        TAG = "LocalDTMBChannelDot";
    }

    public LocalDTMBChannelDot(TerrestrialNetwork network,
                               int multiplexID,
                               int frequence,
                               int symbolRate,
                               Modulation modulation,
                               Multiplex.MultiplexVersion version) {
        super(network, multiplexID, frequence, symbolRate, modulation, version);
        TAG = "LocalDTMBChannelDot";
    }

    @Override
    protected boolean isIdAuthorized() {
        // Any ID of 16 or below passes, which includes negative IDs such as -1.
        return (mLocalID <= 16);
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.DTMB;
    }

    @Override
    public String getName() {
        // The name is keyed on type and current frequency rather than on the multiplex ID.
        return mPMCommandExecutor.getTpName(NetworkType.DTMB, mLocalFrequency);
    }
}
