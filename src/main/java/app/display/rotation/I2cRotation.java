/*
 * Strategy for boards whose rotation lives in an I2C device's displayrot sysfs node. The rotation
 * string is written there unchecked and the display is refreshed, APKs are installed by running pm
 * install -r, and the backlight is switched off through fb0.
 */
package app.display.rotation;

import android.content.Context;

import device.manager.util.RotationSetter;
import device.manager.util.ShellUtils;
import device.manager.util.SysfsWriter;

import java.io.IOException;

public class I2cRotation extends RotationStrategy {
    public static final I2cRotation INSTANCE = new I2cRotation();

    private I2cRotation() {}

    @Override
    public void applyRotation(Context context, String rotation) {
        RotationSetter.writeRotationFile("/sys/bus/i2c/devices/1-0054/displayrot", rotation);
        ShellUtils.refreshDisplay(context);
    }

    @Override
    public boolean installApk(String apkPath) {
        return ShellUtils.runCommand("/system/bin/pm install -r " + shellQuote(apkPath));
    }

    private static String shellQuote(String s) {
        // Closes the quote, emits an escaped quote and reopens it, so a'b.apk becomes 'a'\''b.apk'
        // and the path reaches pm as one argument.
        return "'" + s.replace("'", "'\\''") + "'";
    }

    @Override
    public void powerOffBacklight() {
        try {
            SysfsWriter.writeValue("0", "/sys/class/graphics/fb0/pwr_bl");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
    }
}
