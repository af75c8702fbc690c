/*
 * A DTMB terrestrial network that creates and removes LocalDTMBChannelDot transponders through the
 * program-manager executor and starts single, multi, auto or stepping scans through the front-end
 * executor. Unlike the ATSC networks, it sets no frequency table or scan type before dispatch.
 */
package com.huawei.dtv.network;

import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;
import app.tuner.model.ScanConfig;

public class DTMB extends DVBTNetworkImpl {

	public DTMB(int iID, String strName, boolean bExisted) {
		super(iID, strName, bExisted);
		TAG = "DTMB";
	}

	public DTMB(int iID, int iDVBSystemID, String strName, boolean bExisted) {
		super(iID, iDVBSystemID, strName, bExisted);
		TAG = "DTMB";
	}

	public DTMB() {
		super();
		TAG = "DTMB";
	}

	@Override
	public Multiplex createMultiplex() {
		Multiplex ret = null;
		if (-1 != mLocalID) {
			LocalDTMBChannelDot dot = new LocalDTMBChannelDot(this);
			// Registered under NetworkType.DTMB, and null is returned unless addTP returns 0.
			if (mPMCommandExecutor.addTP(NetworkType.DTMB, mLocalID, dot) == 0) {
				ret = dot;
			}
		}
		return ret;
	}

	@Override
	public NetworkType getNetworkType() {
		return NetworkType.DTMB;
	}

	@Override
	public Multiplex createTmpMultiplex() {
		if (-1 == mLocalID) {
			return null;
		}
		// The temporary dot is built but not stored through the executor.
		return new LocalDTMBChannelDot(this);
	}

	@Override
	public int removeMultiplex(Multiplex multiplex) {
		int iRet = -1;
		// Null or another dot type returns -1.
		if ((null != multiplex) && (multiplex instanceof LocalDTMBChannelDot)) {
			int iDotID = ((LocalDTMBChannelDot) multiplex).getID();
			iRet = mPMCommandExecutor.removeTPByID(iDotID);
		}
		return iRet;
	}

	@Override
	public int startScan(ScanConfig sanConfig) {
		if (sanConfig != null) {
			// A null config returns -1, and any scan type not listed returns -2.
			switch (sanConfig.getScanType()) {
				case SINGLE_MULTI:
					// One scan multiplex is a single-frequency scan, two or more a multi-frequency scan.
					if (getScanMultiplexes() != null && getScanMultiplexes().size() > 1) {
						return mFECommandExecutor.feDtmbMultiFreqScan(this, sanConfig);
					}
					return mFECommandExecutor.feDtmbSingleFreqScan(this, sanConfig);
				case AUTO_FULL:
					return mFECommandExecutor.feDtmbAutoScan(this, sanConfig);
				case STEP:
					return mFECommandExecutor.feDtmbSteppingScan(this, sanConfig);
				default:
					return -2;
			}
		}
		return -1;
	}

}
