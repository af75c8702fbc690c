// Stand-in for the Xiaomi TV hotel tools provider (the content_cmsp authority, com.mitv.hotel.tools.cmsp): its
// call() methods shutDown (power off or reboot), screenShot, changPowerMode and installPackage.
// Register it in a test with Robolectric.setupContentProvider(MiTvHotelToolsProvider.class, AUTHORITY).
package standin.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MiTvHotelToolsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.mitv.hotel.tools.cmsp";

    /** What the TV was asked to do, in order ("power off", "reboot", "power mode true", "install file://..."). */
    public final List<String> actions = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case "shutDown":
                actions.add(extras.getBoolean("reboot") ? "reboot" : "power off");
                break;
            case "screenShot":
                // the screen (here black) at the size asked for
                result.putParcelable("bitmap", Bitmap.createBitmap(extras.getInt("screenWidth"),
                        extras.getInt("screenHeight"), Bitmap.Config.ARGB_8888));
                break;
            case "changPowerMode":
                for (String key : extras.keySet()) {
                    actions.add("power mode " + extras.getBoolean(key));
                }
                break;
            case "installPackage":
                actions.add("install " + extras.getString("packageURI"));
                break;
            default:
                return null;
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
