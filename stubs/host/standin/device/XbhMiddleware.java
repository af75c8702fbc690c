// Stand-in for the XBH board middleware (package xbh.platform.middleware, v3): the function interface behind system
// service "xbh" — serial number (24626), power off (24582), screenshot as Base64 PNG (24695), silent install (6).
// Hand it out in a test as getSystemService("xbh") -> new XbhServiceManager(new XbhMiddleware(..)).
package standin.device;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import xbh.platform.middleware.IXBHFunctionAidlInterface;

public class XbhMiddleware implements IXBHFunctionAidlInterface {
    private final String serial;
    /** What the board was asked to do, in order ("power off", "install <path>"). */
    public final List<String> actions = new ArrayList<>();

    public XbhMiddleware(String serial) {
        this.serial = serial;
    }

    @Override
    public boolean executeFunc_B(int funcId, int arg1, int arg2, int arg3, String param) {
        switch (funcId) {
            case 24582:
                actions.add("power off");
                return true;
            case 6:
                actions.add("install " + param);
                return true;
            default:
                return false;
        }
    }

    @Override
    public String executeFunc_S(int funcId, int arg1, int arg2, int arg3, String param) {
        switch (funcId) {
            case 24626:
                return serial;
            case 24695: {
                // the screen (here black, 1920x1080)
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
            }
            default:
                return null;
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
