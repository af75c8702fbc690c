package dtv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

import app.recorder.model.Recorder;
import app.recorder.model.RecorderManager;
import app.tuner.model.NetworkType;
import app.tuner.model.ScanConfig;
import com.huawei.dtv.channel.LocalChannel;
import com.huawei.dtv.network.Cable;
import dtv.channel.BaseChannel;
import dtv.channel.ChannelList;
import dtv.channel.ChannelManager;
import dtv.channel.ServiceTypeMode;
import dtv.task.Task;
import dtv.task.TaskManager;
import dtv.task.TaskType;
import standin.dtv.DtvServer;
import tv.player.api.PlayerManager;
import tv.player.api.VideoPlayer;

/** The rules and error paths the DTV jobs rest on: the handle, failed commands, empty answers and the library's own limits. */
public class DtvRulesTest extends DtvTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void handleMustBeDtvLiveAndReleaseEndsTheInstance() {
        Dtv open = dtv;
        // While an instance is open, getInstance returns that same instance even for a different
        // handle.
        assertSame(open, Dtv.getInstance("dtv-live://other"));
        dtv.release();
        // After release, the old object hands out no managers.
        assertNull(open.getChannelManager());
        for (String bad : new String[]{"http://box", "dtv-live:/box", null}) {
            // A wrong scheme, a single slash after the scheme, and null all throw
            // IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> Dtv.getInstance(bad));
        }
        // Assigned to the field so closeBox releases the new instance.
        dtv = Dtv.getInstance("dtv-live://again");
        assertNotSame(open, dtv);
        assertEquals("DTV stand-in 1.0 (dtv-live://again)", dtv.getStackVersion());
        assertNotNull(dtv.getChannelManager());
    }

    @Test
    public void failedCommandsLeaveStateAsItWas() {
        scanCable();
        ChannelManager cm = dtv.getChannelManager();
        ChannelList tv = cm.getChannelListByGroupType(1);
        LocalChannel c = (LocalChannel) tv.getChannelByIndex(0);
        String name = c.getOrignalServiceName();
        VideoPlayer player = dtv.getPlayerManager().createPlayer();
        assertEquals(0, player.changeChannel(c));
        DtvServer box = DtvServer.get();

        // box.fail makes the box reject the given command, so the next matching library call fails
        // and the asserts check nothing changed.
        box.fail(67083);
        assertNotEquals(0, c.setChannelName("Renamed"));
        assertEquals(name, c.getOrignalServiceName());
        // The name is checked both on the object and through a fresh lookup, so neither copy was
        // updated.
        assertEquals(name, cm.getChannelByID(c.getChannelID()).getOrignalServiceName());

        box.fail(515);
        assertNotEquals(0, player.changeChannel(tv.getChannelByIndex(1)));
        // The failed zap leaves the player on the first channel.
        assertEquals(c.getChannelID(), player.getCurrentChannel().getChannelID());

        box.fail(1797);
        Calendar start = dtv.getNetworkManager().getTimeManager().getCalendarTime();
        start.add(Calendar.HOUR_OF_DAY, 1);
        TaskManager tm = dtv.getBookManager();
        assertEquals(-1, tm.addTask(DtvJobsTest.task(tm, TaskType.RECORD, c, start, 600, "Film")));
        // No task was stored, and an empty task list comes back as null, not as an empty list.
        assertNull(tm.getAllTasks());

        box.fail(1348);
        Cable cable = (Cable) network(NetworkType.CABLE);
        assertEquals(-1, cable.startScan(scanConfig(ScanConfig.ScanType.AUTO_FULL)));

        box.fail(264);
        assertEquals("", dtv.getStackVersion());
        box.fail(1541);
        assertNull(cm.getChannelByID(c.getChannelID()));
    }

    @Test
    public void emptyBoxGivesEmptyAnswers() {
        ChannelManager cm = dtv.getChannelManager();
        ChannelList all = cm.getChannelListByGroupType(0);
        assertEquals(0, all.getChannelCount());
        assertTrue(all.getChannels(0, 10).isEmpty());
        assertTrue(cm.getUseGroups().isEmpty());
        assertTrue(cm.getUseFavGroups().isEmpty());
        // Before any scan, list queries answer empty while single-object queries such as the
        // default channel answer null.
        assertNull(cm.getDefaultOpenChannel());
        assertTrue(((Cable) network(NetworkType.CABLE)).getMultiplexes().isEmpty());
        assertNull(dtv.getBookManager().getAllTasks());
        assertNull(dtv.getBookManager().getComingTask());
        assertNull(dtv.getPlayerManager().createPlayer().getCurrentChannel());
        assertEquals(0, dtv.getAtvChannelManager().getAllChannelList().getChannelCount());
        assertTrue(dtv.getCIPlus().getCIPlusOpInfoList(0, 10).isEmpty());
    }

    @Test
    public void limitsOfPlayersRecordersTasksAndNames() throws Exception {
        scanCable();
        BaseChannel c = dtv.getChannelManager().getChannelListByGroupType(1).getChannelByIndex(0);
        PlayerManager pm = dtv.getPlayerManager();
        assertNotNull(pm.createPlayer());
        assertNotNull(pm.createPlayer());
        // At most two players exist at once; the third createPlayer returns null.
        assertNull(pm.createPlayer());

        RecorderManager rm = dtv.getRecordManager();
        Recorder rec = rm.createRecorder();
        assertNotNull(rm.createRecorder());
        assertNull(rm.createRecorder());
        assertEquals(0, rec.start(c, new File(tmp.getRoot(), "r.ts"), 60));
        // A recorder that is still running cannot be destroyed (-2) until it is stopped.
        assertEquals(-2, rm.destroyRecorder(rec));
        assertEquals(0, rec.stop());
        assertEquals(0, rm.destroyRecorder(rec));

        TaskManager tm = dtv.getBookManager();
        Calendar past = dtv.getNetworkManager().getTimeManager().getCalendarTime();
        past.add(Calendar.MINUTE, -5);
        assertEquals(-2, tm.addTask(DtvJobsTest.task(tm, TaskType.PLAY, c, past, 600, "Too late")));
        Task noCycle = tm.createTask();
        noCycle.setType(TaskType.PLAY);
        // A task with only a type set, with no cycle and no start, is refused with -2.
        assertEquals(-2, tm.addTask(noCycle));
        assertNull(tm.getAllTasks());

        assertEquals(-1, ((LocalChannel) c).setChannelName(""));
        // Empty names and names over 32 characters are refused; this one has 35.
        assertEquals(-1, ((LocalChannel) c).setChannelName("A name longer than thirty-two chars"));
        assertEquals(-1, dtv.getNetworkManager().getTimeManager().setWakeupInternal(0));
    }

    @Test
    public void unsubscribedListenerHearsNothing() {
        subscribe(DtvServer.EVT_SCAN_FINISH);
        scanCable();
        // Arguments 9 and 3 are the full scan's services and multiplexes.
        assertEquals(Collections.singletonList("20004(9,3)"), events);
        dtv.unSubScribeEvent(DtvServer.EVT_SCAN_FINISH);
        events.clear();
        scanCable();
        // After unSubScribeEvent the second scan logs nothing.
        assertTrue(events.isEmpty());
    }

    @Test
    public void groupFilterNamesTheGroupsServiceType() {
        ChannelManager cm = dtv.getChannelManager();
        for (int group = 0; group <= 3; group++) {
            // For group types 0 to 3, the list's filter mode is the ServiceTypeMode constant at
            // the same ordinal.
            assertEquals(ServiceTypeMode.values()[group], cm.getChannelListByGroupType(group).getFilter().getTvRadio());
        }
    }
}
