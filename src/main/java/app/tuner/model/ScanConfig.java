package app.tuner.model;

import dtv.channel.ScrambleType;
import dtv.channel.ServiceTypeMode;

/**
 * Scan parameters: type, auto and full flags, retry count, tuner id, ATSC mode and channel
 * settings.
 */
public class ScanConfig {

    public enum ScanType {SINGLE_MULTI, AUTO_FULL,BLIND,ZONE, STEP, AUTO_FULL_FIRST, ATV_MANUAL, ATV_FINE}
    /**
     * One automatic choice plus three fixed ATSC modes.
     */
    public enum AtscMode {ATSC_AUTO, ATSC_STD, ATSC_HRC, ATSC_IRC}
    private ScanType scanType = ScanType.AUTO_FULL;
    private boolean autoScan = true;
    /** NIT search: also scan the multiplexes the network information table lists */
    private boolean fullScan = false;
    private ScrambleType serviceManager = ScrambleType.ALL;
    private int retryCount = 0;
    private AtscMode atscMode = AtscMode.ATSC_AUTO;
    /** Cable writes this value as the network id (config u16NetworkId) before it scans. */
    private int tunerId = 0;
    private ServiceTypeMode channelSettings = ServiceTypeMode.ALL;

    /**
     * An automatic full scan of all services, free and scrambled, on tuner 0.
     */
    public ScanConfig() {
    }

    public ScanConfig(ScanType scanType) {
        setScanType(scanType);
    }

    public ScanType getScanType(){return scanType;}
    public boolean isAutoScan(){return autoScan;}
    public boolean isFullScan(){return fullScan;}
    public ScrambleType getServiceManager(){return serviceManager;}
    public int getRetryCount(){return retryCount;}
    public AtscMode getAtscMode(){return atscMode;}
    public int getTunerId(){return tunerId;}
    public ServiceTypeMode getChannelSettings(){return channelSettings;}

    /** Null leaves the current value, so no getter returns null. The same holds for every enum setter. */
    public void setScanType(ScanType scanType){if (scanType != null) this.scanType = scanType;}
    public void setAutoScan(boolean autoScan){this.autoScan = autoScan;}
    public void setFullScan(boolean fullScan){this.fullScan = fullScan;}
    public void setServiceManager(ScrambleType serviceManager){if (serviceManager != null) this.serviceManager = serviceManager;}
    public void setRetryCount(int retryCount){this.retryCount = retryCount;}
    public void setAtscMode(AtscMode atscMode){if (atscMode != null) this.atscMode = atscMode;}
    public void setTunerId(int tunerId){this.tunerId = tunerId;}
    public void setChannelSettings(ServiceTypeMode channelSettings){if (channelSettings != null) this.channelSettings = channelSettings;}

}
