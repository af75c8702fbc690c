/*
 * Exposes a fixed list of tuners built once in the constructor and creates each motor kind lazily
 * on first request. Tuner queries walk that list, and getAllTuners returns a copy so callers
 * cannot change it. The USALS motor reads the site latitude and longitude from the settings store
 * only when it is first created, with 0 as the default. Later changes to those settings do not
 * reach a motor that already exists.
 */
package com.huawei.dtv.hardware;

import settings.SettingsStore;
import satellite.LockStatus;
import satellite.MotorControl;
import satellite.Tuner;
import satellite.TunerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tuners and dish motors of the box. The player, recorders and scans all use tuner 0, so one
 * tuner is reported; the motors drive that tuner.
 */
public class LocalHardwareManager extends TunerManager {
	private final static String TAG = "LocalHardwareManager";

	private final static String LOCAL_LATITUDE_TAG = "u32LocalLatitude";
	private final static String LOCAL_LONGITUDE_TAG = "u32LocalLongitude";

	private final static int TUNER_NUM = 1;

	private final static int MOTOR_TUNER_ID = 0;

	private SettingsStore mDTVConfig = null;

	private List<Tuner> mTunerList = null;

	private MotorControl mUsalsMotor = null;

	private MotorControl mPositionMotor = null;

	public LocalHardwareManager(SettingsStore dtvConfig) {
		super();
		mDTVConfig = dtvConfig;
		mTunerList = new ArrayList<Tuner>();
		for (int i = 0; i < TUNER_NUM; i++) {
			// Ids follow the loop index, so with TUNER_NUM 1 the only tuner has id 0.
			mTunerList.add(new LocalTuner(i));
		}
	}

	@Override
	public List<Tuner> getAllTuners() {
		return new ArrayList<Tuner>(mTunerList);
	}

	@Override
	public List<Tuner> getTunersByStatus(LockStatus status) {
		List<Tuner> tuners = new ArrayList<Tuner>();
		for (Tuner tuner : mTunerList) {
			if (tuner.getTunerStatus() == status) {
				tuners.add(tuner);
			}
		}
		return tuners;
	}

	@Override
	public Tuner getTunerByID(int id) {
		for (Tuner tuner : mTunerList) {
			if (tuner.getTunerID() == id) {
				return tuner;
			}
		}
		// An id that matches no tuner gives null.
		return null;
	}

	@Override
	public int getTunerNum() {
		return mTunerList.size();
	}

	/**
	 * NONE (or null) has no motor and gives null.
	 */
	@Override
	public MotorControl getMotor(MotorControl.MotorType type) {
		if (type == MotorControl.MotorType.USALS) {
			if (mUsalsMotor == null) {
				// Created once and reused on every later call; the coordinates are fixed at this
				// moment.
				mUsalsMotor = new LocalMotorUSALS(mDTVConfig, MOTOR_TUNER_ID, mDTVConfig.getInt(LOCAL_LATITUDE_TAG, 0),
						mDTVConfig.getInt(LOCAL_LONGITUDE_TAG, 0));
			}
			return mUsalsMotor;
		} else if (type == MotorControl.MotorType.DISEQC12) {
			if (mPositionMotor == null) {
				mPositionMotor = new LocalMotorDiSEqC12(MOTOR_TUNER_ID);
			}
			return mPositionMotor;
		}
		return null;
	}
}
