/*
 * Reports the device serial from a persistent system property and declares silent install
 * supported.
 */
package com.ds.util.device;

public class ActiveIdDevice extends ChannelBase {
    @Override
    public String getSerialNumber() {
        return DeviceUtils.getSystemProperty("persist.sys.active_id");
    }

    @Override
    public boolean supportsSilentInstall() {
        return true;
    }
}
