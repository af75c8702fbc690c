/*
 * Extends DVBTNetworkImpl for terrestrial reception, using LocalDVBTChannelDot as its multiplex
 * type and routing scans to the DVB-T calls of the inherited FE command executor. The ID, both
 * executors and the log tag come from the superclass, and each constructor passes its arguments up
 * and only sets the tag.
 */
package com.huawei.dtv.network;

import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;
import app.tuner.model.ScanConfig;

public class Terrestrial extends DVBTNetworkImpl {
    public Terrestrial(int iID, String strCountry, boolean bSelect) {
        super(iID, strCountry, bSelect);
        TAG = "Terrestrial";
    }

    public Terrestrial(int iID, int iTunerID, String strCountry, boolean bSelect) {
        super(iID, iTunerID, strCountry, bSelect);
        TAG = "Terrestrial";
    }

    public Terrestrial() {
        TAG = "Terrestrial";
    }

    @Override
    public Multiplex createMultiplex() {
        // With no ID set, nothing is created. Otherwise the new channel point is returned only if
        // the PM executor accepts it, whereas createTmpMultiplex builds one without registering
        // it.
        if (this.mLocalID == -1) {
            return null;
        }
        LocalDVBTChannelDot newTP = new LocalDVBTChannelDot(this);
        if (this.mPMCommandExecutor.addTP(NetworkType.TERRESTRIAL, this.mLocalID, newTP) == 0) {
            return newTP;
        }
        return null;
    }

    @Override
    public Multiplex createTmpMultiplex() {
        return this.mLocalID != -1 ? new LocalDVBTChannelDot(this) : null;
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.TERRESTRIAL;
    }

    @Override
    public int removeMultiplex(Multiplex multiplex) {
        // Only LocalDVBTChannelDot instances are accepted, and null or other types return -1.
        if (multiplex == null || !(multiplex instanceof LocalDVBTChannelDot)) {
            return -1;
        }
        LocalDVBTChannelDot localDVBTransponder = (LocalDVBTChannelDot) multiplex;
        return this.mPMCommandExecutor.removeTPByID(localDVBTransponder.getID());
    }

    @Override
    public int startScan(ScanConfig scanConfig) {
        if (scanConfig != null) {
            switch (scanConfig.getScanType()) {
                case SINGLE_MULTI:
                    // One scan multiplex is a single-frequency scan, two or more a multi-frequency scan.
                    if (getScanMultiplexes() != null && getScanMultiplexes().size() > 1) {
                        return mFECommandExecutor.feDvbtMultiFreqScan(this, scanConfig);
                    }
                    // A null or empty scan list also falls through to the single-frequency scan.
                    return mFECommandExecutor.feDvbtSingleFreqScan(this, scanConfig);
                case AUTO_FULL:
                    return mFECommandExecutor.feDvbtAutoScan(this, scanConfig);
                // Other scan types return -2, and a null config returns -1.
                default:
                    return -2;
            }
        }
        return -1;
    }
}
