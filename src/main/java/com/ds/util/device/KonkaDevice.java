/*
 * Adds vendor-specific behavior to the channel: after channel API init it checks a 720p display
 * flag, and on one chip variant it reads model and OS version from a vendor config manager,
 * falling back to the base values on error.
 */
package com.ds.util.device;

import com.ds.launcher.MyApplication;
import com.ds.util.Logger;
import com.konka.android.system.KKConfigManager;

public class KonkaDevice extends ChannelBase {
    @Override
    public void onChannelApiInitComplete(boolean apiUseful) {
        super.onChannelApiInitComplete(apiUseful);
        String value = DeviceUtils.getSystemProperty("persist.display.720p");
        // resetKeystone writes this flag back to false, so later inits skip the branch until
        // something sets it true again; the reboot follows 300000 ms, five minutes, later.
        if ("true".equals(value)) {
            resetKeystone();
            handler.postDelayed(() -> reboot2(), 300000);
        }
    }

    @Override
    public String getModel() {
        if (isHisiV352()) {
            try {
                // Any exception here is logged and the base model is returned instead.
                return KKConfigManager.getInstance(MyApplication.getInstance()).getType();
            } catch (Exception e) {
                Logger.error("hisi 352 get type error:" + e);
            }
        }
        return super.getModel();
    }

    @Override
    public String getOsVersion() {
        if (isHisiV352()) {
            try {
                return KKConfigManager.getInstance(MyApplication.getInstance()).getVersion();
            } catch (Exception e) {
                Logger.error("hisi 352 get version error:" + e);
            }
        }
        return super.getOsVersion();
    }

    private static void resetKeystone() {
        DeviceUtils.setSystemProperty("persist.display.720p", "false");
        DeviceUtils.setSystemProperty("persist.hisi.keystone.lt", "0,1080");
        DeviceUtils.setSystemProperty("persist.hisi.keystone.rb", "1920,0");
        DeviceUtils.setSystemProperty("persist.hisi.keystone.rt", "1920,1080");
        DeviceUtils.setSystemProperty("persist.sys.keystone.lt", "0,1080");
        DeviceUtils.setSystemProperty("persist.sys.keystone.rb", "1920,0");
        DeviceUtils.setSystemProperty("persist.sys.keystone.rt", "1920,1080");
        Logger.warn("hkc352 reset 720p to false");
    }
}
