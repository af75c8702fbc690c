/*
 * Strategy for boards driving the display through fb0. A recognised degree string is handed to
 * RotationSetter and the display is refreshed, APKs are installed through InstallerUtil, and the
 * backlight write picks its method by whether the device is rooted.
 */
package app.display.rotation;

import android.content.Context;
import android.text.TextUtils;

import device.manager.util.InstallerUtil;
import device.manager.util.RotationSetter;
import device.manager.util.ShellUtils;
import device.manager.util.SysfsWriter;

import java.io.File;
import java.io.IOException;

public class FbRotation extends RotationStrategy {
    public static final FbRotation INSTANCE = new FbRotation();

    private FbRotation() {}

    @Override
    public void applyRotation(Context context, String rotation) {
        // Null, empty and any value other than the four degree strings are ignored, so neither the
        // setter nor the refresh runs.
        if (!TextUtils.isEmpty(rotation)) {
            if (rotation.equals("0") || rotation.equals("90") || rotation.equals("180") || rotation.equals("270")) {
                RotationSetter.setRotation(rotation);
                ShellUtils.refreshDisplay(context);
            }
        }
    }

    @Override
    public boolean installApk(String apkPath) {
        return InstallerUtil.installPackage(apkPath);
    }

    @Override
    public void powerOffBacklight() {
        try {
            // Rooted devices get the raw value write; others write the node as an ordinary file,
            // and any failure is only printed.
            if (ShellUtils.isRooted()) {
                SysfsWriter.writeValueRaw("0", "/sys/class/graphics/fb0/pwr_bl");
            } else {
                SysfsWriter.writeFile(new File("/sys/class/graphics/fb0/pwr_bl"), "0");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
    }
}
