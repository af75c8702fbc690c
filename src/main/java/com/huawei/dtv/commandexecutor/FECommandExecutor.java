/*
 * Sends front-end tuner, scan, signal and satellite dish commands to the DTV service. Each public
 * method either passes a command code and ints to the inherited excuteCommand or
 * excuteCommandGetII helpers, or builds a Parcel itself: interface token "hisi.dtv.IDTVService",
 * the command code, then arguments. That Parcel goes through invokeex, and the method reads a
 * leading status int and sometimes more fields before recycling both parcels. The scan methods
 * that take a multiplex list check its size first and return -2 when it is wrong. Most scans then
 * send 1281 with the network type value, optionally 1356 through setScanType, then a tuner lock or
 * scan request. The private helpers feSteppingScan, invokeForStatus and writeScanMultiplexes hold
 * the request layouts that several scans share.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;
import android.util.Log;

import com.huawei.dtv.network.ATSCC;
import com.huawei.dtv.network.ATSCT;
import com.huawei.dtv.network.Cable;
import com.huawei.dtv.network.DTMB;
import com.huawei.dtv.network.DVBTNetworkImpl;
import com.huawei.dtv.network.ISDBT;
import com.huawei.dtv.network.LocalATSCCChannelDot;
import com.huawei.dtv.network.LocalATSCTChannelDot;
import com.huawei.dtv.network.LocalDTMBChannelDot;
import com.huawei.dtv.network.LocalDVBCChannelDot;
import com.huawei.dtv.network.LocalDVBSTransponder;
import com.huawei.dtv.network.LocalDVBTChannelDot;
import com.huawei.dtv.network.LocalISDBTChannelDot;
import com.huawei.dtv.network.LocalScanStatus;
import com.huawei.dtv.network.Satellite;
import com.huawei.dtv.network.Terrestrial;

import satellite.LnbConfig;
import satellite.Modulation;
import satellite.MotorControl;
import app.tuner.model.CableMultiplex;
import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;
import app.tuner.model.SatelliteMultiplex;
import app.tuner.model.ScanConfig;
import app.tuner.model.TerrestrialMultiplex;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only constants and no instance fields. Every call goes straight to the service through the
 * inherited helpers, so this object keeps nothing between calls.
 */
public class FECommandExecutor extends CommandExecutor {

    /**
     * Appears as the cmdType value in the DiSEqC 1.0 and 2.0 port setters' log text;
     * feSetDiSEqC11PortInfo sends the same number, 0, as the last int of its 1319 command.
     */
    private static final int CMD_TYPE_SINGLE = 0;

    /**
     * Caller-side 22K values read by fe22KSwitchToLnb22k: only 2 counts as on, and 1 or any other
     * value is treated as off.
     */
    private static final int DTV_SAT_22K_SWITCH_OFF = 1;

    private static final int DTV_SAT_22K_SWITCH_ON = 2;

    /**
     * feMoveMotor writes true as 1 and false as 0, the same numbers as these west and east values.
     */
    private static final int DTV_SAT_DISEQC_MOVE_DIR_EAST = 0;

    private static final int DTV_SAT_DISEQC_MOVE_DIR_WEST = 1;

    /**
     * Service-side 22K values returned by fe22KSwitchToLnb22k and written into the DiSEqC 1.0 and
     * 2.0 port requests.
     */
    private static final int DTV_SAT_LNB_22K_OFF = 0;

    private static final int DTV_SAT_LNB_22K_ON = 1;

    /**
     * Shared by the DTMB and ISDB-T multi-frequency scans. It builds one 1352 request holding the
     * tuner ID, network ID, full-scan flag and the whole list, and returns the reply status.
     * Example: three entries give command, tuner, network, flag, count 3, then fifteen entry ints.
     */
    private int feMultiFreqScan(DVBTNetworkImpl network, ScanConfig scanConfig) {
        List list = network.getScanMultiplexes();
        // A null list or one with fewer than two entries returns -2 before anything at all is sent
        // to the service.
        if (list == null || list.size() < 2) {
            return -2;
        }
        /*1281: 设置网络类型*/
        excuteCommand(1281, network.getNetworkType().getValue());
        // The field order here must match the 1352 layout built by feDvbcMultilFreqScan and
        // feSatelliteTPScan: command, tuner ID, network ID, flag (1 full scan, 0 otherwise), then
        // the list.
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1352);
        deliver.writeInt(network.getTunerID());
        deliver.writeInt(network.getID());
        deliver.writeInt(scanConfig.isFullScan() ? 1 : 0);
        writeScanMultiplexes(deliver, list);
        return invokeForStatus(deliver);
    }

    /**
     * Sends 514, then 1354 and 1286 with no arguments, in that order. Each result is ignored and 0
     * is always returned. feStopSearch and feTunerUnlock send the same two codes, but with a sync
     * flag or a tuner ID.
     */
    public int commOnStandby() {
        excuteCommand(514);
        excuteCommand(1354);
        excuteCommand(1286);
        return 0;
    }

    public int feATSCAutoScan() {
        // Sends only 1348. No network type or scan type is set first, unlike the other auto scans.
        return excuteCommand(1348);
    }

    /**
     * Maps the ATSC table to the int sent with 1344: ATSC_STD gives 1, ATSC_HRC 2, ATSC_IRC 3, and
     * ATSC_AUTO 4. Example: ATSC_HRC skips the AUTO test, fails STD, matches HRC and sends 2.
     */
    public int feATSCSetFreqTable(ScanConfig.AtscMode freqtable) {
        ScanConfig.AtscMode free = ScanConfig.AtscMode.ATSC_AUTO;
        int mod = 4;
        // A null freqtable differs from ATSC_AUTO but matches none of the branches, so it keeps
        // the default and sends 4, the same as AUTO.
        if (freqtable != free) {
            if (freqtable == ScanConfig.AtscMode.ATSC_STD) {
                mod = 1;
            } else if (freqtable == ScanConfig.AtscMode.ATSC_HRC) {
                mod = 2;
            } else if (freqtable == ScanConfig.AtscMode.ATSC_IRC) {
                mod = 3;
            }
        }
        return excuteCommand(1344, mod);
    }

    /**
     * Needs exactly one entry, which must be a LocalATSCCChannelDot or the cast throws
     * ClassCastException. The lock result is ignored and the status of 1350 is returned.
     */
    public int feAtscCFreqScan(ATSCC multiplex) {
        List scanMultiplexes = multiplex.getScanMultiplexes();
        if (scanMultiplexes == null || scanMultiplexes.size() != 1) {
            return -2;
        }
        LocalATSCCChannelDot atscc = (LocalATSCCChannelDot) scanMultiplexes.get(0);
        // feTunerLock sends 1281 itself, so the network type reaches the service here even though
        // this method never sends it directly.
        feTunerLock(multiplex.getTunerID(), atscc, 0, 0, false);
        return excuteCommand(1350);
    }

    /**
     * Same sequence as feAtscCFreqScan for ATSC-T: exactly one LocalATSCTChannelDot, lock with its
     * result ignored, then 1350.
     */
    public int feAtscFreqScan(ATSCT multiplex) {
        List list = multiplex.getScanMultiplexes();
        if (list == null || list.size() != 1) {
            return -2;
        }
        LocalATSCTChannelDot atsct = (LocalATSCTChannelDot) list.get(0);
        feTunerLock(multiplex.getTunerID(), atsct, 0, 0, false);
        return excuteCommand(1350);
    }

    public int feCalcSatelliteAngle(int nSatellitePosition, int nLongitude) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("calcSatelliteAngle(");
        logMessage.append(nSatellitePosition);
        logMessage.append(")");
        logMessage.append("longitude(");
        logMessage.append(nLongitude);
        logMessage.append(")");
        
        // 1327 carries the satellite position first, then the longitude; swapping them changes
        // what the service receives.
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1327);
        deliver.writeInt(nSatellitePosition);
        deliver.writeInt(nLongitude);
        // Stays -1 unless the reply status is 0. The status itself is not passed back, so callers
        // see only the angle or -1.
        int angle = -1;
        Parcel deliverResult = Parcel.obtain();
        invokeex(deliver, deliverResult);
        int nResultNum = deliverResult.readInt();
        if (nResultNum == 0) {
            angle = deliverResult.readInt();
        }
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();
        return angle;
    }

    /**
     * Sends setScanType (1356) before 1281, the reverse of the DVB-C and DVB-T auto scans, then
     * starts with 1348. scanConfig only affects the 1356 arguments.
     */
    public int feDtmbAutoScan(DTMB multiplex, ScanConfig scanConfig) {
        setScanType(scanConfig);
        excuteCommand(1281, multiplex.getNetworkType().getValue());
        return excuteCommand(1348);
    }

    public int feDtmbMultiFreqScan(DTMB multiplex, ScanConfig scanConfig) {
        // setScanType runs before feMultiFreqScan checks the list, so 1356 goes out even when -2
        // comes back.
        setScanType(scanConfig);
        return feMultiFreqScan(multiplex, scanConfig);
    }

    public int feDtmbSingleFreqScan(DTMB multiplex, ScanConfig scanConfig) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("feDtmbSingleFreqScan(");
        logMessage.append(":ScanType(");
        logMessage.append(scanConfig);
        // As in feDtmbMultiFreqScan, 1356 is sent before the size check, so it reaches the service
        // even on the -2 return.
        setScanType(scanConfig);
        List scanMultiplexes = multiplex.getScanMultiplexes();
        if (scanMultiplexes == null || scanMultiplexes.size() != 1) {
            return -2;
        }
        excuteCommand(1281, multiplex.getNetworkType().getValue());

        // The single entry must be a LocalDTMBChannelDot, or the cast throws after 1281 has
        // already been sent.
        LocalDTMBChannelDot dtmb = (LocalDTMBChannelDot) scanMultiplexes.get(0);
        feTunerLock(multiplex.getTunerID(), dtmb, 0, 0, false);
        // With the NIT search on, the NIT scan 1351 is sent instead of the manual scan 1350.
        return excuteCommand(scanConfig.isFullScan() ? 1351 : 1350);
    }

    public int feDtmbSteppingScan(DTMB multiplex, ScanConfig scanConfig) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("feDtmbSteppingScan(");
        logMessage.append(":ScanType( examplecorp");
        logMessage.append(scanConfig);
        // Needs exactly two LocalDTMBChannelDot entries. The first entry's frequency becomes the
        // start and the second's the end of the 1349 range, so the list order matters.
        List multiplexs = multiplex.getScanMultiplexes();
        if (multiplexs == null
            || multiplexs.size() != 2
            || !(multiplexs.get(0) instanceof LocalDTMBChannelDot)
            || !(multiplexs.get(1) instanceof LocalDTMBChannelDot)) {
            return -2;
        }
        LocalDTMBChannelDot multiplex1 = (LocalDTMBChannelDot) multiplexs.get(0);
        LocalDTMBChannelDot multiplex2 = (LocalDTMBChannelDot) multiplexs.get(1);
        return feSteppingScan(multiplex.getNetworkType(), multiplex.getTunerID(), multiplex1.getFrequency(),
                multiplex2.getFrequency(), scanConfig);
    }

    /**
     * Sends 1281 first, then 1356 from scanConfig, then 1348 to start. No multiplex list is needed
     * or checked.
     */
    public int feDvbcAutoScan(Cable network, ScanConfig scanConfig) {
        excuteCommand(1281, network.getNetworkType().getValue());
        setScanType(scanConfig);
        return excuteCommand(1348);
    }

    /**
     * Same first two commands as feDvbcAutoScan, but starts with 1360 and a flag: 1 for a full
     * scan, 0 otherwise.
     */
    public int feDvbcAutoScanFirstFreq(Cable multiplex, ScanConfig scanConfig) {
        excuteCommand(1281, multiplex.getNetworkType().getValue());
        setScanType(scanConfig);
        return excuteCommand(1360, scanConfig.isFullScan() ? 1 : 0);
    }

    /**
     * Uses the same 1352 layout as feMultiFreqScan with at least two entries, but sends no
     * setScanType. Only 1281 comes before the request.
     */
    public int feDvbcMultilFreqScan(Cable network, ScanConfig scanConfig) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("feDvbcMultilFreqScan(");
        logMessage.append(":ScanType(");
        logMessage.append(scanConfig);
        List list = network.getScanMultiplexes();
        if (list == null || list.size() < 2) {
            return -2;
        }

        excuteCommand(1281, network.getNetworkType().getValue());
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1352);
        deliver.writeInt(network.getTunerID());
        deliver.writeInt(network.getID());
        deliver.writeInt(scanConfig.isFullScan() ? 1 : 0);
        writeScanMultiplexes(deliver, list);
        return invokeForStatus(deliver);
    }

    /**
     * Checks the list before sending anything. It then sends 1281, 1356, a tuner lock whose result
     * is ignored, and finally 1351 for a full scan or 1350 otherwise.
     */
    public int feDvbcSingleFreqScan(Cable network, ScanConfig scanConfig) {
        List scanMultiplexes = network.getScanMultiplexes();
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("DvbcSingleFreqScan isEnableNit = ");
        logMessage.append(scanConfig.isFullScan());
        if (scanMultiplexes == null || scanMultiplexes.size() != 1) {
            return -2;
        }
        excuteCommand(1281, network.getNetworkType().getValue());
        setScanType(scanConfig);
        // The entry must be a LocalDVBCChannelDot; any other type throws after 1281 and 1356 have
        // gone out.
        LocalDVBCChannelDot dvbc = (LocalDVBCChannelDot) scanMultiplexes.get(0);
        feTunerLock(network.getTunerID(), dvbc, 0, 0, false);
        return excuteCommand(scanConfig.isFullScan() ? 1351 : 1350);
    }

    public int feDvbcSteppingScan(Cable network, ScanConfig scanConfig) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("feDvbcSteppingScan(");
        logMessage.append(":ScanType(");
        logMessage.append(scanConfig);
        // Same two-entry rule as feDtmbSteppingScan, here for LocalDVBCChannelDot entries. The
        // first frequency is the start of the range and the second is the end.
        List multiplexs = network.getScanMultiplexes();
        if (multiplexs == null
            || multiplexs.size() != 2
            || !(multiplexs.get(0) instanceof LocalDVBCChannelDot)
            || !(multiplexs.get(1) instanceof LocalDVBCChannelDot)) {
            return -2;
        }
        LocalDVBCChannelDot multiplex1 = (LocalDVBCChannelDot) multiplexs.get(0);
        LocalDVBCChannelDot multiplex2 = (LocalDVBCChannelDot) multiplexs.get(1);
        return feSteppingScan(network.getNetworkType(), network.getTunerID(), multiplex1.getFrequency(),
                multiplex2.getFrequency(), scanConfig);
    }

    /**
     * Sends 1281, then 1356, then 1348, the same order as feDvbcAutoScan. No list is checked.
     */
    public int feDvbtAutoScan(Terrestrial multiplex, ScanConfig scanConfig) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("feDvbtAutoScan(");
        logMessage.append(":ScanType(");
        logMessage.append(scanConfig);
        excuteCommand(1281, multiplex.getNetworkType().getValue());
        setScanType(scanConfig);
        return excuteCommand(1348);
    }

    /**
     * Command 1358 has its own layout: no tuner ID, network ID or full-scan flag, and three ints
     * per entry. Those are the entry's own network type value, frequency and bandwidth. One entry
     * is enough, and scanConfig never reaches the service. Example: two entries give command,
     * count 2, then six ints.
     */
    public int feDvbtMultiFreqScan(Terrestrial multiplex, ScanConfig scanConfig) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("feDvbtMultiFreqScan(");
        logMessage.append(":ScanType(");
        logMessage.append(scanConfig);
        List multiplexs = multiplex.getScanMultiplexes();
        // Only a null or empty list is rejected here, unlike the two-entry minimum of the 1352
        // multi-frequency scans.
        if (multiplexs == null || multiplexs.size() == 0) {
            return -2;
        }

        excuteCommand(1281, multiplex.getNetworkType().getValue());

        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("hisi.dtv.IDTVService");
        data.writeInt(1358);
        data.writeInt(multiplexs.size());
        int i;

        for (i = 0; i < multiplexs.size(); i++) {
            // Every entry must be a LocalDVBTChannelDot. Any other type throws ClassCastException
            // partway through the loop, after 1281 has already been sent.
            LocalDVBTChannelDot multiplex1 = (LocalDVBTChannelDot) multiplexs
                .get(i);
            data.writeInt(multiplex1.getNetworkType().getValue());
            data.writeInt(multiplex1.getFrequency());
            data.writeInt(multiplex1.getBandWidth());
        }

        Parcel reply = Parcel.obtain();
        invokeex(data, reply);
        // Only the first reply int is read and returned as the status.
        int ret = reply.readInt();

        data.recycle();
        reply.recycle();

        return ret;
    }

    /**
     * Same sequence as feDvbcSingleFreqScan: check for one entry, then 1281, 1356, the lock and
     * 1351 or 1350. The entry must be a LocalDVBTChannelDot.
     */
    public int feDvbtSingleFreqScan(Terrestrial multiplex, ScanConfig scanConfig) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("feDvbtSingleFreqScan(");
        logMessage.append(":ScanType(");
        logMessage.append(scanConfig);
        List scanMultiplexes = multiplex.getScanMultiplexes();

        if (scanMultiplexes == null || scanMultiplexes.size() != 1) {
            return -2;
        }
        excuteCommand(1281, multiplex.getNetworkType().getValue());
        setScanType(scanConfig);
        LocalDVBTChannelDot dvbt = (LocalDVBTChannelDot) scanMultiplexes.get(0);
        feTunerLock(multiplex.getTunerID(), dvbt, 0, 0, false);
        return excuteCommand(scanConfig.isFullScan() ? 1351 : 1350);
    }

    public int feGetScanStatus(int nTunerID, LocalScanStatus scanStatus) {
        StringBuffer log = new StringBuffer();
        log.append("getScanStatus ");
        log.append("nTunerID=");
        log.append(nTunerID);
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        // The request carries only 66821; nTunerID goes into the log text but is not written to
        // the parcel.
        deliver.writeInt(66821);
        Parcel deliverResult = Parcel.obtain();
        invokeex(deliver, deliverResult);
        int ret = deliverResult.readInt();
        // On status 0 the next five ints are read in this fixed order and copied into scanStatus.
        // On any other status scanStatus keeps its old values and the status is still returned.
        if (ret == 0) {
            int nCurrentFrequence = deliverResult.readInt();
            int nTPCount = deliverResult.readInt();
            int nServiceCount = deliverResult.readInt();
            int nTVServiceCount = deliverResult.readInt();
            int nRadioServiceCount = deliverResult.readInt();

            scanStatus.setData(nCurrentFrequence, nTPCount, nServiceCount, nTVServiceCount, nRadioServiceCount);
        }
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();
        return ret;
    }

    /**
     * Passes 66820 alone to excuteCommandGetII; nTunerID is not sent.
     */
    public int feGetSearchProgress(int nTunerID) {
        StringBuffer log = new StringBuffer();
        log.append("getSearchProgress ");
        log.append("nTunerID=");
        log.append(nTunerID);
        return excuteCommandGetII(66820);
    }

    /**
     * Reads three ints after a 0 status. Each add(i) then set(i, value) pair leaves the reply
     * value at index i, so the list ends as [first, second, third] in reply order.
     */
    public ArrayList<Integer> feGetSignalBER(int nTunerID) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("getSignalSNR: ");
        logMessage.append("tunerID (");
        logMessage.append(nTunerID);
        logMessage.append(")");
        
        Parcel deliver = Parcel.obtain();
        Parcel deliverResult = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1299);

        invokeex(deliver, deliverResult);
        int nResultNum = deliverResult.readInt();
        ArrayList<Integer> berInfo = new ArrayList<Integer>();
        // A non-zero status returns an empty list rather than null, so callers must check the size
        // before indexing.
        if (nResultNum == 0) {
            berInfo.add(0);
            berInfo.set(0, deliverResult.readInt());
            berInfo.add(1);
            berInfo.set(1, deliverResult.readInt());
            berInfo.add(2);
            berInfo.set(2, deliverResult.readInt());
        }
        
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();
        return berInfo;
    }

    /**
     * Quality, strength and SNR differ only by code: 1296, 1297 and 1298, each passed the tuner ID
     * through excuteCommandGetII.
     */
    public int feGetSignalQuality(int nTunerID) {
        return excuteCommandGetII(1296, nTunerID);
    }

    public int feGetSignalSNR(int nTunerID) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("getSignalSNR: ");
        logMessage.append("tunerID (");
        logMessage.append(nTunerID);
        logMessage.append(")");
        return excuteCommandGetII(1298, nTunerID);
    }

    public int feGetSignalStrength(int nTunerID) {
        return excuteCommandGetII(1297, nTunerID);
    }

    /**
     * Sends 1300 with no arguments through excuteCommand; feSetTerAntennaPower uses 1301 with the
     * antenna choice.
     */
    public int feGetTerAntennaPower() {
        return excuteCommand(1300);
    }

    /**
     * Returns null when the status is non-zero or the type is not one of the five handled here.
     * Otherwise it builds a local multiplex object from the reply's type, frequency, symbol rate
     * and one type-specific int.
     */
    public Multiplex feGetTunerLockMultiplexInfo(int tunerid) {
        StringBuffer log = new StringBuffer();
        log.append("getTunerLockMultiplexInfo:");
        log.append("tunerID(");
        log.append(tunerid);
        log.append(")");
        Multiplex multiplex = null;
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(66817);
        Parcel deliverResult = Parcel.obtain();
        invokeex(deliver, deliverResult);
        int nResultNum = deliverResult.readInt();
        if (nResultNum == 0) {
            int nType = deliverResult.readInt();
            int nFreq = deliverResult.readInt();
            int nSymbolRate = deliverResult.readInt();
            // The fourth int is read as a polarity ordinal for satellite and as a modulation value
            // for each of the other four handled types.
            int nSpecial = deliverResult.readInt();
            if (nType == NetworkType.SATELLITE.getValue()) {
                SatelliteMultiplex.Polarity polarity = SatelliteMultiplex.Polarity.fromOrdinal(nSpecial);
                // Every branch passes null for the first and last constructor arguments and 16 as
                // the second. For the terrestrial-family types the symbol-rate int fills the same
                // constructor position.
                multiplex = new LocalDVBSTransponder(null, 16, nFreq, nSymbolRate, polarity, null);
            } else if (nType == NetworkType.CABLE.getValue()) {
                Modulation modulation = Modulation.fromValue(nSpecial);
                multiplex = new LocalDVBCChannelDot(null, 16, nFreq, nSymbolRate, modulation, null);
            } else if (nType == NetworkType.TERRESTRIAL.getValue()) {
                Modulation modulation = Modulation.fromValue(nSpecial);
                multiplex = new LocalDVBTChannelDot(null, 16, nFreq, nSymbolRate, modulation, null);
            } else if (nType == NetworkType.DTMB.getValue()) {
                Modulation modulation = Modulation.fromValue(nSpecial);
                multiplex = new LocalDTMBChannelDot(null, 16, nFreq, nSymbolRate, modulation, null);
            } else if (nType == NetworkType.ISDB_TER.getValue()) {
                Modulation modulation = Modulation.fromValue(nSpecial);
                multiplex = new LocalISDBTChannelDot(null, 16, nFreq, nSymbolRate, modulation, null);
            } else {
                // ATSC_CAB, ATSC_T and any other type value end up here: logged, with null
                // returned.
                Log.e("HiDtvMediaPlayer", "get signal type error ,nType=" + nType);
            }
        }
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();
        return multiplex;
    }

    /**
     * Sends 1282 with the tuner ID and returns what excuteCommandGetII yields.
     */
    public int feGetTunerLockSignalType(int nTunerID) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("getTunerLockSignalType: ");
        logMessage.append("tunerID (");
        logMessage.append(nTunerID);
        logMessage.append(")");
        return excuteCommandGetII(1282, nTunerID);
    }

    /**
     * Sends 1294 without the tuner ID, unlike the status query 1295 below.
     */
    public int feGetTunerModulation(int nTunerID) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("getTunerModulation: ");
        logMessage.append("tunerID (");
        logMessage.append(nTunerID);
        logMessage.append(")");
        return excuteCommandGetII(1294);
    }

    public int feGetTunerStatus(int nTunerID) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("getTunerStatus: ");
        logMessage.append("tunerID (");
        logMessage.append(nTunerID);
        logMessage.append(")");
        return excuteCommandGetII(1295, nTunerID);
    }

    /**
     * Writes the tuner ID, then the position, under 1326. The first reply int is returned without
     * any status check on it.
     */
    public int feGotoMotorPosition(int tunerid, int position) {
        StringBuffer log = new StringBuffer();
        log.append("gotoSatellitePosition:");
        log.append("tunerID(");
        log.append(tunerid);
        log.append(")");
        log.append("isVersion2(");
        log.append(0);
        log.append(")");
        log.append("pose(");
        log.append(position);
        log.append(")");
        
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1326);
        deliver.writeInt(tunerid);
        deliver.writeInt(position);
        Parcel deliverResult = Parcel.obtain();
        invokeex(deliver, deliverResult);
        int feGotoMotorPosition = deliverResult.readInt();
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();
        return feGotoMotorPosition;
    }

    /**
     * Writes the tuner ID, then nAngle, under 1328, and returns the first reply int.
     */
    public int feGotoUSALSAngle(int nTunerID, int nAngle) {
        StringBuffer log = new StringBuffer();
        log.append("gotoUSALSAngle:");
        log.append("tunerID(");
        log.append(nTunerID);
        log.append(")");
        log.append("angle(");
        log.append(nAngle);
        log.append(")");
        
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1328);
        deliver.writeInt(nTunerID);
        deliver.writeInt(nAngle);
        Parcel deliverResult = Parcel.obtain();
        invokeex(deliver, deliverResult);
        int ret = deliverResult.readInt();
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();
        return ret;
    }

    /**
     * Sends 1281 then 1348 with no setScanType, so scanConfig is ignored.
     */
    public int feIsdbtAutoScan(ISDBT network, ScanConfig scanConfig) {
        excuteCommand(1281, network.getNetworkType().getValue());
        return excuteCommand(1348);
    }

    public int feIsdbtMultiFreqScan(ISDBT multiplex, ScanConfig scanConfig) {
        // Unlike feDtmbMultiFreqScan, this does not send setScanType before the shared 1352
        // request.
        return feMultiFreqScan(multiplex, scanConfig);
    }

    public int feIsdbtSingleFreqScan(ISDBT multiplex, ScanConfig scanConfig) {
        List multiplexs = multiplex.getScanMultiplexes();
        if (multiplexs == null || multiplexs.size() != 1) {
            return -2;
        }
        excuteCommand(1281, multiplex.getNetworkType().getValue());
        // An entry of another type skips the lock, but 1350 is still sent. There is no 1351 branch
        // here, whatever the full-scan setting.
        if (multiplexs.get(0) instanceof LocalISDBTChannelDot) {
            LocalISDBTChannelDot isdbt = (LocalISDBTChannelDot) multiplexs.get(0);
            feTunerLock(multiplex.getTunerID(), isdbt, 0, 0, false);
        }
        return excuteCommand(1350);
    }

    /**
     * Nothing is sent to the service, and none of the arguments affect the result.
     */
    public int feMotorRecalculate(int tunerid, int nOldPosition, int nNewPosition, int nLongitude) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("recalculateSatellitePosition:");
        logMessage.append("tunerID(");
        logMessage.append(tunerid);
        logMessage.append(")");
        logMessage.append("nLongitude(");
        logMessage.append(nLongitude);
        logMessage.append(")");
        /*返回错误码*/
        return -1;
    }

    /**
     * Writes the tuner ID, the direction and then the speed type's getValue() under 1321;
     * direction comes before speed in the layout.
     */
    public int feMoveMotor(int tunerid, MotorControl.MotorSpeed meoveSpeedType, boolean nDirection) {
        StringBuffer log = new StringBuffer();
        log.append("moveMotor:");
        log.append("tunerID(");
        log.append(tunerid);
        log.append(")");
        log.append("type(");
        log.append(meoveSpeedType);
        log.append(")");
        log.append("isMoveWest(");
        log.append(nDirection);
        log.append(")");
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1321);
        deliver.writeInt(tunerid);
        // true is written as 1 and false as 0; the log text names this flag isMoveWest.
        deliver.writeInt(nDirection ? 1 : 0);
        deliver.writeInt(meoveSpeedType.getValue());
        Parcel deliverResult = Parcel.obtain();
        invokeex(deliver, deliverResult);
        int ret = deliverResult.readInt();
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();
        return ret;
    }

    /**
     * Pause and resume send 66818 and 66819 with no tuner ID.
     */
    public int fePauseSearch() {
        return excuteCommand(66818);
    }

    /**
     * Sends 1323 with the tuner ID and returns the helper's result.
     */
    public int feResetMotor(int nTunerID) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("ResetMotor(");
        logMessage.append(nTunerID);
        logMessage.append(")");
        return excuteCommand(1323, nTunerID);
    }

    public int feResumeSearch() {
        return excuteCommand(66819);
    }

    /**
     * Accepts a list of one or more entries, unlike feMultiFreqScan's minimum of two. It also
     * sends 1312 with the satellite ID before the 1352 request.
     */
    public int feSatelliteTPScan(Satellite multiplex, ScanConfig scanConfig) {
        List scanMultiplexes = multiplex.getScanMultiplexes();
        if (scanMultiplexes == null || scanMultiplexes.size() == 0) {
            return -2;
        }

        excuteCommand(1281, multiplex.getNetworkType().getValue());
        // The satellite ID goes out both here with 1312 and again inside the 1352 request.
        excuteCommand(1312, multiplex.getID());
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("hisi.dtv.IDTVService");
        data.writeInt(1352);
        data.writeInt(multiplex.getTunerID());
        data.writeInt(multiplex.getID());
        data.writeInt(scanConfig.isFullScan() ? 1 : 0);
        writeScanMultiplexes(data, scanMultiplexes);
        return invokeForStatus(data);
    }

    /**
     * Nothing is sent; both arguments are ignored.
     */
    public int feSet12VSwitch(int tunerid, int switch12v) {
        /*不支持，返回错误码*/
        return -1;
    }

    /**
     * Tuner ID, then sat22ksw, go to 1317 as given, with no fe22KSwitchToLnb22k step.
     */
    public int feSet22KSwitch(int tunerid, int sat22ksw) {
        StringBuffer log = new StringBuffer();
        log.append("set22KSwitch:");
        log.append("tunerID(");
        log.append(tunerid);
        log.append(")");
        log.append("switch(");
        log.append(sat22ksw);
        log.append(")");
        return excuteCommand(1317, tunerid, sat22ksw);
    }

    /**
     * Writes the tuner ID, port, polar, the converted 22K value and a trailing 0 under 1318.
     * Example: v22kSwitch 2 is sent as 1, while 1 or any other value is sent as 0.
     */
    public int feSetDiSEqC10PortInfo(int tunerid, int port, int v22kSwitch, int polar) {
        StringBuffer log = new StringBuffer();
        log.append("setPort4Information:");
        log.append("tunerID(");
        log.append(tunerid);
        log.append(")");
        log.append("cmdType(");
        log.append(CMD_TYPE_SINGLE);
        log.append(")");
        log.append("port(");
        log.append(port);
        log.append(")");
        log.append("polar");
        log.append(polar);
        log.append(")");
        log.append("switch(");
        log.append(v22kSwitch);
        log.append(")");
        
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1318);
        deliver.writeInt(tunerid);
        deliver.writeInt(port);
        deliver.writeInt(polar);
        // This request and the DiSEqC 2.0 one convert the 22K value through fe22KSwitchToLnb22k.
        // feSet22KSwitch sends the caller's value unchanged, so the same input means different
        // things on that path.
        deliver.writeInt(fe22KSwitchToLnb22k(v22kSwitch));
        // The last int is 0 here and 1 in the DiSEqC 2.0 request. Apart from the command code, it
        // is the only difference between the two request layouts.
        deliver.writeInt(0);
        Parcel deliverResult = Parcel.obtain();
        invokeex(deliver, deliverResult);
        int feSetDiSEqC10PortInfo = deliverResult.readInt();
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();
        return feSetDiSEqC10PortInfo;
    }

    /**
     * Sends 1319 with the tuner ID, the port and 0. No polarity or 22K value goes on this path.
     */
    public int feSetDiSEqC11PortInfo(int nTunerID, int port) {
        StringBuffer log = new StringBuffer();
        log.append("setDiSEqC11PortInfo:");
        log.append("tunerID(");
        log.append(nTunerID);
        log.append(")");
        log.append("cmdType(");
        log.append(0);
        log.append(")");
        log.append("port(");
        log.append(port);
        log.append(")");

        
        return excuteCommand(1319, nTunerID, port, 0);
    }

    /**
     * Same fields as feSetDiSEqC10PortInfo under 1329, ending with 1 instead of 0.
     */
    public int feSetDiSEqC20PortInfo(int tunerid, int port, int v22kSwitch, int polar) {
        StringBuffer log = new StringBuffer();
        log.append("setPort4Information:");
        log.append("tunerID(");
        log.append(tunerid);
        log.append(")");
        log.append("cmdType(");
        log.append(CMD_TYPE_SINGLE);
        log.append(")");
        log.append("port(");
        log.append(port);
        log.append(")");
        log.append("polar");
        log.append(polar);
        log.append(")");
        log.append("switch(");
        log.append(v22kSwitch);
        log.append(")");
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1329);
        deliver.writeInt(tunerid);
        deliver.writeInt(port);
        deliver.writeInt(polar);
        // The 22K value is converted to the LNB value, as in the DiSEqC 1.0 request.
        deliver.writeInt(fe22KSwitchToLnb22k(v22kSwitch));
        deliver.writeInt(1);
        Parcel deliverResult = Parcel.obtain();
        invokeex(deliver, deliverResult);
        int feSetDiSEqC20PortInfo = deliverResult.readInt();
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();
        return feSetDiSEqC20PortInfo;
    }

    /**
     * Sends 1320 with the tuner ID, then nLimitType, and returns the helper's result.
     */
    public int feSetLimitPosition(int nTunerID, int nLimitType) {
        StringBuffer log = new StringBuffer();
        log.append("setLimitPosition:");
        log.append("tunerID(");
        log.append(nTunerID);
        log.append(")");
        log.append(",");
        log.append("nLimitType(");
        log.append(nLimitType);
        log.append(")");
        return excuteCommand(1320, nTunerID, nLimitType);
    }

    /**
     * ntype is not sent. Four of the seven LNB fields are enum ordinals (LNB type, band, Unicable
     * SCR number and satellite ID), so reordering those enum constants changes the numbers the
     * service receives.
     */
    public int feSetLNBParameter(int ntype, int tunerid, LnbConfig lnbConf) {
        StringBuffer log = new StringBuffer();
        log.append("setLNBParameter:");
        log.append("tunerID(");
        log.append(tunerid);
        log.append(")");
        
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1316);
        deliver.writeInt(tunerid);
        deliver.writeInt(lnbConf.getLnbType().ordinal());
        // The low frequency, high frequency and Unicable SCR frequency are written as plain ints
        // in the order shown.
        deliver.writeInt(lnbConf.getLowFrequency());
        deliver.writeInt(lnbConf.getHighFrequency());
        deliver.writeInt(lnbConf.getBand().ordinal());
        deliver.writeInt(lnbConf.getUnicableScrNo().ordinal());
        deliver.writeInt(lnbConf.getUnicableScrFreq());
        deliver.writeInt(lnbConf.getUnicableSatId().ordinal());
        Parcel deliverResult = Parcel.obtain();
        invokeex(deliver, deliverResult);
        int feSetLNBParameter = deliverResult.readInt();
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();

        return feSetLNBParameter;
    }

    /**
     * ntype is not sent; 1283 carries the tuner ID, then nSwitch.
     */
    public int feSetLNBPower(int ntype, int tunerid, int nSwitch) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("setLNBPower:");
        logMessage.append("tunerID(");
        logMessage.append(tunerid);
        logMessage.append(")");
        logMessage.append("powerSt(");
        logMessage.append(nSwitch);
        logMessage.append(")");
        return excuteCommand(1283, tunerid, nSwitch);
    }

    /**
     * Writes the longitude, then the latitude, under 1315; nTunerID is not part of the request.
     */
    public int feSetLocalCoordinate(int nTunerID, int nLongitude, int nLatitude) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("setLocalCoordinate:");
        logMessage.append("tunerID(");
        logMessage.append(nTunerID);
        logMessage.append(")");
        logMessage.append("longitude(");
        logMessage.append(nLongitude);
        logMessage.append(")");
        logMessage.append("latitude(");
        logMessage.append(nLatitude);
        logMessage.append(")");
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1315);
        deliver.writeInt(nLongitude);
        deliver.writeInt(nLatitude);
        Parcel deliverResult = Parcel.obtain();
        invokeex(deliver, deliverResult);
        int feSetLocalCoordinate = deliverResult.readInt();
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();
        return feSetLocalCoordinate;
    }

    /**
     * Sends 1324 with the tuner ID and the flag as 1 for true or 0 for false.
     */
    public int feSetMotorAutoRotationSwitch(int nTunerID, boolean isAutoRolation) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("setMotorAutoRotationSwitch:");
        logMessage.append("tunerID(");
        logMessage.append(nTunerID);
        logMessage.append(")");
        logMessage.append("isAutoRolation(");
        logMessage.append(isAutoRolation);
        logMessage.append(")");
        Parcel deliver = Parcel.obtain();
        deliver.writeInterfaceToken("hisi.dtv.IDTVService");
        deliver.writeInt(1324);
        deliver.writeInt(nTunerID);
        deliver.writeInt(isAutoRolation ? 1 : 0);
        Parcel deliverResult = Parcel.obtain();
        invokeex(deliver, deliverResult);
        int feSetMotorAutoRotationSwitch = deliverResult.readInt();
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        deliver.recycle();
        deliverResult.recycle();
        return feSetMotorAutoRotationSwitch;
    }

    /**
     * Sends 1301 with antennaChoice as given.
     */
    public int feSetTerAntennaPower(int antennaChoice) {
        StringBuffer log = new StringBuffer();
        log.append("antennaChoice is");
        log.append(antennaChoice);
        return excuteCommand(1301, antennaChoice);
    }

    /**
     * Sends 1330 with the tuner ID, then toneBurst, unconverted.
     */
    public int feSetToneBurstSwitch(int tunerid, int toneBurst) {
        StringBuffer log = new StringBuffer();
        log.append("setToneBurstSwitch:");
        log.append("tunerID(");
        log.append(tunerid);
        log.append(")");
        log.append("switch(");
        log.append(toneBurst);
        log.append(")");
        return excuteCommand(1330, tunerid, toneBurst);
    }

    /**
     * Needs no multiplex list. After 1281, the 1353 request carries the tuner ID, the satellite ID
     * and the full-scan flag, and no setScanType is sent.
     */
    public int feSingleSatBlindScan(Satellite multiplex, ScanConfig scanConfig) {

        StringBuffer logMessage = new StringBuffer();
        logMessage.append("feSingleSatBlindScan(");
        logMessage.append(multiplex.getID());
        logMessage.append(")");
        excuteCommand(1281, multiplex.getNetworkType().getValue());
        int sTunerID = multiplex.getTunerID();
        int sID = multiplex.getID();

        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("hisi.dtv.IDTVService");
        data.writeInt(1353);
        data.writeInt(sTunerID);
        data.writeInt(sID);
        data.writeInt(scanConfig.isFullScan() ? 1 : 0);

        return invokeForStatus(data);
    }

    /**
     * Sends 1322 with the tuner ID to stop motor movement.
     */
    public int feStopMoveMotor(int nTunerID) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("stopMoveMotor:");
        logMessage.append("tunerID(");
        logMessage.append(nTunerID);
        logMessage.append(")");
        return excuteCommand(1322, nTunerID);
    }

    /**
     * Sends 1354 with 1 for true and 0 for false. commOnStandby sends the same code without this
     * flag.
     */
    public int feStopSearch(boolean syncFlag) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("feStopSearch:");
        logMessage.append("syncFlag(");
        logMessage.append(syncFlag);
        logMessage.append(")");
        return excuteCommand(1354, syncFlag == true ? 1 : 0);
    }

    /**
     * Sends 1325 with the tuner ID, then the position.
     */
    public int feStoreMotorPosition(int tunerid, int position) {
        StringBuffer log = new StringBuffer();
        log.append("storeMotorPosition(");
        log.append(tunerid);
        log.append("),");
        log.append("nPosition(");
        log.append(position);
        log.append(")");
        return excuteCommand(1325, tunerid, position);
    }

    /**
     * Sends 1281 with the multiplex's network type, then a 1285 request: tuner ID, nNetId, that
     * type value and four type-specific ints. The first reply int is returned. nTsId and
     * autoRotateAntenna are not written.
     */
    public int feTunerLock(int nTunerID, Multiplex multiplex, int nNetId, int nTsId, boolean autoRotateAntenna) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("tunerLock:");
        logMessage.append("tunerID(");
        logMessage.append(nTunerID);
        logMessage.append(")");
        logMessage.append("signalType(");
        logMessage.append(multiplex.getNetworkType());
        logMessage.append(")");
        logMessage.append("freq(");
        logMessage.append(multiplex.getFrequency());
        logMessage.append(")");
        logMessage.append("version(");
        logMessage.append(multiplex.getVersion());
        logMessage.append(")");
        // eType is read once and used both for 1281 and inside 1285, so the two commands always
        // carry the same type value.
        int eType = multiplex.getNetworkType().getValue();
        excuteCommand(1281, eType);
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("hisi.dtv.IDTVService");
        data.writeInt(1285);
        data.writeInt(nTunerID);
        data.writeInt(nNetId);
        data.writeInt(eType);

        // CABLE and ATSC_CAB multiplexes must be CableMultiplex objects, or the cast throws. The
        // last int is the version enum's ordinal, so its declaration order is part of the layout.
        if (multiplex.getNetworkType() == NetworkType.CABLE
            || multiplex.getNetworkType() == NetworkType.ATSC_CAB) {
            CableMultiplex cable = (CableMultiplex) multiplex;
            data.writeInt(cable.getFrequency());
            data.writeInt(cable.getSymbolRate());
            data.writeInt(cable.getModulation().getValue());
            data.writeInt(cable.getVersion().ordinal());
        } else if (multiplex.getNetworkType() == NetworkType.TERRESTRIAL
            || multiplex.getNetworkType() == NetworkType.DTMB
            || multiplex.getNetworkType() == NetworkType.ISDB_TER
            || multiplex.getNetworkType() == NetworkType.ATSC_T) {
            // All four terrestrial-family types share this layout. Bandwidth fills the second
            // slot, where cable and satellite put the symbol rate.
            TerrestrialMultiplex terrestrial = (TerrestrialMultiplex) multiplex;
            String fre2 = "Frequency(" + terrestrial.getFrequency()
                + ")BandWidth(" + terrestrial.getBandWidth()
                + ")Version(" + terrestrial.getVersion().ordinal()
                + ")";
            data.writeInt(terrestrial.getFrequency());
            data.writeInt(terrestrial.getBandWidth());
            data.writeInt(terrestrial.getModulation().getValue());
            data.writeInt(terrestrial.getVersion().ordinal());
        } else if (multiplex.getNetworkType() == NetworkType.SATELLITE) {
            // A SATELLITE-typed object that is not a SatelliteMultiplex writes none of the four
            // ints, so the request ends after the type value.
            if (multiplex instanceof SatelliteMultiplex) {
                SatelliteMultiplex satellite = (SatelliteMultiplex) multiplex;
                data.writeInt(satellite.getFrequency());
                data.writeInt(satellite.getSymbolRate());
                data.writeInt(satellite.getPolarity().ordinal());
                data.writeInt(satellite.getVersion().ordinal());
            }
        } else {
            // Unknown types are only logged; the request still goes out with just the three header
            // ints.
            Log.e("HiDtvMediaPlayer", "unknown network type");
        }

        Parcel deliverResult = Parcel.obtain();
        invokeex(data, deliverResult);
        // The scan methods that call feTunerLock ignore this value and go on to send their scan
        // command.
        int ret = deliverResult.readInt();
        /*在deliver调用成功以后，需要手动进行回收，避免内存泄漏*/
        data.recycle();
        deliverResult.recycle();
        return ret;
    }

    /**
     * Sends 1286 with the tuner ID; commOnStandby sends the same code with no argument.
     */
    public int feTunerUnlock(int nTunerID) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("tunerUnlock ");
        logMessage.append("nTunerID(");
        logMessage.append(nTunerID);
        logMessage.append(")");
        return excuteCommand(1286, nTunerID);
    }

    /**
     * Stepping scan 1349 from the first to the second frequency.
     */
    private int feSteppingScan(NetworkType networkType, int tunerId, int startFreq, int endFreq, ScanConfig scanConfig) {
        // Sends 1281 and 1356 before the 1349 request. Example: entries at frequencies 474000 and
        // 858000 are written as start 474000 and end 858000, then scanConfig's retry count is
        // written last.
        excuteCommand(1281, networkType.getValue());
        setScanType(scanConfig);
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("hisi.dtv.IDTVService");
        data.writeInt(1349);
        data.writeInt(tunerId);
        data.writeInt(startFreq);
        data.writeInt(endFreq);
        data.writeInt(scanConfig.getRetryCount());
        return invokeForStatus(data);
    }

    /**
     * Sends the request, recycles both parcels and returns the reply's status.
     */
    private int invokeForStatus(Parcel data) {
        Parcel reply = Parcel.obtain();
        invokeex(data, reply);
        int ret = reply.readInt();
        // The data parcel passed in is recycled here, so callers must not use it after this call.
        // Only the first reply int is read.
        data.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * Writes the entry count, then for each entry its id followed by the four ints feTunerLock
     * sends for its type: frequency, symbol rate or bandwidth, modulation or polarity, version.
     */
    private void writeScanMultiplexes(Parcel data, List multiplexs) {
        // Writes the count first, then five ints per entry. Example: two entries add eleven ints.
        data.writeInt(multiplexs.size());
        for (int i = 0; i < multiplexs.size(); i++) {
            // Every entry must be a Multiplex, or the cast throws ClassCastException while the
            // parcel is half written.
            Multiplex multiplex = (Multiplex) multiplexs.get(i);
            data.writeInt(multiplex.getID());
            data.writeInt(multiplex.getFrequency());
            if (multiplex instanceof CableMultiplex) {
                CableMultiplex cable = (CableMultiplex) multiplex;
                data.writeInt(cable.getSymbolRate());
                data.writeInt(cable.getModulation().getValue());
            } else if (multiplex instanceof TerrestrialMultiplex) {
                TerrestrialMultiplex terrestrial = (TerrestrialMultiplex) multiplex;
                data.writeInt(terrestrial.getBandWidth());
                data.writeInt(terrestrial.getModulation().getValue());
            } else if (multiplex instanceof SatelliteMultiplex) {
                SatelliteMultiplex satellite = (SatelliteMultiplex) multiplex;
                data.writeInt(satellite.getSymbolRate());
                data.writeInt(satellite.getPolarity().ordinal());
            } else {
                // An entry of none of the three families gets two zeros, so every entry keeps the
                // same five-int size whatever its type.
                data.writeInt(0);
                data.writeInt(0);
            }
            // The version enum's ordinal closes each entry, matching the last int feTunerLock
            // sends.
            data.writeInt(multiplex.getVersion().ordinal());
        }
    }

    /**
     * Sends 1356 with the service-manager and channel-settings enum ordinals, so their declaration
     * order decides the values. Scan methods call it before their scan command.
     */
    public void setScanType(ScanConfig scanConfig) {
        excuteCommand(1356,
            scanConfig.getServiceManager().ordinal(),
            scanConfig.getChannelSettings().ordinal());
    }

    /**
     * Only 2 (DTV_SAT_22K_SWITCH_ON) maps to DTV_SAT_LNB_22K_ON, which is 1. Example: 1 maps to 0,
     * and so do 0, 3 or any negative value.
     */
    private int fe22KSwitchToLnb22k(int i) {
        /*i : 1 off ; 2 on*/
        if (i == DTV_SAT_22K_SWITCH_ON) {
            return DTV_SAT_LNB_22K_ON;
        } else {
            return DTV_SAT_LNB_22K_OFF;
        }
    }
}
