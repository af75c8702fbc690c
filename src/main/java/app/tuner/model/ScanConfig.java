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
    public ScanType getScanType(){throw null;}
    public boolean isAutoScan(){throw null;}
    public boolean isFullScan(){throw null;}
    public ScrambleType getServiceManager(){throw null;}
    public int getRetryCount(){throw null;}
    public AtscMode getAtscMode(){throw null;}
    public int getTunerId(){throw null;}
    public ServiceTypeMode getChannelSettings(){throw null;}

}
