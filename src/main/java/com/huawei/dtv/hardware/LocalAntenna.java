/*
 * Mirrors one satellite's antenna settings in fields and keeps them in step with the frontend.
 * setLnbType and the three Unicable setters change one part of the shared LnbConfig in place. They
 * then resend the whole config through setLNBData and restore the old part if the send fails. The
 * DiSEqC 1.0 and 2.0 port commands also carry the current 22 kHz switch and polarity, so set those
 * before the port. setData loads every field without sending anything.
 */
package com.huawei.dtv.hardware;

import com.huawei.dtv.commandexecutor.FECommandExecutor;
import com.huawei.dtv.commandexecutor.PMCommandExecutor;

import app.tuner.model.NetworkType;
import satellite.LnbConfig;
import satellite.MotorControl;
import satellite.SatelliteSettings;

/**
 * Antenna settings of one satellite. A setter that has a frontend command applies the value to
 * tuner 0 at once and keeps it only when the command returns 0; the other setters only keep the
 * value. save writes every value to the channel database, recover reads them back.
 */
public class LocalAntenna extends SatelliteSettings {
	private static final String TAG = "LocalAntenna";

	/**
	 * Always 0, like the player, recorders and scans.
	 */
	private static final int TUNER_ID = 0;

	/**
	 * Stays -1 until the constructor stores the id. setMotorType also uses this id as its key for
	 * PMCommandExecutor.
	 */
	private int mSatelliteID = -1;
	private int mLongitude = 0;
	private Polarity mPolarity = Polarity.AUTO;
	/**
	 * setLNBData replaces this with the caller's object, not a copy. Later in-place edits by
	 * setLnbType or the Unicable setters therefore change that same object.
	 */
	private LnbConfig mLnbConfig = new LnbConfig();
	private LnbPower mLnbPower = LnbPower.ON;
	private Switch22k m22KSwitch = Switch22k.NONE;
	private Switch22k mUnicableSwitch = Switch22k.NONE;
	private ToneBurstSwitch mToneBurstSwitch = ToneBurstSwitch.AUTO;
	private DiseqcType mDiseqcType = DiseqcType.NONE;
	private Diseqc10Port mDiseqc10Port = Diseqc10Port.NONE;
	private Diseqc11Port mDiseqc11Port = Diseqc11Port.NONE;
	/**
	 * Uses the DiSEqC 1.0 port enum; only setDiSEqC20Port and setData set it.
	 */
	private Diseqc10Port mDiseqc20Port = Diseqc10Port.NONE;
	private MotorControl.MotorType mMotorType = MotorControl.MotorType.NONE;
	private int mMotorPositionID = 0;

	private FECommandExecutor mFECommandExecutor = null;
	private PMCommandExecutor mPMCommandExecutor = null;

	/**
	 * Each antenna creates its own executors. The fields keep their defaults until recover or
	 * setData fills them.
	 */
	public LocalAntenna(int satelliteId) {
		super();
		mSatelliteID = satelliteId;
		mFECommandExecutor = new FECommandExecutor();
		mPMCommandExecutor = new PMCommandExecutor();
	}

	/**
	 * Takes every value at once, as PMCommandExecutor.getAntennaData reads them.
	 */
	public void setData(Switch22k switch22k, ToneBurstSwitch toneBurstSwitch, Switch22k unicableSwitch,
			LnbPower lnbPower, LnbConfig lnbConfig, DiseqcType diseqcType, Diseqc10Port diseqc10Port,
			Polarity polarity, Diseqc11Port diseqc11Port, MotorControl.MotorType motorType, int motorPositionID,
			int longitude) {
		// Values are stored as given, nulls included. setDiSEqC10Port and setDiSEqC20Port later
		// call ordinal() on m22KSwitch and mPolarity, so those two must not be null.
		m22KSwitch = switch22k;
		mToneBurstSwitch = toneBurstSwitch;
		mUnicableSwitch = unicableSwitch;
		mLnbPower = lnbPower;
		mLnbConfig = lnbConfig;
		mDiseqcType = diseqcType;
		mDiseqc10Port = diseqc10Port;
		mPolarity = polarity;
		mDiseqc11Port = diseqc11Port;
		mMotorType = motorType;
		mMotorPositionID = motorPositionID;
		mLongitude = longitude;
	}

	@Override
	public int getSatelliteID() {
		return mSatelliteID;
	}

	@Override
	public int getLongitude() {
		return mLongitude;
	}

	@Override
	public int setLongitude(int longitude) {
		// Stored only; every value returns 0.
		mLongitude = longitude;
		return 0;
	}

	@Override
	public int setLnbType(LnbConfig.LnbType lnbType) {
		// Null is refused with -1 before anything changes; each setter that takes an object does
		// the same.
		if (lnbType == null) {
			return -1;
		}
		// Example: the type is A and B is requested. If the send returns -1, the type goes back to
		// A and -1 is returned. mLnbConfig stays the same object throughout.
		LnbConfig.LnbType oldType = mLnbConfig.getLnbType();
		mLnbConfig.setLnbType(lnbType);
		int ret = setLNBData(mLnbConfig);
		if (ret != 0) {
			mLnbConfig.setLnbType(oldType);
		}
		return ret;
	}

	@Override
	public LnbConfig.LnbType getLnbType() {
		return mLnbConfig.getLnbType();
	}

	@Override
	public int setLNBPower(LnbPower lnbPower) {
		if (lnbPower == null) {
			return -1;
		}
		// Sends the enum ordinal together with the satellite network type value. The command
		// therefore depends on the declaration order of LnbPower.
		int ret = mFECommandExecutor.feSetLNBPower(NetworkType.SATELLITE.getValue(), TUNER_ID, lnbPower.ordinal());
		if (ret == 0) {
			mLnbPower = lnbPower;
		}
		return ret;
	}

	@Override
	public LnbPower getLNBPower() {
		return mLnbPower;
	}

	@Override
	public Polarity getPolarity() {
		return mPolarity;
	}

	@Override
	public int setPolarity(Polarity polarity) {
		if (polarity == null) {
			return -1;
		}
		// Not sent on its own. It takes effect through the next DiSEqC 1.0 or 2.0 port command,
		// which carries mPolarity.
		mPolarity = polarity;
		return 0;
	}

	@Override
	public Switch22k get22KSwitch() {
		return m22KSwitch;
	}

	@Override
	public int set22KSwitch(Switch22k switch22k) {
		if (switch22k == null) {
			return -1;
		}
		// The DiSEqC 1.0 and 2.0 port commands also send this field's ordinal again.
		int ret = mFECommandExecutor.feSet22KSwitch(TUNER_ID, switch22k.ordinal());
		if (ret == 0) {
			m22KSwitch = switch22k;
		}
		return ret;
	}

	@Override
	public int recover() {
		// Returns the executor's result unchanged; the executor fills this object from the channel
		// database.
		return mPMCommandExecutor.getAntennaData(this);
	}

	@Override
	public int setLNBData(LnbConfig data) {
		if (data == null) {
			return -1;
		}
		// On 0 the object itself becomes mLnbConfig, so the caller and this antenna share it.
		int ret = mFECommandExecutor.feSetLNBParameter(NetworkType.SATELLITE.getValue(), TUNER_ID, data);
		if (ret == 0) {
			mLnbConfig = data;
		}
		return ret;
	}

	@Override
	public LnbConfig getLNBData() {
		return mLnbConfig;
	}

	@Override
	public int setDiSEqCType(DiseqcType diseqcType) {
		if (diseqcType == null) {
			return -1;
		}
		// Only stored; no DiSEqC type command is sent.
		mDiseqcType = diseqcType;
		return 0;
	}

	@Override
	public DiseqcType getDiSEqCType() {
		return mDiseqcType;
	}

	@Override
	public int setDiSEqC10Port(Diseqc10Port diseqcPort) {
		if (diseqcPort == null) {
			return -1;
		}
		// Example: port ordinal 2, 22 kHz ordinal 1 and polarity ordinal 0 send (0, 2, 1, 0). The
		// stored 22 kHz switch and polarity go along, not values passed in.
		int ret = mFECommandExecutor.feSetDiSEqC10PortInfo(TUNER_ID, diseqcPort.ordinal(), m22KSwitch.ordinal(),
				mPolarity.ordinal());
		if (ret == 0) {
			mDiseqc10Port = diseqcPort;
		}
		return ret;
	}

	@Override
	public Diseqc10Port getDiSEqC10Port() {
		return mDiseqc10Port;
	}

	@Override
	public int setDiSEqC11Port(Diseqc11Port diseqcPort) {
		if (diseqcPort == null) {
			return -1;
		}
		int ret = mFECommandExecutor.feSetDiSEqC11PortInfo(TUNER_ID, diseqcPort.ordinal());
		if (ret == 0) {
			mDiseqc11Port = diseqcPort;
		}
		return ret;
	}

	@Override
	public Diseqc11Port getDiSEqC11Port() {
		return mDiseqc11Port;
	}

	@Override
	public int setDiSEqC20Port(Diseqc10Port diseqcPort) {
		if (diseqcPort == null) {
			return -1;
		}
		// Same argument order as the 1.0 port command.
		int ret = mFECommandExecutor.feSetDiSEqC20PortInfo(TUNER_ID, diseqcPort.ordinal(), m22KSwitch.ordinal(),
				mPolarity.ordinal());
		if (ret == 0) {
			mDiseqc20Port = diseqcPort;
		}
		return ret;
	}

	@Override
	public Diseqc10Port getDiSEqC20Port() {
		return mDiseqc20Port;
	}

	@Override
	public int setToneBurstSwtich(ToneBurstSwitch toneBurstSwitch) {
		if (toneBurstSwitch == null) {
			return -1;
		}
		int ret = mFECommandExecutor.feSetToneBurstSwitch(TUNER_ID, toneBurstSwitch.ordinal());
		if (ret == 0) {
			mToneBurstSwitch = toneBurstSwitch;
		}
		return ret;
	}

	@Override
	public ToneBurstSwitch getToneBurstSwtich() {
		return mToneBurstSwitch;
	}

	@Override
	public int setUnicableSatId(LnbConfig.UnicableSatId unicableSatId) {
		if (unicableSatId == null) {
			return -1;
		}
		LnbConfig.UnicableSatId oldSatId = mLnbConfig.getUnicableSatId();
		mLnbConfig.setUnicableSatId(unicableSatId);
		int ret = setLNBData(mLnbConfig);
		if (ret != 0) {
			mLnbConfig.setUnicableSatId(oldSatId);
		}
		return ret;
	}

	@Override
	public LnbConfig.UnicableSatId getUnicableSatId() {
		return mLnbConfig.getUnicableSatId();
	}

	@Override
	public int setUnicableScrNo(LnbConfig.UnicableScrNo unicableScrNo) {
		if (unicableScrNo == null) {
			return -1;
		}
		LnbConfig.UnicableScrNo oldScrNo = mLnbConfig.getUnicableScrNo();
		mLnbConfig.setUnicableScrNo(unicableScrNo);
		int ret = setLNBData(mLnbConfig);
		if (ret != 0) {
			mLnbConfig.setUnicableScrNo(oldScrNo);
		}
		return ret;
	}

	@Override
	public LnbConfig.UnicableScrNo getUnicableScrNo() {
		return mLnbConfig.getUnicableScrNo();
	}

	@Override
	public int setUnicableScrFreq(int frequency) {
		// An int needs no null check. If the send returns nonzero, the old frequency is put back
		// and that code is returned.
		int oldFreq = mLnbConfig.getUnicableScrFreq();
		mLnbConfig.setUnicableScrFreq(frequency);
		int ret = setLNBData(mLnbConfig);
		if (ret != 0) {
			mLnbConfig.setUnicableScrFreq(oldFreq);
		}
		return ret;
	}

	@Override
	public int getUnicableScrFreq() {
		return mLnbConfig.getUnicableScrFreq();
	}

	@Override
	public int setMotorType(MotorControl.MotorType motorType) {
		if (motorType == null) {
			return -1;
		}
		// Goes to the channel database by satellite id, not to the frontend. The field is updated
		// only on 0.
		int ret = mPMCommandExecutor.setMotorType(mSatelliteID, motorType.ordinal());
		if (ret == 0) {
			mMotorType = motorType;
		}
		return ret;
	}

	@Override
	public MotorControl.MotorType getMotorType() {
		return mMotorType;
	}

	@Override
	public int getMotorPositionID() {
		return mMotorPositionID;
	}

	@Override
	public int setMotorPositionID(int indexID) {
		// Stored only; nothing moves until gotoMotorPositionID is called.
		mMotorPositionID = indexID;
		return 0;
	}

	@Override
	public int gotoMotorPositionID(int indexID) {
		// Moves the dish to the given index without changing mMotorPositionID, and returns the
		// command result.
		return mFECommandExecutor.feGotoMotorPosition(TUNER_ID, indexID);
	}

	@Override
	public int save() {
		// Writes the current field values, including those stored without any frontend command.
		return mPMCommandExecutor.editAntenna(this);
	}
}
