// Stand-in for the Tencent X5 (TBS) core service that QbSdk.initX5Environment reaches: the X5 core would come from
// Tencent's servers (its downloader also runs host commands such as getprop and ping by bare name), and none can be had
// here. So the environment init ends at once as the SDK ends it without an X5 core: on the main looper,
// onCoreInitFinished() and onViewInitFinished(false) (the system WebView serves). Registered in
// src/test/resources/robolectric.properties (shadows, instrumentedPackages).
package standin.x5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = QbSdk.class, isInAndroidSdk = false)
public class ShadowQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, final QbSdk.PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
