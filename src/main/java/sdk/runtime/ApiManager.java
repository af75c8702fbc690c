/*
 * Singleton gateway to the platform service; initIfCompatible must succeed before getFunctionApi
 * can return anything, because only that path looks up the service manager. Compatibility means
 * the installed xbh.platform.middleware package has a versionName starting with "3". A missing
 * package counts as unsupported, and no lookup happens. Until a lookup succeeds, getFunctionApi
 * throws RemoteException, which PlatformFunctions catches and maps to null or false.
 */
package sdk.runtime;

import android.app.xbh.XbhServiceManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import xbh.platform.middleware.IXBHFunctionAidlInterface;

public class ApiManager {
    private static volatile ApiManager instance;
    private XbhServiceManager serviceManager;

    private ApiManager() {

    }

    /**
     * Looks up the "xbh" system service only while nothing is cached; later calls return true
     * without using the context. The log line runs before the assignment, so it records the
     * still-null field.
     */
    private boolean initServiceManager(Context context) {
        if (serviceManager == null) {
            PlatformLog.log("XBH-SDK-sdk-api", "getApi getSystemService = " + serviceManager);
            serviceManager = (XbhServiceManager) context.getSystemService("xbh");
        }
        return serviceManager != null;
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    public IXBHFunctionAidlInterface getFunctionApi() throws RemoteException {
        if (serviceManager != null) {
            return serviceManager.getFuncAPI();
        } else {
            throw new RemoteException("XBH API not found,please init");
        }
    }

    public String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo("xbh.platform.middleware", 0);
        return packageInfo.versionName;
    }

    public void setDebugMode(boolean debugMode) {
        //noop
    }

    public boolean initIfCompatible(Context context) {
        //验证当前版本是否和api版本匹配
        if (isVersionSupported(context)) {
            return initServiceManager(context);
        } else{
            return false;
        }
    }

    public boolean isVersionSupported(Context context) {
        boolean isSupport = false;
        //验证当前版本是否和api版本匹配
        try {
            String appVersion = getAppVersion(context);
            // Only the first character is compared, so "3.1" and "30" pass while "2.9" fails.
            isSupport = appVersion.startsWith("3");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isSupport;
    }
}
