// Stand-in for /system/lib/libhitvclient.so behind com.selnelor.android.tvapi.HitvManager (the analog-TV service): Robolectric shadow of its natives, answered by AtvServer.
package standin.dtv;

import android.os.Parcel;
import android.view.Surface;

import com.selnelor.android.tvapi.HitvManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HitvManager.class)
public class ShadowHitvManager {

    /** Skips System.load of the absolute library path; native_init has nothing to do here. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void native_init() {
    }

    @Implementation
    protected void native_setup(Object weakRef) {
        AtvServer.get().setup(weakRef);
    }

    @Implementation
    protected int native_invoke(Parcel request, Parcel reply) {
        return AtvServer.get().invoke(request, reply);
    }

    @Implementation
    protected int native_setTTXSurface(Surface surface) {
        return AtvServer.get().setTtxSurface(surface);
    }
}
