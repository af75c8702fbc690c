package app.device.installer;

import android.content.Context;
import com.ds.launcher.MyApplication;

import app.middleware.client.MiddlewareClient;
import app.xbh.XbhUtils;

public class AppInstaller {

    /**
     * Silently install an APK
     *
     * @param apkPath app file path
     * @param force   suppress confirm dialog
     * @return silent install success
     */
    public boolean silentInstall(String apkPath, boolean force) {
        // The middleware version decides the route. V3 goes through MiddlewareClient. Otherwise
        // XbhManager is used, and any exception there, including a missing manager, gives false.
        Context context = MyApplication.getInstance();
        if (XbhUtils.isMiddlewareV3(context)) {
            return MiddlewareClient.getInstance().executeFunction(apkPath, force);
        } else {
            boolean success = false;
            try {
                success = XbhUtils.getXbhManager(context).silentInstallApp(apkPath, force);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }
    }


}
