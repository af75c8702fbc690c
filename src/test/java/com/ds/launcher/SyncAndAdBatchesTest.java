/*
 * Runs the started app against the harness's HTTP server in two flows. The first writes a
 * settings.json for the server to serve, opens home, and waits for the status report and the
 * volume plan. It then checks how each setting was turned into shared-preference values. The
 * second copies sample zips and media into the server's content folder and steps the main looper
 * in small slices, with real sleeps, until B001 to B004 have been shown. It then checks the
 * download reports, the progress bar and that B005 only plays as background music. home is a field
 * so the progress subscriber can find the view.
 */
package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.ds.event.BatchDownloadStatusEvent;
import com.ds.event.ShowBatch;
import com.ds.launcher.db.R;
import com.ds.ui.DownloadProgressView;
import com.ds.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.playback.BgmPlayer;
import app.playback.DataSourcePlayer;

/** Jobs 3 and 4 as the started app runs them against the backend stand-in: login and sync, then the ad batches. */
@RunWith(RobolectricTestRunner.class)
public class SyncAndAdBatchesTest {

    @Rule
    public AppHarness app = new AppHarness();

    /**
     * Filled from EventBus delivery while the test loops read them, hence synchronized lists.
     */
    private final List<String> shown = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> progressShown = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<HomeActivity> home;

    @Subscribe
    public void onShowBatch(ShowBatch event) {
        shown.add(event.getBatch().getAdCode());
    }

    /** What the download progress view on the default page shows while a batch downloads. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatus(BatchDownloadStatusEvent event) {
        // home is null until openHome returns, so early events are skipped. Only PROGRESS events
        // arriving while the view is visible record the bar's current value.
        DownloadProgressView view = home == null ? null : home.get().findViewById(R.id.download_progress_view);
        if (event.getStatus() == BatchDownloadStatusEvent.Status.PROGRESS && view != null && view.getVisibility() == View.VISIBLE) {
            progressShown.add(((ProgressBar) view.findViewById(R.id.progress)).getProgress());
        }
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    /**
     * Latest record; throws if nothing was received.
     */
    private static Map<String, String> last(List<Map<String, String>> records) {
        return records.get(records.size() - 1);
    }

    @Test
    public void loginPullsSettingsAndPlansAndReportsStatus() throws Exception {
        String id = AppHarness.deviceId();
        // One account, free and with a horizontal default picture, and one device for this id with
        // volume 30. It also sets a daily off time of 22:00 with wake-up at 8:00, and a volume
        // window from 9:30 to 10:30 at 40.
        app.write("settings.json", "{\"accounts\":[{\"user_name\":\"" + AppHarness.ACCOUNT + "\",\"user_pwd\":\"" + AppHarness.PASSWORD
                + "\",\"isFree\":true,\"defaultPictureHorizontal\":\"media/h.png\"}],"
                + "\"devices\":[{\"deviceId\":\"" + id + "\",\"company\":\"" + AppHarness.ACCOUNT + "\",\"shopNumber\":\"" + AppHarness.SHOP
                + "\",\"deviceInfoBean\":{\"volumeValue\":30}}],"
                + "\"deviceTimeOffList\":[{\"openHour\":8,\"openMin\":0,\"closeHour\":22,\"closeMin\":0,\"timeType\":0,\"weekTime\":1}],"
                + "\"deviceVolumeBeen\":[{\"openHour\":9,\"openMin\":30,\"closeHour\":10,\"closeMin\":30,\"value\":40}]}");
        // Called after writing, so the server serves the new settings.
        app.server.reload();
        home = app.openHome();

        assertTrue(AppHarness.waitUntil(() -> !app.server.received("updateDeviceInfo").isEmpty()
                && !"".equals(SpUtils.getValue("file_volume_plan", "volume_plan_close", "")), 10000));
        assertEquals(true, SpUtils.getValue("file_device_info", "is_free_user", false));
        assertEquals("media/h.png", SpUtils.getValue("file_ad_config", "default_picture_horizontal", ""));
        assertEquals("Screen " + id, SpUtils.getValue("file_device_info", "device_name", ""));
        assertEquals("time_off_type_day", SpUtils.getValue("power_time_off_file", "time_off_type", ""));
        // Times are stored as milliseconds since midnight followed by ';'. So 22:00 gives 79200000
        // and 8:00 gives 28800000.
        assertEquals((22 * 60) * 60000L + ";", SpUtils.getValue("power_time_off_file", "time_off_day_sleep", ""));
        assertEquals((8 * 60) * 60000L + ";", SpUtils.getValue("power_time_off_file", "time_off_day_wakeup", ""));
        // Volume entries add ':value'. The 9:30 start at 40 gives 34200000:40; and the 10:30 end
        // gives 37800000:30;, where 30 equals the device's volumeValue.
        assertEquals((9 * 60 + 30) * 60000L + ":40;", SpUtils.getValue("file_volume_plan", "volume_plan_open", ""));
        assertEquals((10 * 60 + 30) * 60000L + ":30;", SpUtils.getValue("file_volume_plan", "volume_plan_close", ""));
        Map<String, String> status = last(app.server.received("updateDeviceInfo"));
        assertEquals(id, status.get("deviceId"));
        // Free space must be a whole number of megabytes without a leading zero, as in 512MB; 0MB
        // fails.
        assertTrue(status.get("space"), status.get("space").matches("[1-9][0-9]*MB"));
        assertTrue(status.get("versionInfo").contains("Android"));
    }

    @Test
    public void adBatchesDownloadAndPlayInTurnWithMusicInTheBackground() throws Exception {
        // Sample zips and media are copied from the project's stubs folder into the server's
        // content directory before the server reloads.
        File sample = new File("stubs/host/standin/content");
        for (String name : new String[]{"B001.zip", "B002.zip", "B003.zip", "B004.zip", "B005.zip", "media/b001-1.png",
                "media/b001-2.png", "media/b002.png", "media/b003.png", "media/b004.png", "media/music.wav"}) {
            File to = new File(app.content, name);
            to.getParentFile().mkdirs();
            Files.copy(new File(sample, name).toPath(), to.toPath());
        }
        app.server.reload();
        home = app.openHome();

        Set<String> batches = new HashSet<>(Arrays.asList("B001", "B002", "B003", "B004"));
        // each batch shows for its ads' durations (5-10 s): the main looper's clock runs ten times as fast as real time
        long end = System.currentTimeMillis() + 20000;
        // Each round advances looper time by 200 ms and sleeps 20 ms so work on other threads can
        // go on. The 20 s real-time limit ends the loop if a batch never shows.
        while (!new HashSet<>(shown).containsAll(batches) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(shown.toString(), new HashSet<>(shown).containsAll(batches));
        Set<String> reported = new HashSet<>();
        for (Map<String, String> r : app.server.received("downloadStatus")) {
            reported.add(r.get("fileName") + ":" + r.get("status"));
        }
        // All five batches must report statuses 1 and 2 and no other status; the set ignores order
        // and repeats.
        assertEquals(new HashSet<>(Arrays.asList("B001:1", "B001:2", "B002:1", "B002:2", "B003:1", "B003:2", "B004:1", "B004:2",
                "B005:1", "B005:2")), reported);
        // At least one visible progress value must be recorded, and the last must be above zero.
        assertTrue(progressShown.toString(), !progressShown.isEmpty() && progressShown.get(progressShown.size() - 1) > 0);

        // the music-only batch plays as background music and never as a screen
        assertTrue(!shown.contains("B005"));
        // The private player field of BgmPlayer is read by reflection. Music counts as playing
        // only when that player is playing a source ending in /music.wav.
        Field player = BgmPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        BooleanSupplier music = () -> {
            try {
                DataSourcePlayer p = (DataSourcePlayer) player.get(BgmPlayer.getInstance());
                return p != null && p.isPlaying() && p.getDataSource().endsWith("/music.wav");
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
        // the clock moves on: a track that has just ended starts again
        for (end = System.currentTimeMillis() + 5000; !music.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(music.getAsBoolean());
    }
}
