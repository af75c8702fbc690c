/*
 * Device queries and actions that choose a backend on each call. When the installed middleware
 * package reports a version starting with 3, PlatformFunctions is used; otherwise the XbhManager
 * system service is used. XbhManager failures are printed and turned into a neutral result (an
 * empty string, false or null) rather than propagating.
 */
package app.device.control;

import android.content.Context;
import android.graphics.Bitmap;
import com.ds.launcher.MyApplication;

import app.device.SystemUtils;
import app.xbh.XbhUtils;

import java.util.ArrayList;

import sdk.remote.PlatformFunctions;

public class DeviceController {

    public DeviceController() {
        new ArrayList<>();
    }

    /**
     * Get Sn
     *
     * @return Sn
     */
    public String getSerialNumber2() {
        Context context = MyApplication.getInstance();
        if (XbhUtils.isMiddlewareV3(context)) {
            return PlatformFunctions.getInstance().getPlatformName();
        } else {
            // Starts empty, so a failed XBH call returns an empty string rather than null.
            String sn = "";
            try {
                sn = XbhUtils.getXbhManager(context).getSerialNumber();
            } catch (Exception  e) {
                e.printStackTrace();
            }
            return sn;
        }

    }

    /**
     * Power Off
     */
    public boolean powerOff2() {
        Context context = MyApplication.getInstance();
        if (XbhUtils.isMiddlewareV3(context)) {
            return PlatformFunctions.getInstance().isFeatureEnabled();
        } else {
            // Stays false when getXbhManager or powerOff throws.
            boolean success = false;
            try {
                success = XbhUtils.getXbhManager(context).powerOff();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }
    }

    /**
     * Take a screenshot
     */
    public Bitmap screenShot2() {
        Context context = MyApplication.getInstance();
        if (XbhUtils.isMiddlewareV3(context)) {
            // On V3 the image arrives as a Base64 string from PlatformFunctions, and
            // decodeBase64Image gives null when that string cannot be decoded.
            String base64 = PlatformFunctions.getInstance().getModelName();
            return SystemUtils.decodeBase64Image(base64);
        } else {
            Bitmap bitmap = null;
            try {
                bitmap = XbhUtils.getXbhManager(context).screenShot();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}
