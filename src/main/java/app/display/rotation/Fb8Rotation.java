/*
 * Per-device strategy for a board whose backlight node sits under the fb.8 device. Rotation
 * reaches RotationSetter as a numeric index rather than a degree string, APKs are installed
 * through InstallerUtil, and the backlight is cut with a raw sysfs write. The constructor is
 * private, so the shared INSTANCE is the only object.
 */
package app.display.rotation;

import android.content.Context;

import device.manager.util.InstallerUtil;
import device.manager.util.RotationSetter;
import device.manager.util.SysfsWriter;

import java.io.IOException;

public class Fb8Rotation extends RotationStrategy {
    public static final Fb8Rotation INSTANCE = new Fb8Rotation();

    private Fb8Rotation() {}

    // Maps "0"/"90"/"180"/"270" to rotation index 0..3; anything else maps to 0.
    private int toRotationIndex(String rotation) {
        char index;
        // The hashCode switch narrows the case and equals confirms it, so another string with a
        // colliding hash still gets the sentinel.
        switch (rotation.hashCode()) {
            case 48873:
                if (rotation.equals("180")) {
                    index = 2;
                    break;
                }
                index = 65535;
                break;
            case 49803:
                if (rotation.equals("270")) {
                    index = 3;
                    break;
                }
                index = 65535;
                break;
            case 48:
                if (rotation.equals("0")) {
                    index = 0;
                    break;
                }
                index = 65535;
                break;
            case 1815:
                if (rotation.equals("90")) {
                    index = 1;
                    break;
                }
                index = 65535;
                break;
            default:
                index = 65535;
                break;
        }
        // The sentinel 65535 matches none of 1, 2 or 3 and so yields 0. For example, "45" yields 0
        // and "270" yields 3.
        return index != 1 ? index != 2 ? index != 3 ? 0 : 3 : 2 : 1;
    }

    @Override
    public void applyRotation(Context context, String rotation) {
        RotationSetter.setRotationIndex(context, toRotationIndex(rotation));
    }

    @Override
    public boolean installApk(String apkPath) {
        return InstallerUtil.installPackage(apkPath);
    }

    @Override
    public void powerOffBacklight() {
        try {
            SysfsWriter.writeValueRaw("0", "/sys/devices/fb.8/graphics/fb0/pwr_bl");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
    }
}
