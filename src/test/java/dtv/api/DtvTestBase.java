package dtv.api;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.scan.callback.ScanEventListener;
import app.tuner.model.Network;
import app.tuner.model.NetworkType;
import app.tuner.model.ScanConfig;
import com.huawei.dtv.network.Cable;
import dtv.channel.BaseChannel;
import dtv.channel.ChannelList;
import dtv.channel.ServiceTypeMode;
import standin.dtv.AtvServer;
import standin.dtv.DtvServer;

/** A fresh box per test: both server stand-ins reset and the library opened through Dtv.getInstance. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public abstract class DtvTestBase {
    protected Dtv dtv;
    /** Events that reached the subscribed listener, as "what(arg1,arg2)" with what in hex. */
    protected final List<String> events = new ArrayList<>();
    private final ScanEventListener listener = (what, a1, a2, obj) -> events.add(Integer.toHexString(what) + "(" + a1 + "," + a2 + ")");
    private final List<Integer> subscribed = new ArrayList<>();

    @Before
    public void openBox() {
        DtvServer.reset();
        AtvServer.reset();
        dtv = Dtv.getInstance("dtv-live://test");
    }

    @After
    public void closeBox() {
        for (int id : subscribed) {
            dtv.unSubScribeEvent(id, listener);
        }
        dtv.release();
    }

    protected void subscribe(int... ids) {
        for (int id : ids) {
            dtv.subScribeEvent(id, listener, 0);
            subscribed.add(id);
        }
    }

    /** Lets the box's queued work (scan steps) and its events run. */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected Network network(NetworkType type) {
        return dtv.getNetworkManager().getNetworks(type).get(0);
    }

    protected static ScanConfig scanConfig(ScanConfig.ScanType type) {
        ScanConfig c = new ScanConfig(type);
        c.setFullScan(true);
        c.setChannelSettings(ServiceTypeMode.ALL);
        return c;
    }

    /** Auto scan of the cable network: three multiplexes, each with two TV services (the second scrambled) and a radio one. */
    protected Cable scanCable() {
        Cable cable = (Cable) network(NetworkType.CABLE);
        assertEquals(0, cable.startScan(scanConfig(ScanConfig.ScanType.AUTO_FULL)));
        idle();
        return cable;
    }

    protected static List<Integer> ids(ChannelList l) {
        List<Integer> ids = new ArrayList<>();
        for (BaseChannel c : l.getChannels(0, l.getChannelCount())) {
            ids.add(c.getChannelID());
        }
        return ids;
    }
}
