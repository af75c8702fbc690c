/*
 * Starts HomeActivity for a device the harness treats as registered and for one the server does
 * not know. The first test checks the shown device id, a login request reaching the harness
 * server, and SocketIoClientService being started afterwards. The second test checks that the
 * login leads to RegisterActivityNew and to the home activity finishing. Both wait in real time,
 * because the login answer arrives asynchronously.
 */
package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ds.launcher.db.R;
import com.ds.launcher.register.RegisterActivityNew;
import com.ds.messge_push.SocketIoClientService;
import com.ds.util.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void registeredDeviceLogsInAndShowsHomeScreen() throws Exception {
        HomeActivity home = app.openHome().get();
        String id = AppHarness.deviceId();
        assertEquals(id, ((TextView) home.findViewById(R.id.device_id)).getText().toString());
        assertTrue(AppHarness.waitUntil(() -> !app.server.received("login").isEmpty(), 8000));
        assertEquals(id, app.server.received("login").get(0).get("deviceId"));
        // after the login: the socket.io push client is started
        assertTrue(AppHarness.waitUntil(() -> {
            Intent s = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            // Services started earlier are dropped from the queue one at a time until the socket
            // service is at its head, so their number and order do not matter.
            while (s != null && !SocketIoClientService.class.getName().equals(s.getComponent().getClassName())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                s = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            }
            return s != null;
        }, 5000));
    }

    @Test
    public void deviceTheServerDoesNotKnowGoesBackToRegistration() {
        // Only the company name is stored. This makes HomeActivity try a login instead of going
        // straight to registration, unlike the first start in RegistrationTest.
        SpUtils.putValue("file_device_info", "company_name", AppHarness.ACCOUNT);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(AppHarness.waitUntil(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        }, 8000));
        // get(0) throws if no login was recorded, so this also proves a login came before the
        // redirect.
        assertNotNull(app.server.received("login").get(0));
        assertEquals(RegisterActivityNew.class.getName(), next[0].getComponent().getClassName());
        assertTrue(AppHarness.waitUntil(home::isFinishing, 2000)); // finish() follows the start, on the event's thread
    }
}
