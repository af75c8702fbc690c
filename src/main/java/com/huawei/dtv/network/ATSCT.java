/*
 * An ATSC terrestrial network that creates and removes LocalATSCTChannelDot transponders through
 * the inherited program-manager executor and starts scans through the inherited front-end
 * executor. When the network id is -1, no multiplex is created.
 */
package com.huawei.dtv.network;

import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;
import app.tuner.model.ScanConfig;

public class ATSCT extends DVBTNetworkImpl {


	public ATSCT(int id, String name, boolean exist) {
		super(id, name, exist);
		TAG = "ATSCT";
	}

	public ATSCT(int id, int parentID, String name, boolean exist) {
		super(id, parentID, name, exist);
		TAG = "ATSCT";
	}

	public ATSCT() {
		super();
		TAG = "ATSCT";
	}

	@Override
	public Multiplex createMultiplex() {
		Multiplex ret = null;
		if (-1 != mLocalID) {
			LocalATSCTChannelDot dot = new LocalATSCTChannelDot(this);
			// Registered under ATSC_T directly rather than through getNetworkType, and null is
			// returned unless addTP returns 0.
			if (mPMCommandExecutor.addTP(NetworkType.ATSC_T, mLocalID, dot) == 0) {
				ret = dot;
			}
		}
		return ret;
	}

	@Override
	public NetworkType getNetworkType() {
		return NetworkType.ATSC_T;
	}

	@Override
	public Multiplex createTmpMultiplex() {
		if (-1 == mLocalID) {
			return null;
		}
		// A temporary dot is not registered through addTP.
		return new LocalATSCTChannelDot(this);
	}

	@Override
	public int removeMultiplex(Multiplex multiplex) {
		int iRet = -1;
		// Other multiplex types, or null, return -1 without calling the executor.
		if ((null != multiplex) && (multiplex instanceof LocalATSCTChannelDot)) {
			int iDotID = ((LocalATSCTChannelDot) multiplex).getID();
			iRet = mPMCommandExecutor.removeTPByID(iDotID);
		}
		return iRet;
	}

	@Override
	public int startScan(ScanConfig sanConfig) {
		if (sanConfig != null) {
			// The frequency table and scan type are set before the dispatch. A null config returns
			// -1 and other scan types return -2.
			mFECommandExecutor.feATSCSetFreqTable(sanConfig.getAtscMode());
			mFECommandExecutor.setScanType(sanConfig);
			switch (sanConfig.getScanType()) {
				case SINGLE_MULTI:
					return mFECommandExecutor.feAtscFreqScan(this);
				case AUTO_FULL:
					return mFECommandExecutor.feATSCAutoScan();
				default:
					return -2;
			}
		}
		return -1;
	}

}
