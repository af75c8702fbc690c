/*
 * Lazily created singleton that decides whether a device control API can be reached, first through
 * the runtime ApiManager and then through the XbhManager system service.
 */
package app.device.api;

import android.content.Context;
import com.ds.launcher.MyApplication;

import app.xbh.XbhUtils;

import sdk.runtime.ApiManager;

public class ApiChecker {

    private static volatile ApiChecker instance;

    /**
     * Uses double-checked locking, where the volatile field makes the instance built inside the
     * lock visible to other threads.
     */
    public static ApiChecker getInstance() {
        if (instance == null) {
            synchronized (ApiChecker.class) {
                if (instance == null) {
                    instance = new ApiChecker();
                }
            }
        }
        return instance;
    }

    private ApiChecker() {
    }

    /**
     * Returns true when ApiManager initialises as compatible. Otherwise it probes the XBH manager
     * by asking for its API version, and any exception there yields false, including the
     * RemoteException that getXbhManager throws when the service is absent.
     */
    public boolean isApiAvailable(Context context) {
        ApiManager.getInstance().setDebugMode(false);
        boolean compatible = ApiManager.getInstance().initIfCompatible(context);
        if (!compatible) {
            try {
                XbhUtils.getXbhManager(MyApplication.getInstance()).getAPIVersion();
            } catch (Exception  e) {
                return false;
            }
        }
        return true;
    }

}
