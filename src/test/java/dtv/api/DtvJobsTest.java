/*
 * Drives every job group of the library end to end through the one Dtv handle the base class opens
 * for each test, checking return codes (0 on success) and then reading the state back. Most tests
 * start from scanCable or playFirstTv, so channel counts, IDs and event arguments follow the
 * scanned cable lineup the base class describes. Listener events land in the shared events list
 * only for IDs passed to subscribe. Queued box work runs only when idle() drains the main looper,
 * so asserts on events or scan results must come after it. The static task and taskIds helpers are
 * also used by DtvRulesTest.
 */
package dtv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.player.model.FileManager;
import app.player.model.Player;
import app.recorder.model.RecordOptions;
import app.recorder.model.Recorder;
import app.tuner.model.Multiplex;
import app.tuner.model.Network;
import app.tuner.model.NetworkManager;
import app.tuner.model.NetworkType;
import app.tuner.model.ScanConfig;
import app.tuner.model.ScanProgress;
import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.CaptionColor;
import app.tuner.model.caption.CaptionSettings;
import clock.TimeManager;
import com.huawei.dtv.channel.LocalAnalogChannel;
import com.huawei.dtv.channel.LocalChannel;
import com.huawei.dtv.network.Cable;
import com.huawei.dtv.network.RF;
import com.huawei.dtv.network.Satellite;
import dtv.channel.AtvChannelManager;
import dtv.channel.BaseChannel;
import dtv.channel.ChannelFilter;
import dtv.channel.ChannelList;
import dtv.channel.ChannelManager;
import dtv.channel.EditTag;
import dtv.channel.FavGroup;
import dtv.channel.ServiceTypeMode;
import dtv.task.Task;
import dtv.task.TaskCycle;
import dtv.task.TaskManager;
import dtv.task.TaskType;
import epg.EpgEvent;
import epg.EpgService;
import ixraria.CardStatus;
import ixraria.IxraRia;
import parental.ParentalControl;
import satellite.LockStatus;
import satellite.MotorControl;
import satellite.SatelliteSettings;
import satellite.Tuner;
import satellite.TunerManager;
import satellite.UsalsMotor;
import settings.SettingsStore;
import standin.dtv.DtvServer;
import tv.player.api.CIPlusControl;
import tv.player.api.GingaControl;
import tv.player.api.PlayStatus;
import tv.player.api.StopMode;
import tv.player.api.TeletextCommand;
import tv.player.api.TeletextControl;
import tv.player.api.TrickMode;
import tv.player.api.VideoPlayer;

/** One test per job group of the DTV library, each from Dtv.getInstance through the managers and executors to the box and back. */
public class DtvJobsTest extends DtvTestBase {
    /**
     * Each test gets a fresh directory that JUnit deletes afterwards, so recording files never
     * outlive the test that wrote them.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Scans cable and plays the first TV channel on a new player. */
    private VideoPlayer playFirstTv() {
        scanCable();
        VideoPlayer player = dtv.getPlayerManager().createPlayer();
        // Index 0 of group type 1 is the first TV service of the scan. The assert stops the
        // calling test here if the zap fails, before it can use the player.
        assertEquals(0, player.changeChannel(dtv.getChannelManager().getChannelListByGroupType(1).getChannelByIndex(0)));
        return player;
    }

    @Test
    public void lifecycleAndConfig() {
        assertEquals(0, dtv.prepareDTV());
        assertEquals("DTV stand-in 1.0 (dtv-live://test)", dtv.getStackVersion());
        dtv.setCountry("GBR");
        dtv.setSysLang("deu");
        dtv.setAreaCode(44);
        dtv.setDtvSystem(Dtv.DtvStandard.ATSC_STANDARD);
        dtv.setScreenBlueEnable(true);
        // All five values are compared as one list, so a single mismatch shows every value read
        // back.
        assertEquals(Arrays.asList("GBR", "deu", 44, Dtv.DtvStandard.ATSC_STANDARD, true),
                Arrays.asList(dtv.getCountry(), dtv.getSysLang(), dtv.getAreaCode(), dtv.getDtvSystem(), dtv.getScreenBlueEnable()));
        SettingsStore cfg = dtv.getConfig();
        assertEquals(0, cfg.setString("uiSkin", "dark"));
        assertEquals("dark", cfg.getString("uiSkin", "none"));
        cfg.setInt("u64TimeShiftDuration", 1800);
        assertEquals(1800, cfg.getInt("u64TimeShiftDuration", 900));
        // An unknown key yields the caller's fallback, here 7.
        assertEquals(7, cfg.getInt("nothing", 7));
        assertEquals(0, cfg.restoreDefaultConfig());
        // The fallback is -1, so the 900 that comes back proves restoreDefaultConfig stored the
        // default value instead of deleting the key.
        assertEquals(900, cfg.getInt("u64TimeShiftDuration", -1));
        assertEquals(0, dtv.onStandby());
        assertEquals(0, dtv.onWakeup());
        // closeBox still calls release after this, so unPrepareDTV must not make release fail.
        assertEquals(0, dtv.unPrepareDTV());
    }

    @Test
    public void networksAndScanning() {
        NetworkManager nm = dtv.getNetworkManager();
        List<NetworkType> types = new ArrayList<>();
        for (Network n : nm.getAllSupportNetworks()) {
            types.add(n.getNetworkType());
        }
        // Counts CABLE entries to check that exactly one cable network exists, not just that one
        // is present.
        assertEquals(1, Collections.frequency(types, NetworkType.CABLE));
        assertTrue(types.containsAll(Arrays.asList(NetworkType.ATSC_T, NetworkType.ATSC_CAB, NetworkType.SATELLITE, NetworkType.RF)));
        // Subscribing must happen before startScan, or the scan's events would not be recorded.
        subscribe(DtvServer.EVT_SCAN_BEGIN, DtvServer.EVT_SCAN_FINISH);
        Cable cable = (Cable) network(NetworkType.CABLE);
        List<Multiplex> preset = cable.getPresetMultiplexes();
        assertEquals(3, preset.size());
        // Only the first two of the three preset multiplexes are scanned. With three services per
        // multiplex this gives the 6 services, 2 multiplexes and two frequencies asserted below.
        cable.setScanMultiplexes(preset.subList(0, 2));
        assertEquals(0, cable.startScan(scanConfig(ScanConfig.ScanType.SINGLE_MULTI)));
        idle();
        // Event IDs are hex; the last event's arguments (6,2) match the total service count and
        // the scanned multiplex count that getScanStatues reports next.
        assertEquals(Arrays.asList("20001(1,2)", "20004(6,2)"), events);
        ScanProgress sp = cable.getScanStatues();
        assertEquals(Arrays.asList(100, 6, 2), Arrays.asList(sp.getProgress(), sp.getTotalServiceNum(), sp.getAlreadyScanMultiplexesNum()));
        List<Integer> freqs = new ArrayList<>();
        for (Multiplex m : cable.getMultiplexes()) {
            freqs.add(m.getFrequency());
        }
        assertEquals(Arrays.asList(474000, 482000), freqs);
        // Group type 0 holds every scanned service: 2 multiplexes × 3 = 6.
        assertEquals(6, dtv.getChannelManager().getChannelListByGroupType(0).getChannelCount());
        Network added = nm.createNetwork(NetworkType.SATELLITE);
        // createNetwork adds a second satellite network next to the existing one, and
        // removeNetwork brings the count back to 1.
        assertEquals(2, nm.getNetworks(NetworkType.SATELLITE).size());
        assertEquals(0, nm.removeNetwork(added));
        assertEquals(1, nm.getNetworks(NetworkType.SATELLITE).size());
    }

    @Test
    public void tunerLnbDiseqcAndMotor() {
        TunerManager hw = dtv.getHWManager();
        Tuner t = hw.getTunerByID(0);
        // scanCable returns the scanned cable network, so the tuner connects to a multiplex the
        // scan really found.
        Multiplex m = scanCable().getMultiplexes().get(0);
        assertEquals(0, t.connect(m));
        assertEquals(LockStatus.LOCK, t.getTunerStatus());
        assertEquals(72, t.getSignalStrength());
        // The tuner reports the multiplex it is tuned to, compared by frequency.
        assertEquals(m.getFrequency(), t.getTuningMultiplexe().getFrequency());
        assertEquals(0, t.disconnect());
        assertEquals(LockStatus.UNLOCK, t.getTunerStatus());

        SatelliteSettings ant = ((Satellite) network(NetworkType.SATELLITE)).getAntenna();
        ant.set22KSwitch(SatelliteSettings.Switch22k.ON);
        ant.setLNBPower(SatelliteSettings.LnbPower.ON);
        ant.setDiSEqCType(SatelliteSettings.DiseqcType.DISEQC10);
        ant.setDiSEqC10Port(SatelliteSettings.Diseqc10Port.PORT_2);
        assertEquals(0, ant.save());
        SatelliteSettings again = ((Satellite) network(NetworkType.SATELLITE)).getAntenna();
        // The values are read through a second getAntenna call, so they are checked after save and
        // not only on the object that set them.
        assertEquals(Arrays.asList(SatelliteSettings.Switch22k.ON, SatelliteSettings.LnbPower.ON, SatelliteSettings.DiseqcType.DISEQC10,
                SatelliteSettings.Diseqc10Port.PORT_2), Arrays.asList(again.get22KSwitch(), again.getLNBPower(), again.getDiSEqCType(),
                again.getDiSEqC10Port()));
        assertEquals(0, ant.setDiSEqC20Port(SatelliteSettings.Diseqc10Port.PORT_2));
        // 22K on reaches the box as the LNB's "on" (1), as the DiSEqC 1.0 request sends it
        assertEquals(DtvServer.get().ints(1318, 4)[3], DtvServer.get().ints(1329, 4)[3]);

        UsalsMotor usals = (UsalsMotor) hw.getMotor(MotorControl.MotorType.USALS);
        // Longitude and latitude are plain integers and are read back exactly as given.
        usals.setLocalLongitude(1160);
        usals.setLocalLatitude(399);
        assertEquals(1160, usals.getLocalLongitude());
        assertEquals(399, usals.getLocalLatitude());
        int angle = usals.calcAngle(192);
        // Only the sign of the computed angle is checked, then gotoAngle must accept it.
        assertTrue(angle > 0);
        assertEquals(0, usals.gotoAngle(angle));
    }

    @Test
    public void channelListsEditingAndFavourites() {
        scanCable();
        ChannelManager cm = dtv.getChannelManager();
        ChannelList all = cm.getChannelListByGroupType(0);
        // A full scan covers all 3 multiplexes × 3 services = 9 channels, one radio service per
        // multiplex, hence 3 in the radio filter.
        assertEquals(9, all.getChannelCount());
        ChannelFilter radio = new ChannelFilter();
        radio.setTvRadio(ServiceTypeMode.RADIO);
        assertEquals(3, cm.getChannelList(radio).getChannelCount());

        LocalChannel c = (LocalChannel) all.getChannelByIndex(0);
        assertEquals(0, c.setChannelName("My Channel"));
        // The new name is read through a fresh lookup by ID, so the rename must reach the
        // manager's copy as well as this object.
        assertEquals("My Channel", cm.getChannelByID(c.getChannelID()).getOrignalServiceName());
        assertEquals(0, c.setLCN(100));
        // Setting LCN 100 makes channel number 100 resolve to this channel.
        assertEquals(c.getChannelID(), cm.getChannelByNo(100).getChannelID());

        LocalChannel c2 = (LocalChannel) all.getChannelByIndex(1);
        assertEquals(0, c2.setFavTag(new ArrayList<>(Arrays.asList(FavGroup.FAV_1)), true));
        assertEquals(0, c2.setTag(EditTag.HIDE, true));
        assertEquals(0, c.setTag(EditTag.LOCK, true));
        List<ChannelList> favs = cm.getUseFavGroups();
        // The last group in getUseFavGroups is the one for FAV_1 here, and it holds only c2.
        assertEquals(Collections.singletonList(c2.getChannelID()), ids(favs.get(favs.size() - 1)));
        ChannelFilter visible = new ChannelFilter();
        visible.setEditTags(new ArrayList<>(Arrays.asList(EditTag.HIDE)));
        // A filter naming the HIDE tag leaves out the hidden c2 but keeps c, which is only locked.
        List<Integer> shown = ids(cm.getChannelList(visible));
        assertFalse(shown.contains(c2.getChannelID()));
        assertTrue(shown.contains(c.getChannelID()));

        ChannelList tv = cm.getChannelListByGroupType(1);
        List<Integer> before = ids(tv);
        assertEquals(0, tv.swap(0, 1));
        // Only the first two positions are compared; swap exchanges exactly those two entries.
        assertEquals(Arrays.asList(before.get(1), before.get(0)), ids(tv).subList(0, 2));
        assertEquals(0, cm.deleteChannelByID(before.get(2)));
        assertNull(cm.getChannelByID(before.get(2)));
        // Deleting one TV channel lowers the full list from 9 to 8.
        assertEquals(8, cm.getChannelListByGroupType(0).getChannelCount());
    }

    @Test
    public void livePlaybackAndAvSettings() {
        scanCable();
        ChannelList tv = dtv.getChannelManager().getChannelListByGroupType(1);
        BaseChannel a = tv.getChannelByIndex(0), b = tv.getChannelByIndex(1);
        VideoPlayer player = dtv.getPlayerManager().createPlayer();
        assertEquals(0, player.changeChannel(a));
        assertEquals(0, player.changeChannel(b));
        assertEquals(PlayStatus.PLAY, player.getStatus());
        assertEquals(b.getChannelID(), player.getCurrentChannel().getChannelID());
        // After zapping a then b, the previous channel is a.
        assertEquals(a.getChannelID(), player.getPreviousChannel(ServiceTypeMode.ALL).getChannelID());
        player.setVolume(30);
        player.setMute(true);
        player.setWindowRect(new Rect(10, 20, 650, 500));
        assertEquals(30, player.getVolume());
        assertTrue(player.getMuteStatus());
        assertEquals(new Rect(10, 20, 650, 500), player.getWindowRect());
        List<AudioTrack2> audio = player.getCurrentAudioComponents();
        assertEquals(2, audio.size());
        // Of the two audio tracks the second is French; selecting it changes what getCurrentAudio
        // returns.
        assertEquals(0, player.selectAudio(audio.get(1)));
        assertEquals("fra", player.getCurrentAudio().getLanguageCode());
        assertEquals(0, player.stop(StopMode.FREEZE));
        // Stopping with FREEZE still reports STOP as the status.
        assertEquals(PlayStatus.STOP, player.getStatus());
    }

    @Test
    public void subtitlesTeletextAndClosedCaptions() {
        VideoPlayer player = playFirstTv();
        assertEquals("eng", player.getCurrentSubtitle().getLanguageCode());
        assertEquals(0, player.showSubtitle(true));
        assertTrue(player.isSubtitleVisible());
        TeletextControl ttx = player.getTeletextControl();
        assertTrue(ttx.isTTXAvailable());
        assertEquals(0, ttx.showTTX(true));
        assertTrue(ttx.isTTXVisible());
        ttx.setCommand(TeletextCommand.TTX_KEY_1);
        ttx.setCommand(TeletextCommand.TTX_KEY_0);
        ttx.setCommand(TeletextCommand.TTX_KEY_NEXT_PAGE);
        // Digit keys 1 and 0 followed by next page leave the decoder on page 11.
        assertEquals(11, ttx.getCurrentTTX().getPageNum());
        ttx.setTTXLanguage("fra");
        assertEquals("fra", ttx.getTTXLanguage());
        CaptionSettings cc = dtv.getCCManager();
        assertEquals(0, cc.setFontColor(CaptionColor.YELLOW));
        assertEquals(CaptionColor.YELLOW, cc.getFontColor());
        assertEquals(0, cc.showCC(true));
        assertTrue(cc.isCCVisible());
    }

    @Test
    public void epg() {
        BaseChannel c = playFirstTv().getCurrentChannel();
        EpgService epg = dtv.getEPG();
        assertEquals(0, epg.startEpg(c));
        EpgEvent now = epg.getPresentEvent(c), next = epg.getFollowEvent(c);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(now.getEventId(), next.getEventId()));
        // The following event starts 1800 s (30 min) after the present one.
        assertEquals(now.getStartTime().getTime() + 1800_000L, next.getStartTime().getTime());
        assertEquals("Programme 1 on " + c.getOrignalServiceName(), now.getShortDescription());
        // The window starts at the box's own clock as seconds, not the host clock, so it lines up
        // with the event times.
        int nowSec = dtv.getNetworkManager().getTimeManager().dateToSecond(dtv.getNetworkManager().getTimeManager().getTime());
        // A window of 4 × 3600 = 14400 s holds 14400 / 1800 = 8 half-hour events.
        assertEquals(8, epg.getEvents(c, nowSec, 4 * 3600).size());
        assertEquals(c.getOrignalServiceName() + " News 3", epg.getEventById(c, 3).getEventName());
    }

    @Test
    public void pvrRecordingFilePlaybackAndTimeShift() throws Exception {
        VideoPlayer player = playFirstTv();
        BaseChannel c = player.getCurrentChannel();
        Recorder rec = dtv.getRecordManager().createRecorder();
        File file = new File(tmp.getRoot(), "rec1.ts");
        assertEquals(0, rec.start(c, file, 600));
        // Moves the box's clock on 42 s, which is the time the recorder then reports and the
        // file's duration later.
        DtvServer.get().advance(42);
        assertEquals(Recorder.RecordState.RUNNING, rec.getRecordStatus());
        assertEquals(42, rec.getAlreadyRecordTime());
        assertEquals(0, rec.stop());
        // The recorder writes a real file into the temporary folder, so the file player and file
        // manager below can work on it.
        assertTrue(file.exists());

        Player fp = dtv.getPVRFilePlayer();
        assertEquals(0, fp.start(file.getPath()));
        assertEquals(0, fp.seekTo(20));
        assertEquals(20, fp.getCurrentPosition());
        assertEquals(42, fp.getPVRFileInfo().getDuration());
        // The recorded file carries the channel it came from.
        assertEquals(c.getChannelID(), fp.getCurrentChannel().getChannelID());
        assertEquals(0, fp.stop());

        FileManager fm = dtv.getPVRFileManager();
        assertEquals(0, fm.setUserData("my note", file.getPath()));
        assertEquals("my note", fm.getUserData(file.getPath()));
        File film = new File(tmp.getRoot(), "film.ts");
        // rename moves the file on disk, and delete removes it there too.
        assertEquals(0, fm.rename(file.getPath(), film.getPath()));
        assertTrue(film.exists());
        assertEquals(0, fm.delete(film.getPath()));
        assertFalse(film.exists());

        assertEquals(0, player.setTimeShiftEncryption(new RecordOptions(8, "")));
        assertEquals(0, player.startTimeShift());
        // The buffer grows by the 60 s the clock is advanced; record time reads 60 below.
        DtvServer.get().advance(60);
        assertEquals(0, player.pause());
        assertEquals(0, player.play());
        assertEquals(0, player.seek(30));
        assertEquals(0, player.trickPlay(TrickMode.FAST_FORWARD_4X));
        assertEquals(TrickMode.FAST_FORWARD_4X, player.getTrickMode());
        // No time passes after seek(30), so play time still reads 30 even with 4x trick play set.
        assertEquals(30, player.getTimeShiftInfo().getPlayTimeSecond());
        assertEquals(60, player.getTimeShiftInfo().getRecordTime());
        assertEquals(0, player.stopTimeShift());
        // Ending time shift returns the player to live PLAY.
        assertEquals(PlayStatus.PLAY, player.getStatus());
    }

    @Test
    public void booking() {
        BaseChannel c = playFirstTv().getCurrentChannel();
        TaskManager tm = dtv.getBookManager();
        // The start is an hour past the box's clock; DtvRulesTest shows a start in the past is
        // refused with -2.
        Calendar start = dtv.getNetworkManager().getTimeManager().getCalendarTime();
        start.add(Calendar.HOUR_OF_DAY, 1);
        Task rec = task(tm, TaskType.RECORD, c, start, 1800, "Evening film");
        int id = tm.addTask(rec);
        // Task IDs start at 1 on a fresh box.
        assertEquals(1, id);
        Calendar later = (Calendar) start.clone();
        later.add(Calendar.MINUTE, 10);
        Task play = task(tm, TaskType.PLAY, c, later, 600, "Reminder");
        // The reminder runs from start +10 min to +20 min, inside the record window of start to
        // start +30 min (1800 s), so task 1 is its only conflict.
        assertEquals(Collections.singletonList(id), taskIds(tm.findConflictTasks(play)));
        // A conflict does not stop addTask; the reminder still gets ID 2.
        assertEquals(2, tm.addTask(play));
        assertEquals(Arrays.asList(1, 2), taskIds(tm.getAllTasks()));
        Task got = tm.getTaskByID(id);
        assertEquals("Evening film", got.getName());
        assertEquals(c.getOrignalServiceName(), got.getProgName());
        // The coming task is the earliest one, the recording.
        assertEquals(id, tm.getComingTask().getId());
        got.setDuration(3600);
        assertEquals(0, tm.updateTask(got));
        // updateTask stores the new duration, and a fresh lookup returns 3600.
        assertEquals(3600, tm.getTaskByID(id).getDuration());
        assertEquals(0, tm.deleteTask(got));
        assertEquals(Collections.singletonList(2), taskIds(tm.getAllTasks()));
    }

    /**
     * Builds a one-time task from the manager's createTask. DtvRulesTest shows a task without a
     * cycle is refused with -2, so setCycle here is needed for addTask to accept it.
     */
    static Task task(TaskManager tm, TaskType type, BaseChannel c, Calendar start, int seconds, String name) {
        Task t = tm.createTask();
        t.setType(type);
        t.setChannelId(c.getChannelID());
        t.setStartDateCalendar(start);
        t.setDuration(seconds);
        t.setName(name);
        t.setCycle(TaskCycle.ONETIME);
        t.setEventId(0);
        return t;
    }

    /**
     * Keeps list order so asserts can check both order and membership.
     */
    static List<Integer> taskIds(List<Task> l) {
        List<Integer> ids = new ArrayList<>();
        for (Task t : l) {
            ids.add(t.getId());
        }
        return ids;
    }

    @Test
    public void parentalControl() {
        BaseChannel c = playFirstTv().getCurrentChannel();
        ParentalControl pc = dtv.getParentalControlManager();
        assertEquals(0, pc.setParentLockAge(12));
        assertEquals(12, pc.getParentLockAge());
        pc.setParentalRate(ParentalControl.MpaaRating.MPAA_R, true);
        assertTrue(pc.getParentalRate(ParentalControl.MpaaRating.MPAA_R));
        // Enabling MPAA_R leaves MPAA_PG off.
        assertFalse(pc.getParentalRate(ParentalControl.MpaaRating.MPAA_PG));
        assertFalse(pc.getParentalStatus(0));
        assertEquals(0, ((LocalChannel) c).setTag(EditTag.LOCK, true));
        // getParentalStatus(0) turns true once the playing channel gets the LOCK tag.
        assertTrue(pc.getParentalStatus(0));
    }

    @Test
    public void ciAndCiPlus() {
        IxraRia ci = dtv.getCiManager();
        assertEquals(CardStatus.READY, ci.ciGetCardStatus());
        assertEquals(0, ci.ciEnterMainMenu());
        assertTrue(ci.ciIsMenuShow());
        assertEquals("Conditional Access", ci.ciGetMenuTitle());
        assertEquals(3, ci.ciGetMenuChoiceNum());
        // Choice indexes start at 0, so index 2 is the last of the 3 choices.
        assertEquals("PIN change", ci.ciGetMenuChoiceText(2));
        assertEquals(0, ci.ciEnterSubMenu(2));
        // Entering that choice opens an enquiry, which setEnqAnswer answers before the menu is
        // closed.
        assertEquals("Enter CA PIN", ci.ciGetEnqContent());
        assertEquals(0, ci.ciSetEnqAnswer("1234"));
        assertEquals(0, ci.ciCloseMenu());
        assertFalse(ci.ciIsMenuShow());

        CIPlusControl cip = dtv.getCIPlus();
        assertEquals(0, cip.initCIPlus());
        assertEquals(0, cip.enterCIPlusMenu(0));
        assertEquals("CI+ CAM", cip.getCIPlusTitle());
        assertEquals(2, cip.getCIPlusNumItem());
        assertEquals(0, cip.startCIPlusSearch());
        // The search finds one operator profile, read back through the paged list call.
        assertEquals(1, cip.getCIPlusOpInfoNum());
        assertEquals("Operator A", cip.getCIPlusOpInfoList(0, 10).get(0).getProfileName());
    }

    @Test
    public void dtvTime() {
        TimeManager tm = dtv.getNetworkManager().getTimeManager();
        Calendar cal = Calendar.getInstance();
        cal.set(2030, Calendar.JANUARY, 2, 3, 4, 5);
        assertEquals(0, tm.setCalendarTime(cal));
        Calendar got = tm.getCalendarTime();
        // The fields set in the default zone are compared field by field, so the stored time must
        // keep the local wall clock.
        assertEquals(Arrays.asList(2030, Calendar.JANUARY, 2, 3, 4, 5), Arrays.asList(got.get(Calendar.YEAR), got.get(Calendar.MONTH),
                got.get(Calendar.DAY_OF_MONTH), got.get(Calendar.HOUR_OF_DAY), got.get(Calendar.MINUTE), got.get(Calendar.SECOND)));
        int s = tm.dateToSecond(tm.getTime());
        // Converting seconds to a date and back gives the same seconds.
        assertEquals(s, tm.dateToSecond(tm.secondToDate(s)));
        // a date in the other daylight-saving period than now converts with its own offset
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            Calendar summerOrWinter = Calendar.getInstance();
            // January if the current date is in daylight time, else July, so the test date always
            // falls in the other period.
            summerOrWinter.set(2030, TimeZone.getDefault().inDaylightTime(new Date()) ? Calendar.JANUARY : Calendar.JULY, 15, 12, 0, 0);
            summerOrWinter.set(Calendar.MILLISECOND, 0);
            Date date = summerOrWinter.getTime();
            // The seconds must equal epoch milliseconds / 1000, whatever offset the date's period
            // has.
            assertEquals(date.getTime() / 1000, tm.dateToSecond(date));
            assertEquals(date, tm.secondToDate(tm.dateToSecond(date)));
        } finally {
            // Restored in finally so later tests keep the host's zone even if an assert fails.
            TimeZone.setDefault(zone);
        }
        assertEquals(0, tm.setTimeZone(7200));
        assertEquals(7200, tm.getTimeZone());
        // A zone offset of 7200 s is 2 h, which the box calendar exposes as zone ID GMT+02:00.
        assertEquals("GMT+02:00", tm.getCalendarTime().getTimeZone().getID());
        assertEquals(0, tm.setDaylight(true));
        assertTrue(tm.getDaylight());
        assertEquals(0, tm.syncTime(true));
        assertTrue(tm.getSyncTimeFlag());
    }

    @Test
    public void ota() {
        subscribe(DtvServer.EVT_OTA_FOUND, DtvServer.EVT_OTA_PROGRESS);
        ota.OtaManager ota = dtv.getOTA();
        assertEquals(0, ota.startOta(474000, 6875, 64, 1, 2));
        idle();
        // Finding the update sends one event; its first argument is 3.
        assertEquals(Collections.singletonList("20101(3,0)"), events);
        assertEquals(0, ota.startDownloadFile("update.zip"));
        idle();
        // events is never cleared, so the found event stays first and the download adds progress
        // 25, 50, 75 and 100.
        assertEquals(Arrays.asList("20101(3,0)", "20102(25,0)", "20102(50,0)", "20102(75,0)", "20102(100,0)"), events);
        assertEquals(0, ota.stopDownloadFile());
        assertEquals(0, ota.stopOta());
    }

    @Test
    public void ginga() {
        GingaControl g = playFirstTv().getGinga();
        assertEquals(0, g.init());
        assertTrue(g.dispatchKey(23, true));
        assertEquals(0, g.deinit());
        // After deinit, Ginga no longer takes the key and dispatchKey returns false.
        assertFalse(g.dispatchKey(23, true));
    }

    @Test
    public void analogTv() {
        // Raw IDs are subscribed; the listener logs them in hex as c00003 and c00006.
        subscribe(0xC00003, 0xC00006);
        RF rf = (RF) network(NetworkType.RF);
        assertEquals(0, rf.startScan(new ScanConfig(ScanConfig.ScanType.AUTO_FULL)));
        idle();
        assertEquals(Arrays.asList("c00003(0,0)", "c00006(0,0)"), events);
        AtvChannelManager am = dtv.getAtvChannelManager();
        ChannelList l = am.getAllChannelList();
        assertEquals(6, l.getChannelCount());
        // Fetched again by ID through the analog manager to get an editable analog channel object.
        LocalAnalogChannel a = (LocalAnalogChannel) am.getChannelByID(l.getChannelByIndex(1).getChannelID());
        assertEquals(0, a.setChannelName("BBC Two"));
        assertEquals(0, a.setFavTag(new ArrayList<>(Arrays.asList(FavGroup.FAV_1)), true));
        assertEquals(1, am.getUseFavGroups().size());
        assertEquals(0, l.swap(0, 1));
        // After the swap, the renamed channel from index 1 is first in a freshly fetched list.
        assertEquals(a.getChannelID(), am.getAllChannelList().getChannelByIndex(0).getChannelID());

        VideoPlayer player = dtv.getPlayerManager().createPlayer();
        // The current network is set to RF before zapping to the analog channel.
        assertEquals(0, dtv.getNetworkManager().setCurrentNetworkType(NetworkType.RF));
        assertEquals(0, player.changeChannel(a));
        assertEquals("BBC Two", ((LocalAnalogChannel) player.getCurrentChannel()).getChannelName());
        assertEquals(0, player.freezeVideo(true));
        assertTrue(player.isVideoFreezed());
        TeletextControl ttx = player.getTeletextControl();
        assertEquals(0, ttx.showTTX(true));
        assertTrue(ttx.isTTXVisible());
    }
}
