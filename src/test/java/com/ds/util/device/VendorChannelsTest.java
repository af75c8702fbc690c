/*
 * Checks that MyApplication.initPlatform maps each channel name to a ChannelBase subclass. It then
 * starts channels and drives their reboot, shutdown, screenshot, volume, orientation, install,
 * settings and serial-number calls. Each vendor channel runs against a test object that records
 * the actions it receives. Results are compared as recorded action lists, sent broadcasts, or
 * Robolectric shadow state. start installs the channel as MyApplication.platform, calls init and
 * advances the main looper by autoReadyTimeoutMs. Statics on ChannelBase, DeviceInfo,
 * DeviceManager and StoragePaths are reset around each test, because they outlive a single test.
 */
package com.ds.util.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.xbh.XbhServiceManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.ds.launcher.MyApplication;
import com.ds.util.DeviceInfo;
import com.ds.util.StoragePaths;
import com.ds.util.system.tianqi.PowerTimingController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import device.manager.DeviceManager;
import standin.device.MiTvHotelToolsProvider;
import standin.device.XbhMiddleware;
import standin.device.YsReceiverService;

/**
 * MyApplication picks the device channel by its name; the default channel runs here for real, each vendor
 * channel against its vendor-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorChannelsTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * One screenshot path shared by every test; screenshot results are "ok" or "error" followed by
     * this path.
     */
    private final String shot = app.getFilesDir() + "/shot.png";

    @Before
    public void setUp() {
        // statics an earlier test leaves behind (one class loader for the JVM)
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "context", app);
        // A short ready timeout and a 1 ms screenshot poll keep the tests fast; tearDown restores
        // the poll delay to 300.
        ChannelBase.autoReadyTimeoutMs = 100;
        ChannelBase.screenshotPollDelayMs = 1;
        StoragePaths.basepath = app.getFilesDir() + "/ds/";
    }

    @After
    public void tearDown() {
        // channelName is static; restoring it keeps the name loop in channelIsPickedByName from
        // leaking into later tests.
        ChannelBase.channelName = "dangbei";
        ChannelBase.autoReadyTimeoutMs = 100;
        ChannelBase.screenshotPollDelayMs = 300;
    }

    private <T extends ChannelBase> T start(T channel) {
        return start(channel, app);
    }

    /**
     * The context parameter lets a test pass a wrapped application, as
     * boctChannelUsesTheXbhMiddleware does to answer getSystemService("xbh").
     */
    private <T extends ChannelBase> T start(T channel, Context context) {
        MyApplication.platform = channel;
        channel.init(context, new StatusCallback() {
            @Override
            public void onResult(boolean success) {
            }

            @Override
            public void onMessage(String message) {
            }
        });
        // Advances the main looper by autoReadyTimeoutMs, so work the channel posts within that
        // time has run before start returns; tests raise the timeout for channels that bind a
        // service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChannelBase.autoReadyTimeoutMs));
        return channel;
    }

    /**
     * "ok <path>" or "error <path>", as the channel reports the screenshot (some report from a worker thread, some after a
     * broadcast delivered on the main looper).
     */
    private String screenshot(ChannelBase channel) throws InterruptedException {
        // A blocking queue, because a callback may come from a worker thread. poll waits up to 5 s
        // and returns null if no callback arrives, and null fails the string comparison.
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        channel.takeScreenshot(new ScreenshotCallback() {
            @Override
            public void onSuccess(String path) {
                result.add("ok " + path);
            }

            @Override
            public void onError(String path) {
                result.add("error " + path);
            }
        }, shot);
        // The idle runs first so that callbacks triggered by a broadcast on the main looper are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
        return result.poll(5, TimeUnit.SECONDS);
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    private boolean broadcastSent(String action) {
        return broadcasts().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void channelIsPickedByName() {
        Object[][] names = {{"dangbei", SimpleChannel.class}, {"boct", ScreenshotChannel.class},
                {"hisense", HotelDeviceController.class}, {"hisi", KonkaDevice.class}, {"hkc", TimerDevice.class},
                {"pptv", SettingsDevice.class}, {"tcl", TclDevice.class}, {"tclD9", TclToolDevice.class},
                {"tpv_smart_os", TpvDevice.class}, {"skwbox", SerialDevice.class}, {"skwtv", ActiveIdDevice.class},
                {"smart", SmdtDevice.class}, {"tianqi", PowerTimingController.class}, {"xinhua", XhDevice.class},
                {"xiaomi", MiBoxChannel.class}, {"yisheng", ManagedChannel.class}, {"qingying", BroadcastDevice.class},
                {"normal", ChannelBase.class}, {"unknown-name", ChannelBase.class}};
        // Each name is set, the private initPlatform runs through reflection, and the platform's
        // exact class is compared. Both "normal" and an unknown name must yield the base class.
        for (Object[] name : names) {
            ChannelBase.channelName = (String) name[0];
            ReflectionHelpers.callInstanceMethod(app, "initPlatform");
            assertEquals((String) name[0], name[1], MyApplication.platform.getClass());
        }
    }

    @Test
    public void defaultChannelRunsHere() throws Exception {
        ChannelBase channel = start(new SimpleChannel());
        // the shell reboot (/system/bin/reboot) does not exist here: PowerManager is asked instead
        channel.reboot2();
        assertEquals(1, shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getTimesRebooted());
        channel.shutDown();
        // not a system app: no screencap
        assertEquals("error " + shot, screenshot(channel));
        DeviceInfo.setVolumePercent(5);
        // setVolumePercent(5) must give half the maximum with integer division, so a maximum of 15
        // gives 7.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A negative angle is stored and returned unchanged.
        channel.setScreenOrientation(-90);
        assertEquals(-90, channel.getScreenOrientation());
        // A started activity is needed so that shadowOf(home) records the settings intent it
        // launches.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        channel.openSettings(home);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        // The id from getDeviceId must pass isInvalidDeviceId under Robolectric.
        assertFalse(ChannelBase.isInvalidDeviceId(ChannelBase.getDeviceId()));
    }

    @Test
    public void yishengChannelUsesTheBoardService() throws Exception {
        YsReceiverService board = new YsReceiverService("YS-0042", 6);
        // Binding to the component resolves to the board object, which returns serial "YS-0042"
        // and logs each command in board.actions.
        shadowOf(app).setComponentNameAndServiceForBindService(YsReceiverService.COMPONENT, board);
        // Raised to 5 s so the binding completes and channelApiUseful is set before start returns.
        ChannelBase.autoReadyTimeoutMs = 5000;
        ManagedChannel channel = start(new ManagedChannel());
        assertTrue(channel.channelApiUseful);
        assertEquals("YS-0042", channel.getSerialNumber());
        assertEquals("ok " + shot, screenshot(channel));
        assertTrue(new File(shot).length() > 0);
        channel.setScreenOrientation(90);
        assertEquals(90, channel.getScreenOrientation());
        channel.installApk("p", "/data/new.apk");
        channel.reboot2();
        channel.shutDown();
        // The first entry, opening this launcher's package, comes from start, before any call the
        // test makes; the rest follow the order of the calls.
        assertEquals(List.of("openapp com.ds.launcher.db", "rotation 90", "install /data/new.apk", "reboot", "shutdown"),
                board.actions);
        // Besides the board command, shutDown must also send the shutdown broadcast.
        assertTrue(broadcastSent("android.intent.action.shutdown"));
    }

    @Test
    public void xiaomiChannelUsesTheHotelToolsProvider() throws Exception {
        // The provider is registered under its authority, so the channel's calls reach it and are
        // logged in tv.actions.
        MiTvHotelToolsProvider tv = Robolectric.setupContentProvider(MiTvHotelToolsProvider.class,
                MiTvHotelToolsProvider.AUTHORITY);
        MiBoxChannel channel = start(new MiBoxChannel());
        channel.reboot2();
        channel.shutDown();
        channel.setPowerMode(true);
        channel.installApk("p", "/data/new.apk");
        assertEquals(List.of("reboot", "power off", "power mode true", "install file:///data/new.apk"), tv.actions);
        assertEquals("ok " + shot, screenshot(channel));
        assertTrue(new File(shot).length() > 0);
        channel.openSettings(app);
        // This channel opens its own settings action instead of Settings.ACTION_SETTINGS.
        assertEquals("com.xiaomi.mitv.settings.SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void otherVendorChannels() throws Exception {
        // Hisense hotel SDK: ready, so volume goes through it
        ChannelBase.autoReadyTimeoutMs = 30000;
        ChannelBase hisense = start(new HotelDeviceController());
        assertTrue(hisense.channelApiUseful);
        hisense.setVolume(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // HKC: screen off mutes; wake-up is the board's reboot broadcast
        ChannelBase.autoReadyTimeoutMs = 100;
        ChannelBase hkc = start(new TimerDevice());
        hkc.shutDown();
        // shutDown on TimerDevice must set the music volume to 0.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // onReset must send the reboot broadcast.
        hkc.onReset();
        assertTrue(broadcastSent("android.intent.action.reboot"));

        // serial numbers from the board's properties
        ShadowSystemProperties.override("persist.sys.hwconfig.seq_id", "SKW-BOX-1");
        ShadowSystemProperties.override("persist.sys.active_id", "SKW-TV-1");
        assertEquals("SKW-BOX-1", start(new SerialDevice()).getSerialNumber());
        assertEquals("SKW-TV-1", start(new ActiveIdDevice()).getSerialNumber());

        // Konka 720p boards: keystone reset, then a reboot 5 min later
        ShadowSystemProperties.override("persist.display.720p", "true");
        start(new KonkaDevice());
        // Starting with the 720p property set must clear it and write the keystone value; the
        // reboot is expected only after the looper advances 5 minutes.
        assertEquals("false", DeviceUtils.getSystemProperty("persist.display.720p"));
        assertEquals("1920,1080", DeviceUtils.getSystemProperty("persist.hisi.keystone.rt"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(1, shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getTimesRebooted());

        // PPTV settings screen
        start(new SettingsDevice()).openSettings(app);
        assertEquals("com.pptv.setting", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // TCL: the channel is useful once the customer service is bound
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(TclDevice.SERVICE_ACTION).setPackage(TclDevice.SERVICE_PACKAGE),
                new android.content.ComponentName(TclDevice.SERVICE_PACKAGE, "CustomerService"), new Binder());
        assertTrue(start(new TclDevice()).channelApiUseful);
    }

    @Test
    public void boctChannelUsesTheXbhMiddleware() throws Exception {
        PackageInfo middleware = new PackageInfo();
        middleware.packageName = "xbh.platform.middleware";
        middleware.versionName = "3.1";
        // A package of that name, version 3.1, is installed in the shadow package manager, so a
        // lookup by that name succeeds.
        shadowOf(app.getPackageManager()).installPackage(middleware);
        XbhMiddleware board = new XbhMiddleware("XBH-7");
        // The wrapper answers getSystemService("xbh") with an XbhServiceManager over the board and
        // passes any other name to the application.
        ScreenshotChannel channel = start(new ScreenshotChannel(), new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return "xbh".equals(name) ? new XbhServiceManager(board) : super.getSystemService(name);
            }
        });
        assertEquals("XBH-7", channel.getSerialNumber());
        assertEquals("ok " + shot, screenshot(channel));
        assertTrue(new File(shot).length() > 0);
        channel.shutDown();
        channel.installApk("p", "/data/new.apk");
        // Only shutDown and installApk leave entries; reading the serial and taking the screenshot
        // log nothing.
        assertEquals(List.of("power off", "install /data/new.apk"), board.actions);
    }

    @Test
    public void qingyingChannelTalksToTheSystemAppByBroadcast() throws Exception {
        // the fise system app: writes the screenshot it is asked for
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try (FileOutputStream out = new FileOutputStream(intent.getStringExtra("path"))) {
                    out.write(new byte[]{1, 2, 3});
                } catch (Exception ignored) {
                    // no file
                }
            }
        }, new IntentFilter("com.fise.screenshot"));
        ChannelBase channel = start(new BroadcastDevice());
        assertEquals("ok " + shot, screenshot(channel));
        channel.onReset();
        channel.installApk("p", "/data/new.apk");
        // onReset must send the wake-up broadcast, and installApk a silent-install broadcast whose
        // fisepath extra is the APK path.
        assertTrue(broadcastSent("com.fise.wake.up"));
        assertEquals("/data/new.apk", broadcasts().stream()
                .filter(i -> "com.fise.silence.install.auto.start".equals(i.getAction())).findFirst().get()
                .getStringExtra("fisepath"));
    }
}
