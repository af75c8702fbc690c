/*
 * Hands the APK path to ApkUpgrader, with the application instance as context, and returns its
 * boolean result.
 */
package device.manager.util;

import com.ds.launcher.MyApplication;

import app.sync.ApkUpgrader;

/**
 * Silent install through the package installer.
 */
public class InstallerUtil {

    public static boolean installPackage(String apkPath) {
        return ApkUpgrader.installSilently(MyApplication.getInstance(), apkPath);
    }
}
