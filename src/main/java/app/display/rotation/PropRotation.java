/*
 * Strategy that writes the rotation string straight into persist.sys.displayrot without checking
 * it, refreshes the display, installs APKs with pm install -r, and cuts the backlight by writing
 * "4" to the backlight's bl_power node.
 */
package app.display.rotation;

import android.content.Context;

import device.manager.util.ShellUtils;
import device.manager.util.SysfsWriter;

import java.io.IOException;

public class PropRotation extends RotationStrategy {
    public static final PropRotation INSTANCE = new PropRotation();

    @Override
    public void applyRotation(Context context, String rotation) {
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
        // Write failures and interruptions are only printed, so the method returns normally either
        // way.
        try {
            SysfsWriter.writeValue("4", "/sys/class/backlight/backlight/bl_power");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
    }
}
