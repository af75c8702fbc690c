/*
 * Lazily created singleton that forwards platform queries to the function interface from
 * ApiManager, passing a numeric code and zero arguments. Any RemoteException, including the one
 * raised before ApiManager is initialised, is printed and turned into null or false.
 */
package sdk.remote;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import sdk.runtime.ApiManager;
import xbh.platform.middleware.IXBHMessageListener;

public class PlatformFunctions {

    private static volatile PlatformFunctions instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and the second check inside the lock stops two threads from both constructing one.
     */
    public static PlatformFunctions getInstance() {
        if (instance == null) {
            synchronized (PlatformFunctions.class) {
                if (instance == null) {
                    instance = new PlatformFunctions();
                }
            }
        }
        return instance;
    }

    private PlatformFunctions() {
        //构造函数
    }

    public String getPlatformName() {
        try {
            return ApiManager.getInstance().getFunctionApi().executeFunc_S(24626, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isFeatureEnabled() {
        try {
            return ApiManager.getInstance().getFunctionApi().executeFunc_B(24582, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getModelName() {
        try {
            return ApiManager.getInstance().getFunctionApi().executeFunc_S(24695, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<IXBHMessageListener> mMessageListenerList = new ArrayList<>();

    private IXBHMessageListener.Stub mMessageListener = new IXBHMessageListener.Stub() {
    };
}
