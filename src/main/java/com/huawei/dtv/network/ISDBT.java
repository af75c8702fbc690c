/*
 * Models an ISDB-T terrestrial network on top of the DVB-T network base. It creates ISDB-T
 * multiplexes only once the network has a local ID other than -1. createMultiplex also registers
 * the multiplex through the PM executor, while createTmpMultiplex does not. startScan picks a
 * front-end scan call by scan type and by how many scan multiplexes the network holds.
 */
package com.huawei.dtv.network;

import app.tuner.model.NetworkType;
import app.tuner.model.Multiplex;
import app.tuner.model.ScanConfig;

/**
 *  日本的地面广播
 *   @hide
 */
public class ISDBT extends DVBTNetworkImpl {

    public ISDBT() {
        TAG = "ISDBT";
    }

    public ISDBT(int nid, int regionId, String oldName, boolean editedbyUser) {
        super(nid, regionId, oldName, editedbyUser);
        TAG = "ISDBT";
    }

    public ISDBT(int id, String satelliteName, boolean editedbyUser) {
        super(id, satelliteName, editedbyUser);
        TAG = "ISDBT";
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.ISDB_TER;
    }

    @Override
    public Multiplex createMultiplex() {
        Multiplex tp = null;
        // -1 means no local ID yet, so null is returned and nothing is registered.
        if (-1 != mLocalID) {
            tp = new LocalISDBTChannelDot(this);
            int ret = mPMCommandExecutor.addTP(NetworkType.ISDB_TER, mLocalID, (DVBTChannelDotImpl) tp);
            // A nonzero addTP result means the store refused the multiplex, so the caller gets
            // null instead of an unregistered object.
            if (ret != 0) {
                tp = null;
            }
        }
        return tp;
    }

    @Override
    public Multiplex createTmpMultiplex() {
        Multiplex tp = null;
        if (-1 != mLocalID) {
            tp = new LocalISDBTChannelDot(this);
        }
        return tp;
    }

    @Override
    public int removeMultiplex(Multiplex multiplex) {
        int result = -1;
        // Only ISDB-T multiplexes are removed, by ID; null or any other type returns -1.
        if ((null != multiplex) && multiplex instanceof LocalISDBTChannelDot) {
            LocalISDBTChannelDot tp = (LocalISDBTChannelDot) multiplex;
            result = mPMCommandExecutor.removeTPByID(tp.getID());
        }
        return result;
    }

    @Override
    public int startScan(ScanConfig scanconfig) {
        int ret = -1;
        /** 当为空时，直接返回-1执行失败 */
        if (null == scanconfig) {
            return ret;
        }

        switch (scanconfig.getScanType()) {
            case SINGLE_MULTI:
                // 一个扫描频点为单频点扫描，两个及以上为多频点扫描
                if (getScanMultiplexes() != null && getScanMultiplexes().size() > 1) {
                    ret = mFECommandExecutor.feIsdbtMultiFreqScan(this, scanconfig);
                } else {
                    ret = mFECommandExecutor.feIsdbtSingleFreqScan(this, scanconfig);
                }
                break;
            case AUTO_FULL:
                ret = mFECommandExecutor.feIsdbtAutoScan(this, scanconfig);
                break;
            default:
                // -2 marks an unsupported scan type, apart from the -1 returned for a null config.
                ret = -2;
                break;
        }
        return ret;
    }
}
