/*
 * Sends system and app broadcasts to the started application and checks the receivers and
 * MonitorService. Boot actions must open HomeActivity in a new task, and a time change must post a
 * TimeChangeEvent. Connectivity changes must post login or network-lost commands, and the monitor
 * must bring the home screen back from another app until it is switched off. listen subscribes
 * only after the main looper has drained, so start-up events stay out of the list and tests can
 * compare exact lists. broadcast drains the looper after each send, so receivers have run before
 * any check.
 */
package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ds.event.NetEvent;
import com.ds.event.TimeChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReceiversAndMonitorTest {

    @Before
    public void resetApp() throws Exception {
        AppHarness.resetApp();
    }

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * NetEvent commands are kept as strings and TimeChangeEvents as objects in one list, so order
     * across both kinds can be checked.
     */
    public static class Events {
        final List<Object> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(NetEvent event) {
            seen.add(event.getCommand());
        }

        @Subscribe
        public void on(TimeChangeEvent event) {
            seen.add(event);
        }
    }

    private Events listen() {
        // what the application's start posts (push token) goes first
        shadowOf(Looper.getMainLooper()).idle();
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    private void broadcast(String action) {
        application.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootOpensHomeAndClockChangeReachesThePlan() {
        Events events = listen();
        // Both the standard boot action and the extra .TC action must open HomeActivity. Each
        // start is taken off the queue, so the next check starts from an empty queue.
        for (String boot : new String[]{Intent.ACTION_BOOT_COMPLETED, "android.intent.action.BOOT_COMPLETED.TC"}) {
            broadcast(boot);
            Intent started = shadowOf(application).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
            // A start from a receiver has no activity task to join, so the flag must be set.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        broadcast(Intent.ACTION_TIME_CHANGED);
        // The clock change must start nothing; it only posts the event, which is therefore the
        // first entry in the list.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertTrue(events.seen.get(0) instanceof TimeChangeEvent);
    }

    @Test
    public void networkReceiverAsksForLoginOrReportsTheNetworkLost() {
        Events events = listen();
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        // Robolectric's default active network is connected, so the receiver first asks for a
        // login and then reports the network available.
        assertEquals(List.of("CLIENT_LOGIN_IN", "NET_AVAILABLE"), events.seen);

        events.seen.clear();
        // With no active network, the plain connectivity broadcast posts nothing. Only the app's
        // check_network action reports the loss.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(events.seen.isEmpty());
        broadcast("com.ds.launcher.check_network");
        assertEquals(List.of("NET_NOT_AVAILABLE"), events.seen);
    }

    @Test
    public void monitorChecksNetworkAndBringsHomeBackUnlessSwitchedOff() {
        // Another app's activity on top of the task list is the state in which the monitor is
        // expected to restart HomeActivity.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        Events events = listen();
        MonitorService monitor = Robolectric.buildService(MonitorService.class).create().get();
        // Creating the service puts it in the foreground, and the test pins the notification id it
        // uses.
        assertEquals(9372, shadowOf(monitor).getLastForegroundNotificationId());
        shadowOf(Looper.getMainLooper()).idle();
        // its first network check reached the network receiver
        assertEquals(List.of("CLIENT_LOGIN_IN", "NET_AVAILABLE"), events.seen);

        // Within five minutes of looper time the monitor must have started HomeActivity again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());

        // This restart broadcast is not drained on its own. The next broadcast call drains the
        // looper for both, and the autoRestart=false extra together with home_background must keep
        // six more minutes free of activity starts.
        application.sendBroadcast(new Intent("com.ds.launcher.restart").putExtra("autoRestart", false));
        broadcast("com.ds.launcher.home_background");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
