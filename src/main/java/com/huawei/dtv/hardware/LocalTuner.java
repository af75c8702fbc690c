/*
 * Wraps one hardware tuner: each query or command sends the tuner id to a front-end command
 * executor and turns integer codes into enums where needed. Every connect and disconnect first
 * clears the remembered multiplex. A connect records the new multiplex only when the lock call
 * returns 0. getTuningMultiplexe returns that record, or asks the executor for the locked
 * multiplex when there is none. Negative codes from the modulation and signal-type queries become
 * null, and negative lock-status codes become UNKNOW.
 */
package com.huawei.dtv.hardware;

import android.util.Log;

import com.huawei.dtv.commandexecutor.FECommandExecutor;

import satellite.LockStatus;
import satellite.Modulation;
import satellite.Tuner;
import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;

import java.util.ArrayList;

public class LocalTuner extends Tuner {

	private static final String TAG = "LocalTuner";
	private final static int FRONTEND_STATUS_UNKNOW = 0;
	private final static int FRONTEND_STATUS_UNLOCKED = 1;
	private final static int FRONTEND_STATUS_LOCKED = 3;

	private int mTunerID = 0;
	private Multiplex mMultiplexe = null;
	/**
	 * Stays -1 when the single-argument constructor is used and is passed to every lock call.
	 */
	private int mDeliverID = -1;
	private FECommandExecutor mFECommandExecutor = null;

	public LocalTuner(int iTunerID) {
		mTunerID = iTunerID;
		mFECommandExecutor = new FECommandExecutor();
	}

	public LocalTuner(int iTunerID, int iDeliverID) {
		mTunerID = iTunerID;
		mDeliverID = iDeliverID;
		mFECommandExecutor = new FECommandExecutor();
	}

	@Override
	public int connect(Multiplex tuneParameter) {
		int ret = -1;
		// Cleared before the argument check, so a rejected or failed connect leaves no stale
		// multiplex behind.
		mMultiplexe = null;
		if (tuneParameter == null) {
			Log.e(TAG, "error : the parameter tuneParameter is null");
			return ret;
		}
		// The short form locks with service id 0 and thread start true.
		ret = mFECommandExecutor.feTunerLock(mTunerID, tuneParameter, mDeliverID, 0, true);
		if (ret == 0) {
			mMultiplexe = tuneParameter;
		}
		return ret;
	}

	@Override
	public int connect(Multiplex tuneParameter, int serviceId, boolean bThreadStart) {
		int ret = -1;
		mMultiplexe = null;
		if (tuneParameter == null) {
			Log.e(TAG, "error : the parameter tuneParameter is null");
			return ret;
		}
		ret = mFECommandExecutor.feTunerLock(mTunerID, tuneParameter, mDeliverID, serviceId, bThreadStart);
		if (ret == 0) {
			mMultiplexe = tuneParameter;
		}
		return ret;
	}

	@Override
	public int disconnect() {
		// Cleared whatever the unlock call returns.
		mMultiplexe = null;
		return mFECommandExecutor.feTunerUnlock(mTunerID);
	}

	@Override
	public ArrayList<Integer> getBER() {
		return mFECommandExecutor.feGetSignalBER(mTunerID);
	}

	@Override
	public Modulation getModulation() {
		Modulation mod = null;
		try {
			int i = mFECommandExecutor.feGetTunerModulation(mTunerID);
			// A negative code leaves the result null. If fromValue throws
			// IndexOutOfBoundsException for a code, QAM64 is returned instead.
			if (i > -1) {
				mod = Modulation.fromValue(i);
			}
		} catch (IndexOutOfBoundsException e) {
			mod = Modulation.QAM64;
			Log.e(TAG, "getModulation error ");
		}
		return mod;
	}

	@Override
	public int getSNR() {
		return mFECommandExecutor.feGetSignalSNR(mTunerID);
	}

	@Override
	public int getSignalQuality() {
		return mFECommandExecutor.feGetSignalQuality(mTunerID);
	}

	@Override
	public int getSignalStrength() {
		return mFECommandExecutor.feGetSignalStrength(mTunerID);
	}

	@Override
	public NetworkType getSignalType() {
		NetworkType type = null;
		try {
			int i = mFECommandExecutor.feGetTunerLockSignalType(mTunerID);
			// A negative code gives null, and a code that makes fromValue throw
			// IndexOutOfBoundsException gives NONE.
			if (i > -1) {
				type = NetworkType.fromValue(i);
			}
		} catch (IndexOutOfBoundsException e) {
			type = NetworkType.NONE;
			Log.e(TAG, " getSignalType error");
		}
		return type;
	}

	@Override
	public TerAntennaPower getTerAntennaPower() {
		// The antenna power query takes no tuner id, and its integer result is mapped by ordinal.
		return TerAntennaPower.fromOrdinal(mFECommandExecutor.feGetTerAntennaPower());
	}

	@Override
	public int getTunerID() {
		return mTunerID;
	}

	@Override
	public LockStatus getTunerStatus() {
		LockStatus lockStatus = LockStatus.UNKNOW;
		int iRet = mFECommandExecutor.feGetTunerStatus(mTunerID);
		if (iRet > -1) {
			// Any positive code counts as locked and 0 as unlocked, for example 2 maps to LOCK.
			lockStatus = (iRet != 0) ? LockStatus.LOCK : LockStatus.UNLOCK;
		}
		return lockStatus;
	}

	@Override
	public Multiplex getTuningMultiplexe() {
		if (mMultiplexe == null) {
			// Reached when no connect has succeeded since the last disconnect, so the executor
			// reports the locked multiplex.
			return mFECommandExecutor.feGetTunerLockMultiplexInfo(mTunerID);
		} else {
			return mMultiplexe;
		}
	}

	@Override
	public int setTerAntennaPower(TerAntennaPower atp) {
		// atp must be non-null, and it is sent as its ordinal, so the constant order must match
		// the executor's codes.
		int antennaPower = atp.ordinal();
		return mFECommandExecutor.feSetTerAntennaPower(antennaPower);
	}
}
