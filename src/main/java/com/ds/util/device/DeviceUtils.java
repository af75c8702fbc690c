package com.ds.util.device;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * System properties and shell actions of the device (reboot, power key, screencap, pm install,
 * tap). Android binaries are named by absolute path.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    public static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            Log.w(TAG, "getSystemProperty " + key + " error:" + e);
            return null;
        }
    }

    public static void setSystemProperty(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Exception e) {
            Log.w(TAG, "setSystemProperty " + key + " error:" + e);
        }
    }

    public static void reboot() throws Exception {
        run("/system/bin/reboot");
    }

    public static void sendPowerKey() throws Exception {
        run("/system/bin/input", "keyevent", "26");
    }

    /**
     * Starts screencap; the file appears when it is done, so callers poll it.
     */
    public static void takeScreenshot(String path) throws Exception {
        exec("/system/bin/screencap", "-p", path);
    }

    public static void installApk(String path) throws Exception {
        run("/system/bin/pm", "install", "-r", path);
    }

    public static void simulateTap(float x, float y) {
        try {
            exec("/system/bin/input", "tap", String.valueOf(x), String.valueOf(y));
        } catch (Exception e) {
            Log.w(TAG, "simulateTap error:" + e);
        }
    }

    /**
     * Runs the command to its end; a non-zero exit throws.
     */
    private static void run(String... args) throws Exception {
        Process process = exec(args);
        try {
            if (process.waitFor() != 0) {
                throw new Exception(args[0] + " exit " + process.exitValue());
            }
        } finally {
            process.destroy();
        }
    }

    private static Process exec(String... args) throws Exception {
        return Runtime.getRuntime().exec(args);
    }
}
