/*
 * An RF multiplex that keeps its frequency only in memory. Unlike the other multiplexes,
 * setFrequency never calls the store, and versions are not kept. The PM executor is used only to
 * look up a name by RF type and frequency.
 */
package com.huawei.dtv.network;

import com.huawei.dtv.commandexecutor.PMCommandExecutor;

import app.tuner.model.NetworkType;
import app.tuner.model.Multiplex;
import app.tuner.model.Network;
import app.tuner.model.PresetMultiplex;
import app.tuner.model.RangedNetwork;

/**
 * 广播网络上的一个频点
 * @hide
 */
public class LocalRFChannelDot extends PresetMultiplex {
    private final static String TAG = "LocalRFChannelDot";
    /** 所属的网络 */
    private RangedNetwork mLocalParentNetwork = null;

    /**
     * No method here changes it, so getID returns 0 for every instance.
     */
    private int mLocalID = 0;

    /** 调谐频点 */
    private int mLocalFrequency = -1;

    private int MIN_DATE_VALUE = 0;

    private PMCommandExecutor mPMCommandExecutor = null;

    public LocalRFChannelDot(RangedNetwork network) {
        super();
        mLocalParentNetwork = network;
        mPMCommandExecutor = new PMCommandExecutor();
    }

    public LocalRFChannelDot(RangedNetwork network, int localFrequency) {
        super();
        mLocalParentNetwork = network;
        mLocalFrequency = localFrequency;
        mPMCommandExecutor = new PMCommandExecutor();
    }

    @Override
    public Multiplex.MultiplexVersion getVersion() {
        // No version is kept: getVersion gives null and setVersion always returns -2.
        return null;
    }

    @Override
    public Network getBelongNetwork() {
        return mLocalParentNetwork;
    }

    @Override
    public int getFrequency() {
        return this.mLocalFrequency;
    }

    @Override
    public int getID() {
        return mLocalID;
    }

    @Override
    public String getName() {
        // Built with only a network, the frequency is still -1, and that is the value used for the
        // name lookup.
        return mPMCommandExecutor.getTpName(NetworkType.RF, mLocalFrequency);
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.RF;
    }

    @Override
    public int setFrequency(int frequence) {
        // Any value is stored, negative included, with no store call and a result of 0.
        mLocalFrequency = frequence;
        return 0;
    }

    @Override
    public int setVersion(Multiplex.MultiplexVersion version) {
        return -2;
    }
}
