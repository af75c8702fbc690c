/*
 * Holds the package name that DeviceManager's targeted broadcasts use; the static block sets its
 * first value.
 */
package device.manager;

import android.os.Environment;

public class AppConfig {

    static {
        String.valueOf(Environment.getExternalStorageDirectory().getPath());
        receiverPackage = "com.ys.ys_receiver";
    }

    public static String receiverPackage;


}
