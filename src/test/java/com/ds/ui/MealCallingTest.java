/*
 * Tests the meal calling queue. A number arrives as a LAN message or through makeCall, the
 * device's call authority comes from the server's device settings, and the number goes into the
 * meal list, requests audio focus for its announcement, and can be removed again. When the call
 * config names a KDS batch zip, the queue instead shows that batch's page in a WebView, passes
 * numbers to it as JavaScript, and takes calls back through its bridge. Tests of list logic alone
 * put a MealQueueView in a plain activity and set PlayerConfig.callAuthority directly.
 */
package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ds.event.AudioFocusEvent;
import com.ds.launcher.AppHarness;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.db.R;
import com.ds.net.bean.CallConfig;
import com.ds.net.bean.shuaishou.MakeCallResult;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanPeer;
import com.ds.util.PlayerConfig;
import com.ds.util.StoragePaths;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A number called from another screen of the shop shows in the meal list and is announced; with a KDS batch in
 * the server's call config, the batch's H5 page shows instead and gets the numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class MealCallingTest {
    @Rule
    public AppHarness app = new AppHarness();

    /**
     * Collects every AudioFocusEvent posted on the default EventBus while it is registered. The
     * list can be read inside a waitUntil check while events are still being added.
     */
    public static class Focus {
        public final List<AudioFocusEvent> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(AudioFocusEvent e) {
            got.add(e);
        }
    }

    @Test
    public void calledNumberAsksServerForAuthorityThenShowsAndAnnouncesIt() throws Exception {
        // The server grants callAuthority and sets a 2 by 3 meal grid, while the local flag starts
        // false. Authority must therefore be fetched before the number can show.
        app.writeDeviceSettings("\"callAuthority\":true",
                ",\"callConfig\":{\"mealColumns\":2,\"mealRows\":3,\"prepareColumns\":2,\"prepareRows\":3,\"callTimes\":1}");
        PlayerConfig.callAuthority = false;
        HomeActivity home = app.openHome().get();
        Focus focus = new Focus();
        EventBus.getDefault().register(focus);
        LanPeer.startApp();

        // The body A,12 means source A, number 12, as the remove message's sources and sortnum
        // fields show. sendTcp must return the id of the message it sent.
        LanMessage call = LanPeer.message(LanMessage.TYPE_CALLING, "A,12");
        assertEquals(call.messageId, LanPeer.get().sendTcp(call));

        MealQueueView queue = home.findViewById(R.id.kds_layout);
        // The meal list is built only after authority is granted, so the check waits for both the
        // view and a first entry.
        assertTrue(AppHarness.waitUntil(() -> queue.findViewById(R.id.cl_meal) != null
                && !((CallingView) queue.findViewById(R.id.cl_meal)).getListData().isEmpty(), 8000));
        assertTrue(PlayerConfig.callAuthority);
        assertEquals("A,12", ((CallingView) queue.findViewById(R.id.cl_meal)).getListData().get(0).toString());
        assertEquals(android.view.View.VISIBLE, queue.getVisibility());
        // Announcing the number asks for audio focus of type TYPE_CALL.
        assertTrue(focus.got.stream().anyMatch(e -> e.requestFocus && e.requestType == AudioFocusEvent.TYPE_CALL));
        EventBus.getDefault().unregister(focus);

        // the number is taken: the other screen removes it
        LanMessage taken = LanPeer.message(LanMessage.TYPE_KDS_REMOVE_CALL, "{\"sortnum\":\"12\",\"sources\":\"A\"}");
        // The removal names the same number and source, and the list must empty.
        assertEquals(taken.messageId, LanPeer.get().sendTcp(taken));
        assertTrue(AppHarness.waitUntil(() -> ((CallingView) queue.findViewById(R.id.cl_meal)).getListData().isEmpty(), 5000));
    }

    @Test
    public void configWithKdsBatchLoadsItsPageAndHandsCalledNumbersToIt() throws Exception {
        // This device is given an empty assignment list, while the call config points at the KDS
        // zip.
        String id = AppHarness.deviceId();
        String xml = AdsFixture.page(AdsFixture.area("0,0", AdsFixture.item(20, 60, "<Content>html/index.html</Content>")));
        // The zip holds advertisements.xml at its root next to html/index.html. The single item
        // has type 20 and points at that page.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(new File(app.content, "K1.zip").toPath()))) {
            out.putNextEntry(new ZipEntry("advertisements.xml"));
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("html/index.html"));
            out.write("<html>kds</html>".getBytes(StandardCharsets.UTF_8));
        }
        app.writeDeviceSettings("\"callAuthority\":true",
                ",\"assignments\":{\"" + id + "\":[]},\"callConfig\":{\"kdsBatchZipUri\":\"K1.zip\"}");
        PlayerConfig.callAuthority = false;
        HomeActivity home = app.openHome().get();
        LanPeer.startApp();
        MealQueueView queue = home.findViewById(R.id.kds_layout);

        // 5 s after start the view asks for its config; the zip it names is downloaded and its page shown
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // The zip is unpacked into a folder named after it without .zip, so K1.zip gives
        // K1/html/index.html under the advertisement folder.
        String page = "file://" + StoragePaths.advertisementFolder + "K1/html/index.html";
        // A one-element array lets the lambda store the WebView it finds for the later checks.
        android.webkit.WebView[] web = new android.webkit.WebView[1];
        assertTrue(AppHarness.waitUntil(() -> (web[0] = HomePlaybackTest.find(queue, android.webkit.WebView.class)) != null
                && page.equals(shadowOf(web[0]).getLastLoadedUrl()), 15000));
        assertTrue(PlayerConfig.callAuthority);
        // While the KDS page is shown, no meal list is built.
        assertNull(queue.findViewById(R.id.cl_meal));

        LanMessage call = LanPeer.message(LanMessage.TYPE_CALLING, "A,12");
        assertEquals(call.messageId, LanPeer.get().sendTcp(call));
        // A number reaches the page as javascript:onMessage with message_type kds_call and the
        // number as value.
        assertTrue(AppHarness.waitUntil(() -> String.valueOf(shadowOf(web[0]).getLastEvaluatedJavascript())
                .startsWith("javascript:onMessage({\"message_type\":\"kds_call\""), 8000));
        assertTrue(shadowOf(web[0]).getLastEvaluatedJavascript().contains("\"value\":\"A,12\""));
        assertEquals(android.view.View.VISIBLE, queue.getVisibility());

        // the page announces the number through the app's bridge, then says it is done and the view hides
        Focus focus = new Focus();
        EventBus.getDefault().register(focus);
        // The page's bridge is registered as jsInterface. Calling it here does what the page's
        // script would do.
        WebViewLayout.JsBridge bridge = (WebViewLayout.JsBridge) shadowOf(web[0]).getJavascriptInterface("jsInterface");
        bridge.callNumber("12", 1, "A");
        assertTrue(focus.got.stream().anyMatch(e -> e.requestFocus && e.requestType == AudioFocusEvent.TYPE_CALL));
        bridge.onKdsFinish("K1");
        // Runs the hide posted by onKdsFinish. The queue ends INVISIBLE, not GONE.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.view.View.INVISIBLE, queue.getVisibility());
        EventBus.getDefault().unregister(focus);
    }

    /** The view alone in a FrameLayout of a plain activity (only the H5 layout needs HomeActivity). */
    private MealQueueView queueOnScreen() {
        // setup takes the activity through create, start and resume before the view is added.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        MealQueueView queue = new MealQueueView(activity);
        // The view starts GONE, so a later VISIBLE can only come from a call being shown.
        queue.setVisibility(android.view.View.GONE);
        root.addView(queue, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        return queue;
    }

    /**
     * Returns the text of each entry in the CallingView with id list, in display order.
     */
    private static List<String> shown(MealQueueView queue, int list) {
        return ((CallingView) queue.findViewById(list)).getListData().stream().map(Object::toString).collect(Collectors.toList());
    }

    @Test
    public void deviceWithoutAuthorityShowsNoCall() throws Exception {
        String id = AppHarness.deviceId();
        // The server denies authority for this device.
        app.write("settings.json", "{\"devices\":[{\"deviceId\":\"" + id + "\",\"callAuthority\":false}],"
                + "\"callConfig\":{\"mealColumns\":2,\"mealRows\":3}}");
        app.server.reload();
        PlayerConfig.callAuthority = false;
        MealQueueView queue = queueOnScreen();

        // Without authority, makeCall asks the server first. The denial must bring up the
        // call_request_hint toast, build no meal list, and leave the view GONE.
        queue.makeCall("A,12");
        String hint = queue.getResources().getString(R.string.call_request_hint);
        assertTrue(AppHarness.waitUntil(() -> hint.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(PlayerConfig.callAuthority);
        assertNull(queue.findViewById(R.id.cl_meal));
        assertEquals(android.view.View.GONE, queue.getVisibility());
    }

    @Test
    public void callTakesTheNumberFromPreparingAndRepeatsFollowTheMode() throws Exception {
        // Authority is set locally, so calls skip the server check.
        PlayerConfig.callAuthority = true;
        MealQueueView queue = queueOnScreen();
        CallConfig config = new CallConfig();
        config.mealColumns = 3;
        config.mealRows = 2;
        queue.applyAdConfig(config);

        // A make-call result puts A,12 into the production list first.
        queue.onMakeCallResult(new MakeCallResult("12", "A"));
        assertEquals(Arrays.asList("A,12"), shown(queue, R.id.cl_production));
        // Calling a number moves it from production to meal, newest first: A,13 comes before A,12.
        queue.makeCall("A,12");
        queue.makeCall("A,13");
        assertEquals(Arrays.asList(), shown(queue, R.id.cl_production));
        assertEquals(Arrays.asList("A,13", "A,12"), shown(queue, R.id.cl_meal));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup grid = queue.findViewById(R.id.cl_meal).findViewById(R.id.grid_view);
        // After the layout pass both entries have cells in the meal grid.
        assertEquals(2, grid.getChildCount()); // laid out on the screen
        assertEquals(android.view.View.VISIBLE, queue.getVisibility());

        // called again: back to the front (mode 1), or taken off the list (mode 2)
        queue.makeCall("A,12");
        assertEquals(Arrays.asList("A,12", "A,13"), shown(queue, R.id.cl_meal));
        // Changing callRepeatMode on the config already applied affects the next call without
        // another applyAdConfig.
        config.callRepeatMode = CallConfig.REPEAT_MODE_REMOVE;
        queue.makeCall("A,12");
        assertEquals(Arrays.asList("A,13"), shown(queue, R.id.cl_meal));
    }
}
