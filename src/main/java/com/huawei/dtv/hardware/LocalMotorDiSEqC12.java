/*
 * Turns each positioner call into a single frontend command for one tuner and passes the command's
 * result back. The tuner id is fixed at construction. Only package code can create a motor, as
 * LocalHardwareManager does with tuner 0. move and setLimit also return -1 for a null argument.
 */
package com.huawei.dtv.hardware;

import com.huawei.dtv.commandexecutor.FECommandExecutor;

import satellite.MotorControl;
import satellite.PositionMotor;

/**
 * DiSEqC 1.2 positioner on one tuner. Commands go through FECommandExecutor with mTunerId, and
 * return -1 without sending anything while the id is INVALIDATE_TUNER_ID. Position 0 is the
 * reference (zero) position.
 */
public class LocalMotorDiSEqC12 extends PositionMotor {
	private final static String TAG = "LocalMotorDiSEqC12";

	private final static int INVALIDATE_TUNER_ID = -1;

	private final static int ZERO_POSITION = 0;

	private int mTunerId = INVALIDATE_TUNER_ID;

	private FECommandExecutor mFECommandExecutor = null;

	/**
	 * Package-private. An id of -1 makes every command return -1.
	 */
	LocalMotorDiSEqC12(int iTunerId) {
		super();
		mTunerId = iTunerId;
		mFECommandExecutor = new FECommandExecutor();
	}

	@Override
	public int storePos(int pos) {
		if (mTunerId != INVALIDATE_TUNER_ID) {
			return mFECommandExecutor.feStoreMotorPosition(mTunerId, pos);
		}
		return -1;
	}

	@Override
	public int gotoPos(int pos) {
		if (mTunerId != INVALIDATE_TUNER_ID) {
			return mFECommandExecutor.feGotoMotorPosition(mTunerId, pos);
		}
		return -1;
	}

	@Override
	public int reset() {
		if (mTunerId != INVALIDATE_TUNER_ID) {
			return mFECommandExecutor.feResetMotor(mTunerId);
		}
		return -1;
	}

	@Override
	public int gotoZero() {
		return gotoPos(ZERO_POSITION);
	}

	@Override
	public int recalculate(int nowPos, int newPos, int satLongitude, int localLongitude) {
		if (mTunerId != INVALIDATE_TUNER_ID) {
			// localLongitude is not sent; only the two positions and the satellite longitude go to
			// the frontend.
			return mFECommandExecutor.feMotorRecalculate(mTunerId, nowPos, newPos, satLongitude);
		}
		return -1;
	}

	@Override
	public int move(MotorControl.MotorSpeed direction, boolean stepping) {
		if ((direction != null) && (mTunerId != INVALIDATE_TUNER_ID)) {
			// The direction is passed as the enum itself, not as an ordinal.
			return mFECommandExecutor.feMoveMotor(mTunerId, direction, stepping);
		}
		return -1;
	}

	@Override
	public int stopMove() {
		if (mTunerId != INVALIDATE_TUNER_ID) {
			return mFECommandExecutor.feStopMoveMotor(mTunerId);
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
			// The limit type is sent as its ordinal, so the enum's declaration order is part of
			// the command.
			return mFECommandExecutor.feSetLimitPosition(mTunerId, type.ordinal());
		}
		return -1;
	}
}
