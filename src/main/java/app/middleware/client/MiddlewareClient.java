/*
 * Singleton wrapper that forwards a silent APK install request to the middleware function
 * interface obtained from ApiManager.
 */
package app.middleware.client;

import android.os.RemoteException;

import sdk.runtime.ApiManager;
import sdk.runtime.SharedState;

import xbh.platform.middleware.IXBHFunctionAidlInterface;

public class MiddlewareClient {

    private static volatile MiddlewareClient instance;

    /**
     * Uses double-checked locking on the class, and the volatile field publishes the single
     * instance safely to other threads.
     */
    public static MiddlewareClient getInstance() {
        if (instance == null) {
            synchronized (MiddlewareClient.class) {
                if (instance == null) {
                    instance = new MiddlewareClient();
                }
            }
        }
        return instance;
    }

    private MiddlewareClient() {

    }

    /**
     * Silent Install App
     *
     * @param path  App Path
     * @param force not show confirm dialog
     * @return true for success
     */
    public boolean executeFunction(String path, boolean force) {
        // Calls executeFunc_B with 6 first, then the force flag as 1 or 0, then SharedState.value
        // in both middle slots, and the APK path last. A RemoteException is printed and reported
        // as false; otherwise the middleware's own boolean is returned.
        try {
            IXBHFunctionAidlInterface func = ApiManager.getInstance().getFunctionApi();
            return func.executeFunc_B(6, force ? 1 : 0, SharedState.value, SharedState.value, path);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

}
