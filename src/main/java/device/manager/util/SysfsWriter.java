/*
 * Writes a value to a file either through a shell echo redirect or directly with a FileWriter. The
 * shell variants throw when the process cannot start or the wait is interrupted, while writeFile
 * only logs.
 */
package device.manager.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes values to sysfs nodes (backlight, display rotation).
 */
public class SysfsWriter {
    private static final String TAG = "SysfsWriter";

    /**
     * Writes through a root shell: echo value > path.
     */
    public static void writeValueRaw(String value, String path) throws IOException, InterruptedException {
        // Prefers /system/xbin/su if it exists; otherwise /system/bin/su is used as is.
        String su = new File("/system/xbin/su").exists() ? "/system/xbin/su" : "/system/bin/su";
        Process process = Runtime.getRuntime().exec(new String[]{su, "-c", "echo " + value + " > " + path});
        try {
            // Waits for the shell to finish; its exit code is not read, so the method returns
            // normally either way.
            process.waitFor();
        } finally {
            // Runs even when waitFor is interrupted, so the process is always released.
            process.destroy();
        }
    }

    /**
     * Writes through the plain shell: echo value > path.
     */
    public static void writeValue(String value, String path) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(new String[]{ShellUtils.SH, "-c", "echo " + value + " > " + path});
        try {
            process.waitFor();
        } finally {
            process.destroy();
        }
    }

    public static void writeFile(File file, String value) {
        // try-with-resources closes the writer on every path. FileWriter truncates the file before
        // the value is written.
        try (FileWriter fw = new FileWriter(file)) {
            fw.write(value);
            fw.flush();
        } catch (IOException e) {
            Log.w(TAG, "write " + file + " error:" + e);
        }
    }
}
