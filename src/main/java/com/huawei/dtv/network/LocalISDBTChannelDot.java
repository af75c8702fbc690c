/*
 * An ISDB-T multiplex on the DVB-T multiplex base. ISDBT creates it and removes it by ID, and it
 * reports the ISDB-T network type and name.
 */
package com.huawei.dtv.network;

import satellite.Modulation;
import app.tuner.model.TerrestrialNetwork;
import app.tuner.model.NetworkType;
import app.tuner.model.Multiplex;

/**
 *  ISDBT频点信息
 * @hide
 */
public class LocalISDBTChannelDot extends DVBTChannelDotImpl {

    public LocalISDBTChannelDot(TerrestrialNetwork network) {
        super(network);
        TAG = "LocalISDBTChannelDot";
    }

    public LocalISDBTChannelDot(TerrestrialNetwork network,
                                int multiplexID,
                                int frequence,
                                int symbolRate,
                                Modulation modulation,
                                Multiplex.MultiplexVersion version) {
        super(network, multiplexID, frequence, symbolRate, modulation, version);
        TAG = "LocalISDBTChannelDot";
    }

    @Override
    protected boolean isIdAuthorized() {
        // Unlike the other terrestrial multiplexes, this check passes only when the ID is exactly
        // -1.
        return (mLocalID == -1);
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.ISDB_TER;
    }

    @Override
    public String getName() {
        // The name is keyed on ISDB-T type and current frequency.
        return mPMCommandExecutor.getTpName(NetworkType.ISDB_TER, mLocalFrequency);
    }
}
