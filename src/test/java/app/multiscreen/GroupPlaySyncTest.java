package app.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.ds.launcher.AppHarness;
import com.ds.launcher.HomeActivity;
import com.ds.net.bean.AdSyncMessage;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.net.lan.LanPeer;
import com.ds.ui.EtbViewFlipper;
import com.ds.util.DeviceInfo;
import com.ds.util.PlayerConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Group play: the screens of a group keep their flippers (LanMessage 102, DeviceSyncManager) and their Lottie
 * items (103, ProgressSync) together. This screen is 127.0.0.1, the other screen of the group is the LanPeer 127.0.0.2.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPlaySyncTest {
    private static final String MASTER = "GROUP-MASTER";
    private String group;

    @Rule
    public AppHarness app = new AppHarness();

    @Before
    public void setUp() throws Exception {
        // the process-wide instance an earlier test made is registered on that test's EventBus
        Field f = ProgressSync.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // frames come at their vsync on the main looper: a running Lottie would otherwise move its clock at every frame
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() throws Exception {
        ShadowChoreographer.setPaused(false);
        // the group ends with the test: the next group search of this JVM's messenger starts without clients
        Field f = LanMessenger.class.getDeclaredField("mClientList");
        f.setAccessible(true);
        ((List<?>) f.get(LanMessenger.getInstance())).clear();
    }

    /**
     * This screen in a group of two (the master null: this screen), as the server's device info gives it, with the
     * sync-play switch on (set here: the first group settings of the JVM would set it). Returns the peer screen, which is
     * up first: it holds its group port.
     */
    private LanPeer join(String master) throws Exception {
        LanPeer peer = LanPeer.get();
        String id = AppHarness.deviceId();
        group = master == null ? id : master;
        app.writeDeviceSettings("\"deviceInfoBean\":{\"multiScreenPosition\":\"1*1\",\"rowColumn\":\"1*2\",\"deviceCount\":2,"
                + "\"groupServerId\":\"" + group + "\"}", "");
        PlayerConfig.syncStarted = true;
        return peer;
    }

    /** Opens the home screen and runs it until it shows the batch (any, if null) and knows its group. */
    private HomeActivity open(String batchNo) throws Exception {
        HomeActivity home = app.openHome().get();
        assertTrue(run(() -> batch(home) != null && (batchNo == null || batchNo.equals(batch(home)))
                && group.equals(DeviceInfo.getGroupServerId()), 20000));
        return home;
    }

    /** A loop batch on the server: a 15 s page of 5 s pictures (Layer 0) and, if asked, a 10 s Lottie area (Layer 1). */
    private void publish(String no, int pictures, boolean lottie) throws Exception {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < pictures; i++) {
            items.append("<Advertisement><ContentType>1</ContentType><Duration>5</Duration><File>media/p.png</File></Advertisement>");
        }
        String xml = "<Batch type=\"loop\" PublicDateTime=\"2024-01-01 00:00:00\" EndDateTime=\"2099-12-31 23:59:59\">"
                + "<Page Resolution=\"1920*1080\" Thumbnail=\"T-" + no + "\" AdGroupId=\"G-" + no + "\" Duration=\"15\">"
                + "<PlayArea Location=\"0,0\" Width=\"960\" Height=\"1080\" Layer=\"0\">" + items + "</PlayArea>"
                + (lottie ? "<PlayArea Location=\"960,0\" Width=\"960\" Height=\"1080\" Layer=\"1\"><Advertisement>"
                + "<ContentType>21</ContentType><Duration>10</Duration><File>media/sync.json</File>"
                + "<Content>{\"speed\":1,\"playTimes\":1}</Content></Advertisement></PlayArea>" : "")
                + "</Page></Batch>";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(app.content, no + ".zip")))) {
            zip.putNextEntry(new ZipEntry("advertisements.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        File media = new File(app.content, "media");
        media.mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(media, "p.png"));
        app.write("media/sync.json", "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":300,\"w\":10,\"h\":10,\"layers\":[]}");
        app.server.reload();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, its clock moving stepMs (default 100) per 20 ms of real time, until the condition holds. */
    private static boolean run(BooleanSupplier done, long realMs) throws InterruptedException {
        return run(done, realMs, 100);
    }

    /** Small steps where the clock matters: a pending frame holds the looper's messages (a LAN message) until its vsync. */
    private static boolean run(BooleanSupplier done, long realMs, long stepMs) throws InterruptedException {
        long end = System.currentTimeMillis() + realMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(stepMs);
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private static String batch(HomeActivity home) {
        return home.getFlippers().isEmpty() ? null : home.getFlippers().get(0).getBatchNo();
    }

    private static LottieAnimationView lottie(HomeActivity home) {
        for (EtbViewFlipper f : home.getFlippers()) {
            if (f.getLottieView() != null && f.getLottieView().getComposition() != null && f.getLottieView().isAnimating()) {
                return f.getLottieView();
            }
        }
        return null;
    }

    private static DeviceSyncManager.SyncMessage round(String group, String batchNo, int timestamp, int index, int duration, int count) {
        return new DeviceSyncManager.SyncMessage(group, batchNo, 1, timestamp, index, duration, count, "T-" + batchNo, "G-" + batchNo);
    }

    private static ProgressSync.ProgressMessage progress(String group, float progress) {
        return new ProgressSync.ProgressMessage(group, "", "", "", progress);
    }

    /** A message of the peer as LanMessenger hands it on (EventBus, sender address set). */
    private static void post(int type, Object body) {
        LanMessage m = LanPeer.message(type, body);
        m.ip = LanPeer.IP;
        EventBus.getDefault().post(m);
    }

    private static LanMessage heard(LanPeer peer, int type) throws InterruptedException {
        run(() -> peer.heard.stream().anyMatch(m -> m.type == type), 8000);
        return peer.heard.stream().filter(m -> m.type == type).findFirst().orElse(null);
    }

    @Test
    public void clientShowsTheMastersBatchAndSeeksToItsItem() throws Exception {
        LanPeer master = join(MASTER);
        publish("B1", 3, false);
        publish("B2", 3, false);
        HomeActivity home = open(null);
        String other = "B1".equals(batch(home)) ? "B2" : "B1";

        master.sendUdp(LanPeer.message(102, round(MASTER, other, 0, 0, 15, 3)));
        assertTrue(run(() -> other.equals(batch(home)), 3000));
        EtbViewFlipper flipper = home.getFlippers().get(0);
        master.sendUdp(LanPeer.message(102, round(MASTER, other, 4000, 1, 15, 3)));
        assertTrue(run(() -> flipper.getCurrentAdvIndex() == 1, 3000, 16));
        // the master is 4 s into its 5 s picture: the rest is 1 s here too
        idle(900);
        assertEquals(1, flipper.getCurrentAdvIndex());
        idle(200);
        assertEquals(2, flipper.getCurrentAdvIndex());
    }

    @Test
    public void takeDownAndPlayAloneMadeOnTheMasterApplyHere() throws Exception {
        LanPeer master = join(MASTER);
        publish("B1", 1, false);
        publish("B2", 1, false);
        HomeActivity home = open(null);

        master.sendTcp(LanPeer.message(LanMessage.TYPE_TAKE_DOWN_BATCH, new AdSyncMessage("B1", "T-B1", "G-B1")));
        assertTrue(run(() -> PlayerConfig.unPlayBatchNos.contains("B1"), 3000));
        master.sendTcp(LanPeer.message(LanMessage.TYPE_PLAY_ALONE_BATCH, new AdSyncMessage("B2", "T-B2", "G-B2")));
        assertTrue(run(() -> "B2".equals(PlayerConfig.loopPlayBatchNo) && "B2".equals(batch(home)), 5000));
        // the master cancels play-alone: a 112 without a batch
        master.sendTcp(LanPeer.message(LanMessage.TYPE_PLAY_ALONE_BATCH, null));
        assertTrue(run(() -> "".equals(PlayerConfig.loopPlayBatchNo), 3000));
    }

    @Test
    public void masterSendsFlipperAndLottieRoundsToThePeer() throws Exception {
        LanPeer peer = join(null);
        publish("B1", 3, true);
        open("B1");
        // the peer answers the master's group search, so the rounds reach it by TCP
        peer.sendTcp(LanPeer.message(LanMessage.TYPE_SEARCH_GROUP_BACK, "PEER"));

        LanMessage flip = heard(peer, 102);
        assertNotNull("the master's flipper round reaches the peer", flip);
        DeviceSyncManager.SyncMessage s = LanMessenger.gson.fromJson(flip.message, DeviceSyncManager.SyncMessage.class);
        assertEquals(group + " B1 15 3 T-B1 G-B1", s.groupId + " " + s.batchNo + " " + s.duration + " " + s.adCount + " "
                + s.batchTitle + " " + s.batchDigest);
        assertTrue(s.adPosition >= 0 && s.adPosition < 3);
        LanMessage anim = heard(peer, 103);
        assertNotNull("the master's Lottie progress reaches the peer", anim);
        assertEquals(group, LanMessenger.gson.fromJson(anim.message, ProgressSync.ProgressMessage.class).groupId);
    }

    @Test
    public void clientLottieFollowsTheMastersProgress() throws Exception {
        LanPeer master = join(MASTER);
        publish("B1", 1, true);
        HomeActivity home = open("B1");
        assertTrue(run(() -> lottie(home) != null, 5000));
        LottieAnimationView lottie = lottie(home);

        master.sendUdp(LanPeer.message(103, progress(MASTER, 0.6f)));
        assertTrue(run(() -> Math.abs(lottie.getProgress() - 0.6f) < 0.02f, 3000, 16));
        // the master's start (progress 0) restarts the animation here too
        master.sendUdp(LanPeer.message(103, progress(MASTER, 0f)));
        assertTrue(run(() -> lottie.getProgress() < 0.02f, 3000, 16));
        assertTrue(lottie.isAnimating());
    }

    @Test
    public void clientSeeksOnlyForItsGroupAndTheSameLayout() throws Exception {
        join(MASTER);
        publish("B1", 3, false);
        HomeActivity home = open("B1");
        EtbViewFlipper flipper = home.getFlippers().get(0);
        int at = flipper.getCurrentAdvIndex();
        int to = (at + 1) % 3;

        post(102, round("OTHER-GROUP", "B1", 1000, to, 15, 3));
        post(102, round(MASTER, "B1", 1000, to, 18, 3)); // page durations 3 s apart
        post(102, round(MASTER, "B1", 1000, to, 15, 2)); // another number of items
        assertEquals(at, flipper.getCurrentAdvIndex());
        post(102, round(MASTER, "B1", 1000, to, 17, 3));
        assertEquals(to, flipper.getCurrentAdvIndex());
    }

    @Test
    public void lottieJumpsOnlyPastTheDriftLimitAndOnlyForItsGroup() throws Exception {
        join(MASTER);
        publish("B1", 1, true);
        HomeActivity home = open("B1");
        assertTrue(run(() -> lottie(home) != null, 5000));
        LottieAnimationView lottie = lottie(home);
        float p = lottie.getProgress();

        post(103, progress(MASTER, p + 0.01f)); // 100 ms of a 10 s animation
        post(103, progress("OTHER-GROUP", 0.9f));
        assertEquals(p, lottie.getProgress(), 0.001f);
        post(103, progress(MASTER, p + 0.03f)); // 300 ms
        assertEquals(p + 0.03f, lottie.getProgress(), 0.002f);
    }
}
