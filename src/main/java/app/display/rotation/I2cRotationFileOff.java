/*
 * Same I2C displayrot rotation and pm-based install as the other I2C strategy, but the backlight
 * is switched off by writing "1" as a plain file to the platform backlight's bl_power node instead
 * of going through fb0.
 */
package app.display.rotation;

import android.content.Context;

import device.manager.util.RotationSetter;
import device.manager.util.ShellUtils;
import device.manager.util.SysfsWriter;

import java.io.File;

public class I2cRotationFileOff extends RotationStrategy {
    public static final I2cRotationFileOff INSTANCE = new I2cRotationFileOff();

    @Override
    public void applyRotation(Context appCtx, String rotation) {
        RotationSetter.writeRotationFile("/sys/bus/i2c/devices/1-0054/displayrot", rotation);
        ShellUtils.refreshDisplay(appCtx);
    }

    @Override
    public boolean installApk(String selectedFilePath) {
        // The -r flag lets pm replace an already installed package; the boolean is whatever
        // ShellUtils.runCommand reports.
        return ShellUtils.runCommand("/system/bin/pm install -r " + shellQuote(selectedFilePath));
    }

    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    @Override
    public void powerOffBacklight() {
        SysfsWriter.writeFile(new File("/sys/devices/platform/backlight/backlight/backlight/bl_power"), "1");
    }
}
