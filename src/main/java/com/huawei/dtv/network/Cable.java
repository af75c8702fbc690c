/*
 * A DVB-C cable network that creates and removes LocalDVBCChannelDot transponders through the
 * program-manager executor and starts scans through the front-end executor. Before each scan
 * dispatch, it writes the scan config's tuner id into a configuration key. recoveryScanResult
 * restores every table rather than only this network's transponders.
 */
package com.huawei.dtv.network;

import com.huawei.dtv.channel.EnTableType;
import com.huawei.dtv.commandexecutor.CfgCommandExecutor;

import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;
import app.tuner.model.ScanConfig;

public class Cable extends DVBCNetworkImpl {
	private static final String SYS_NETWORKID_CODE_KEY = "u16NetworkId";

	/**
	 * Created by every constructor, so startScan can use it without a null check.
	 */
	private CfgCommandExecutor mCfgCommandExecutor = null;

	public Cable(int id, String name, boolean exist) {
		super(id, name, exist);
		TAG = "Cable";
		mCfgCommandExecutor = new CfgCommandExecutor();
	}

	public Cable(int id, int parentID, String name, boolean exist) {
		super(id, parentID, name, exist);
		TAG = "Cable";
		mCfgCommandExecutor = new CfgCommandExecutor();
	}

	public Cable() {
		super();
		TAG = "Cable";
		mCfgCommandExecutor = new CfgCommandExecutor();
	}

	@Override
	public Multiplex createMultiplex() {
		Multiplex ret = null;
		// Returns null when the network id is -1 or addTP does not return 0.
		if (-1 != mLocalID) {
			LocalDVBCChannelDot dot = new LocalDVBCChannelDot(this);
			if (mPMCommandExecutor.addTP(getNetworkType(), mLocalID, dot) == 0) {
				ret = dot;
			}
		}
		return ret;
	}

	@Override
	public NetworkType getNetworkType() {
		return NetworkType.CABLE;
	}

	@Override
	public Multiplex createTmpMultiplex() {
		if (-1 == mLocalID) {
			return null;
		}
		return new LocalDVBCChannelDot(this);
	}

	@Override
	public int recoveryScanResult() {
		// EnTableType.ALL restores all tables kept by the program manager.
		return mPMCommandExecutor.restoreTable(EnTableType.ALL);
	}

	@Override
	public int removeMultiplex(Multiplex multiplex) {
		int iRet = -1;
		// Only LocalDVBCChannelDot instances are removed; anything else returns -1.
		if ((null != multiplex) && (multiplex instanceof LocalDVBCChannelDot)) {
			int iDotID = ((LocalDVBCChannelDot) multiplex).getID();
			iRet = mPMCommandExecutor.removeTPByID(iDotID);
		}
		return iRet;
	}

	@Override
	public int startScan(ScanConfig sanConfig) {
		if (sanConfig != null) {
			new StringBuilder().append("set networkid ").append(sanConfig.getTunerId());
			// The setting is written before the scan type is checked, so it changes even when the
			// dispatch returns -2 or the scan fails.
			mCfgCommandExecutor.cfgSetInt(SYS_NETWORKID_CODE_KEY, sanConfig.getTunerId());
			switch (sanConfig.getScanType()) {
				case SINGLE_MULTI:
					// One scan multiplex is a single-frequency scan, two or more a multi-frequency scan.
					if (getScanMultiplexes() != null && getScanMultiplexes().size() > 1) {
						return mFECommandExecutor.feDvbcMultilFreqScan(this, sanConfig);
					}
					return mFECommandExecutor.feDvbcSingleFreqScan(this, sanConfig);
				case AUTO_FULL:
					return mFECommandExecutor.feDvbcAutoScan(this, sanConfig);
				// A first-frequency auto scan is accepted here but not by the DTMB and ATSC
				// networks.
				case AUTO_FULL_FIRST:
					return mFECommandExecutor.feDvbcAutoScanFirstFreq(this, sanConfig);
				case STEP:
					return mFECommandExecutor.feDvbcSteppingScan(this, sanConfig);
				default:
					// Blind, zone and analog scans are not supported on cable.
					return -2;
			}
		}
		return -1;
	}

}
