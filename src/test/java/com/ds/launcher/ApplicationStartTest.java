/*
 * Checks what application start-up leaves behind under Robolectric, with the app reset before each
 * test so start-up work runs fresh. Push registration must post a command on EventBus, store a
 * device token and leave a sticky token-init event. The platform listener must receive a device id
 * that equals ChannelBase's. Two services must be started in a fixed order, the boot receiver must
 * be enabled, and HomeActivity must resolve as both the launcher entry and the home activity.
 */
package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bridgetek.keeplive.KeepAliveRemoteService;
import com.ds.event.NetEvent;
import com.ds.util.SpUtils;
import com.ds.util.device.ChannelBase;
import com.ds.util.device.StatusCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Before
    public void resetApp() throws Exception {
        AppHarness.resetApp();
    }

    /**
     * EventBus subscriber that keeps every NetEvent command. The list is copy-on-write so
     * waitUntil can read it while events are still being added.
     */
    public static class Commands {
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(NetEvent event) {
            seen.add(event.getCommand());
        }
    }

    @Test
    public void startRegistersPushStartsServicesAndMakesDeviceId() {
        Application application = RuntimeEnvironment.getApplication();
        Commands commands = new Commands();
        EventBus.getDefault().register(commands);
        // One-element array, so the anonymous callback can hand the id to the test body, which
        // reads it after the wait.
        String[] deviceId = new String[1];
        MyApplication.platform.addListener(new StatusCallback() {
            @Override
            public void onMessage(String id) {
                deviceId[0] = id;
            }

            @Override
            public void onResult(boolean success) {
            }
        });
        // push registration answers on the main looper, the device id comes 100 ms after onCreate
        assertTrue(AppHarness.waitUntil(() -> commands.seen.contains("CLIENT_INIT_TO_SERVER") && deviceId[0] != null, 3000));
        // The token is read back from shared preferences, and its length of 44 is the only check
        // on its form.
        String token = (String) SpUtils.getValue("file_device_info", "device_token", "");
        assertEquals(44, token.length());
        // getStickyEvent only returns events posted as sticky, so the token-init command must have
        // been posted that way and must be the latest sticky NetEvent.
        assertEquals("UMENG_TOKEN_INIT", EventBus.getDefault().getStickyEvent(NetEvent.class).getCommand());
        assertFalse(deviceId[0].isEmpty());
        assertEquals(deviceId[0], ChannelBase.getDeviceId());

        // getNextStartedService removes the intent from the queue, so these two lines also fix the
        // order: MonitorService first, then KeepAliveRemoteService.
        assertEquals(MonitorService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertEquals(KeepAliveRemoteService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
        PackageManager pm = application.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(
                new ComponentName(application, BootCompleteReceiver.class)));

        // HomeActivity is the launcher and the home screen
        assertEquals(HomeActivity.class.getName(), pm.getLaunchIntentForPackage(application.getPackageName()).getComponent().getClassName());
        // An explicit HOME intent limited to this package checks the home filter separately from
        // the launcher entry checked just above.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(application.getPackageName());
        assertEquals(HomeActivity.class.getName(), pm.resolveActivity(home, 0).activityInfo.name);
    }
}
