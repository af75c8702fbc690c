/*
 * Drives server commands into the app by three routes: a socket connection to the harness server,
 * an intent to the push-SDK service, and direct calls to PushManager.dispatch. It then checks what
 * each command did to the music volume, stored settings, broadcasts, started activities, server
 * uploads and events on the default EventBus. Collector puts the commands of NetEvent and
 * RemoteCommand into one list, which the tests poll through AppHarness.waitUntil. Socket tests
 * need the device registered and SocketIoClientService created before anything is pushed, and
 * connectSocket does both first. The exits helper turns a System.exit during a restarting command
 * into a caught SecurityException.
 */
package com.ds.messge_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.ds.event.NetEvent;
import com.ds.event.RemoteCommand;
import com.ds.launcher.AppHarness;
import com.ds.launcher.MyApplication;
import com.ds.util.SpUtils;
import com.ds.util.StoragePaths;
import com.ds.util.VolumePlan;
import com.ds.util.device.ChannelBase;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Server commands through the socket.io stand-in (BackendServer.push) and the push-SDK stand-in
 * (MyUmengMessageService with extra "body"), each doing what PushManager.dispatch says.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCommandsTest {

    @Rule
    public AppHarness app = new AppHarness();

    private final MyApplication context = (MyApplication) RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Written by whichever thread posts the event and read by the test thread while it polls, so a
     * copy-on-write list is used.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final Collector collector = new Collector(events);

    public static class Collector {
        private final List<Object> events;

        Collector(List<Object> events) {
            this.events = events;
        }

        @Subscribe
        public void onNetEvent(NetEvent e) {
            events.add(e.getCommand());
        }

        @Subscribe
        public void onRemoteCommand(RemoteCommand c) {
            events.add("command " + c.getCommand());
        }
    }

    @After
    public void tearDown() {
        // Removes any security manager still installed so later tests and the JVM can exit
        // normally.
        System.setSecurityManager(null);
    }

    /**
     * Maps a value out of 10 onto the stream's range with integer division: with a maximum of 15,
     * a value of 7 gives 15 * 7 / 10 = 10.
     */
    private int volumeOf(int percent) {
        return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percent / 10;
    }

    /**
     * Waits up to 8 s for the server to count a client under the new id; the collector is
     * registered only after that, so events posted while connecting are not collected.
     */
    private String connectSocket() throws Exception {
        String id = app.registerAndStore();
        Robolectric.buildService(SocketIoClientService.class).create();
        assertTrue(AppHarness.waitUntil(() -> app.server.connectedClients(id) > 0, 8000));
        EventBus.getDefault().register(collector);
        return id;
    }

    /**
     * The message shape used both as a custom socket message and as the push-SDK "custom" field:
     * id, type and params.value.
     */
    private static String message(String id, String type, String value) throws Exception {
        return new JSONObject().put("message_id", id).put("message_type", type)
                .put("message_params", new JSONObject().put("value", value)).toString();
    }

    @Test
    public void socketMessagesRunTheirCommands() throws Exception {
        String id = connectSocket();
        app.server.push(id, MessagePushBean.CTL_VOLUME_ADJUST, "7", true);
        // A volume push of 7 is done when the music stream reaches volumeOf(7); the server must
        // then also have received a "messageReceived" report.
        assertTrue(AppHarness.waitUntil(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == volumeOf(7), 5000));
        assertTrue(AppHarness.waitUntil(() -> !app.server.received("messageReceived").isEmpty(), 5000));

        // Each of these types should surface as its own collected name, e.g. AD_PUSH as
        // CLIENT_GET_AD and UPDATE_PRICE as a RemoteCommand; the register success carries the
        // server host as its value.
        app.server.push(id, MessagePushBean.AD_PUSH, "", false);
        app.server.push(id, MessagePushBean.DEVICE_SNAPSHOT, "", false);
        app.server.push(id, MessagePushBean.CHECK_UPDATE, "", false);
        app.server.push(id, MessagePushBean.UPDATE_PRICE, "", false);
        app.server.push(id, MessagePushBean.KDS_CALL, "A12", false);
        app.server.push(id, MessagePushBean.DEVICE_REGISTER_SUCCESS, AppHarness.HOST, false);
        app.server.publish(id);
        assertTrue(AppHarness.waitUntil(() -> events.size() >= 7, 5000));
        assertTrue(events.containsAll(List.of("CLIENT_GET_AD", "CLIENT_GET_SNAPSHOT", "check_update",
                "command command_update_price", "kds_call", "CLIENT_REGISTER_SUCCESS")));

        // the same message id twice: the second is dropped
        app.server.pushCustomMessage(id, message("dup-1", MessagePushBean.CTL_VOLUME_ADJUST, "2"));
        // The first "dup-1" message is applied, which sets the volume to volumeOf(2).
        assertTrue(AppHarness.waitUntil(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == volumeOf(2), 5000));
        app.server.pushCustomMessage(id, message("dup-1", MessagePushBean.CTL_VOLUME_ADJUST, "9"));
        // Pushed after the duplicate, so once its event arrives the duplicate has had its turn,
        // and the unchanged volume on the next line shows it was dropped.
        app.server.push(id, MessagePushBean.INSERT_MESSAGE_PUSH, "", false);
        assertTrue(AppHarness.waitUntil(() -> events.contains("CLIENT_GET_INSERT_MESSAGE"), 5000));
        assertEquals(volumeOf(2), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void withTheHomeScreenPlansScreenshotAndLogGoThroughTheServer() throws Exception {
        // Here the id comes from the home screen's device id rather than registerAndStore, and no
        // collector is registered.
        app.openHome();
        String id = ChannelBase.getDeviceId();
        Robolectric.buildService(SocketIoClientService.class).create();
        assertTrue(AppHarness.waitUntil(() -> app.server.connectedClients(id) > 0, 8000));
        // a volume plan set on the server arrives with device_info_all and is stored as the plan
        File settings = new File(app.content, "settings.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(settings.toPath()))).getAsJsonObject();
        // The plan window starts two hours ahead and wraps past midnight: at 23:xx it is 1:00 to
        // 2:00, at 22:xx 0:00 to 1:00.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        json.add("deviceVolumeBeen", JsonParser.parseString("[{\"openHour\":" + hour + ",\"openMin\":0,\"closeHour\":"
                + (hour + 1) % 24 + ",\"closeMin\":0,\"value\":8}]"));
        app.write("settings.json", json.toString());
        // The server rereads settings.json, so the next DEVICE_INFO_ALL carries the new plan.
        app.server.reload();
        app.server.push(id, MessagePushBean.DEVICE_INFO_ALL, "", false);
        // (DeviceSync then broadcasts the update to TimingTaskBroadcast, see TimingTaskBroadcastTest)
        assertTrue(AppHarness.waitUntil(() -> VolumePlan.readOpenSchedule() != null, 8000));
        // The stored plan keeps the value as the string "8".
        assertEquals("8", VolumePlan.readOpenSchedule().get(0).get("value"));

        // a screenshot and the log folder are uploaded
        app.server.push(id, MessagePushBean.DEVICE_SNAPSHOT, "", false);
        assertTrue(AppHarness.waitUntil(() -> app.server.received("upload").stream()
                .anyMatch(u -> u.get("fileName").endsWith("_etb_shot.png")), 8000));
        // A log file has to exist so the log folder has something to zip and upload.
        File log = new File(StoragePaths.logDir, "today.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "line".getBytes());
        app.server.push(id, MessagePushBean.DEVICE_GET_LOG, "", false);
        assertTrue(AppHarness.waitUntil(() -> app.server.received("upload").stream()
                .anyMatch(u -> u.get("fileName").equals(id + "_log.zip")), 8000));
    }

    /**
     * Every intent carries msg_id "u1"; the messages inside are told apart by their own message_id
     * (p1 to p4).
     */
    private static Intent umeng(String custom) throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), MyUmengMessageService.class).putExtra("body",
                new JSONObject().put("msg_id", "u1").put("body", new JSONObject().put("custom", custom)).toString());
    }

    private static void startUmeng(String custom) throws Exception {
        Robolectric.buildService(MyUmengMessageService.class, umeng(custom)).create().startCommand(0, 1);
        // Runs the work the service posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushSdkMessagesRunTheirCommands() throws Exception {
        startUmeng(message("p1", MessagePushBean.SET_POWER_ON, ""));
        assertEquals(true, SpUtils.getValue("file_settings", "set_power_on", false));
        startUmeng(message("p2", MessagePushBean.CANCEL_POWER_ON, ""));
        // Cancelling removes the key outright instead of storing false.
        assertFalse(SpUtils.hasKey("file_settings", "set_power_on"));

        startUmeng(message("p3", MessagePushBean.CTL_DEVICE_STATUS, "0"));
        // Status 0 sends the sleep broadcast; status 2 starts a reboot activity.
        assertEquals("com.ds.util.time_of_go_to_sleep", shadowOf(context).getBroadcastIntents().get(0).getAction());
        startUmeng(message("p4", MessagePushBean.CTL_DEVICE_STATUS, "2"));
        assertEquals(Intent.ACTION_REBOOT, shadowOf(context).getNextStartedActivity().getAction());
    }

    /** System.exit (LauncherUtils.exitApp after a restart) becomes an exception the test sees. */
    private static boolean exits(Runnable r) {
        // checkPermission allows everything, so only exit is refused and the manager can still be
        // replaced or removed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            r.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // Removed whatever r did, so an exit outside r is never blocked.
            System.setSecurityManager(null);
        }
    }

    /**
     * Builds the bean by hand and calls dispatch directly, with no socket or push-SDK involved.
     */
    private static void dispatch(String id, String type, String value) {
        MessagePushBean bean = new MessagePushBean(id, type, new MessagePushBean.ParamsBean());
        bean.getParams().setValue(value);
        PushManager.dispatch(bean);
    }

    @Test
    public void commandRules() throws Exception {
        // restarting commands save their setting, then restart the app
        assertTrue(exits(() -> dispatch("r1", MessagePushBean.TURN_ON_SYNC, "")));
        assertEquals(true, SpUtils.getValue("file_settings", "SYNC_PLAY", false));
        // Masking with the flag checks that the restart activity clears the task, whatever other
        // flags it has.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(context).getNextStartedActivity().getFlags()
                & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(exits(() -> dispatch("r2", MessagePushBean.SET_ORIENTATION, "90")));
        // The accepted angle is kept in the platform's orientation before the app exits.
        assertEquals(90, MyApplication.platform.getScreenOrientation());
        // an angle the screen does not take: no change, no restart
        assertFalse(exits(() -> dispatch("r3", MessagePushBean.SET_ORIENTATION, "45")));
        assertEquals(90, MyApplication.platform.getScreenOrientation());
        // an unknown type only goes to the listeners (web pages)
        EventBus.getDefault().register(collector);
        assertFalse(exits(() -> dispatch("r4", "no_such_type", "1")));
        // a register success without the server's address is ignored
        dispatch("r5", MessagePushBean.DEVICE_REGISTER_SUCCESS, "");
        // Neither the unknown type nor the empty register success produced a NetEvent or
        // RemoteCommand.
        assertTrue(events.isEmpty());
        // a push-SDK body that is no message: dropped, the remote-control record is cleared
        SpUtils.putValue("file_remote_control_record", "k", "v");
        Robolectric.buildService(MyUmengMessageService.class, new Intent().putExtra("body", "not json"))
                .create().startCommand(0, 1);
        // The record put just above is gone after the unreadable body.
        assertFalse(SpUtils.hasKey("file_remote_control_record", "k"));
    }
}
