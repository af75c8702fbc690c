// Stand-in for the XBH board system service "xbh_manager" (android.app.XbhManager of XBH
// firmware). A plain device stand-in: it reports what Android knows and performs no board action.
package android.app;

import android.graphics.Bitmap;
import android.os.Build;

public class XbhManager {
    public static final int API_VERSION = 1;

    public int getAPIVersion() {
        return API_VERSION;
    }

    public String getSerialNumber() {
        return Build.SERIAL;
    }

    /** No board to power off here. */
    public boolean powerOff() {
        return false;
    }

    /** No frame buffer to capture here. */
    public Bitmap screenShot() {
        return null;
    }

    /** No privileged installer here. */
    public boolean silentInstallApp(String path, boolean force) {
        return false;
    }
}
