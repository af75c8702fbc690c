/*
 * Tests TangoSync's master and client rounds against a recording SyncPlayer. The master counts
 * READY commands from distinct screens of its group, sends PLAY once enough have answered, and
 * then sends heartbeats carrying the player's position. It restarts the round on a RESTART command
 * or on its ready timeout. The client side applies a heartbeat's position whether it arrives by
 * TCP or by UDP. tearDown resets the sync and unregisters it from the default EventBus, so later
 * tests get no stray deliveries.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ds.launcher.AppHarness;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.net.lan.LanPeer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

/** The wall's master/client rounds between this screen (127.0.0.1) and peer screens (127.0.0.x). */
@RunWith(RobolectricTestRunner.class)
public class TangoSyncTest {
    /**
     * Records what TangoSync asks of the player. started stays -1 until startAt and position stays
     * -1 until syncPosition. restarts counts onRestart calls, and timeout is a hook a test can
     * replace. getPosition always reports 12.5, the value a heartbeat must carry. The fields are
     * volatile so the test thread sees writes made from the sync's callbacks.
     */
    static class Screen implements SyncPlayer {
        volatile int started = -1;
        volatile double position = -1;
        volatile int restarts;
        volatile Runnable timeout = () -> { };

        @Override public boolean prepareAt(int index) { return true; }
        @Override public void startAt(int index) { started = index; }
        @Override public void syncPosition(double position) { this.position = position; }
        @Override public void advance() { }
        @Override public void onReadyTimeout() { timeout.run(); }
        @Override public void onRestart() { restarts++; }
        @Override public double getPosition() { return 12.5; }
    }

    private final Screen screen = new Screen();
    private TangoSync tango;
    private String group;

    @After
    public void tearDown() {
        if (tango != null) {
            tango.reset();
            EventBus.getDefault().unregister(tango);
        }
    }

    /**
     * state is set after construction, since the constructor takes only group, type and index; the
     * result travels as LanMessage type 1.
     */
    private static LanMessage sync(String group, int type, int index, int state) {
        TangoSync.SyncMessage m = new TangoSync.SyncMessage(group, type, index);
        m.state = state;
        return LanPeer.message(1, m);
    }

    private static TangoSync.SyncMessage inner(LanMessage m) {
        return LanMessenger.gson.fromJson(m.message, TangoSync.SyncMessage.class);
    }

    /** This screen as the master of a group of the given size, its first round started; returns the client screen. */
    private LanPeer startMaster(int screens) throws IOException {
        group = LanPeer.joinGroupAsMaster(screens);
        tango = new TangoSync(screen, true, screens);
        LanPeer client = LanPeer.get();
        // Starts the round for page index 0; from here the master waits for READY from its
        // clients.
        tango.startPlayback(0);
        return client;
    }

    private LanMessage ready() {
        return sync(group, TangoSync.SyncMessage.COMMAND_MESSAGE, 0, TangoSync.SyncMessage.TYPE_READY);
    }

    @Test
    public void masterPlaysWhenClientIsReadyAndSendsHeartbeats() throws Exception {
        LanPeer client = startMaster(2);
        client.sendTcp(ready());

        // Waits up to 3 s for the next type-1 message the client peer receives, and returns null
        // if none arrives.
        LanMessage play = client.next(1, 3000);
        assertNotNull("PLAY reaches the ready client", play);
        assertEquals(TangoSync.SyncMessage.PLAY, inner(play).type);
        AppHarness.waitUntil(() -> screen.started == 0, 1000);
        assertEquals(0, screen.started);

        // Two seconds of main-looper time let the master's heartbeat fire; the beat carries
        // Screen.getPosition's 12.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TangoSync.SyncMessage beat = inner(client.next(1, 3000));
        assertEquals(TangoSync.SyncMessage.HEARTBEAT, beat.type);
        assertEquals(12.5, beat.position, 0);
    }

    @Test
    public void secondReadyOfOneScreenCountsOnceAndRestartIsHandled() throws Exception {
        LanPeer client = startMaster(3);
        client.sendTcp(ready());
        client.sendTcp(ready());
        assertNull(client.next(1, 300));
        assertEquals(-1, screen.started);

        LanPeer.sendTcp("127.0.0.4", ready());
        assertEquals(TangoSync.SyncMessage.PLAY, inner(client.next(1, 3000)).type);

        // a client that could not start the page asks the master to restart the round
        client.sendTcp(sync(group, TangoSync.SyncMessage.COMMAND_MESSAGE, 0, TangoSync.SyncMessage.RESTART));
        // The real 200 ms lets the TCP command arrive; then five seconds of looper time let the
        // restart run, and it is counted exactly once.
        AppHarness.waitUntil(() -> false, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, screen.restarts);
    }

    @Test
    public void lateReadyAfterTheTimeoutIsDroppedAndTheRoundRestarts() throws Exception {
        LanPeer client = startMaster(2);
        screen.timeout = tango::restartSync; // as MultiScreenController.onReadyTimeout does
        // 1.6 s of looper time passes the ready timeout, so restartSync runs before the client's
        // READY is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        client.sendTcp(ready());
        assertNull("no PLAY for a client ready after the timeout", client.next(1, 300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The late READY is dropped, and the one restart comes from the timeout's new round.
        assertEquals(1, screen.restarts);
    }

    @Test
    public void clientAppliesHeartbeatWhicheverCopyComesFirst() throws Exception {
        group = LanPeer.joinGroupAsMaster(2);
        tango = new TangoSync(screen, false, 2);
        LanPeer master = LanPeer.get();
        LanMessage beat = sync(group, TangoSync.SyncMessage.HEARTBEAT, 0, 0);
        // The position is patched in the JSON text because the helper has no position parameter;
        // the replacement matches only if gson wrote the default as "position":0.0.
        beat.message = beat.message.replace("\"position\":0.0", "\"position\":7.25");
        master.sendTcp(beat);
        AppHarness.waitUntil(() -> screen.position > 0, 1000);
        // The TCP copy is applied first; the UDP duplicate that follows must leave 7.25 in place.
        master.sendUdp(beat);
        assertEquals(7.25, screen.position, 0);
    }
}
