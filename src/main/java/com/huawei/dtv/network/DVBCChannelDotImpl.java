/*
 * Base class for cable-style transponders, keeping frequency, symbol rate, modulation and version
 * in fields. Subclasses supply the name, network type and two checks that decide whether a
 * modulation change stays local and whether a symbol rate is accepted. The frequency, symbol rate
 * and version setters only change fields. Modulation persists through editCableTP unless
 * isIdAuthorized is true, and its field changes only when that call returns 0. Each setter returns
 * 0 on a change or on an unchanged value, and -1 on rejected input.
 */
package com.huawei.dtv.network;

import android.util.Log;

import com.huawei.dtv.commandexecutor.PMCommandExecutor;

import satellite.Modulation;
import app.tuner.model.CableMultiplex;
import app.tuner.model.CountryNetwork;
import app.tuner.model.Multiplex;
import app.tuner.model.Network;
import app.tuner.model.NetworkType;

public abstract class DVBCChannelDotImpl extends CableMultiplex {

	protected static String TAG = "LocalATSCCChannelDot";

	// 所属网络
	protected CountryNetwork mLocalParentNetwork = null;
	// TP唯一的标识
	protected int mLocalID = 16;
	// 频率
	protected int mLocalFrequency = -1;
	// 符号率
	protected int mLocalSymbolRate = -1;
	// 调制方式
	protected Modulation mLocalMod = Modulation.QAM64;
	// TP版本号
	protected Multiplex.MultiplexVersion mLocalVersion = Multiplex.MultiplexVersion.Version_1;

	/** 频率, 符号率最小值 */
	protected int MIN_DATE_VALUE = 0;

	protected PMCommandExecutor mPMCommandExecutor = null;

	public DVBCChannelDotImpl(CountryNetwork parentNetWork, int iID, int iFrequency, int iSymbRate, Modulation mod,
			Multiplex.MultiplexVersion version) {
		super();
		mLocalParentNetwork = parentNetWork;
		mLocalID = iID;
		mLocalFrequency = iFrequency;
		mLocalSymbolRate = iSymbRate;
		mLocalMod = mod;
		mLocalVersion = version;
		mPMCommandExecutor = new PMCommandExecutor();
	}

	/**
	 * Leaves the defaults in place: id 16, frequency and symbol rate -1, QAM64 and Version_1.
	 */
	public DVBCChannelDotImpl(CountryNetwork network) {
		super();
		mLocalParentNetwork = network;
		mPMCommandExecutor = new PMCommandExecutor();
	}

	@Override
	public Network getBelongNetwork() {
		return mLocalParentNetwork;
	}

	@Override
	public int getFrequency() {
		return mLocalFrequency;
	}

	@Override
	public int getID() {
		return mLocalID;
	}

	@Override
	public Modulation getModulation() {
		return mLocalMod;
	}

	@Override
	public abstract String getName();

	@Override
	public abstract NetworkType getNetworkType();

	@Override
	public int getSymbolRate() {
		return mLocalSymbolRate;
	}

	@Override
	public Multiplex.MultiplexVersion getVersion() {
		return mLocalVersion;
	}

	@Override
	public int setFrequency(int nFreq) {
		Log.e(TAG, "set frequency, nFreq = " + nFreq);
		// An unchanged value returns 0 without validation; for example, on a fresh dot
		// setFrequency(0) fails because 0 is not above 0, while setFrequency(-1) succeeds.
		if (nFreq != mLocalFrequency) {
			if (nFreq > MIN_DATE_VALUE) {
				mLocalFrequency = nFreq;
			} else {
				Log.e(TAG, "error : set frequency is small than 0, nFreq = " + nFreq);
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Changes the local id only, with no executor call.
	 */
	public void setID(int iID) {
		mLocalID = iID;
	}

	@Override
	public int setModulation(Modulation eMod) {
		if (eMod == null) {
			Log.e(TAG, "error : set Modulation the input param is null");
			return -1;
		}
		if (eMod == mLocalMod) {
			return 0;
		}
		// When the subclass reports true, the change stays in the field and nothing is written
		// through the executor.
		if (isIdAuthorized()) {
			mLocalMod = eMod;
			return 0;
		}
		// mLocalParentNetwork must be non-null here. A cable TP has no bandwidth, so 0 goes in that slot.
		int iRet = mPMCommandExecutor.editCableTP(new PMCommandExecutor.DVBCTpInfo(mLocalParentNetwork.getID(),
				mLocalID, mLocalFrequency, 0, mLocalSymbolRate, eMod.getValue()));
		// A failed edit leaves the old modulation, and the executor's code is returned.
		if (iRet == 0) {
			mLocalMod = eMod;
		}
		return iRet;
	}

	@Override
	public int setSymbolRate(int nSymbRate) {
		if (nSymbRate != mLocalSymbolRate) {
			// The subclass decides validity, although the log text speaks of values below 0.
			if (isSymbRateCanChange(nSymbRate)) {
				mLocalSymbolRate = nSymbRate;
			} else {
				Log.e(TAG, "error : set symbolRate is small than 0, nSymbRate = " + nSymbRate);
				return -1;
			}
		}
		return 0;
	}

	@Override
	public int setVersion(Multiplex.MultiplexVersion version) {
		// A null version is rejected, and an unchanged version returns 0.
		if (version == null) {
			return -1;
		} else if (mLocalVersion != version) {
			mLocalVersion = version;
		}
		return 0;
	}

	/**
	 * True keeps modulation edits local instead of sending them to editCableTP.
	 */
	protected abstract boolean isIdAuthorized();

	/**
	 * Checked only when the new symbol rate differs from the current one.
	 */
	protected abstract boolean isSymbRateCanChange(int symbRate);

}
