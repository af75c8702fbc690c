/*
 * An ATSC cable network that creates and removes LocalATSCCChannelDot transponders through the
 * inherited program-manager executor and starts scans through the inherited front-end executor.
 * When the network id is -1, no multiplex is created.
 */
package com.huawei.dtv.network;

import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;
import app.tuner.model.ScanConfig;

public class ATSCC extends DVBCNetworkImpl {


	public ATSCC(int iID, String strName, boolean bExisted) {
		super(iID, strName, bExisted);
		TAG = "ATSCC";
	}

	public ATSCC(int iID, int iDVBSystemID, String strName, boolean bExisted) {
		super(iID, iDVBSystemID, strName, bExisted);
		TAG = "ATSCC";
	}

	public ATSCC() {
		super();
		TAG = "ATSCC";
	}

	@Override
	public Multiplex createMultiplex() {
		Multiplex ret = null;
		if (-1 != mLocalID) {
			LocalATSCCChannelDot dot = new LocalATSCCChannelDot(this);
			// The dot is registered under this network, and null is returned unless addTP returns
			// 0.
			if (mPMCommandExecutor.addTP(getNetworkType(), mLocalID, dot) == 0) {
				ret = dot;
			}
		}
		return ret;
	}

	@Override
	public NetworkType getNetworkType() {
		return NetworkType.ATSC_CAB;
	}

	@Override
	public Multiplex createTmpMultiplex() {
		if (-1 == mLocalID) {
			return null;
		}
		// A temporary dot is not registered through addTP, unlike createMultiplex.
		return new LocalATSCCChannelDot(this);
	}

	@Override
	public int removeMultiplex(Multiplex multiplex) {
		int iRet = -1;
		// Only this network's dot type is removed; any other multiplex type gives -1.
		if ((null != multiplex) && (multiplex instanceof LocalATSCCChannelDot)) {
			int iDotID = ((LocalATSCCChannelDot) multiplex).getID();
			iRet = mPMCommandExecutor.removeTPByID(iDotID);
		}
		return iRet;
	}

	@Override
	public int startScan(ScanConfig sanConfig) {
		if (sanConfig != null) {
			// The frequency table and scan type are set before the scan dispatch. A null config
			// returns -1 and an unsupported scan type returns -2.
			mFECommandExecutor.feATSCSetFreqTable(sanConfig.getAtscMode());
			mFECommandExecutor.setScanType(sanConfig);
			switch (sanConfig.getScanType()) {
				case SINGLE_MULTI:
					return mFECommandExecutor.feAtscCFreqScan(this);
				case AUTO_FULL:
					return mFECommandExecutor.feATSCAutoScan();
				default:
					return -2;
			}
		}
		return -1;
	}

}
