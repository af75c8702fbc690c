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
    private int toRotationIndex(String str) {
        // 65535 marks "no match"; the final expression turns it into index 0.
        char c;
        // Each case still checks equals, so only the exact strings "0", "90", "180" and "270" pick
        // an index; a matching hash alone never does. A null rotation throws here.
        switch (str.hashCode()) {
            case 48873:
                if (str.equals("180")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            case 49803:
                if (str.equals("270")) {
                    c = 3;
                    break;
                }
                c = 65535;
                break;
            case 48:
                if (str.equals("0")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 1815:
                if (str.equals("90")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        // "90" gives 1, "180" gives 2 and "270" gives 3; "0" and everything else, such as "45",
        // give 0.
        return c != 1 ? c != 2 ? c != 3 ? 0 : 3 : 2 : 1;
    }

    @Override
    public void applyRotation(Context context, String str) {
        // An unrecognised rotation is applied as index 0 rather than skipped.
        RotationSetter.setRotationIndex(context, toRotationIndex(str));
    }

    @Override
    public boolean installApk(String str) {
        return InstallerUtil.installPackage(str);
    }

    @Override
    public void powerOffBacklight() {
        // Errors are only logged; nothing reaches the caller.
        try {
            SysfsWriter.writeValueRaw("0", "/sys/devices/fb.8/graphics/fb0/pwr_bl");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
    }
}
