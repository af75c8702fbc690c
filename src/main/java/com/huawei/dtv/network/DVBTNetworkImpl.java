/*
 * Provides the shared behaviour of a terrestrial network, following the same steps as the cable
 * network class above. Each instance holds a deliver id, a tuner id, a country string and a
 * selection flag. Scan control goes through a front-end command executor, and multiplex storage
 * goes through a PM command executor read in pages of 200. Subclasses supply the network type,
 * multiplex creation and removal, and scan start. Unlike the cable class, network names are
 * fetched from the PM executor by original network id.
 */
package com.huawei.dtv.network;

import android.util.Log;

import com.huawei.dtv.channel.EnTableType;
import com.huawei.dtv.commandexecutor.FECommandExecutor;
import com.huawei.dtv.commandexecutor.PMCommandExecutor;
import com.huawei.dtv.hardware.LocalTuner;

import satellite.Tuner;
import app.tuner.model.TerrestrialNetwork;
import app.tuner.model.NetworkType;
import app.tuner.model.Multiplex;
import app.tuner.model.ScanProgress;
import app.tuner.model.ScanConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class DVBTNetworkImpl extends TerrestrialNetwork {
	protected static String TAG = "ATSCT";
	/**
	 * Filled lazily by getScanStatues, which refuses only a tuner id of -1.
	 */
	protected ScanProgress mLocalScanStatus = null;
	protected LocalTuner mLocalTuner = null;
	/**
	 * Defaults to 0; only the four-argument constructor sets it.
	 */
	protected int mLocalTunerID = 0;
	protected static final int DELIVER_ID_IVALIDATE = -1;
	protected static final int TUNER_ID_IVALIDATE = -1;
	protected static final int FREQUENCYLIST_MAX_SIZE = 200;
	protected static final int CMD_RETURN_VALUE_SUCCESS = 0;
	/**
	 * -1 means no deliver id, and getMultiplexes then returns null.
	 */
	protected int mLocalID = -1;
	protected boolean bLocalSelect = false;
	protected String mLocalString = null;
	/**
	 * Starts empty and is swapped by reference in setScanMultiplexes.
	 */
	protected List<Multiplex> mLstScanTPs = new ArrayList<Multiplex>();

	protected FECommandExecutor mFECommandExecutor = null;
	protected PMCommandExecutor mPMCommandExecutor = null;

	@Override
	public abstract NetworkType getNetworkType();

	@Override
	public abstract int removeMultiplex(Multiplex multiplex);

	public abstract int startScan(ScanConfig scanConfig);

	@Override
	public abstract Multiplex createMultiplex();

	@Override
	public abstract Multiplex createTmpMultiplex();

	public ScanProgress getScanStatues() {
		if (mLocalTunerID == TUNER_ID_IVALIDATE) {
			return null;
		}
		if (null == mLocalScanStatus) {
			mLocalScanStatus = new LocalScanStatus(mLocalTunerID);
		}
		return mLocalScanStatus;
	}

	/**
	 * A tuner exists only for a tuner id of 0 or more and a deliver id other than -1. It is built
	 * once, so changing the ids with setID afterwards does not change the cached tuner.
	 */
	public Tuner getTuner() {
		if (mLocalTunerID > -1 && -1 != mLocalID) {
			if (null == mLocalTuner) {
				mLocalTuner = new LocalTuner(mLocalTunerID, mLocalID);
			}
			return mLocalTuner;
		}
		return null;
	}

	/**
	 * Returns the front-end executor's code unchanged.
	 */
	public int pauseScan() {
		return mFECommandExecutor.fePauseSearch();
	}

	public int resumeScan() {
		return mFECommandExecutor.feResumeSearch();
	}

	public int stopScan(boolean bSync) {
		String nErrMsg = "stopScan== bSync=" + bSync;
		return mFECommandExecutor.feStopSearch(bSync);
	}

	public void setID(int arg) {
		mLocalID = arg;
	}

	@Override
	public int getID() {
		return mLocalID;
	}

	public int getTunerID() {
		return mLocalTunerID;
	}

	/**
	 * The preset count is keyed by network type. Paging advances by the number gathered so far, so
	 * 200 presets are requested at offsets 0 and 200, and the empty second page ends the loop.
	 */
	@Override
	public List<Multiplex> getPresetMultiplexes() {
		List<Multiplex> tpLists = new ArrayList<Multiplex>();
		String nErrMsg = "getPresetMultiplexes deliver id =" + mLocalID;
		int nCount = mPMCommandExecutor.getPresetTPCount(this.getNetworkType());

		nErrMsg = "getPresetMultiplexes nCount =" + nCount;
		if (nCount > 0) {
			int nPage = 0;
			List<Multiplex> plsinfos = mPMCommandExecutor.getPresetTPList(
					this.getNetworkType(), this, nPage, FREQUENCYLIST_MAX_SIZE);
			while (null != plsinfos && plsinfos.size() > 0) {
				tpLists.addAll(plsinfos);
				nPage = tpLists.size();
				plsinfos = mPMCommandExecutor.getPresetTPList(
						this.getNetworkType(), this, nPage,
						FREQUENCYLIST_MAX_SIZE);
			}
		}

		return tpLists;
	}

	/**
	 * Returns null without a deliver id, and an empty list when the count for that id is 0 or
	 * less.
	 */
	@Override
	public List<Multiplex> getMultiplexes() {
		List<Multiplex> tpLists = new ArrayList<Multiplex>();
		if (mLocalID > DELIVER_ID_IVALIDATE) {
			String nErrMsg = "getMultiplexes deliver id =" + mLocalID;
			int nCount = mPMCommandExecutor.getTPCountByDeliverID(mLocalID);
			nErrMsg = "getMultiplexes nCount =" + nCount;
			if (nCount > 0) {
				int nPage = 0;
				List<Multiplex> plsinfos = mPMCommandExecutor.getTPList(
						this.getNetworkType(), this, nPage,
						FREQUENCYLIST_MAX_SIZE);
				while (null != plsinfos && plsinfos.size() > 0) {
					tpLists.addAll(plsinfos);
					nPage = tpLists.size();
					plsinfos = mPMCommandExecutor.getTPList(
							this.getNetworkType(), this, nPage,
							FREQUENCYLIST_MAX_SIZE);
				}
			}
			return tpLists;
		}

		return null;
	}

	@Override
	public Multiplex getMultiplexById(int arg) {
		// Negative ids return null without a query.
		if (arg >= 0) {
			return mPMCommandExecutor.getTPByID(arg);
		}
		return null;
	}

	@Override
	public String getCountry() {
		return mLocalString;
	}

	/**
	 * An unchanged value returns 0 with no call. A failed edit leaves bLocalSelect as it was.
	 */
	@Override
	public int setSelect(boolean value) {
		if (value == bLocalSelect) {
			return CMD_RETURN_VALUE_SUCCESS;
		}
		int nRet = mPMCommandExecutor.editDeliverSystem(getNetworkType(),
				getID(), value, getCountry());

		if (nRet == CMD_RETURN_VALUE_SUCCESS) {
			bLocalSelect = value;
		}
		return nRet;
	}

	/**
	 * Saves only the TP table; saveScanResult saves ALL.
	 */
	@Override
	public int saveMultiplexes() {
		return mPMCommandExecutor.saveTable(EnTableType.TP);
	}

	@Override
	public int recoverMultiplexes() {
		return mPMCommandExecutor.restoreTable(EnTableType.TP);
	}

	/**
	 * The id stays -1 until setID, so the multiplex list and the tuner are unavailable.
	 */
	public DVBTNetworkImpl() {
		mFECommandExecutor = new FECommandExecutor();
		mPMCommandExecutor = new PMCommandExecutor();
	}

	public DVBTNetworkImpl(int deliverID, String country, boolean select) {
		mLocalID = deliverID;
		mLocalString = country;
		bLocalSelect = select;
		mFECommandExecutor = new FECommandExecutor();
		mPMCommandExecutor = new PMCommandExecutor();
	}

	public DVBTNetworkImpl(int ID, int tunerID, String country, boolean select) {
		mLocalID = ID;
		this.mLocalTunerID = tunerID;
		mLocalString = country;
		bLocalSelect = select;
		mFECommandExecutor = new FECommandExecutor();
		mPMCommandExecutor = new PMCommandExecutor();
	}

	@Override
	public boolean isSelected() {
		return bLocalSelect;
	}

	public int saveScanResult() {
		return mPMCommandExecutor.saveTable(EnTableType.ALL);
	}

	public int recoveryScanResult() {
		return mPMCommandExecutor.restoreTable(EnTableType.ALL);
	}

	@Override
	public List<Multiplex> getScanMultiplexes() {
		return mLstScanTPs;
	}

	/**
	 * A null list is logged and the old list is kept.
	 */
	@Override
	public void setScanMultiplexes(List<Multiplex> tpLists) {
		if (null == tpLists) {
			Log.e(TAG, "setScanMultiplexes tpLists is null");
			return;
		}
		mLstScanTPs = tpLists;
	}

	/**
	 * The result comes straight from the PM executor for the given original network id.
	 */
	@Override
	public ArrayList<String> getNetworkNameList(int onid) {
		List<String> lstNetworkName = new ArrayList<String>();
		return mPMCommandExecutor.pmGetNetworkNameList(onid);
	}
}
