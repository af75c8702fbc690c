/*
 * Same behaviour as the other fb0 strategy, written with an early return. Only "0", "90", "180" or
 * "270" set the rotation and trigger a display refresh, installs go through InstallerUtil, and the
 * backlight is switched off through fb0's pwr_bl node.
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

public class FbRotationGuarded extends RotationStrategy {
    public static final FbRotationGuarded INSTANCE = new FbRotationGuarded();

    private FbRotationGuarded() {
    }

    @Override
    public void applyRotation(Context appCtx, String rotation) {
        // A null or empty rotation returns here, so the equals checks below never see null.
        if (TextUtils.isEmpty(rotation)) return;
        if (rotation.equals("0") || rotation.equals("90") || rotation.equals("180") || rotation.equals("270")) {
            RotationSetter.setRotation(rotation);
            ShellUtils.refreshDisplay(appCtx);
        }
    }

    @Override
    public boolean installApk(String selectedFilePath) {
        return InstallerUtil.installPackage(selectedFilePath);
    }

    @Override
    public void powerOffBacklight() {
        try {
            // Rooted devices use the raw value writer and others write the node as a plain file;
            // I/O errors and interrupts are printed and the method returns normally.
            if (ShellUtils.isRooted()) {
                SysfsWriter.writeValueRaw("0", "/sys/class/graphics/fb0/pwr_bl");
            } else {
                SysfsWriter.writeFile(new File("/sys/class/graphics/fb0/pwr_bl"), "0");
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
}
