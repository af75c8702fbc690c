/*
 * Strategy that stores rotation in the persist.sys.displayrot system property, installs APKs
 * through pm install -r with a single-quoted path, and cuts the backlight by writing "0" to the
 * platform bl_en file.
 */
package app.display.rotation;

import android.content.Context;

import device.manager.util.ShellUtils;
import device.manager.util.SysfsWriter;

import java.io.File;

public class PlatformRotation extends RotationStrategy {
    public static final PlatformRotation INSTANCE = new PlatformRotation();

    private PlatformRotation() {}

    @Override
    public void applyRotation(Context context, String rotation) {
        // The four degree strings are stored as given and anything else as "0", so "45" stores
        // "0". A null rotation throws here before any property is set; every other case reaches
        // the refresh below.
        if (rotation.equals("0")) {
            ShellUtils.setProperty("persist.sys.displayrot", rotation);
        } else if (rotation.equals("90")) {
            ShellUtils.setProperty("persist.sys.displayrot", rotation);
        } else if (rotation.equals("180")) {
            ShellUtils.setProperty("persist.sys.displayrot", rotation);
        } else if (rotation.equals("270")) {
            ShellUtils.setProperty("persist.sys.displayrot", rotation);
        } else {
            ShellUtils.setProperty("persist.sys.displayrot", "0");
        }
        ShellUtils.refreshDisplay(context);
    }

    @Override
    public boolean installApk(String apkPath) {
        return ShellUtils.runCommand("/system/bin/pm install -r " + shellQuote(apkPath));
    }

    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    @Override
    public void powerOffBacklight() {
        SysfsWriter.writeFile(new File("/sys/devices/platform/backlight/bl_en"), "0");
    }
}
