/*
 * Holds one terrestrial-family multiplex's frequency, bandwidth, modulation and version together
 * with its parent network. Every setter writes the change through a PM command executor before
 * storing it locally. Each setter returns 0 for an unchanged value and -1 for invalid input. When
 * the subclass's isIdAuthorized check is true, the value is stored without any executor call.
 * Otherwise the setter sends a full DVBTTpInfo record with the new value in its slot and the other
 * fields from the current state, and keeps the change only if the executor returns 0. The record
 * goes to editTerrestrialTP for TERRESTRIAL and ATSC_T, editDTMBTP for DTMB and editISDBTTP for
 * ISDB_TER, and other network types get -1.
 */
package com.huawei.dtv.network;

import android.util.Log;

import com.huawei.dtv.commandexecutor.PMCommandExecutor;

import satellite.Modulation;
import app.tuner.model.TerrestrialMultiplex;
import app.tuner.model.TerrestrialNetwork;
import app.tuner.model.NetworkType;
import app.tuner.model.Multiplex;
import app.tuner.model.Network;

public abstract class DVBTChannelDotImpl extends
		TerrestrialMultiplex
{
	protected static String TAG = "LocalATSCTChannelDot";
	protected TerrestrialNetwork mLocalParentNetwork = null;
	/**
	 * Defaults to 16, the same value setVersion tests to keep a version change local.
	 */
	protected int mLocalID = 16;
	/**
	 * Stays -1 until set, and the other setters send this field as it is, so a bandwidth change
	 * made first sends a frequency of -1.
	 */
	protected int mLocalFrequency = -1;
	protected int mLocalBandWidth = -1;
	protected Modulation mLocalMod = Modulation.QAM64;
	protected Multiplex.MultiplexVersion mLocalVersion = Multiplex.MultiplexVersion.Version_1;
	/**
	 * Frequency and bandwidth must be above this bound, so 0 and negative values are refused.
	 */
	protected int MIN_DATE_VALUE = 0;
	protected PMCommandExecutor mPMCommandExecutor = null;

	/**
	 * When true, setFrequency, setBandWidth and setModulation change only the fields and return 0
	 * without calling the executor.
	 */
	protected abstract boolean isIdAuthorized();
	@Override
	public abstract NetworkType getNetworkType();

	/**
	 * This constructor leaves id 16, frequency and bandwidth -1, QAM64 and Version_1.
	 */
	public DVBTChannelDotImpl(TerrestrialNetwork parent)
	{
		mLocalParentNetwork = parent;
		mPMCommandExecutor = new PMCommandExecutor();
	}

	public DVBTChannelDotImpl(TerrestrialNetwork parent,
			int id, int freq, int bandwidth, Modulation mod,
			Multiplex.MultiplexVersion version)
	{
		mLocalParentNetwork = parent;
		mLocalID = id;
		mLocalFrequency = freq;
		mLocalBandWidth = bandwidth;
		mLocalMod = mod;
		mLocalVersion = version;
		mPMCommandExecutor = new PMCommandExecutor();
	}

	public void setID(int arg)
	{
		mLocalID = arg;
	}

	@Override
	public int getID()
	{
		return mLocalID;
	}

	/**
	 * For a current frequency of 474000, passing 474000 returns 0 at once and passing 0 returns -1
	 * with a log. Passing 482000 on a DTMB network sends editDTMBTP a record with 482000, the
	 * current bandwidth, the modulation value and the version ordinal. The field changes only when
	 * that call returns 0.
	 */
	@Override
	public int setFrequency(int arg)
	{
		// Equality is tested before the range check, so with the default -1 still set, passing -1
		// returns 0 instead of being refused.
		if (arg == mLocalFrequency)
		{
			return 0;
		}
		if (arg <= MIN_DATE_VALUE)
		{
			Log.e(TAG,
					"error : set frequency is small than 0 nFreq = "
							+ arg);
			return -1;
		}

		if (isIdAuthorized())
		{
			mLocalFrequency = arg;
			return 0;
		}
		
		// Starting at -1 makes any network type without a case report failure.
		int nRet = -1;
		switch (getNetworkType())
		{
			case TERRESTRIAL:
				// Modulation is sent as its getValue code but version as its enum ordinal, so
				// reordering the MultiplexVersion constants changes the number sent.
				nRet = mPMCommandExecutor
						.editTerrestrialTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								arg,
								mLocalBandWidth,
								mLocalMod.getValue(),
								mLocalVersion.ordinal()));
				break;
			case DTMB:
				nRet = mPMCommandExecutor
						.editDTMBTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								arg,
								mLocalBandWidth,
								mLocalMod.getValue(),
								mLocalVersion.ordinal()));
				break;
			// ATSC_T shares the TERRESTRIAL edit call; only DTMB and ISDB_TER have their own.
			case ATSC_T:
				nRet = mPMCommandExecutor
						.editTerrestrialTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								arg,
								mLocalBandWidth,
								mLocalMod.getValue(),
								mLocalVersion.ordinal()));
				break;
			case ISDB_TER:
				nRet = mPMCommandExecutor
						.editISDBTTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								arg,
								mLocalBandWidth,
								mLocalMod.getValue(),
								mLocalVersion.ordinal()));
				break;
			default:
				break;
		}

		// The local value follows the stored record only on success, so a rejected edit leaves
		// getFrequency unchanged.
		if (nRet == 0)
		{
			mLocalFrequency = arg;
		}
		return nRet;
	}

	@Override
	public int getFrequency()
	{
		return mLocalFrequency;
	}

	@Override
	public Network getBelongNetwork()
	{
		return mLocalParentNetwork;
	}

	/**
	 * Follows setFrequency's order of checks, sending the current frequency with the new
	 * bandwidth.
	 */
	@Override
	public int setBandWidth(int arg)
	{
		if (arg == mLocalBandWidth)
		{
			return 0;
		}
		if (arg <= MIN_DATE_VALUE)
		{
			Log.e(TAG,
					"error : set setBandWidth is small than 0, nBandWidth = "
							+ arg);
			return -1;
		}

		if (isIdAuthorized())
		{
			mLocalBandWidth = arg;
			return 0;
		}
		
		int nRet = -1;
		switch (getNetworkType())
		{
			case TERRESTRIAL:
				nRet = mPMCommandExecutor
						.editTerrestrialTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								arg,
								mLocalMod.getValue(),
								mLocalVersion.ordinal()));
				break;
			case DTMB:
				nRet = mPMCommandExecutor
						.editDTMBTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								arg,
								mLocalMod.getValue(),
								mLocalVersion.ordinal()));
				break;
			case ATSC_T:
				nRet = mPMCommandExecutor
						.editTerrestrialTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								arg,
								mLocalMod.getValue(),
								mLocalVersion.ordinal()));
				break;
			case ISDB_TER:
				nRet = mPMCommandExecutor
						.editISDBTTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								arg,
								mLocalMod.getValue(),
								mLocalVersion.ordinal()));
				break;
			default:
				nRet = -1;
				break;
		}

		if (nRet == 0)
		{
			mLocalBandWidth = arg;
		}
		return nRet;
	}

	@Override
	public int getBandWidth()
	{
		return mLocalBandWidth;
	}

	/**
	 * Null is checked first, so a null argument never reaches the identity comparison with the
	 * current enum constant.
	 */
	@Override
	public int setModulation(Modulation arg)
	{
		if (arg == null)
		{
			Log.e(TAG,
					"error : set Modulation the input param is null");
			return -1;
		}
		if (arg == mLocalMod)
		{
			return 0;
		}
		
		if (isIdAuthorized())
		{
			mLocalMod = arg;
			return 0;
		}
		
		int nRet = -1;
		switch (getNetworkType())
		{
			case TERRESTRIAL:
				nRet = mPMCommandExecutor
						.editTerrestrialTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								mLocalBandWidth,
								arg.getValue(),
								mLocalVersion.ordinal()));
				break;
			case DTMB:
				nRet = mPMCommandExecutor
						.editDTMBTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								mLocalBandWidth,
								arg.getValue(),
								mLocalVersion.ordinal()));
				break;
			case ATSC_T:
				nRet = mPMCommandExecutor
						.editTerrestrialTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								mLocalBandWidth,
								arg.getValue(),
								mLocalVersion.ordinal()));
				break;
			case ISDB_TER:
				nRet = mPMCommandExecutor
						.editISDBTTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								mLocalBandWidth,
								arg.getValue(),
								mLocalVersion.ordinal()));
				break;
			default:
				break;
		}

		if (nRet == 0)
		{
			mLocalMod = arg;
		}
		return nRet;
	}

	@Override
	public Modulation getModulation()
	{
		return mLocalMod;
	}

	@Override
	public abstract String getName();

	@Override
	public Multiplex.MultiplexVersion getVersion()
	{
		return mLocalVersion;
	}

	/**
	 * A null argument returns -1 without logging, unlike the other setters.
	 */
	@Override
	public int setVersion(Multiplex.MultiplexVersion arg)
	{
		int nRet = -1;
		if (arg == null)
		{
			return nRet;
		}
		if (mLocalVersion == arg)
		{
			return 0;
		}
		
		// Tests the id against 16 instead of asking isIdAuthorized. A multiplex built with the
		// one-argument constructor and never given another id therefore keeps version changes
		// local.
		if (mLocalID == 16)
		{
			mLocalVersion = arg;
			return 0;
		}
		
		// nRet is still -1 here, so an unlisted network type returns failure.
		switch (getNetworkType())
		{
			case TERRESTRIAL:
				nRet = mPMCommandExecutor
						.editTerrestrialTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								mLocalBandWidth,
								mLocalMod.getValue(),
								arg.ordinal()));
				break;
			case DTMB:
				nRet = mPMCommandExecutor
						.editDTMBTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								mLocalBandWidth,
								mLocalMod.getValue(),
								arg.ordinal()));
				break;
			case ATSC_T:
				nRet = mPMCommandExecutor
						.editTerrestrialTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								mLocalBandWidth,
								mLocalMod.getValue(),
								arg.ordinal()));
				break;
			case ISDB_TER:
				nRet = mPMCommandExecutor
						.editISDBTTP(new PMCommandExecutor.DVBTTpInfo(
								mLocalParentNetwork.getID(),
								mLocalID,
								mLocalFrequency,
								mLocalBandWidth,
								mLocalMod.getValue(),
								arg.ordinal()));
				break;
			default:
				break;
		}

		if (nRet == 0)
		{
			mLocalVersion = arg;
		}
		return nRet;
	}
}
