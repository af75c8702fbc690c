// Stand-in for the native library hi_dtvjni behind com.huawei.dtv.HiDtvMediaPlayer (the TV box's DTV server link): Robolectric shadow of its native methods, answered by DtvServer.
package standin.dtv;

import android.os.Parcel;

import com.huawei.dtv.HiDtvMediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HiDtvMediaPlayer.class)
public class ShadowHiDtvMediaPlayer {

    @Implementation
    protected static void dtvInit() {
    }

    @Implementation
    protected void dtvSetup(Object weakRef) {
        DtvServer.get().setup(weakRef);
    }

    @Implementation
    protected void dtvSetPlugins(String plugin) {
        DtvServer.get().setPlugins(plugin);
    }

    @Implementation
    protected int dtvInvoke(Parcel request, Parcel reply) {
        return DtvServer.get().invoke(request, reply);
    }

    @Implementation
    protected int dtvInvokeGinga(Parcel request, Parcel reply) {
        return DtvServer.get().invoke(request, reply);
    }

    @Implementation
    protected void dtvDisconnect() {
        DtvServer.get().disconnect();
    }

    @Implementation
    protected void dtvSetVolume(float left, float right) {
        DtvServer.get().setVolume(left, right);
    }
}
