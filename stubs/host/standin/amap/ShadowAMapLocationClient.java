// Stand-in for the AMap location SDK's client (it would reach AMap's servers): answers a location request with
// the fix set in AMapService, on the main looper.
package standin.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = AMapLocationClient.class, isInAndroidSdk = false)
public class ShadowAMapLocationClient {
    private AMapLocationListener listener;
    private boolean started;

    @Resetter
    public static void reset() {
        AMapService.clear();
    }

    @Implementation
    protected void __constructor__(Context context) {
    }

    /**
     * The option is ignored here, so its interval and once-only settings change nothing and each
     * startLocation call gives exactly one fix, unlike the AMap client, which locates as its
     * option sets.
     */
    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started || listener == null) {
                return;
            }
            AMapLocation location = new AMapLocation("lbs");
            if (AMapService.city == null) {
                location.setErrorCode(12);
                location.setErrorInfo("no location");
            } else {
                location.setCity(AMapService.city);
                location.setAdCode(AMapService.adCode);
            }
            listener.onLocationChanged(location);
        });
    }

    @Implementation
    protected void stopLocation() {
        started = false;
    }

    @Implementation
    protected void onDestroy() {
        started = false;
        listener = null;
    }
}
