package com.ds.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ds.util.DeviceInfo;
import com.ds.util.IpAddressUtils;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;
import com.ds.util.StoragePaths;
import com.ds.util.device.ChannelBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.net.RetrofitManager;
import app.sync.DeviceSync;
import standin.backend.BackendServer;

/**
 * Test support for app tests under Robolectric: the backend stand-in on 127.0.0.1 (ports 8080/8088, the ones the app
 * uses) with a temporary content folder, and the app's own settings pointed at it.
 *
 * <pre>
 *   &#64;Rule public AppHarness app = new AppHarness();
 *   ...
 *   ActivityController&lt;HomeActivity&gt; home = app.openHome();   // registered, logged in, home screen built
 * </pre>
 * Before each test: content folder with settings.json (account {@link #ACCOUNT}/{@link #PASSWORD}, shop {@link #SHOP},
 * position {@link #POSITION}, activation code {@link #ACTIVATION_CODE}), server started (waits while another JVM holds
 * the ports; one server serves the tests of a JVM: each test resets it to its own folder), preferences config_file/base_ip, config_file/custom_ip and file_device_info/socketio_server_ip set to
 * 127.0.0.1, the LAN addresses (IpAddressUtils: 127.0.0.1, broadcasts to 127.0.0.3) set to loopback, RetrofitManager
 * reset, and the static state an earlier test leaves (EventBus default instance, cached company name, DeviceSync's
 * logged-in flag, the PlayPlanManager and DeviceManager singletons, FileProvider's path cache, the socket.io client,
 * the batch folders, the play settings) cleared, DeviceInfo's context set to this test's application; every media source
 * opens (5 s long); the app's storage folder has this machine's temp disk space (StatFs).
 * After: socket.io client closed, touch mode back on; the server stops 5 s after the last test.
 * More content: write files into {@link #content} and call {@code server.reload()}.
 */
public class AppHarness extends ExternalResource {

    public static final String HOST = BackendServer.HOST;
    public static final String ACCOUNT = "shop";
    public static final String PASSWORD = "secret";
    public static final String SHOP = "1";
    public static final String POSITION = "1";
    public static final String ACTIVATION_CODE = "ACT-1";

    public BackendServer server;
    public File content;
    private static BackendServer shared;
    private static Timer idleStop;

    /**
     * For tests that need no server: the static state of earlier tests cleared, the app's settings and LAN addresses on
     * this machine (as before each test with the rule). Call it in {@code @Before}.
     */
    public static void resetApp() throws Exception {
        resetStatics();
        pointAppAtServer();
    }

    @Override
    protected void before() throws Throwable {
        resetStatics();
        content = Files.createTempDirectory("backend-content").toFile();
        write("settings.json", "{\"accounts\":[{\"user_name\":\"" + ACCOUNT + "\",\"user_pwd\":\"" + PASSWORD + "\","
                + "\"shops\":[\"" + SHOP + "\"],\"positions\":[{\"name\":\"Counter\",\"value\":\"" + POSITION + "\"}]}],"
                + "\"activationCodes\":[{\"code\":\"" + ACTIVATION_CODE + "\",\"company\":\"" + ACCOUNT + "\",\"shopNumber\":\"" + SHOP + "\"}]}");
        synchronized (AppHarness.class) {
            if (idleStop != null) {
                idleStop.cancel();
                idleStop = null;
            }
            if (shared == null) {
                shared = startServer(content);
            } else {
                shared.reset(content);
            }
            server = shared;
        }
        pointAppAtServer();
    }

    @Override
    protected void after() {
        closeSocketIoClient();
        // a test that drives the screen as a remote control leaves touch mode off for the rest of the class loader
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The next test of this JVM takes the server over (reset); if none comes within 5 s it stops and frees the ports.
        synchronized (AppHarness.class) {
            idleStop = new Timer("backend-idle-stop", true);
            idleStop.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (AppHarness.class) {
                        if (shared != null && idleStop != null) {
                            shared.stop();
                            shared = null;
                        }
                    }
                }
            }, 5000);
        }
        deleteTree(content);
    }

    /** Starts the stand-in on 127.0.0.1:8080/8088; while another JVM (another test run) holds the ports, waits up to 3 min. */
    public static BackendServer startServer(File contentDir) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                return new BackendServer().start(contentDir);
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The app's own settings: the backend host, the socket.io host and the LAN addresses, all on this machine. */
    public static void pointAppAtServer() throws Exception {
        SpUtils.putValue("config_file", RetrofitManager.baseIpKey, HOST);
        SpUtils.putValue("config_file", RetrofitManager.customIpKey, HOST);
        SpUtils.putValue("file_device_info", "socketio_server_ip", HOST);
        IpAddressUtils.localIp = HOST;
        IpAddressUtils.broadcastIp = "127.0.0.3"; // nobody listens there
        RetrofitManager.resetRetrofit();
        // The client caches in the cache folder of the application it was first built for
        setStatic(RetrofitManager.class, "okHttpClient", null);
    }

    /** Static state that outlives a Robolectric test (one class loader for all tests of a JVM). */
    private static void resetStatics() throws Exception {
        setStatic(EventBus.class, "defaultInstance", null);
        // This test's application subscribed in its onCreate, before this reset
        if (!EventBus.getDefault().isRegistered(MyApplication.getInstance())) {
            EventBus.getDefault().register(MyApplication.getInstance());
        }
        DeviceInfo.setCompanyName("");
        // LAN group state cached by an earlier test (a fresh app reads it from its empty preferences)
        setStatic(DeviceInfo.class, "groupServerId", "");
        PlayerConfig.syncStarted = false;
        setStatic(DeviceSync.class, "loggedIn", false);
        Field plan = PlayPlanManager.class.getDeclaredField("instance");
        plan.setAccessible(true);
        if (plan.get(null) != null) {
            ((PlayPlanManager) plan.get(null)).release();
        }
        // batches and play settings (take-down, play alone) of an earlier test
        com.ds.batch.AdBatchScheduler.batchMap.clear();
        PlayerConfig.unPlayBatchNos.clear();
        PlayerConfig.takeUpBatchNos.clear();
        PlayerConfig.loopPlayBatchNo = "";
        PlayerConfig.loopPlayBgmBatchNo = "";
        PlayerConfig.loopPlayFileConfig = new org.json.JSONObject();
        // the background-music player of an earlier test, with its play list (a fresh app makes its own)
        java.lang.reflect.Constructor<app.playback.BgmPlayer> bgm = app.playback.BgmPlayer.class.getDeclaredConstructor();
        bgm.setAccessible(true);
        setStatic(app.playback.BgmPlayer.class, "instance", bgm.newInstance());
        closeSocketIoClient();
        // Kept from the first application of the JVM: point them at this test's
        setStatic(DeviceInfo.class, "context", MyApplication.getInstance());
        setStatic(device.manager.DeviceManager.class, "instance", null);
        ((java.util.Map<?, ?>) getStatic(androidx.core.content.FileProvider.class, "sCache")).clear();
        // Batch folders of an earlier test would make the downloader skip those batches
        deleteTree(new File(StoragePaths.advertisementFolder));
        // The host's media decoder: every source opens, 5 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The box's storage where the app keeps its files: this machine's temp disk
        File disk = new File(System.getProperty("java.io.tmpdir"));
        ShadowStatFs.registerStats(StoragePaths.basepath, blocks(disk.getTotalSpace()), blocks(disk.getFreeSpace()),
                blocks(disk.getUsableSpace()));
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    private static void closeSocketIoClient() {
        try {
            Field f = com.ds.messge_push.SocketIoClientService.class.getDeclaredField("runningSocket");
            f.setAccessible(true);
            io.socket.client.Socket socket = (io.socket.client.Socket) f.get(null);
            if (socket != null) {
                socket.off();
                socket.close();
            }
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void deleteTree(File dir) {
        if (!dir.exists()) {
            return;
        }
        try (Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        } catch (IOException ignored) {
            // left behind
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Writes a file into the content folder (call server.reload() afterwards if the server is running). */
    public File write(String name, String text) throws IOException {
        File f = new File(content, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** The device id, once the platform has made it (MyApplication.onCreate -> platform.init, 100 ms on the main looper). */
    public static String deviceId() {
        waitUntil(() -> MyApplication.platform != null && !android.text.TextUtils.isEmpty(ChannelBase.getDeviceId()), 5000);
        return ChannelBase.getDeviceId();
    }

    /** Registers this device to {@link #ACCOUNT} in the stand-in, as the web console does (POST /admin/register). */
    public String registerDevice() throws IOException {
        String id = deviceId();
        String answer = admin("register", "deviceId=" + enc(id) + "&user_name=" + enc(ACCOUNT) + "&shopNum=" + enc(SHOP)
                + "&deviceName=" + enc("Screen " + id) + "&devicePosition=" + enc(POSITION));
        if (!answer.replace(" ", "").contains("\"result\":1")) {
            throw new IOException("register refused: " + answer);
        }
        return id;
    }

    /** Registers the device in the stand-in and stores the account the way the app does after its registration login. */
    public String registerAndStore() throws IOException {
        String id = registerDevice();
        SpUtils.putValue("file_device_info", "company_name", ACCOUNT);
        SpUtils.putValue("file_device_info", "shop_number", SHOP);
        return id;
    }

    /** Registered and stored; HomeActivity set up and its main looper run until the home screen is built (initContent). */
    public ActivityController<HomeActivity> openHome() throws IOException {
        registerAndStore();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> home.get().findViewById(com.ds.launcher.db.R.id.custom_advertisements_root) != null, 5000);
        return home;
    }

    /** POST /admin/&lt;action&gt;?query to the stand-in; returns the JSON answer. */
    public String admin(String action, String query) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/admin/" + action + "?" + query).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /**
     * Runs what is due on the main looper every 20 ms until the condition holds or timeoutMs (real time) is over; returns
     * the condition. For work that runs on other threads (HTTP calls, timers) and posts back.
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * settings.json with the account and this device in the shop, deviceFields added to the device's entry and more
     * (top-level fields, each with its leading comma) to the file; the server reloads it.
     */
    public void writeDeviceSettings(String deviceFields, String more) throws IOException {
        write("settings.json", "{\"accounts\":[{\"user_name\":\"" + ACCOUNT + "\",\"user_pwd\":\"" + PASSWORD + "\",\"shops\":[\""
                + SHOP + "\"]}],\"devices\":[{\"deviceId\":\"" + deviceId() + "\",\"company\":\"" + ACCOUNT + "\",\"shopNumber\":\""
                + SHOP + "\"," + deviceFields + "}]" + more + "}");
        server.reload();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
