package device.manager.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Shell helpers for the device service fallbacks. Commands run through Android's shell (or su when
 * the device is rooted), named by absolute path.
 */
public class ShellUtils {
    private static final String TAG = "ShellUtils";
    public static final String SH = "/system/bin/sh";
    public static final String[] SU_PATHS = {"/system/xbin/su", "/system/bin/su"};

    public static boolean isRooted() {
        return getSuPath() != null;
    }

    private static String getSuPath() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return path;
        }
        return null;
    }

    /**
     * Runs the command (as root when su is present) and reports whether it exited with 0.
     */
    public static boolean runCommand(String cmd) {
        String su = getSuPath();
        String[] args = su != null ? new String[]{su, "-c", cmd} : new String[]{SH, "-c", cmd};
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(args);
            return process.waitFor() == 0;
        } catch (Exception e) {
            Log.w(TAG, "runCommand " + cmd + " error:" + e);
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    public static void setProperty(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Exception e) {
            Log.w(TAG, "SystemProperties.set " + key + " error:" + e);
            runCommand("/system/bin/setprop " + key + " '" + value.replace("'", "'\\''") + "'");
        }
    }

    /**
     * Makes a new display rotation property take effect by restarting the display server.
     */
    public static void refreshDisplay(Context context) {
        runCommand("/system/bin/setprop ctl.restart surfaceflinger");
    }
}
