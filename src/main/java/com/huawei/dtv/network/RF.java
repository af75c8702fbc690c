/*
 * Models an analog RF network whose scans are handed to an ATV command executor. The ID, country
 * and selection flag are kept only in memory. startScan reads the current scan multiplex list at
 * call time to pick its frequencies, so callers fill that list through setScanMultiplexes before a
 * manual or fine scan. Tuning limits, stop, pause and resume all go to the same executor that
 * started the scan.
 */
package com.huawei.dtv.network;

import android.util.Log;

import com.huawei.dtv.commandexecutor.ATVCommandExecutor;

import satellite.Tuner;
import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;
import app.tuner.model.RangedNetwork;
import app.tuner.model.ScanConfig;
import app.tuner.model.ScanProgress;

import java.util.ArrayList;
import java.util.List;

public class RF extends RangedNetwork {
    private static final String TAG = "RF";

    private static final int CMD_RETURN_VALUE_SUCCESS = 0;

    private static final int DELIVER_ID_IVALIDATE = -1;

    private static final int TUNER_ID_IVALIDATE = -1;

    private static final int FREQUENCYLIST_MAX_SIZE = 200;

    /**
     * Starts at 0 and no method in this class changes it, so getScanStatues builds its status
     * object for tuner 0.
     */
    private int mLocalTunerID = 0;

    private ScanProgress mLocalScanStatus = null;

    private int mLocalID = DELIVER_ID_IVALIDATE;

    private String mLocalString = null;

    private boolean bLocalSelect = false;

    /**
     * Manual and fine scans read their frequencies from this list, which is the caller's own list
     * as last passed in, not a copy.
     */
    private List<Multiplex> mLstScanTPs = new ArrayList<>();

    private ATVCommandExecutor mATVCommandExecutor = null;

    /**
     * Each instance creates its own ATVCommandExecutor, so a scan is controlled through the
     * executor of the RF object that started it.
     */
    public RF(int iID, String strCountry, boolean bSelect) {
        mLocalID = iID;
        mLocalString = strCountry;
        bLocalSelect = bSelect;
        this.mATVCommandExecutor = new ATVCommandExecutor();
    }

    public RF() {
        this.mATVCommandExecutor = new ATVCommandExecutor();
    }

    @Override
    public int getID() {
        return mLocalID;
    }

    @Override
    public boolean isSelected() {
        return bLocalSelect;
    }

    @Override
    public String getCountry() {
        return mLocalString;
    }

    public Tuner getTuner() {
        return null;
    }

    @Override
    public List<Multiplex> getMultiplexes() {
        return null;
    }

    @Override
    public List<Multiplex> getPresetMultiplexes() {
        return null;
    }

    @Override
    public ArrayList<String> getNetworkNameList(int tableType) {
        return null;
    }

    @Override
    public Multiplex getMultiplexById(int multiplexId) {
        return null;
    }

    @Override
    public List<Multiplex> getScanMultiplexes() {
        return mLstScanTPs;
    }

    @Override
    public int setSelect(boolean select) {
        // Only the in-memory flag changes and nothing is persisted, so the result is always 0.
        bLocalSelect = select;
        return CMD_RETURN_VALUE_SUCCESS;
    }

    @Override
    public void setScanMultiplexes(List<Multiplex> tpLists) {
        // A null list is rejected with a log entry and the previous list is kept.
        if (tpLists == null) {
            Log.e(TAG, "setScanMultiplexes tpLists is null");
            return;
        }
        mLstScanTPs = tpLists;
    }

    @Override
    public int saveMultiplexes() {
        return -2;
    }

    @Override
    public int recoverMultiplexes() {
        return -2;
    }

    @Override
    public int removeMultiplex(Multiplex multiplex) {
        return -2;
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.RF;
    }

    @Override
    public Multiplex createMultiplex() {
        // Both creators return a fresh LocalRFChannelDot bound to this network without registering
        // it anywhere.
        return new LocalRFChannelDot(this);
    }

    @Override
    public Multiplex createTmpMultiplex() {
        return new LocalRFChannelDot(this);
    }

    @Override
    public int getMinTuneFreq() {
        return this.mATVCommandExecutor.atvGetMinTuneFreq();
    }

    @Override
    public int getMaxTuneFreq() {
        return this.mATVCommandExecutor.atvGetMaxTuneFreq();
    }

    /**
     * An automatic scan covers the whole tuning range. A manual scan runs from the first scan
     * multiplex (or the lowest frequency) towards the second one (or the highest frequency). A fine
     * scan tunes the one scan multiplex.
     */
    public int startScan(ScanConfig scanConfig) {
        // A null config returns -1 before the scan list is read.
        if (scanConfig != null) {
            List<Multiplex> scanList = getScanMultiplexes();
            switch (scanConfig.getScanType()) {
                case AUTO_FULL:
                    return this.mATVCommandExecutor.atvAutoScan(getMinTuneFreq(), getMaxTuneFreq());
                case ATV_MANUAL:
                    // With scan frequencies 200000 then 474000 the scan runs from 200000 to 474000
                    // with the flag true, and reversed the flag is false. With one entry the end
                    // falls back to getMaxTuneFreq. With none, both ends come from the executor's
                    // limits.
                    int startFreq = (scanList != null && scanList.size() > 0) ? scanList.get(0).getFrequency()
                            : getMinTuneFreq();
                    int endFreq = (scanList != null && scanList.size() > 1) ? scanList.get(1).getFrequency()
                            : getMaxTuneFreq();
                    return this.mATVCommandExecutor.atvManualScan(startFreq, endFreq, endFreq >= startFreq);
                case ATV_FINE:
                    // Fine tuning needs exactly one scan multiplex, so a null, empty or longer
                    // list returns -2 without calling the executor.
                    if (scanList == null || scanList.size() != 1) {
                        return -2;
                    }
                    return this.mATVCommandExecutor.atvFineTune(scanList.get(0).getFrequency());
                default:
                    return -2;
            }
        }
        return -1;
    }

    public int stopScan(boolean bSync) {
        // bSync is not passed on, because the executor's stop call takes no argument.
        return this.mATVCommandExecutor.atvStopSearch();
    }

    public int pauseScan() {
        return this.mATVCommandExecutor.atvPauseSearch();
    }

    public int resumeScan() {
        return this.mATVCommandExecutor.atvResumeSearch();
    }

    public int getTunerID() {
        return this.mLocalTunerID;
    }

    public ScanProgress getScanStatues() {
        // Returns null for tuner ID -1. Otherwise one status object is built on the first call and
        // reused afterwards.
        if (mLocalTunerID == TUNER_ID_IVALIDATE) {
            return null;
        }
        if (this.mLocalScanStatus == null) {
            this.mLocalScanStatus = new LocalScanStatus(mLocalTunerID);
        }
        return this.mLocalScanStatus;
    }

    public int saveScanResult() {
        return -2;
    }

    public int recoveryScanResult() {
        return -2;
    }

    public void setID(int id) {
        this.mLocalID = id;
    }
}
