// README example for the DTV library (caller's side under Robolectric, answered by the DTV/ATV server stand-ins): run with mvn -q test -Dtest=DtvExample -Dsurefire.failIfNoSpecifiedTests=false
package standin.dtv;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.recorder.model.RecordOptions;
import app.recorder.model.Recorder;
import app.tuner.model.Multiplex;
import app.tuner.model.Network;
import app.tuner.model.NetworkManager;
import app.tuner.model.NetworkType;
import app.tuner.model.ScanConfig;
import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.CaptionColor;
import app.tuner.model.caption.CaptionSettings;
import app.tuner.model.caption.SubtitleComponent;
import clock.TimeManager;
import com.huawei.dtv.channel.LocalAnalogChannel;
import com.huawei.dtv.channel.LocalChannel;
import com.huawei.dtv.network.ATSCT;
import com.huawei.dtv.network.Cable;
import com.huawei.dtv.network.DTMB;
import com.huawei.dtv.network.ISDBT;
import com.huawei.dtv.network.RF;
import com.huawei.dtv.network.Satellite;
import com.huawei.dtv.network.Terrestrial;
import dtv.api.Dtv;
import dtv.channel.AnalogChannel;
import dtv.channel.AtvChannelManager;
import dtv.channel.BaseChannel;
import dtv.channel.ChannelFilter;
import dtv.channel.ChannelList;
import dtv.channel.ChannelManager;
import dtv.channel.ChannelSortType;
import dtv.channel.EditTag;
import dtv.channel.FavGroup;
import dtv.channel.ServiceTypeMode;
import dtv.task.Task;
import dtv.task.TaskManager;
import dtv.task.TaskCycle;
import dtv.task.TaskType;
import epg.EpgEvent;
import epg.EpgService;
import ixraria.IxraRia;
import parental.ParentalControl;
import satellite.SatelliteSettings;
import satellite.Tuner;
import satellite.TunerManager;
import tv.player.api.CIPlusControl;
import tv.player.api.GingaControl;
import tv.player.api.TeletextCommand;
import tv.player.api.TeletextControl;
import tv.player.api.VideoPlayer;

/**
 * Not a test: the README's example of the DTV library, doing the caller's part job by job and printing
 * what comes back. Surefire's default patterns do not pick it up; run it explicitly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class DtvExample {
    static final int[] EVENTS = {DtvServer.EVT_SCAN_BEGIN, DtvServer.EVT_SCAN_PROGRESS, DtvServer.EVT_SCAN_LOCKED,
        DtvServer.EVT_SCAN_FINISH, DtvServer.EVT_OTA_FOUND, DtvServer.EVT_OTA_PROGRESS, DtvServer.EVT_PVR_END,
        12582915, 12582916, 12582918};
    final List<String> events = new ArrayList<>();
    Dtv dtv;

    static void p(String label, Object value) {
        System.out.println("  " + label + ": " + value);
    }

    interface Job {
        void run() throws Exception;
    }

    void group(String name, Job job) {
        System.out.println("== " + name);
        try {
            job.run();
        } catch (Throwable t) {
            System.out.println("  FAILED: " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int i = 0; i < Math.min(6, st.length); i++) {
                System.out.println("      at " + st[i]);
            }
        }
    }

    /** Lets the box's queued work and events run, then prints the events that arrived. */
    void runEvents() {
        ShadowLooper.idleMainLooper();
        if (!events.isEmpty()) {
            p("events", events);
            events.clear();
        }
    }

    static String names(List<BaseChannel> l) {
        List<String> s = new ArrayList<>();
        for (BaseChannel c : l) {
            s.add(c.getChannelID() + ":" + c.getLCN() + ":" + name(c));
        }
        return s.toString();
    }

    List<BaseChannel> all(ChannelList l) {
        return l == null ? new ArrayList<>() : l.getChannels(0, l.getChannelCount());
    }

    ScanConfig cfg(ScanConfig.ScanType type) {
        ScanConfig c = new ScanConfig(type);
        c.setFullScan(true);
        c.setChannelSettings(ServiceTypeMode.ALL);
        return c;
    }

    Network first(NetworkType t) {
        List<Network> l = dtv.getNetworkManager().getNetworks(t);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    @Test
    public void example() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "dtv-example-" + System.nanoTime());
        dir.mkdirs();
        group("lifecycle and config", () -> {
            dtv = Dtv.getInstance("dtv-live://standin");
            for (int id : EVENTS) {
                dtv.subScribeEvent(id, (what, a1, a2, obj) -> events.add(Integer.toHexString(what) + "(" + a1 + "," + a2 + ")"), 0);
            }
            p("java API", Dtv.getJavaAPIVersion());
            p("prepareDTV", dtv.prepareDTV());
            p("stack version", dtv.getStackVersion());
            p("setCountry(GBR)", dtv.setCountry("GBR") + " -> " + dtv.getCountry());
            p("setSysLang(deu)", dtv.setSysLang("deu") + " -> " + dtv.getSysLang());
            p("setAreaCode(44)", dtv.setAreaCode(44) + " -> " + dtv.getAreaCode());
            p("setDtvSystem(ATSC)", dtv.setDtvSystem(Dtv.DtvStandard.values()[1]) + " -> " + dtv.getDtvSystem());
            p("setScreenBlueEnable(true)", dtv.setScreenBlueEnable(true) + " -> " + dtv.getScreenBlueEnable());
            settings.SettingsStore cfg = dtv.getConfig();
            p("config setString/getString", cfg.setString("uiSkin", "dark") + " -> " + cfg.getString("uiSkin", "none"));
            p("config setInt/getInt", cfg.setInt("u64TimeShiftDuration", 1800) + " -> " + cfg.getInt("u64TimeShiftDuration", 900));
            p("config unknown key", cfg.getInt("nothing", 7));
            p("restoreDefaultConfig", cfg.restoreDefaultConfig() + " -> u64TimeShiftDuration " + cfg.getInt("u64TimeShiftDuration", -1));
            p("onStandby / onWakeup", dtv.onStandby() + " / " + dtv.onWakeup());
            p("releaseDTVMem / resumeDTVMem", dtv.releaseDTVMem() + " / " + dtv.resumeDTVMem());
            p("setFeFakeMode(false)", dtv.setFeFakeMode(false));
        });
        group("networks and scanning", () -> {
            NetworkManager nm = dtv.getNetworkManager();
            List<String> nets = new ArrayList<>();
            for (Network n : nm.getAllSupportNetworks()) {
                nets.add(n.getNetworkType() + "#" + n.getID());
            }
            p("supported networks", nets);
            p("setCurrentNetworkType(CABLE)", nm.setCurrentNetworkType(NetworkType.CABLE) + " -> " + nm.getCurrentNetworkType());
            Cable cable = (Cable) first(NetworkType.CABLE);
            List<Multiplex> preset = cable.getPresetMultiplexes();
            p("cable preset multiplexes", freqs(preset));
            cable.setScanMultiplexes(preset.subList(0, 2));
            p("cable multi-frequency scan", cable.startScan(cfg(ScanConfig.ScanType.SINGLE_MULTI)));
            runEvents();
            app.tuner.model.ScanProgress sp = cable.getScanStatues();
            p("cable scan progress/total services/already scanned", sp.getProgress() + " / " + sp.getTotalServiceNum() + " / "
                    + sp.getAlreadyScanMultiplexesNum());
            p("cable multiplexes after scan", freqs(cable.getMultiplexes()));
            Terrestrial ter = (Terrestrial) first(NetworkType.TERRESTRIAL);
            p("terrestrial auto scan", ter.startScan(cfg(ScanConfig.ScanType.AUTO_FULL)));
            p("  pause / resume", ter.pauseScan() + " / " + ter.resumeScan());
            runEvents();
            ter.setScanMultiplexes(new ArrayList<>(ter.getPresetMultiplexes()));
            p("terrestrial multi-frequency scan", ter.startScan(cfg(ScanConfig.ScanType.SINGLE_MULTI)));
            runEvents();
            List<Multiplex> range = new ArrayList<>(Arrays.asList(preset.get(0), preset.get(2)));
            cable.setScanMultiplexes(range);
            p("cable stepping scan 474000..490000", cable.startScan(cfg(ScanConfig.ScanType.STEP)));
            runEvents();
            p("cable multiplexes after stepping", freqs(cable.getMultiplexes()));
            DTMB dtmb = (DTMB) first(NetworkType.DTMB);
            List<Multiplex> one = new ArrayList<>(dtmb.getPresetMultiplexes().subList(0, 1));
            dtmb.setScanMultiplexes(one);
            p("DTMB single-frequency scan", dtmb.startScan(cfg(ScanConfig.ScanType.SINGLE_MULTI)));
            runEvents();
            ISDBT isdb = (ISDBT) first(NetworkType.ISDB_TER);
            p("ISDB-T auto scan", isdb.startScan(cfg(ScanConfig.ScanType.AUTO_FULL)));
            runEvents();
            ATSCT atsc = (ATSCT) first(NetworkType.ATSC_T);
            nm.setCurrentNetworkType(NetworkType.ATSC_T);
            p("ATSC auto scan", atsc == null ? "no ATSC network" : atsc.startScan(cfg(ScanConfig.ScanType.AUTO_FULL)));
            runEvents();
            com.huawei.dtv.network.ATSCC atscc = (com.huawei.dtv.network.ATSCC) first(NetworkType.ATSC_CAB);
            nm.setCurrentNetworkType(NetworkType.ATSC_CAB);
            p("ATSC cable auto scan", atscc == null ? "no ATSC cable network" : atscc.startScan(cfg(ScanConfig.ScanType.AUTO_FULL)));
            runEvents();
            Satellite sat = (Satellite) first(NetworkType.SATELLITE);
            p("satellite", sat.getName() + " @" + sat.getLongitude());
            Multiplex tp = sat.createMultiplex();
            tp.setFrequency(11778);
            p("satellite new transponder", tp.getID() + " " + tp.getFrequency());
            sat.setScanMultiplexes(new ArrayList<>(Arrays.asList(tp)));
            p("satellite TP scan", sat.startScan(cfg(ScanConfig.ScanType.SINGLE_MULTI)));
            runEvents();
            p("satellite blind scan", sat.startScan(cfg(ScanConfig.ScanType.BLIND)));
            p("  stopScan", sat.stopScan(true));
            runEvents();
            Network added = nm.createNetwork(NetworkType.SATELLITE);
            p("createNetwork(SATELLITE)", added == null ? null : added.getID() + " count=" + nm.getNetworks(NetworkType.SATELLITE).size());
            p("removeNetwork", nm.removeNetwork(added) + " count=" + nm.getNetworks(NetworkType.SATELLITE).size());
        });
        group("tuner, LNB, DiSEqC, motor", () -> {
            TunerManager hw = dtv.getHWManager();
            p("tuners", hw.getTunerNum());
            Tuner t = hw.getTunerByID(0);
            Cable cable = (Cable) first(NetworkType.CABLE);
            Multiplex m = cable.getMultiplexes().get(0);
            p("connect " + m.getFrequency(), t.connect(m));
            p("status/strength/quality/SNR/BER", t.getTunerStatus() + " / " + t.getSignalStrength() + " / " + t.getSignalQuality()
                    + " / " + t.getSNR() + " / " + t.getBER());
            Multiplex tuned = t.getTuningMultiplexe();
            p("tuning multiplex", tuned == null ? null : tuned.getNetworkType() + " " + tuned.getFrequency());
            p("disconnect", t.disconnect() + " -> " + t.getTunerStatus());
            Satellite sat = (Satellite) first(NetworkType.SATELLITE);
            SatelliteSettings ant = sat.getAntenna();
            p("antenna 22K/LNB power/DiSEqC", ant.set22KSwitch(SatelliteSettings.Switch22k.values()[1]) + " "
                    + ant.setLNBPower(SatelliteSettings.LnbPower.values()[1]) + " "
                    + ant.setDiSEqCType(SatelliteSettings.DiseqcType.values()[1]) + " "
                    + ant.setDiSEqC10Port(SatelliteSettings.Diseqc10Port.values()[2]));
            p("antenna save", ant.save());
            SatelliteSettings again = ((Satellite) first(NetworkType.SATELLITE)).getAntenna();
            p("antenna read back 22K/LNB power/DiSEqC/port", again.get22KSwitch() + " / " + again.getLNBPower() + " / "
                    + again.getDiSEqCType() + " / " + again.getDiSEqC10Port());
            satellite.MotorControl motor = hw.getMotor(satellite.MotorControl.MotorType.values()[2]);
            p("motor", motor == null ? null : motor.getClass().getSimpleName());
            if (motor instanceof satellite.UsalsMotor) {
                satellite.UsalsMotor u = (satellite.UsalsMotor) motor;
                p("USALS set longitude/latitude", u.setLocalLongitude(1160) + " " + u.setLocalLatitude(399)
                        + " -> " + u.getLocalLongitude() + "/" + u.getLocalLatitude());
                p("USALS calcAngle(192)/gotoAngle", u.calcAngle(192) + " / " + u.gotoAngle(u.calcAngle(192)));
            }
        });
        group("channel lists, filters, sorting, editing, favourites", () -> {
            ChannelManager cm = dtv.getChannelManager();
            ChannelList all = cm.getChannelListByGroupType(0);
            p("all channels (" + all.getChannelCount() + ")", names(all(all)));
            ChannelFilter radio = new ChannelFilter();
            radio.setTvRadio(ServiceTypeMode.RADIO);
            p("radio list", names(all(cm.getChannelList(radio))));
            ChannelFilter cab = new ChannelFilter();
            cab.setTvRadio(ServiceTypeMode.TV);
            cab.setNetworkType(first(NetworkType.CABLE));
            ChannelList cabTv = cm.getChannelList(cab);
            p("cable TV list (group " + cabTv.getGroupType() + ")", names(all(cabTv)));
            ChannelFilter letters = new ChannelFilter();
            letters.setLetters("CAB 48");
            letters.setNetworkType(first(NetworkType.CABLE));
            p("name filter 'CAB 48'", names(all(cm.getChannelList(letters))));
            BaseChannel c = all.getChannelByIndex(0);
            p("rename first", ((LocalChannel) c).setChannelName("My Channel") + " -> " + cm.getChannelByID(c.getChannelID()).getOrignalServiceName());
            p("setLCN(100)", c.setLCN(100) + " -> by number 100: " + cm.getChannelByNo(100).getOrignalServiceName());
            BaseChannel c2 = all.getChannelByIndex(1);
            p("favourite FAV_1 + lock + hide", ((LocalChannel) c2).setFavTag(new ArrayList<>(Arrays.asList(FavGroup.values()[1])), true) + " "
                    + ((LocalChannel) c2).setTag(EditTag.LOCK, true) + " " + ((LocalChannel) c2).setTag(EditTag.HIDE, true));
            BaseChannel back = cm.getChannelByID(c2.getChannelID());
            p("read back fav/lock/hide", ((LocalChannel) back).getFavTag() + " " + ((LocalChannel) back).getTag(EditTag.LOCK) + " " + ((LocalChannel) back).getTag(EditTag.HIDE));
            ((LocalChannel) c).setTag(EditTag.LOCK, true);
            ChannelFilter visible = new ChannelFilter();
            visible.setNetworkType(first(NetworkType.CABLE));
            visible.setEditTags(new ArrayList<>(Arrays.asList(EditTag.HIDE)));
            p("cable list without hidden channels (" + c.getChannelID() + " locked, " + c2.getChannelID() + " locked+hidden)",
                    names(all(cm.getChannelList(visible))));
            ((LocalChannel) c).setTag(EditTag.LOCK, false);
            List<String> favs = new ArrayList<>();
            for (ChannelList l : cm.getUseFavGroups()) {
                favs.add(l.getListName() + "=" + names(all(l)));
            }
            p("used favourite groups", favs);
            List<String> used = new ArrayList<>();
            for (ChannelList l : cm.getUseGroups()) {
                used.add(l.getGroupType() + ":" + l.getListName() + "(" + l.getChannelCount() + ")");
            }
            p("used groups", used);
            p("sort by name", cm.sort(ChannelSortType.SERVICE_NAME, false) + " -> " + names(all(cm.getChannelListByGroupType(0)).subList(0, 4)));
            ChannelList tv = cm.getChannelListByGroupType(1);
            p("TV list swap(0,1)", tv.swap(0, 1) + " -> " + names(all(tv).subList(0, 3)));
            p("TV list move(0->2)", tv.move(0, 2) + " -> " + names(all(tv).subList(0, 3)));
            p("position of channel " + c.getChannelID(), tv.getPosByChannelID(c.getChannelID()));
            p("setDefaultOpenChannel", cm.setDefaultOpenChannel(c, 1) + " -> " + cm.getDefaultOpenChannel().getOrignalServiceName());
            p("subtitle components", c.getSubtitleComponents());
            p("belongs to", c.getBelongNetwork() == null ? null : c.getBelongNetwork().getNetworkType() + " "
                    + (c.getBelongMultiplexe() == null ? null : c.getBelongMultiplexe().getFrequency()));
            int before = cm.getChannelListByGroupType(0).getChannelCount();
            p("deleteChannelByID", cm.deleteChannelByID(all(cm.getChannelListByGroupType(2)).get(0).getChannelID()) + " : " + before
                    + " -> " + cm.getChannelListByGroupType(0).getChannelCount());
            p("BISS key on " + c.getChannelID(), c.setBissKey("0123456789AB") + " " + c.setBissKeyEnable(true) + " -> enabled "
                    + cm.getChannelByID(c.getChannelID()).isBissKeyEnable() + " type " + cm.getChannelByID(c.getChannelID()).getBissType());
            List<String> regions = new ArrayList<>();
            for (dtv.channel.Region rg : cm.getRegionList()) {
                regions.add(rg.getName() + "/" + rg.getCountryCode());
            }
            p("regions", regions + " set " + cm.setRegionInfo("GBR", 1, 2, 0, 1));
            ((LocalChannel) all(cm.getChannelListByGroupType(0)).get(3)).setLCN(100);
            p("LCN conflicts", cm.getConflictLcnGroupNum() + " " + cm.getLcnList(0) + " ids " + cm.getConflictLcnChannelId(0));
            p("delChannelByTag(HIDE)", cm.delChannelByTag(EditTag.HIDE) + " -> hidden channel " + c2.getChannelID() + " now "
                    + cm.getChannelByID(c2.getChannelID()));
            p("save / recover", cm.save() + " / " + cm.recover());
            p("exportDBToFile", cm.exportDBToFile(new File(dir, "channels.db").getPath()) + " size="
                    + new File(dir, "channels.db").length());
        });
        group("live playback and AV settings", () -> {
            VideoPlayer player = dtv.getPlayerManager().createPlayer();
            p("resumeResource (AV was closed by onStandby)", player.resumeResource());
            ChannelList tvList = dtv.getChannelManager().getChannelListByGroupType(1);
            BaseChannel a = tvList.getChannelByIndex(0), b = tvList.getChannelByIndex(1);
            p("changeChannel " + a.getOrignalServiceName(), player.changeChannel(a));
            p("changeChannel " + b.getOrignalServiceName(), player.changeChannel(b));
            p("status / current / previous", player.getStatus() + " / " + player.getCurrentChannel().getOrignalServiceName() + " / "
                    + name(player.getPreviousChannel(ServiceTypeMode.ALL)));
            p("setVolume(30)", player.setVolume(30) + " -> " + player.getVolume());
            p("setMute(true)", player.setMute(true) + " -> " + player.getMuteStatus());
            p("setWindowRect", player.setWindowRect(new Rect(10, 20, 650, 500)) + " -> " + player.getWindowRect());
            p("audio tracks", tracks(player.getCurrentAudioComponents()));
            List<AudioTrack2> aud = player.getCurrentAudioComponents();
            p("selectAudio(2nd)", player.selectAudio(aud.get(1)) + " -> " + player.getCurrentAudio().getLanguageCode());
            tv.player.api.AdControl ad = player.getAdControl();
            p("audio description enable/balance", ad.setAdEnable(true) + " " + ad.setAdBalance(70) + " -> " + ad.isAdEnable() + " / "
                    + ad.getAdBalance());
            p("stop mode", player.setStopMode(tv.player.api.StopMode.BLACKSCREEN) + " -> " + player.getStopMode());
            p("FPS / resolution", player.getFPS() + " / " + player.getVideoResolutionWidth() + "x" + player.getVideoResolutionHeight());
            p("freezeVideo", player.freezeVideo(true) + " -> " + player.isVideoFreezed());
            p("stop", player.stop(tv.player.api.StopMode.FREEZE) + " -> " + player.getStatus());
            p("changeChannel again", player.changeChannel(a) + " -> " + player.getStatus());
        });
        group("subtitles, teletext, closed captions", () -> {
            VideoPlayer player = dtv.getPlayerManager().getPlayers().get(0);
            SubtitleComponent cur = player.getCurrentSubtitle();
            p("current subtitle", cur == null ? null : cur.getLanguageCode());
            p("showSubtitle", player.showSubtitle(true) + " -> visible " + player.isSubtitleVisible());
            p("SetSubtitleLanguage", player.SetSubtitleLanguage("deu", "eng"));
            TeletextControl ttx = player.getTeletextControl();
            p("teletext available", ttx.isTTXAvailable());
            p("showTTX", ttx.showTTX(true) + " -> visible " + ttx.isTTXVisible());
            ttx.setCommand(TeletextCommand.TTX_KEY_1);
            ttx.setCommand(TeletextCommand.TTX_KEY_0);
            ttx.setCommand(TeletextCommand.TTX_KEY_NEXT_PAGE);
            p("page after keys 1,0,next", ttx.getCurrentTTX() == null ? null : ttx.getCurrentTTX().toString());
            p("setTTXLanguage(fra)", ttx.setTTXLanguage("fra") + " -> " + ttx.getTTXLanguage());
            CaptionSettings cc = dtv.getCCManager();
            p("CC font colour", cc.setFontColor(CaptionColor.values()[2]) + " -> " + cc.getFontColor());
            p("CC font size", cc.setFontSize(app.tuner.model.caption.FontSize.values()[2]) + " -> " + cc.getFontSize());
            p("showCC", cc.showCC(true) + " -> visible " + cc.isCCVisible());
            p("current CC / used lists", cc.getCurrentCC() + " / " + cc.getUsedCCLists().size());
        });
        group("EPG", () -> {
            EpgService epg = dtv.getEPG();
            BaseChannel c = dtv.getPlayerManager().getPlayers().get(0).getCurrentChannel();
            p("startEpg", epg.startEpg(c));
            EpgEvent now = epg.getPresentEvent(c), next = epg.getFollowEvent(c);
            p("present", ev(now));
            p("follow", ev(next));
            int nowSec = dtv.getNetworkManager().getTimeManager().dateToSecond(dtv.getNetworkManager().getTimeManager().getTime());
            List<EpgEvent> day = epg.getEvents(c, nowSec, 4 * 3600);
            p("next 4 hours (" + (day == null ? 0 : day.size()) + ")", day == null ? null : evs(day));
            p("short description", now == null ? null : now.getShortDescription());
            p("by id 3", ev(epg.getEventById(c, 3)));
        });
        group("booking", () -> {
            TaskManager tm = dtv.getBookManager();
            BaseChannel c = dtv.getPlayerManager().getPlayers().get(0).getCurrentChannel();
            Task t = tm.createTask();
            t.setType(TaskType.RECORD);
            t.setChannelId(c.getChannelID());
            Calendar start = dtv.getNetworkManager().getTimeManager().getCalendarTime();
            start.add(Calendar.HOUR_OF_DAY, 1);
            t.setStartDateCalendar(start);
            t.setDuration(1800);
            t.setName("Evening film");
            t.setCycle(TaskCycle.ONETIME);
            t.setEventId(0);
            int id = tm.addTask(t);
            p("addTask", id);
            Task t2 = tm.createTask();
            t2.setType(TaskType.PLAY);
            t2.setChannelId(c.getChannelID());
            Calendar s2 = (Calendar) start.clone();
            s2.add(Calendar.MINUTE, 10);
            t2.setStartDateCalendar(s2);
            t2.setDuration(600);
            t2.setName("Reminder");
            t2.setCycle(TaskCycle.ONETIME);
            t2.setEventId(0);
            List<Task> conflicts = tm.findConflictTasks(t2);
            p("conflicts of a second task", conflicts == null ? null : tasks(conflicts));
            p("addTask second", tm.addTask(t2));
            p("all tasks", tasks(tm.getAllTasks()));
            Task got = tm.getTaskByID(id);
            p("getTaskByID", got == null ? null : task(got) + " lcn=" + got.getLcn() + " prog=" + got.getProgName());
            p("coming task", task(tm.getComingTask()));
            got.setDuration(3600);
            p("updateTask duration 3600", tm.updateTask(got) + " -> " + tm.getTaskByID(id).getDuration());
            p("deleteTask", tm.deleteTask(got) + " -> " + tasks(tm.getAllTasks()));
        });
        group("PVR recording, file playback, time-shift", () -> {
            VideoPlayer player = dtv.getPlayerManager().getPlayers().get(0);
            BaseChannel c = player.getCurrentChannel();
            Recorder rec = dtv.getRecordManager().createRecorder();
            File file = new File(dir, "rec1.ts");
            p("record start", rec.start(c, file, 600));
            DtvServer.get().advance(42);
            p("status / channel / already recorded s", rec.getRecordStatus() + " / " + name(rec.getChannel()) + " / " + rec.getAlreadyRecordTime());
            p("record stop", rec.stop() + " -> " + rec.getRecordStatus());
            runEvents();
            p("files in recordings dir", Arrays.toString(dir.list()));
            app.player.model.Player fp = dtv.getPVRFilePlayer();
            p("file play start", fp.start(file.getPath()));
            p("seekTo(20)", fp.seekTo(20) + " -> position " + fp.getCurrentPosition());
            p("pause / resume", fp.pause() + " / " + fp.resume());
            p("file trickPlay(FB 2x)", fp.trickPlay(tv.player.api.TrickMode.FAST_BACKWARD_2X) + " -> " + fp.getCurrentTrickMode());
            p("file player channel", name(fp.getCurrentChannel()));
            app.player.model.MediaInfo info = fp.getPVRFileInfo();
            p("file info duration/size/radio", info == null ? null : info.getDuration() + " / " + info.getSize() + " / " + info.isRadio());
            p("file play stop", fp.stop());
            app.player.model.FileManager fm = dtv.getPVRFileManager();
            p("setUserData/getUserData", fm.setUserData("my note", file.getPath()) + " -> " + fm.getUserData(file.getPath()));
            p("rename", fm.rename(file.getPath(), new File(dir, "film.ts").getPath()) + " -> " + Arrays.toString(dir.list()));
            p("time-shift encryption", player.setTimeShiftEncryption(new RecordOptions(8, "")));
            p("startTimeShift", player.startTimeShift() + " -> " + player.getStatus());
            DtvServer.get().advance(60);
            p("pause / play", player.pause() + " / " + player.play());
            p("seek(30)", player.seek(30));
            p("trickPlay(FF 4x)", player.trickPlay(tv.player.api.TrickMode.FAST_FORWARD_4X) + " -> " + player.getStatus() + " " + player.getTrickMode());
            tv.player.api.TimeShiftInfo ti = player.getTimeShiftInfo();
            p("time-shift begin/play/record", ti.getBeginTimeSecond() + " / " + ti.getPlayTimeSecond() + " / " + ti.getRecordTime());
            p("stopTimeShift", player.stopTimeShift() + " -> " + player.getStatus());
            p("delete file", fm.delete(new File(dir, "film.ts").getPath()) + " -> " + Arrays.toString(dir.list()));
        });
        group("parental control", () -> {
            ParentalControl pc = dtv.getParentalControlManager();
            p("setParentLockAge(12)", pc.setParentLockAge(12) + " -> " + pc.getParentLockAge());
            p("set MPAA R blocked", pc.setParentalRate(ParentalControl.MpaaRating.values()[4], true) + " -> " + pc.getParentalRate(ParentalControl.MpaaRating.values()[4]));
            BaseChannel c = dtv.getPlayerManager().getPlayers().get(0).getCurrentChannel();
            parental.ParentalRatings pr = pc.getChannelParental(c);
            p("channel ratings US-TV/MPAA/CA-EN", pr.mEnUstvAll + " / " + pr.mEnMpaa + " / " + pr.mEnCaen);
            p("lock current channel", ((LocalChannel) c).setTag(EditTag.LOCK, true) + " -> status " + pc.getParentalStatus(0));
            parental.RegionRatingTable rrt = pc.getRRT(ParentalControl.RrtRegion.values()[0]);
            p("RRT dimensions", rrt.GetRRTDimensionsNum() + " first=" + rrt.getRRTDimensionName(0) + " values=" + rrt.getRRTDimensionTypeNum(0) + " value 1=" + rrt.getRRTDimensionValueName(0, 1));
        });
        group("CI and CI+", () -> {
            IxraRia ci = dtv.getCiManager();
            p("card status", ci.ciGetCardStatus());
            p("enter main menu", ci.ciEnterMainMenu() + " shown=" + ci.ciIsMenuShow() + " title=" + ci.ciGetMenuTitle());
            List<String> items = new ArrayList<>();
            for (int i = 0; i < ci.ciGetMenuChoiceNum(); i++) {
                items.add(ci.ciGetMenuChoiceText(i));
            }
            p("items", items);
            p("enter sub menu 2", ci.ciEnterSubMenu(2) + " mmi=" + ci.ciGetCurMMIType() + " enquiry=" + ci.ciGetEnqContent()
                    + " len=" + ci.ciGetEnqLength() + " blind=" + ci.ciGetEnqBlindMode());
            p("answer / close", ci.ciSetEnqAnswer("1234") + " / " + ci.ciCloseMenu() + " shown=" + ci.ciIsMenuShow());
            CIPlusControl cip = dtv.getCIPlus();
            p("CI+ init / enter", cip.initCIPlus() + " / " + cip.enterCIPlusMenu(0) + " title=" + cip.getCIPlusTitle()
                    + " items=" + cip.getCIPlusNumItem());
            p("CI+ search operators", cip.startCIPlusSearch() + " -> " + cip.getCIPlusOpInfoNum() + " "
                    + ops(cip.getCIPlusOpInfoList(0, 10)));
            p("CI+ mode / card status", cip.getCIMode() + " / " + cip.getCIPlusCardStatus());
        });
        group("DTV time", () -> {
            TimeManager tm = dtv.getNetworkManager().getTimeManager();
            p("time", tm.getTime());
            p("setTimeZone(7200 s)", tm.setTimeZone(7200) + " -> " + tm.getTimeZone() + " " + cal(tm.getCalendarTime()));
            p("daylight", tm.setDaylight(true) + " -> " + tm.getDaylight());
            Calendar cal = Calendar.getInstance();
            cal.set(2030, Calendar.JANUARY, 2, 3, 4, 5);
            p("setCalendarTime 2030-01-02 03:04:05", tm.setCalendarTime(cal) + " -> " + cal(tm.getCalendarTime()));
            int s = tm.dateToSecond(tm.getTime());
            p("dateToSecond / secondToDate", s + " / " + tm.secondToDate(s));
            p("syncTime", tm.syncTime(true) + " -> " + tm.getSyncTimeFlag());
        });
        group("OTA", () -> {
            ota.OtaManager ota = dtv.getOTA();
            p("startOta", ota.startOta(474000, 6875, 64, 1, 2));
            runEvents();
            p("startDownloadFile", ota.startDownloadFile("update.zip"));
            runEvents();
            p("stopDownloadFile / stopOta", ota.stopDownloadFile() + " / " + ota.stopOta());
        });
        group("Ginga", () -> {
            GingaControl g = dtv.getPlayerManager().getPlayers().get(0).getGinga();
            p("init", g.init());
            p("dispatchKey(OK)", g.dispatchKey(23, true));
            p("deinit / dispatchKey", g.deinit() + " / " + g.dispatchKey(23, true));
        });
        group("analog TV", () -> {
            RF rf = (RF) first(NetworkType.RF);
            p("RF range", rf == null ? null : rf.getMinTuneFreq() + ".." + rf.getMaxTuneFreq());
            p("ATV auto scan", rf.startScan(new ScanConfig(ScanConfig.ScanType.AUTO_FULL)));
            runEvents();
            AtvChannelManager am = dtv.getAtvChannelManager();
            ChannelList l = am.getAllChannelList();
            p("analog channels (" + l.getChannelCount() + ")", names(all(l)));
            AnalogChannel a = am.getChannelByID(all(l).get(1).getChannelID());
            p("rename + favourite", ((LocalAnalogChannel) a).setChannelName("BBC Two") + " " + ((LocalAnalogChannel) a).setFavTag(new ArrayList<>(Arrays.asList(FavGroup.values()[1])), true));
            p("colour system", a.setColorSystem(2) + " -> " + a.getColorSystem());
            p("favourite groups", am.getUseFavGroups().size());
            p("lock + hide 3rd", ((LocalAnalogChannel) all(l).get(2)).setTag(EditTag.LOCK, true) + " "
                    + ((LocalAnalogChannel) all(l).get(2)).setTag(EditTag.HIDE, true));
            ChannelList l2 = am.getAllChannelList();
            p("swap(0,1)", l2.swap(0, 1) + " -> " + names(all(am.getAllChannelList())));
            p("delete 6th", am.deleteChannelByID(all(l2).get(5).getChannelID()) + " -> " + am.getAllChannelList().getChannelCount());
            VideoPlayer player = dtv.getPlayerManager().getPlayers().get(0);
            p("setCurrentNetworkType(RF)", dtv.getNetworkManager().setCurrentNetworkType(NetworkType.RF));
            p("play analog", player.changeChannel(a) + " -> " + name(player.getCurrentChannel()));
            p("after rename", name(am.getChannelByID(a.getChannelID())));
            TeletextControl attx = player.getTeletextControl();
            p("analog teletext show/region", attx.showTTX(true) + " " + attx.setTTXRegion(tv.player.api.TeletextRegion.values()[1])
                    + " -> visible " + attx.isTTXVisible() + " region " + attx.getTTXRegion());
            p("freeze analog", player.freezeVideo(true) + " -> " + player.isVideoFreezed());
            List<Multiplex> fine = new ArrayList<>(Arrays.asList(rf.createTmpMultiplex()));
            fine.get(0).setFrequency(471500);
            rf.setScanMultiplexes(fine);
            p("fine tune 471500", rf.startScan(new ScanConfig(ScanConfig.ScanType.ATV_FINE)) + " -> current frequency "
                    + new com.huawei.dtv.commandexecutor.ATVCommandExecutor().atvGetCurrentMultiplexe().getFrequency());
        });
        group("release", () -> {
            p("unPrepareDTV", dtv.unPrepareDTV());
            dtv.release();
            p("unhandled DTV commands", unhandled(DtvServer.get().log()));
            p("unhandled ATV commands", unhandled(AtvServer.get().log()));
        });
    }

    static List<String> unhandled(List<String> log) {
        List<String> l = new ArrayList<>();
        for (String s : log) {
            if (s.startsWith("unhandled") && !l.contains(s)) {
                l.add(s);
            }
        }
        return l;
    }

    static String cal(Calendar c) {
        return c == null ? null : String.format("%04d-%02d-%02d %02d:%02d:%02d %s", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                c.getTimeZone().getID());
    }

    static String ops(List<tv.player.api.CIPlusOpInfo> l) {
        List<String> s = new ArrayList<>();
        for (tv.player.api.CIPlusOpInfo o : l) {
            s.add(o.getRowId() + ":" + o.getProfileName() + ":" + o.getNetType());
        }
        return s.toString();
    }

    static String name(BaseChannel c) {
        return c == null ? null : c instanceof LocalAnalogChannel ? ((LocalAnalogChannel) c).getChannelName() : c.getOrignalServiceName();
    }

    static List<Integer> freqs(List<Multiplex> l) {
        List<Integer> f = new ArrayList<>();
        if (l != null) {
            for (Multiplex m : l) {
                f.add(m.getFrequency());
            }
        }
        return f;
    }

    static String tracks(List<AudioTrack2> l) {
        List<String> s = new ArrayList<>();
        for (AudioTrack2 a : l) {
            s.add(a.getPID() + ":" + a.getLanguageCode());
        }
        return s.toString();
    }

    static String ev(EpgEvent e) {
        return e == null ? null : e.getEventId() + " " + e.getEventName() + " " + e.getStartTime() + " +" + e.getDuration() + "s";
    }

    static String evs(List<EpgEvent> l) {
        List<String> s = new ArrayList<>();
        for (EpgEvent e : l) {
            s.add(e.getEventId() + ":" + e.getEventName());
        }
        return s.toString();
    }

    static String task(Task t) {
        return t == null ? null : t.getId() + ":" + t.getType() + ":" + t.getName() + "@" + t.getStartDate() + "+" + t.getDuration();
    }

    static String tasks(List<Task> l) {
        List<String> s = new ArrayList<>();
        if (l != null) {
            for (Task t : l) {
                s.add(task(t));
            }
        }
        return s.toString();
    }
}
