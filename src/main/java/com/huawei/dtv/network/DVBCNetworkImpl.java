/*
 * Provides the shared behaviour of a cable-type country network. Each instance holds a deliver id,
 * a tuner id, a country string and a selection flag. Scan control goes to a front-end command
 * executor, and multiplex storage and lookup go to a PM command executor. Subclasses supply the
 * network type, multiplex creation and removal, and scan start. Multiplex lists are read page by
 * page through the PM executor, with this network passed along on each request. The scan-status
 * and tuner objects are built lazily and then cached.
 */
package com.huawei.dtv.network;

import android.util.Log;

import com.huawei.dtv.channel.EnTableType;
import com.huawei.dtv.commandexecutor.FECommandExecutor;
import com.huawei.dtv.commandexecutor.PMCommandExecutor;
import com.huawei.dtv.hardware.LocalTuner;

import satellite.Tuner;
import app.tuner.model.CountryNetwork;
import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;
import app.tuner.model.ScanConfig;
import app.tuner.model.ScanProgress;

import java.util.ArrayList;
import java.util.List;

public abstract class DVBCNetworkImpl extends CountryNetwork
{
    /**
     * Static and not final, so every instance of this class and its subclasses logs under the same
     * tag.
     */
    protected static String TAG = "ATSCC";
    /**
     * Filled lazily by getScanStatues from whatever tuner id is set at that first call.
     */
    protected ScanProgress mLocalScanStatus = null;
    protected LocalTuner mLocalTuner = null;
    /**
     * Defaults to 0, so a tuner and a scan status are available unless the four-argument
     * constructor passes another value.
     */
    protected int mLocalTunerID = 0;
    protected static final int DELIVER_ID_IVALIDATE = -1;
    protected static final int TUNER_ID_IVALIDATE = -1;
    /**
     * Page size sent with every paged multiplex request.
     */
    protected static final int FREQUENCYLIST_MAX_SIZE = 200;
    protected static final int CMD_RETURN_VALUE_SUCCESS = 0;
    /**
     * -1 means no deliver id; getMultiplexes then returns null and getTuner returns null.
     */
    protected int mLocalID = -1;

    protected boolean bLocalSelect = false;
    protected String mLocalString = null;
    /**
     * Starts empty and is replaced by reference in setScanMultiplexes.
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

    /**
     * Only -1 is refused here, while getTuner refuses every negative tuner id. A tuner id of -2
     * therefore gets a status object but no tuner.
     */
    public ScanProgress getScanStatues()
    {
        if (mLocalTunerID == TUNER_ID_IVALIDATE)
        {
            return null;
        }
        if (null == mLocalScanStatus)
        {
            mLocalScanStatus = new LocalScanStatus(mLocalTunerID);
        }
        return mLocalScanStatus;
    }

    public Tuner getTuner()
    {
        // The tuner exists only when the tuner id is 0 or more and the id is not -1. It is built
        // from both ids on the first call and cached, so later setID calls do not rebuild it.
        if (mLocalTunerID > -1 && -1 != mLocalID)
        {
            if (null == mLocalTuner)
            {
                mLocalTuner = new LocalTuner(mLocalTunerID, mLocalID);
            }
            return mLocalTuner;
        }
        return null;
    }

    /**
     * Passes the front-end executor's return code straight through; nothing here checks that a
     * scan was started.
     */
    public int pauseScan()
    {
        return mFECommandExecutor.fePauseSearch();
    }

    public int resumeScan()
    {
        return mFECommandExecutor.feResumeSearch();
    }

    public int stopScan(boolean bSync)
    {
        String nErrMsg = "stopScan== bSync=" + bSync;
        return mFECommandExecutor.feStopSearch(bSync);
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


    public int getTunerID()
    {
        return mLocalTunerID;
    }

    /**
     * The count is only used to decide whether to page, and the loop stops when the executor
     * returns null or an empty page. Each new offset is the total gathered so far, so 450 presets
     * in pages of up to 200 are requested at offsets 0, 200, 400 and 450, and the last request
     * ends the loop.
     */
    @Override
    public List<Multiplex> getPresetMultiplexes()
    {
        List<Multiplex> tpLists = new ArrayList<Multiplex>();
        String nErrMsg = "getPresetMultiplexes deliver id =" + mLocalID;
        // The preset count is asked for by network type, not by deliver id.
        int nCount = mPMCommandExecutor.getPresetTPCount(this.getNetworkType());

        nErrMsg = "getPresetMultiplexes nCount =" + nCount;
        if (nCount > 0)
        {
            int nPage = 0;
            List<Multiplex> plsinfos = mPMCommandExecutor
                    .getPresetTPList(this.getNetworkType(), this, nPage,
                            FREQUENCYLIST_MAX_SIZE);
            while (null != plsinfos && plsinfos.size() > 0)
            {
                tpLists.addAll(plsinfos);
                nPage = tpLists.size();
                plsinfos = mPMCommandExecutor
                        .getPresetTPList(this.getNetworkType(), this, nPage,
                                FREQUENCYLIST_MAX_SIZE);
            }
        }

        return tpLists;
    }

    /**
     * Returns null when there is no deliver id, and an empty list when the count is 0 or less. The
     * count is per deliver id, but each page request passes the network type and this object.
     * Paging works as in getPresetMultiplexes.
     */
    @Override
    public List<Multiplex> getMultiplexes()
    {
        List<Multiplex> tpLists = new ArrayList<Multiplex>();
        if (mLocalID > DELIVER_ID_IVALIDATE)
        {
            String nErrMsg = "getMultiplexes deliver id =" + mLocalID;
            int nCount = mPMCommandExecutor.getTPCountByDeliverID(mLocalID);
            nErrMsg = "getMultiplexes nCount =" + nCount;
            if (nCount > 0)
            {
                int nPage = 0;
                List<Multiplex> plsinfos = mPMCommandExecutor
                        .getTPList(this.getNetworkType(), this, nPage,
                                FREQUENCYLIST_MAX_SIZE);
                while (null != plsinfos && plsinfos.size() > 0)
                {
                    tpLists.addAll(plsinfos);
                    nPage = tpLists.size();
                    plsinfos = mPMCommandExecutor
                            .getTPList(this.getNetworkType(),
                                    this, nPage,
                                    FREQUENCYLIST_MAX_SIZE);
                }
            }
            return tpLists;
        }

        return null;
    }

    @Override
    public Multiplex getMultiplexById(int arg)
    {
        // Negative ids return null without a query.
        if (arg >= 0)
        {
            return mPMCommandExecutor.getTPByID(arg);
        }
        return null;
    }

    @Override
    public String getCountry()
    {
        return mLocalString;
    }

    /**
     * Asking for the current value succeeds at once with no executor call. Otherwise the deliver
     * system is rewritten with the new flag and the country. The local flag follows only on a 0
     * return, so after a failure isSelected still reports the old value.
     */
    @Override
    public int setSelect(boolean value)
    {
        if (value == bLocalSelect)
        {
            return CMD_RETURN_VALUE_SUCCESS;
        }
        int nRet = mPMCommandExecutor
                .editDeliverSystem(getNetworkType(), getID(), value,
                        getCountry());

        if (nRet == CMD_RETURN_VALUE_SUCCESS)
        {
            bLocalSelect = value;
        }
        return nRet;
    }
    
    /**
     * Saves only the TP table, while saveScanResult saves ALL tables.
     */
    @Override
    public int saveMultiplexes()
    {
        return mPMCommandExecutor.saveTable(EnTableType.TP);
    }

    @Override
    public int recoverMultiplexes()
    {
        return mPMCommandExecutor.restoreTable(EnTableType.TP);
    }


    /**
     * The id stays -1 and the country null, so getMultiplexes and getTuner return null until setID
     * is called.
     */
    public DVBCNetworkImpl()
    {
        mFECommandExecutor = new FECommandExecutor();
        mPMCommandExecutor = new PMCommandExecutor();
    }

    /**
     * The tuner id keeps its default of 0.
     */
    public DVBCNetworkImpl(
            int deliverID,
            String country, boolean select)
    {
        mLocalID = deliverID;
        mLocalString = country;
        bLocalSelect = select;
        mFECommandExecutor = new FECommandExecutor();
        mPMCommandExecutor = new PMCommandExecutor();
    }

    public DVBCNetworkImpl(int ID, int tunerID,
            String country, boolean select)
    {
        mLocalID = ID;
        this.mLocalTunerID = tunerID;
        mLocalString = country;
        bLocalSelect = select;
        mFECommandExecutor = new FECommandExecutor();
        mPMCommandExecutor = new PMCommandExecutor();
    }

    @Override
    public boolean isSelected()
    {
        return bLocalSelect;
    }

    /**
     * Saves and restores the ALL table type, wider than the TP-only multiplex save and recover.
     */
    public int saveScanResult()
    {
        return mPMCommandExecutor.saveTable(EnTableType.ALL);
    }

    public int recoveryScanResult()
    {
        return mPMCommandExecutor.restoreTable(EnTableType.ALL);
    }

    @Override
    public List<Multiplex> getScanMultiplexes()
    {
        return mLstScanTPs;
    }


    /**
     * A null list is logged and ignored, keeping the previous one. Otherwise the caller's list is
     * stored itself, so later changes made to it show through getScanMultiplexes.
     */
    @Override
    public void setScanMultiplexes(List<Multiplex> tpLists)
    {
        if (null == tpLists)
        {
            Log.e(TAG, "setScanMultiplexes tpLists is null");
            return;
        }
        mLstScanTPs = tpLists;
    }

    /**
     * Always null for this network.
     */
    @Override
    public ArrayList<String> getNetworkNameList(int onid)
    {
        return null;
    }
}
