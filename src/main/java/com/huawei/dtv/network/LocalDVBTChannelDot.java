/*
 * A DVB-T terrestrial multiplex built on the DVB-T multiplex base. It fixes the terrestrial
 * network type, the name lookup and the ID check.
 */
package com.huawei.dtv.network;

import satellite.Modulation;
import app.tuner.model.TerrestrialNetwork;
import app.tuner.model.NetworkType;
import app.tuner.model.Multiplex;

/**
 * 地面广播的一个频点
 * @hide
 */
public class LocalDVBTChannelDot extends DVBTChannelDotImpl {

    public LocalDVBTChannelDot(TerrestrialNetwork network) {
        super(network);
        TAG = "LocalDVBTChannelDot";
    }

    public LocalDVBTChannelDot(TerrestrialNetwork network, int multiplexID, int frequence, int symbolRate, Modulation modulation, Multiplex.MultiplexVersion version) {
        super(network, multiplexID, frequence, symbolRate, modulation, version);
        TAG = "LocalDVBTChannelDot";
    }

    @Override
    protected boolean isIdAuthorized() {
        // IDs of 16 or less pass, including negative ones.
        return (mLocalID <= 16);
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.TERRESTRIAL;
    }

    @Override
    public String getName() {
        // The name is resolved by the PM executor from the terrestrial type and the current
        // frequency.
        return mPMCommandExecutor.getTpName(NetworkType.TERRESTRIAL, mLocalFrequency);
    }

}
