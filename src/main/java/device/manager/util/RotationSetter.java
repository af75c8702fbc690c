/*
 * Offers three separate ways to set the screen rotation; callers pick one, and none of them checks
 * the value.
 */
package device.manager.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

/**
 * Sets the screen rotation: by property, by the framework's user rotation, or by a sysfs node.
 */
public class RotationSetter {
    private static final String TAG = "RotationSetter";

    public static void setRotation(String rotation) {
        // If the reflective property call fails, setProperty falls back to a setprop shell
        // command.
        ShellUtils.setProperty("persist.sys.displayrot", rotation);
    }

    /**
     * index 0..3 = 0, 90, 180, 270 degrees.
     */
    public static void setRotationIndex(Context context, int index) {
        try {
            // Auto-rotation is turned off first; otherwise the sensor could override the user
            // rotation. Failures are logged, not thrown.
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            Settings.System.putInt(context.getContentResolver(), Settings.System.USER_ROTATION, index);
        } catch (Exception e) {
            Log.w(TAG, "setRotationIndex error:" + e);
        }
    }

    public static void writeRotationFile(String path, String rotation) {
        // Write errors are logged inside writeFile, not thrown.
        SysfsWriter.writeFile(new File(path), rotation);
    }
}
