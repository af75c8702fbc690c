/*
 * Represents one satellite delivery system, keeping its ID, tuner ID, longitude, name and
 * selection flag in memory. A PM command executor persists edits and holds the transponder table,
 * while an FE command executor runs scans. Setters for selection, name and longitude write through
 * editSatellite and change the local field only when that call returns 0, so the object mirrors
 * what was stored. Transponders are read page by page, and those made by createMultiplex are
 * registered at once. The tuner, antenna settings and scan status are created on first request and
 * cached.
 */
package com.huawei.dtv.network;

import android.util.Log;

import com.huawei.dtv.channel.EnTableType;
import com.huawei.dtv.commandexecutor.FECommandExecutor;
import com.huawei.dtv.commandexecutor.PMCommandExecutor;
import com.huawei.dtv.hardware.LocalAntenna;
import com.huawei.dtv.hardware.LocalTuner;

import satellite.SatelliteSettings;
import satellite.Tuner;
import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;
import app.tuner.model.SatelliteNetwork;
import app.tuner.model.ScanConfig;
import app.tuner.model.ScanProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Satellite extends SatelliteNetwork {
    private static final String TAG = "Satellite";

    private static final int SATELLITE_ID_IVALIDATE = -1;

    private static final int TUNER_ID_IVALIDATE = -1;

    private static final int CMD_RETURN_VALUE_SUCCESS = 0;

    private static final int MIN_TUDE_VALUE = 0;

    private static final int MAX_TUDE_VALUE = 3600;

    private static final String SATELLITE_NAME_INVALIDATE = "NoName";

    private static final int MAX_SATELLITE_NAME_LEN = 31;

    private static final int TPLIST_MAX_SIZE = 200;

    private static final int SATELITE_MAXGET_SIZE = 100;

    /**
     * Objects built with the no-argument constructor keep this name and ID -1 until setID is
     * called. With ID -1, createMultiplex, createTmpMultiplex and getTuner return null.
     */
    private String mName = SATELLITE_NAME_INVALIDATE;

    private int mID = SATELLITE_ID_IVALIDATE;

    private int mLongitude = 0;

    private boolean mIsSelect = false;

    /**
     * Defaults to 0 unless the five-argument constructor sets it. getTuner and getScanStatues key
     * their objects on it.
     */
    private int mTunerID = 0;

    private List<Multiplex> mLstScanTPs = new ArrayList<>();

    private SatelliteSettings mAntenna = null;

    private LocalScanStatus mLocalScanStatus = null;

    private LocalTuner mLocalTuner = null;

    private FECommandExecutor mFECommandExecutor = null;

    private PMCommandExecutor mPMCommandExecutor = null;

    public Satellite(int id, int longitude, String name, boolean isSelect) {
        this.mName = name;
        this.mID = id;
        this.mLongitude = longitude;
        this.mIsSelect = isSelect;
        this.mFECommandExecutor = new FECommandExecutor();
        this.mPMCommandExecutor = new PMCommandExecutor();
    }

    public Satellite(int id, int tunerID, int longitude, String name, boolean isSelect) {
        this.mName = name;
        this.mID = id;
        this.mTunerID = tunerID;
        this.mLongitude = longitude;
        this.mIsSelect = isSelect;
        this.mFECommandExecutor = new FECommandExecutor();
        this.mPMCommandExecutor = new PMCommandExecutor();
    }

    public Satellite() {
        this.mFECommandExecutor = new FECommandExecutor();
        this.mPMCommandExecutor = new PMCommandExecutor();
    }

    @Override
    public int getID() {
        return this.mID;
    }

    public int getTunerID() {
        return this.mTunerID;
    }

    @Override
    public List<Multiplex> getMultiplexes() {
        int iCount;
        List<Multiplex> lstMultiplex = new ArrayList<>();
        String logInfo = "getMultiplexes deliver id =" + this.mID;
        // The count only decides whether to query at all. The loop stops on a null or empty page,
        // not on reaching this count.
        int nCount = this.mPMCommandExecutor.getTPCountByDeliverID(getID());
        logInfo = "getMultiplexes nCount =" + nCount;
        if (nCount > 0) {
            // Pages of up to 200 are fetched with the offset set to the number already gathered.
            // For 450 transponders the offsets are 0, 200 and 400, and a fourth call at 450
            // returns an empty page that ends the loop.
            List<Multiplex> lstMultiplexTemp = this.mPMCommandExecutor.getTPList(NetworkType.SATELLITE, this, 0, TPLIST_MAX_SIZE);
            while (lstMultiplexTemp != null) {
                if (lstMultiplexTemp.size() <= 0) {
                    break;
                }
                lstMultiplex.addAll(lstMultiplexTemp);
                iCount = lstMultiplex.size();
                lstMultiplexTemp = this.mPMCommandExecutor.getTPList(NetworkType.SATELLITE, this, iCount, TPLIST_MAX_SIZE);
            }
        }
        return lstMultiplex;
    }

    @Override
    public List<Multiplex> getPresetMultiplexes() {
        return null;
    }

    @Override
    public Multiplex getMultiplexById(int multiplexId) {
        // Negative IDs return null without querying the executor.
        if (multiplexId < 0) {
            return null;
        }
        return this.mPMCommandExecutor.getTPByID(multiplexId);
    }

    @Override
    public List<Multiplex> getScanMultiplexes() {
        return this.mLstScanTPs;
    }

    public void setID(int id) {
        this.mID = id;
    }

    @Override
    public int setSelect(boolean bSelect) {
        // Setting the current value again returns 0 without writing anything.
        if (this.mIsSelect == bSelect) {
            return 0;
        }
        int iResult = this.mPMCommandExecutor.editSatellite(getID(), getLongitude(), bSelect, getName());
        if (iResult == 0) {
            this.mIsSelect = bSelect;
        }
        return iResult;
    }

    @Override
    public boolean isSelected() {
        return this.mIsSelect;
    }

    @Override
    public void setScanMultiplexes(List<Multiplex> tpLists) {
        if (tpLists == null) {
            Log.e(TAG, "setScanMultiplexes tpLists is null");
            return;
        }
        this.mLstScanTPs = tpLists;
    }

    @Override
    public int saveMultiplexes() {
        // Saving writes only the TP table, and recovery restores only the TP table.
        return this.mPMCommandExecutor.saveTable(EnTableType.TP);
    }

    @Override
    public int recoverMultiplexes() {
        return this.mPMCommandExecutor.restoreTable(EnTableType.TP);
    }

    @Override
    public int removeMultiplex(Multiplex multiplex) {
        // Only LocalDVBSTransponder objects can be removed, and removal goes by the transponder's
        // own ID. Null or any other multiplex type gives -1.
        if (multiplex == null || !(multiplex instanceof LocalDVBSTransponder)) {
            return -1;
        }
        LocalDVBSTransponder localDVBTransponder = (LocalDVBSTransponder) multiplex;
        return this.mPMCommandExecutor.removeTPByID(localDVBTransponder.getID());
    }

    @Override
    public String getName() {
        return this.mName;
    }

    @Override
    public int setName(String name) {
        int iRet = 0;
        // A null or empty name fails with -1, and an unchanged name returns 0 without a write.
        if (name == null || name.length() == 0) {
            iRet = -1;
            Log.e(TAG, "==FAIL:set the satellite name is null name=" + name);
        } else if (!name.equals(this.mName)) {
            // Names over 31 characters are cut to their first 31, so a 40-character name keeps
            // characters 0 to 30.
            if (name.length() > 31) {
                name = name.substring(0, 31);
            }
            iRet = this.mPMCommandExecutor.editSatellite(getID(), getLongitude(), isSelected(), name);
            // After a successful edit the name is read back from the stored delivery system rather
            // than taken from the argument. It is updated only if that lookup yields a
            // SatelliteNetwork.
            if (iRet == 0 && (this.mPMCommandExecutor.getDeliverSystemByID(getID()) instanceof SatelliteNetwork)) {
                this.mName = ((SatelliteNetwork) this.mPMCommandExecutor.getDeliverSystemByID(getID())).getName();
            }
        }
        return iRet;
    }

    @Override
    public int getLongitude() {
        return this.mLongitude;
    }

    @Override
    public int setLongitude(int longitude) {
        int iRet = -1;
        // An unchanged value returns 0 before the range check.
        if (this.mLongitude == longitude) {
            return 0;
        }
        // For example, 3599 is written through, while -1 or 3600 returns -1 without calling the
        // executor.
        if (longitude < MIN_TUDE_VALUE || longitude >= MAX_TUDE_VALUE) {
            iRet = -1;
        } else {
            iRet = this.mPMCommandExecutor.editSatellite(getID(), longitude, isSelected(), getName());
            if (iRet == 0) {
                this.mLongitude = longitude;
            }
        }
        return iRet;
    }

    public int startScan(ScanConfig scanConfig) {
        if (scanConfig != null) {
            // SINGLE_MULTI scans this satellite's transponders and BLIND runs a blind scan of this
            // satellite. Other types return -2, and a null config returns -1.
            switch (scanConfig.getScanType()) {
                case SINGLE_MULTI:
                    return this.mFECommandExecutor.feSatelliteTPScan(this, scanConfig);
                case BLIND:
                    return this.mFECommandExecutor.feSingleSatBlindScan(this, scanConfig);
                default:
                    return -2;
            }
        }
        return -1;
    }

    public int stopScan(boolean bSync) {
        String loginfo = "stopScan== bSync=" + bSync;
        return this.mFECommandExecutor.feStopSearch(bSync);
    }

    public int pauseScan() {
        return this.mFECommandExecutor.fePauseSearch();
    }

    public int resumeScan() {
        return this.mFECommandExecutor.feResumeSearch();
    }

    public Tuner getTuner() {
        // No tuner exists for a negative tuner ID or an unset satellite ID. Otherwise one
        // LocalTuner is built with the IDs current at the first call and returned on every later
        // call.
        if (this.mTunerID <= -1 || this.mID == -1) {
            return null;
        }
        if (this.mLocalTuner == null) {
            this.mLocalTuner = new LocalTuner(this.mTunerID, this.mID);
        }
        return this.mLocalTuner;
    }

    @Override
    public ArrayList<String> getNetworkNameList(int tableType) {
        return null;
    }

    public ScanProgress getScanStatues() {
        // Returns null for tuner ID -1. Otherwise a single LocalScanStatus for this tuner is built
        // on the first call and reused.
        if (this.mTunerID == -1) {
            return null;
        }
        if (this.mLocalScanStatus == null) {
            this.mLocalScanStatus = new LocalScanStatus(this.mTunerID);
        }
        return this.mLocalScanStatus;
    }

    public int saveScanResult() {
        Log.e(TAG, "==saveScanResult==");
        // Unlike saveMultiplexes, saving scan results covers every table, and recoveryScanResult
        // restores every table the same way.
        return this.mPMCommandExecutor.saveTable(EnTableType.ALL);
    }

    public int recoveryScanResult() {
        return this.mPMCommandExecutor.restoreTable(EnTableType.ALL);
    }

    @Override
    public Multiplex createMultiplex() {
        if (this.mID == -1) {
            return null;
        }
        LocalDVBSTransponder newTP = new LocalDVBSTransponder(this);
        // The new transponder is handed back only if the executor accepted it. On a non-zero
        // result the caller gets null.
        if (this.mPMCommandExecutor.addTP(NetworkType.SATELLITE, this.mID, newTP) == 0) {
            return newTP;
        }
        return null;
    }

    @Override
    public Multiplex createTmpMultiplex() {
        // Unlike createMultiplex, this transponder is not added to the executor's table.
        return this.mID != -1 ? new LocalDVBSTransponder(this) : null;
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.SATELLITE;
    }

    @Override
    public SatelliteSettings getAntenna() {
        if (this.mAntenna == null) {
            // Antenna settings are looked up once. When the executor has none, a LocalAntenna for
            // this satellite ID is used instead, and either result is cached.
            Optional<SatelliteSettings> satelliteSetting = this.mPMCommandExecutor.getAntenna(getID());
            if (!satelliteSetting.isPresent()) {
                this.mAntenna = new LocalAntenna(getID());
            } else {
                this.mAntenna = satelliteSetting.get();
            }
        }
        return this.mAntenna;
    }
}
