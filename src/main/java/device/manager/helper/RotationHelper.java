package device.manager.helper;

import android.content.Context;

import java.io.File;

import app.display.rotation.Fb8Rotation;
import app.display.rotation.FbRotation;
import app.display.rotation.I2cRotation;
import app.display.rotation.PlatformRotation;
import app.display.rotation.PropRotation;
import app.display.rotation.PropRotationFileOff;
import app.display.rotation.RotationStrategy;

/**
 * Local fallback of the device service: picks the rotation/backlight strategy of this board by
 * the sysfs node it has, and runs rotation, silent install and backlight off through it.
 */
public class RotationHelper {
    private static RotationHelper instance;
    private final RotationStrategy strategy;

    private RotationHelper() {
        strategy = pickStrategy();
    }

    public static synchronized RotationHelper getInstance() {
        if (instance == null) {
            instance = new RotationHelper();
        }
        return instance;
    }

    private static RotationStrategy pickStrategy() {
        if (new File("/sys/devices/fb.8/graphics/fb0/pwr_bl").exists()) return Fb8Rotation.INSTANCE;
        if (new File("/sys/bus/i2c/devices/1-0054/displayrot").exists()) return I2cRotation.INSTANCE;
        if (new File("/sys/class/graphics/fb0/pwr_bl").exists()) return FbRotation.INSTANCE;
        if (new File("/sys/devices/platform/backlight/bl_en").exists()) return PlatformRotation.INSTANCE;
        if (new File("/sys/class/backlight/rk28_bl/bl_power").exists()) return PropRotationFileOff.INSTANCE;
        return PropRotation.INSTANCE;
    }

    /**
     * Applies the rotation "0", "90", "180" or "270".
     */
    public void installApk(Context context, String rotation) {
        strategy.applyRotation(context.getApplicationContext(), rotation);
    }

    public boolean silentInstall(String apkPath) {
        return strategy.installApk(apkPath);
    }

    /**
     * Turns the backlight off.
     */
    public void prepare() {
        strategy.powerOffBacklight();
    }
}
