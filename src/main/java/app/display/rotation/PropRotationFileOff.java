/*
 * Same unchecked property-based rotation and pm install as the other property strategy. Only the
 * backlight differs: it is switched off by writing "1" as a plain file to the rk28_bl bl_power
 * node.
 */
package app.display.rotation;

import android.content.Context;

import device.manager.util.ShellUtils;
import device.manager.util.SysfsWriter;

import java.io.File;

public class PropRotationFileOff extends RotationStrategy {
    public static final PropRotationFileOff INSTANCE = new PropRotationFileOff();

    @Override
    public void applyRotation(Context context, String rotation) {
        // setProperty gets the string exactly as passed, so any validation is up to the caller.
        ShellUtils.setProperty("persist.sys.displayrot", rotation);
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
        SysfsWriter.writeFile(new File("/sys/class/backlight/rk28_bl/bl_power"), "1");
    }
}
