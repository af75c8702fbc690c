// Stand-in for the TV box the app runs on: one process of the app (the host's part of "start the app", begun by AppStart):
// launches the manifest's launcher activity (or the activity the app restarted itself with) under Robolectric, runs the
// main looper, prints what the screen shows and saves PNGs; the app's System.exit ends this process.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherLive;
import com.ds.launcher.MyApplication;
import com.ds.util.IpAddressUtils;
import com.ds.util.SpUtils;
import com.ds.util.StoragePaths;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Stream;

import app.net.RetrofitManager;
import standin.amap.AMapService;
import standin.backend.BackendServer;
import standin.net.ShadowIpAddressUtils;

/**
 * One process of the app on the box, a JVM that {@link AppStart} starts with the {@code start.*} settings of the README
 * start command and these of its own: {@code start.backend} (the stand-in's URL), {@code start.save} (where the box keeps
 * what the app stored when the process ends), and for a later process {@code start.restore} (what it stored before),
 * {@code start.launch} (the intent the app restarted itself with), {@code start.from} (the ms of the run where this
 * process begins) and the keys and registration still to come.
 *
 * <ul>
 * <li>The content folder's {@code weather.json} ({@code city}, {@code adCode}, {@code live} and {@code forecast} days with
 * the fields of AMap's LocalWeatherLive / LocalDayWeatherForecast), if there, is the device's fix and its city's weather
 * for the AMap stand-in.</li>
 * <li>The app's own settings point at the backend stand-in: {@code config_file/base_ip} and {@code custom_ip},
 * {@code file_device_info/socketio_server_ip}: 127.0.0.1; the LAN addresses of {@code IpAddressUtils}: 127.0.0.1
 * ({@code start.ip}), broadcasts to 127.0.0.3 ({@code start.broadcast}). {@code start.androidId}: the box's Android id.</li>
 * <li>The box: keys only (not in touch mode), 1920x1080 (960x540 dp, xhdpi), every media source opens (5 s long), the app's
 * storage folder has this machine's temp disk space.</li>
 * <li>Robolectric has created the manifest's application (MyApplication.onCreate, with what the app stored before back in
 * its folders); the launcher activity of the manifest (or {@code start.launch}) is started. Activities the app starts are
 * started, those it finishes are stopped and destroyed; services it starts are created and handed each start, those it
 * stops are destroyed: as the system would.</li>
 * <li>The main looper runs until {@code start.seconds} of the run (its clock follows real time).</li>
 * <li>{@code start.keys}: remote-control keys (KeyEvent names without KEYCODE_; SHIFT+S: with shift held), each at a second
 * of the run, sent to the top window that takes keys, a dialog's or popup's too (the person at the screen).
 * {@code start.register}: once the app has a device id, registers it to that account (and shop) through the stand-in's
 * {@code /admin/register} (the person at the web console).</li>
 * <li>Each new screen (2 s after an activity comes to the front) and the last screen are printed (visible views, their
 * ids and texts and a field's error, window by window, popup windows too) and saved as PNG in {@code target/start/}
 * (Robolectric native graphics). Each toast is printed as it is shown.</li>
 * <li>The app's System.exit ends the process: the thread that calls it stops there, the last screen is printed, the app's
 * data folder and the box's storage are kept in {@code start.save} with {@code exit.properties}: the settings of the next
 * process, {@code start.launch} among them if the app started an activity just before (its restart).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi", application = AppProcess.BoxApplication.class)
public class AppProcess {

    private static final long STEP_MS = 50;

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;
    private final File outDir = new File(System.getProperty("start.out", "target/start"));
    private int screens = Integer.getInteger("start.screens", 0);
    private Intent lastStarted;
    private long lastStartedAt;
    /** The status of the app's System.exit, once it has called it. */
    private static volatile Integer exitStatus;

    /** The JVM of one process of the app. */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppProcess.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        long seconds = Long.getLong("start.seconds", 30);
        File weather = new File(System.getProperty("start.content", "stubs/host/standin/content"), "weather.json");
        if (weather.isFile()) {
            weather(weather);
        }
        outDir.mkdirs();
        Thread main = Thread.currentThread();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            /** The app's System.exit: the process ends, so the calling thread goes no further. */
            @Override
            public void checkExit(int status) {
                if (exitStatus == null) {
                    exitStatus = status;
                }
                if (Thread.currentThread() == main) {
                    throw new Exit();
                }
                while (true) {
                    LockSupport.park();
                }
            }
        });
        try {
            run(seconds);
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Ends what the main thread was doing when the app called System.exit. */
    private static final class Exit extends Error {
    }

    /** The manifest's application as the box starts it: what the app stored in its earlier processes is back in place. */
    public static class BoxApplication extends MyApplication {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            String restore = System.getProperty("start.restore");
            if (restore != null) {
                try {
                    copy(new File(restore, "data"), getDataDir());
                    copy(new File(restore, "storage"), Environment.getExternalStorageDirectory());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    private void run(long seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own settings: every host it reads from them is this machine
        SpUtils.putValue("config_file", RetrofitManager.baseIpKey, BackendServer.HOST);
        SpUtils.putValue("config_file", RetrofitManager.customIpKey, BackendServer.HOST);
        SpUtils.putValue("file_device_info", "socketio_server_ip", BackendServer.HOST);
        ShadowIpAddressUtils.LOCAL_IP = IpAddressUtils.localIp = System.getProperty("start.ip", BackendServer.HOST);
        // LAN broadcasts stay on this machine
        ShadowIpAddressUtils.BROADCAST_IP = IpAddressUtils.broadcastIp = System.getProperty("start.broadcast", "127.0.0.3");
        if (System.getProperty("start.androidId") != null) { // the box's Android id, which becomes its device id
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("start.androidId"));
        }
        // The box's media decoder: every source opens, 5 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The box's storage where the app keeps its files: this machine's temp disk
        File disk = new File(System.getProperty("java.io.tmpdir"));
        ShadowStatFs.registerStats(StoragePaths.basepath, blocks(disk.getTotalSpace()), blocks(disk.getFreeSpace()),
                blocks(disk.getUsableSpace()));
        RetrofitManager.resetRetrofit();

        // A TV box: keys only, no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        long from = Long.getLong("start.from", 0);
        Intent launch;
        if (System.getProperty("start.launch") != null) {
            launch = Intent.parseUri(System.getProperty("start.launch"), 0);
            System.out.println("[" + from / 1000 + " s] a new process of the app, MyApplication created; the activity it restarted with: " + launch);
        } else {
            launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("launcher activity: " + launch.getComponent().getClassName());
        }
        start(launch);

        String[] keys = System.getProperty("start.keys", "").isEmpty() ? new String[0] : System.getProperty("start.keys").split(",");
        String register = System.getProperty("start.register", "");
        long begin = SystemClock.uptimeMillis() - from;
        long end = begin + seconds * 1000;
        List<Toast> toasts = shadowOf(app).getShownToasts();
        int toastsPrinted = 0;
        Field toastText = ShadowToast.class.getDeclaredField("text");
        toastText.setAccessible(true);
        Activity shown = null;
        long shownSince = 0;
        boolean shownPrinted = false;
        long now = from;
        while (SystemClock.uptimeMillis() < end && exitStatus == null) {
            Thread.sleep(STEP_MS);
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                now = SystemClock.uptimeMillis() - begin;
                followActivities(app);
                for (; toastsPrinted < toasts.size(); toastsPrinted++) { // the toasts the app has shown since the last step
                    System.out.println("[" + now / 1000 + " s] toast \"" + toastText.get(shadowOf(toasts.get(toastsPrinted))) + '"');
                }
                for (int i = 0; i < keys.length && exitStatus == null; i++) {
                    String[] k = keys[i].trim().split("@");
                    long at = k.length > 1 ? Long.parseLong(k[1].trim()) * 1000 : 3000;
                    if (!k[0].isEmpty() && now >= at) {
                        keys[i] = "";
                        try {
                            pressKey(k[0].trim());
                        } catch (Exit e) {
                            System.out.println("key " + k[0].trim() + " pressed");
                            throw e;
                        }
                    }
                }
                if (!register.isEmpty() && !android.text.TextUtils.isEmpty(com.ds.util.device.ChannelBase.getDeviceId()) && now >= 3000) {
                    String deviceId = com.ds.util.device.ChannelBase.getDeviceId();
                    String[] account = register.split(":", 2);
                    System.out.println("[" + now / 1000 + " s] register " + deviceId + " to " + register + " (stand-in /admin/register): "
                            + post(System.getProperty("start.backend") + "/admin/register?deviceId=" + enc(deviceId) + "&user_name="
                            + enc(account[0]) + (account.length > 1 ? "&shopNum=" + enc(account[1]) : "")).replaceAll("\\s+", " "));
                    register = "";
                }
            } catch (Exit e) { // the app called System.exit on the main thread
            }
            Activity top = top();
            if (exitStatus != null) {
                break;
            } else if (top != shown) {
                shown = top;
                shownSince = now;
                shownPrinted = false;
            } else if (!shownPrinted && top != null && now - shownSince >= 2000) {
                printScreen("[" + now / 1000 + " s]");
                shownPrinted = true;
            }
        }
        if (exitStatus == null) {
            printScreen("[" + seconds + " s, end]");
            return;
        }
        System.out.println("[" + now / 1000 + " s] the app called System.exit(" + exitStatus + "): its process ends");
        printScreen("[" + now / 1000 + " s, exit]");
        // What the box keeps: the app's data folder, its storage, and the activity the app started just before its exit
        File save = new File(System.getProperty("start.save"));
        copy(app.getDataDir(), new File(save, "data"));
        copy(Environment.getExternalStorageDirectory(), new File(save, "storage"));
        Properties next = new Properties();
        next.setProperty("start.from", String.valueOf(now));
        next.setProperty("start.keys", String.join(",", keys).replaceAll(",+", ",").replaceAll("^,|,$", ""));
        next.setProperty("start.register", register);
        next.setProperty("start.screens", String.valueOf(screens));
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            next.setProperty("start.androidId", androidId);
        }
        // the app's restart: an activity it started (another thread's start may have been carried out already) just before
        Intent restart = SystemClock.uptimeMillis() - lastStartedAt <= 1000 ? lastStarted : null;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            restart = started;
        }
        if (restart != null) {
            next.setProperty("start.launch", restart.toUri(0));
        }
        try (FileOutputStream out = new FileOutputStream(new File(save, "exit.properties"))) {
            next.store(out, "the box after the app's exit");
        }
    }

    /** Copies a folder into another (created if need be), files of the same name replaced. */
    private static void copy(File from, File to) throws IOException {
        if (!from.isDirectory()) {
            return;
        }
        try (Stream<Path> files = Files.walk(from.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.toPath().resolve(from.toPath().relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    /** AMap's servers: the device's fix and its city's weather, from the content folder's weather.json. */
    private static void weather(File file) throws IOException, ReflectiveOperationException {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        String city = json.get("city").getAsString();
        String adCode = json.get("adCode").getAsString();
        LocalWeatherLive live = bean(new LocalWeatherLive(), json.getAsJsonObject("live"));
        live.setCity(city);
        live.setAdCode(adCode);
        List<LocalDayWeatherForecast> days = new ArrayList<>();
        for (JsonElement day : json.getAsJsonArray("forecast")) {
            days.add(bean(new LocalDayWeatherForecast(), day.getAsJsonObject()));
        }
        AMapService.locate(city, adCode);
        AMapService.putWeather(city, live, days);
        System.out.println("AMap stand-in: located in " + city + " (" + adCode + "), weather " + live.getWeather() + " "
                + live.getTemperature() + ", forecast of " + days.size() + " days (" + file.getPath() + ")");
    }

    /** Calls the bean's setter of each key (weather: setWeather) with its value. */
    private static <T> T bean(T bean, JsonObject json) throws ReflectiveOperationException {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            String key = e.getKey();
            bean.getClass().getMethod("set" + Character.toUpperCase(key.charAt(0)) + key.substring(1), String.class)
                    .invoke(bean, e.getValue().getAsString());
        }
        return bean;
    }

    /** Starts an activity of this app as the system does: the one in front pauses and stops. */
    private void start(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
            component = info == null ? null : new ComponentName(info.packageName, info.name);
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            System.out.println("(the app starts " + intent + ": not an activity of this app, nothing to show)");
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity front = top();
        if (front != null) {
            controllerOf(front).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        lastStarted = intent;
        lastStartedAt = SystemClock.uptimeMillis();
        System.out.println("started " + component.getShortClassName());
    }

    /** Starts what the app asked to start; stops and destroys the activities that finished; resumes the one below. */
    private void followActivities(Application app) throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> s = next.getComponent() == null ? null : services.remove(next.getComponent().getClassName());
            if (s != null) {
                s.destroy();
                System.out.println("stopped service " + next.getComponent().getShortClassName());
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
            if (c.get().isFinishing()) {
                boolean wasTop = top() == c.get();
                running.remove(c);
                c.pause().stop().destroy();
                System.out.println("finished " + c.get().getClass().getSimpleName());
                if (wasTop && top() != null) {
                    controllerOf(top()).start().resume().visible();
                }
            }
        }
    }

    /** Creates a service the app started (once) and hands it each start, as the system does. */
    private void startService(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null || !RuntimeEnvironment.getApplication().getPackageName().equals(component.getPackageName())) {
            System.out.println("(the app starts service " + intent + ": not a service of this app)");
            return;
        }
        ServiceController<? extends Service> s = services.get(component.getClassName());
        if (s == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            s = Robolectric.buildService(type, intent).create();
            services.put(component.getClassName(), s);
            System.out.println("started service " + component.getShortClassName());
        }
        s.withIntent(intent).startCommand(0, ++startId);
    }

    private Activity top() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : running) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new IllegalStateException(a + " not running");
    }

    /**
     * A remote-control key, down and up, to the top window that takes keys (a dialog or popup over the activity if one is
     * open); {@code SHIFT+<key>}: with shift held.
     */
    private void pressKey(String name) {
        int meta = name.toUpperCase(Locale.ROOT).startsWith("SHIFT+") ? KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON : 0;
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase(Locale.ROOT).substring(meta == 0 ? 0 : 6));
        List<View> windows = windows();
        // a window that takes no keys (a field's error popup) lets them through to the one under it
        windows.removeIf(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                && (((WindowManager.LayoutParams) v.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        if (code == KeyEvent.KEYCODE_UNKNOWN || windows.isEmpty()) {
            System.out.println("key " + name + ": " + (windows.isEmpty() ? "no window" : "unknown key"));
            return;
        }
        View window = windows.get(windows.size() - 1);
        long t = SystemClock.uptimeMillis();
        boolean handled = window.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, meta));
        handled |= window.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0, meta));
        // Arrows nobody handled move the focus, as the window's input stage does
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = window.findFocus();
        View next = !handled && direction != 0 && focused != null ? focused.focusSearch(direction) : null;
        if (next != null) {
            next.requestFocus(direction);
        }
        View now = window.findFocus();
        // Activity.getCurrentFocus (Robolectric: only what a test sets) is the focused view of the activity's window
        shadowOf(top()).setCurrentFocus(top().getWindow().getDecorView().findFocus());
        System.out.println("key " + name + " pressed" + (now == null || now.getId() == View.NO_ID ? "" : ", focus on #" + now.getResources().getResourceEntryName(now.getId())));
    }

    /** The root views of the windows of the activity in front (its own, its dialogs' and its popups'), bottom first. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> result = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                if (v.isShown() && v.getWidth() > 0 && top() != null && ownerOf(v) == top()) {
                    result.add(v);
                }
            }
            // z-order: activity windows under the dialogs and panels (popups) over them
            result.sort(Comparator.comparingInt(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) v.getLayoutParams()).type : 0));
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The activity a window belongs to: the context of its Window (an activity, or a dialog's wrapper of one); a popup
     * window's root has no Window: the context of its anchor.
     */
    private static Activity ownerOf(View root) throws ReflectiveOperationException {
        Context c = root.getContext();
        if (root.getClass().getName().equals("com.android.internal.policy.DecorView")) {
            Field f = root.getClass().getDeclaredField("mWindow");
            f.setAccessible(true);
            c = ((Window) f.get(root)).getContext();
        }
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private void printScreen(String when) throws IOException {
        Activity top = top();
        StringBuilder sb = new StringBuilder();
        sb.append("==== screen ").append(when).append(": ").append(top == null ? "no activity" : top.getClass().getSimpleName()).append('\n');
        List<View> windows = windows();
        Context context = RuntimeEnvironment.getApplication();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            WindowManager.LayoutParams lp = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) root.getLayoutParams() : null;
            sb.append(lp != null && lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "window " : "window (over it) ")
                    .append(lp == null ? root.getClass().getSimpleName() : lp.getTitle())
                    .append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                    .append(root.getWidth()).append('x').append(root.getHeight()).append("]\n");
            describe(root, 1, sb);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File(outDir, String.format(Locale.ROOT, "%02d-%s.png", ++screens,
                top == null ? "none" : top.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sb.append("(PNG: ").append(png.getPath()).append(")\n");
        System.out.print(sb);
    }

    /** Visible views, one a line: class, id, text (and hint), a checked switch or box, bounds on screen. */
    private static void describe(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                sb.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
            } else if (t.getHint() != null) {
                sb.append(" hint \"").append(t.getHint()).append('"');
            }
            if (t.getError() != null) {
                sb.append(" error \"").append(t.getError()).append('"');
            }
        }
        if (v.getContentDescription() != null) {
            sb.append(" desc \"").append(v.getContentDescription()).append('"');
        }
        if (v instanceof Checkable && ((Checkable) v).isChecked()) {
            sb.append(" (checked)");
        }
        if (v.isFocused()) {
            sb.append(" (focused)");
        }
        sb.append(" [").append(at[0]).append(',').append(at[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), depth + 1, sb);
            }
        }
    }

    private static String post(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
