/*
 * Holds a lazily fetched XbhManager system service that all callers share, and tells whether the
 * installed middleware package is at version 3.
 */
package app.xbh;

import android.app.XbhManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import app.device.SystemUtils;

public class XbhUtils {

    static {
        SystemUtils.getIntProperty("sys.xbh.mw_api_ver", 1);
    }

    /**
     * Cached after the first successful lookup, so later calls ignore their context argument and
     * return this object.
     */
    private static XbhManager xbhManager;

    private static String getMiddlewareVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo("xbh.platform.middleware", 0);
        return packageInfo.versionName;
    }

    /**
     * A missing service is reported as a RemoteException, so callers that catch Exception treat it
     * like any other XBH failure. A failed lookup is not cached and is retried on the next call.
     */
    public static XbhManager getXbhManager(Context context) throws RemoteException {
        if (xbhManager == null) {
            xbhManager = (XbhManager) context.getSystemService("xbh_manager");
            if (xbhManager == null) {
                throw new RemoteException("XBH Manager API not found!!!");
            }
        }
        return xbhManager;
    }

    /**
     * True only when the middleware package is installed and its versionName starts with "3", as
     * "3.1.0" does; an absent package gives false.
     */
    public static boolean isMiddlewareV3(Context context) {
        try {
            return getMiddlewareVersion(context).startsWith("3");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
