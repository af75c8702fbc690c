package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ds.event.AudioFocusEvent;
import com.ds.launcher.AppHarness;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.db.R;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanPeer;
import com.ds.util.PlayerConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 8: a number called from another screen of the shop shows in the meal list and is announced. */
@RunWith(RobolectricTestRunner.class)
public class MealCallingTest {
    @Rule
    public AppHarness app = new AppHarness();

    public static class Focus {
        public final List<AudioFocusEvent> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(AudioFocusEvent e) {
            got.add(e);
        }
    }

    @Test
    public void calledNumberAsksServerForAuthorityThenShowsAndAnnouncesIt() throws Exception {
        String id = AppHarness.deviceId();
        app.write("settings.json", "{\"accounts\":[{\"user_name\":\"" + AppHarness.ACCOUNT + "\",\"user_pwd\":\""
                + AppHarness.PASSWORD + "\",\"shops\":[\"" + AppHarness.SHOP + "\"]}],"
                + "\"devices\":[{\"deviceId\":\"" + id + "\",\"company\":\"" + AppHarness.ACCOUNT + "\",\"shopNumber\":\""
                + AppHarness.SHOP + "\",\"callAuthority\":true}],"
                + "\"callConfig\":{\"mealColumns\":2,\"mealRows\":3,\"prepareColumns\":2,\"prepareRows\":3,\"callTimes\":1}}");
        app.server.reload();
        PlayerConfig.callAuthority = false;
        HomeActivity home = app.openHome().get();
        Focus focus = new Focus();
        EventBus.getDefault().register(focus);
        LanPeer.startApp();

        LanMessage call = LanPeer.message(LanMessage.TYPE_CALLING, "A,12");
        assertEquals(call.messageId, LanPeer.get().sendTcp(call));

        MealQueueView queue = home.findViewById(R.id.kds_layout);
        assertTrue(AppHarness.waitUntil(() -> queue.findViewById(R.id.cl_meal) != null
                && !((CallingView) queue.findViewById(R.id.cl_meal)).getListData().isEmpty(), 8000));
        assertTrue(PlayerConfig.callAuthority);
        assertEquals("A,12", ((CallingView) queue.findViewById(R.id.cl_meal)).getListData().get(0).toString());
        assertEquals(android.view.View.VISIBLE, queue.getVisibility());
        assertTrue(focus.got.stream().anyMatch(e -> e.requestFocus && e.requestType == AudioFocusEvent.TYPE_CALL));
        EventBus.getDefault().unregister(focus);
    }
}
