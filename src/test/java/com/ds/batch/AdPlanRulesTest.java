/*
 * Exercises AdBatchScheduler directly. Each test writes batch folders with advertisements.xml,
 * parses them with BatchParser.loadBatch and hands them to onBatchFileReady. It then asks for the
 * next batch repeatedly and records the ShowBatch events posted on the default EventBus. The first
 * test checks that loop, weekly, monthly and customization schedules and the end date decide which
 * batches play today. The second checks that play settings of batches no longer listed are
 * dropped. The third covers monopoly, alone, publishTimestamp, take-down, take-up and the
 * play-alone choice made on the device.
 */
package com.ds.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.ds.event.ShowBatch;
import com.ds.launcher.AppHarness;
import com.ds.util.PlayerConfig;
import com.ds.util.StoragePaths;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The play plan rules: which schedules put a batch in the plan today, and which batch plays next. */
@RunWith(RobolectricTestRunner.class)
public class AdPlanRulesTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, because Calendar numbers Sunday as 1.
     */
    private static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    /**
     * A window over the whole day, so only the weekday, date or date range decides.
     */
    private static final String ALL_DAY = "<time start=\"00:00\" end=\"24:00\"/>";

    private AdBatchScheduler scheduler;
    /**
     * Ad codes of shown batches in posting order, filled by onShowBatch.
     */
    private final List<String> shown = new ArrayList<>();

    @Subscribe
    public void onShowBatch(ShowBatch event) {
        shown.add(event.getBatch().getAdCode());
    }

    @Before
    public void setUp() throws Exception {
        // subscribers that earlier tests of this JVM left on the default bus (a PlayPlanManager) would also pick batches
        AppHarness.resetApp();
        EventBus.getDefault().register(this);
        // With a Handler on the main looper, the scheduler's delayed work runs only when the test
        // idles the looper.
        scheduler = new AdBatchScheduler(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        // initPlayPlan runs 5 s after the scheduler is made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The scheduler is also taken off the default bus, so it gets no events after this test.
        EventBus.getDefault().unregister(scheduler);
    }

    /** Writes advertisements.xml (one image page) and its image, parses it and hands it to the scheduler as downloaded. */
    private DownloadBatch2 ready(String id, String batchAttributes, String schedule) throws Exception {
        File folder = new File(StoragePaths.advertisementFolder + id);
        folder.mkdirs();
        // A one-byte image is written to the advertisement folder as <id>.png, the file the page's
        // XML names under ads/.
        Files.write(new File(StoragePaths.advertisementFolder + id + ".png").toPath(), new byte[]{1});
        // The schedule goes before the page as the batch's first child; an empty schedule leaves
        // the page first.
        String xml = "<Batch " + batchAttributes + ">" + schedule
                + "<Page Resolution=\"1920*1080\"><PlayArea Location=\"0,0\" Width=\"1920\" Height=\"1080\" Layer=\"0\">"
                + "<Advertisement><ContentType>1</ContentType><File>ads/" + id + ".png</File></Advertisement></PlayArea></Page></Batch>";
        Files.write(new File(folder, "advertisements.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        DownloadBatch2 batch = BatchParser.loadBatch(id);
        // onBatchFileReady takes the parsed batch as downloaded without any download.
        scheduler.onBatchFileReady(batch);
        return batch;
    }

    private static String dates(String type, String end) {
        // Every batch is published at the same start; end becomes its EndDateTime.
        return "type=\"" + type + "\" PublicDateTime=\"2024-01-01 00:00:00\" EndDateTime=\"" + end + "\"";
    }

    private static String plain(String type) {
        return dates(type, "2099-12-31 23:59:59");
    }

    /**
     * Calls playNextBatch count times, each with the current batch's code or null before any has
     * played, and returns the distinct codes shown.
     */
    private Set<String> nextBatches(int count) {
        shown.clear();
        for (int i = 0; i < count; i++) {
            scheduler.playNextBatch(scheduler.getCurrentBatch() == null ? null : scheduler.getCurrentBatch().getAdCode());
        }
        return new HashSet<>(shown);
    }

    @Test
    public void scheduleWindowsDecideWhichBatchesPlayToday() throws Exception {
        Calendar now = Calendar.getInstance();
        String today = DAYS[now.get(Calendar.DAY_OF_WEEK) - 1];
        // DAY_OF_WEEK % 7 indexes tomorrow: Saturday is 7, which gives 0, Sunday.
        String otherDay = DAYS[now.get(Calendar.DAY_OF_WEEK) % 7];
        int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String todayDate = day.format(now.getTime());
        Calendar before = (Calendar) now.clone();
        before.add(Calendar.DAY_OF_MONTH, -2);
        // Two days back, so a window on that date excludes today.
        String pastDate = day.format(before.getTime());

        ready("B1", plain("loop"), "");
        ready("B2", plain("weekly"), "<schedule><" + today + ">" + ALL_DAY + "</" + today + "></schedule>");
        ready("B3", plain("weekly"), "<schedule><" + otherDay + ">" + ALL_DAY + "</" + otherDay + "></schedule>");
        ready("B4", plain("monthly"), "<schedule><d date=\"" + dayOfMonth + "\">" + ALL_DAY + "</d></schedule>");
        // dayOfMonth % 28 + 1 is always another day from 1 to 28: the 5th gives 6, the 28th gives
        // 1 and the 31st gives 4.
        ready("B5", plain("monthly"), "<schedule><d date=\"" + (dayOfMonth % 28 + 1) + "\">" + ALL_DAY + "</d></schedule>");
        ready("B6", plain("customization"), "<schedule><w start=\"" + todayDate + "\" end=\"" + todayDate + "\">" + ALL_DAY + "</w></schedule>");
        ready("B7", plain("customization"), "<schedule><w start=\"" + pastDate + "\" end=\"" + pastDate + "\">" + ALL_DAY + "</w></schedule>");
        // B8's EndDateTime has already passed, so it has expired.
        ready("B8", dates("loop", "2024-06-30 23:59:59"), "");
        // without EndDateTime the batch is not valid: it never counts as parsed
        DownloadBatch2 undated = ready("B9", "type=\"loop\" PublicDateTime=\"2024-01-01 00:00:00\"", "");

        assertFalse(undated.getFileState().isParsed());
        // B3, B5 and B7 are scheduled for other days, B8 has expired and B9 never parsed.
        Set<String> expected = new HashSet<>(java.util.Arrays.asList("B1", "B2", "B4", "B6"));
        for (String id : new String[]{"B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9"}) {
            assertEquals(id, expected.contains(id), scheduler.isBatchPlaying(id));
        }
        // Eight calls let every playable batch come up, and the set shows that no other batch is
        // ever picked.
        assertEquals(expected, nextBatches(8));
        // a weekly batch whose first element is a page, not its schedule, keeps that page
        assertEquals(1, ready("B10", plain("weekly"), "").getAdList().size());
    }

    @Test
    public void playSettingsOfBatchesNoLongerListedAreDropped() throws Exception {
        // Keys are a batch number, a dash and a time; both OLD entries belong to batches missing
        // from the empty list passed next.
        PlayerConfig.loopPlayFileConfig = new JSONObject("{\"OLD-08:00\":\"a.png\",\"OLD2-09:00\":\"b.png\"}");
        PlayerConfig.loopPlayBatchNo = "OLD";
        // With no batch listed, every keyed entry and the play-alone batch number are cleared.
        scheduler.updateBatchList(new ArrayList<>());
        assertEquals(0, PlayerConfig.loopPlayFileConfig.length());
        assertEquals("", PlayerConfig.loopPlayBatchNo);
    }

    @Test
    public void prioritiesMonopolyPlayAloneAndTakeDown() throws Exception {
        ready("B1", plain("loop"), "");
        // The monopoly batch shuts out the plain loop batch B1.
        ready("B2", plain("loop") + " monopoly=\"true\" publishTimestamp=\"2\"", "");
        assertEquals(java.util.Collections.singleton("B2"), nextBatches(3));

        // of the monopoly + alone batches the one published last plays alone
        ready("B3", plain("loop") + " monopoly=\"true\" alone=\"true\" publishTimestamp=\"5\"", "");
        // B4 has the larger publishTimestamp, 9 against 5, so it plays alone.
        ready("B4", plain("loop") + " monopoly=\"true\" alone=\"true\" publishTimestamp=\"9\"", "");
        assertEquals(java.util.Collections.singleton("B4"), nextBatches(3));

        // Take-down returns true and leaves B3 as the newest monopoly batch that plays alone.
        assertTrue(scheduler.takeDownBatch("B4"));
        assertEquals(java.util.Collections.singleton("B3"), nextBatches(3));

        // "play alone" chosen on the device wins over every schedule priority
        scheduler.setLoopPlayBatch("B1");
        assertEquals(java.util.Collections.singleton("B1"), nextBatches(3));

        // the last batch that could still play is not taken down
        assertTrue(scheduler.takeDownBatch("B1"));
        assertTrue(scheduler.takeDownBatch("B2"));
        // B4 is still taken down, so B3 is the only playable batch and the call returns false.
        assertFalse(scheduler.takeDownBatch("B3"));
        // B3 keeps playing even though play alone still names B1, which is taken down.
        assertEquals(java.util.Collections.singleton("B3"), nextBatches(2));

        // Taking B4 back up makes it the newest monopoly batch that plays alone again.
        scheduler.takeUpBatch("B4");
        assertEquals(java.util.Collections.singleton("B4"), nextBatches(2));
    }
}
