/*
 * Reads the serial from a hardware config property, falling back to Build.SERIAL when that is
 * empty, and declares silent install supported.
 */
package com.ds.util.device;

import android.os.Build;
import android.text.TextUtils;

public class SerialDevice extends ChannelBase {
    @Override
    public String getSerialNumber() {
        String value = DeviceUtils.getSystemProperty("persist.sys.hwconfig.seq_id");
        return (TextUtils.isEmpty(value) ? Build.SERIAL : value);
    }

    @Override
    public void installApk(String s, String path) {
        super.installApk(s, path);
        // Below Android 8.0 a screen tap is simulated ten seconds after the base install call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            handler.postDelayed(() -> DeviceUtils.simulateTap(800.0F, 700.0F), 10000);
        }
    }

    @Override
    public boolean supportsSilentInstall() {
        return true;
    }
}
