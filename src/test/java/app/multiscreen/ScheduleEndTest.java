/*
 * Checks that ScheduleController drops a program once its end date passes, even inside a time slot
 * that covers the whole day and right after the queue was rebuilt. The test builds one program
 * with a single all-day slot for today and an end 800 ms ahead. It then waits for the program to
 * leave first the queue and then the plan.
 */
package app.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.ds.launcher.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The play plan: a program leaves the queue at its EndDateTime even inside a running time slot. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEndTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.resetApp();
    }

    @Test
    public void programEndsAtItsEndDateAfterTheQueueIsRebuilt() throws Exception {
        // An array so the anonymous listener can set the flag, since a captured local must be
        // effectively final.
        boolean[] refreshed = {false};
        ScheduleController plan = new ScheduleController(new ScheduleController.Listener() {
            @Override public void onPlayNext() { }
            @Override public void onRefresh() { refreshed[0] = true; }
        });
        DailySchedule program = new DailySchedule(null, "B1", null, null, null);
        long now = System.currentTimeMillis();
        // The program started an hour ago and ends 0.8 s from now, well inside the 3 s wait below.
        program.setDates(new Date(now - 3_600_000), new Date(now + 800));
        // The slot is keyed to today's DAY_OF_WEEK with 00:00 to 24:00, so only the end date can
        // take B1 out.
        DailySchedule.DaySlot today = new DailySchedule.DaySlot(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        today.addPair(new Pair<>("00:00", "24:00"));
        program.addSlot(today);
        plan.addProgram(program);
        plan.restart(); // the queue is rebuilt (new batch list, take-down, midnight)
        assertEquals("B1", plan.nextBatchId(null));

        // The queue goes first; onRefresh must already have run by then, and the plan may follow
        // within another second.
        assertTrue("B1 leaves the queue", AppHarness.waitUntil(() -> !plan.hasBatch("B1"), 3000));
        assertTrue("the player is told to move on", refreshed[0]);
        assertTrue("B1 leaves the plan", AppHarness.waitUntil(() -> !plan.containsProgram("B1"), 1000));
    }
}
