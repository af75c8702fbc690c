/*
 * A DVB-C cable multiplex built on the DVB-C multiplex base. It sets the cable network type and
 * the name lookup, and the rules for accepting an ID or a symbol rate.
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
public class LocalDVBCChannelDot extends DVBCChannelDotImpl {

    public LocalDVBCChannelDot(CountryNetwork network) {
        super(network);
        TAG = "LocalDVBCChannelDot";
    }

    public LocalDVBCChannelDot(CountryNetwork network,
                               int multiplexID,
                               int frequence,
                               int symbolRate,
                               Modulation modulation,
                               Multiplex.MultiplexVersion version) {
        super(network, multiplexID, frequence, symbolRate, modulation, version);
        TAG = "LocalDVBCChannelDot";
    }

    @Override
    public boolean isIdAuthorized() {
        // Every ID up to and including 16 passes, negatives too.
        return (mLocalID <= 16);
    }

    @Override
    public boolean isSymbRateCanChange(int symbRate) {
        // The comparison is inclusive, so a rate equal to MIN_DATE_VALUE is accepted; the ATSC
        // cable multiplex refuses that same value.
        return (symbRate >= MIN_DATE_VALUE);
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.CABLE;
    }

    @Override
    public String getName() {
        // The name comes from the PM executor, keyed on cable type and current frequency.
        return mPMCommandExecutor.getTpName(NetworkType.CABLE, mLocalFrequency);
    }
}
