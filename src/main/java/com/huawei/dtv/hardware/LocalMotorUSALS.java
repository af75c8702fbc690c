/*
 * Drives a USALS dish motor for one tuner by passing each request to a front-end command executor
 * and returning its result unchanged. Angle, move, limit, auto-rotation and stop commands return
 * -1 without calling the executor when the tuner id is -1 or an argument fails its check. Local
 * latitude and longitude are cached in fields, and each read refreshes them from the settings
 * store, using the cached value as the default. Setting one coordinate sends both to the executor
 * and takes the other one from settings.
 */
package com.huawei.dtv.hardware;

import com.huawei.dtv.commandexecutor.FECommandExecutor;

import settings.SettingsStore;
import satellite.MotorControl;
import satellite.UsalsMotor;

public class LocalMotorUSALS extends UsalsMotor {
	private final static String TAG = "LocalMotorUSALS";

	private final static String LOCAL_LATITUDE_TAG = "u32LocalLatitude";
	private final static String LOCAL_LONGITUDE_TAG = "u32LocalLongitude";

	private final static int INVALIDATE_TUNER_ID = -1;

	private final static int MIN_LATITUDE = 0;
	/**
	 * Bounds are degrees times ten and the upper bound is excluded, so latitude accepts 0..1799
	 * and longitude 0..3599.
	 */
	private final static int MAX_LATITUDE = 180 * 10;
	private final static int MIN_LONGITUDE = 0;
	private final static int MAX_LONGITUDE = 360 * 10;

	private SettingsStore mDTVConfig = null;

	private int mTunerId = INVALIDATE_TUNER_ID;

	private int mLocalLatitude = 0;
	private int mLocalLongitude = 0;

	private FECommandExecutor mFECommandExecutor = null;

	LocalMotorUSALS(SettingsStore dtvConfig, int iTunerId, int iLocalLatitude, int iLocalLongitude) {
		super();
		mDTVConfig = dtvConfig;
		mTunerId = iTunerId;
		mLocalLatitude = iLocalLatitude;
		mLocalLongitude = iLocalLongitude;
		mFECommandExecutor = new FECommandExecutor();
	}

	@Override
	public int calcAngle(int satLongitude) {
		// For example, a longitude of 3600 or -1 returns -1 without reaching the executor.
		if ((mTunerId != INVALIDATE_TUNER_ID) && (satLongitude < MAX_LONGITUDE) && satLongitude >= MIN_LONGITUDE)
			return mFECommandExecutor.feCalcSatelliteAngle(mTunerId, satLongitude);
		return -1;
	}

	@Override
	public int getLocalLatitude() {
		// The stored value overwrites the cache, so a later read with no stored key falls back to
		// the last value seen.
		mLocalLatitude = mDTVConfig.getInt(LOCAL_LATITUDE_TAG, mLocalLatitude);
		return mLocalLatitude;
	}

	@Override
	public int getLocalLongitude() {
		mLocalLongitude = mDTVConfig.getInt(LOCAL_LONGITUDE_TAG, mLocalLongitude);
		return mLocalLongitude;
	}

	@Override
	public int gotoAngle(int angle) {
		// Zero and negative angles are refused along with an unset tuner.
		if ((mTunerId != INVALIDATE_TUNER_ID) && (angle > 0))
			return mFECommandExecutor.feGotoUSALSAngle(mTunerId, angle);
		return -1;
	}

	@Override
	public int move(MotorControl.MotorSpeed direction, boolean stepping) {
		if ((direction != null) && (mTunerId != INVALIDATE_TUNER_ID)) {
			return mFECommandExecutor.feMoveMotor(mTunerId, direction, stepping);
		}
		return -1;
	}

	@Override
	public int setAutoRolationSwitch(boolean bEnable) {
		if (mTunerId != INVALIDATE_TUNER_ID) {
			return mFECommandExecutor.feSetMotorAutoRotationSwitch(mTunerId, bEnable);
		}
		return -1;
	}

	@Override
	public int setLimit(MotorControl.MotorLimitType type) {
		if ((type != null) && (mTunerId != INVALIDATE_TUNER_ID)) {
			// The limit type is sent as its enum ordinal, so reordering the MotorLimitType
			// constants changes what the executor receives.
			return mFECommandExecutor.feSetLimitPosition(mTunerId, type.ordinal());
		}
		return -1;
	}

	@Override
	public int setLocalLatitude(int iLatitude) {
		int iRet = -1;
		if (iLatitude < MAX_LATITUDE && iLatitude >= MIN_LATITUDE) {
			// This setter does not check the tuner id. It caches the latitude before the executor
			// call, whatever that call returns, while setLocalLongitude caches only on a 0 result.
			mLocalLatitude = iLatitude;
			// The executor takes longitude before latitude, and the longitude is reloaded from
			// settings here.
			iRet = mFECommandExecutor.feSetLocalCoordinate(mTunerId, getLocalLongitude(), mLocalLatitude);
		}
		return iRet;
	}

	@Override
	public int setLocalLongitude(int iLongitude) {
		int iRet = -1;
		if (iLongitude < MAX_LONGITUDE && iLongitude >= MIN_LONGITUDE) {
			// Latitude comes from settings through getLocalLatitude, and the cached longitude
			// changes only if the executor returns 0.
			iRet = mFECommandExecutor.feSetLocalCoordinate(mTunerId, iLongitude, getLocalLatitude());
			if (iRet == 0) {
				mLocalLongitude = iLongitude;
			}
		}
		return iRet;
	}

	@Override
	public int stopMove() {
		if (mTunerId != INVALIDATE_TUNER_ID) {
			return mFECommandExecutor.feStopMoveMotor(mTunerId);
		}
		return -1;
	}
}
