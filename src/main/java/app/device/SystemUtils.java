/*
 * Static helpers that read an integer Android system property through reflection and turn a Base64
 * string into a Bitmap.
 */
package app.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.lang.reflect.Method;

public class SystemUtils {

    /**
     * Looks up the hidden android.os.SystemProperties class by reflection and calls its static
     * getInt. Any failure is printed and the caller's default is returned, so getIntProperty(name,
     * 1) yields 1 when the reflective call throws.
     */
    public static int getIntProperty(String properyName, int defaultValue) {
        try {
            Class<?> sysClazz = Class.forName("android.os.SystemProperties");
            Method methodGet = sysClazz.getMethod("getInt", String.class, int.class);
            Object valueObj = methodGet.invoke(sysClazz, properyName, defaultValue);
            defaultValue = (Integer) valueObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns null for invalid Base64, and BitmapFactory.decodeByteArray also returns null when
     * the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64Image(String base64) {
        try {
            byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } catch (Exception exp) {
            return null;
        }
    }

}
