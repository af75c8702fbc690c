package com.ds.net.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ds.launcher.AppHarness;
import com.ds.net.bean.AdSettingsMessage;
import com.ds.net.bean.AdSyncMessage;
import com.ds.util.PlayerConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.multiscreen.DeviceSyncManager;

/** LAN messages between this screen (127.0.0.1) and a peer screen of its group (127.0.0.2). */
@RunWith(RobolectricTestRunner.class)
public class LanGroupSyncTest {
    public static class Recorder {
        public final List<LanMessage> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(LanMessage m) {
            got.add(m);
        }

        long count(int type) {
            return got.stream().filter(m -> m.type == type).count();
        }
    }

    private final Recorder recorder = new Recorder();
    @Before
    public void setUp() {
        LanPeer.joinGroupAsMaster(2);
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        // Unregistered so one test's recorder does not collect the next test's messages.
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void groupSearchFindsPeerAndSendsItTheAdSettings() throws Exception {
        // The play-alone batch set here is expected back as playAloneBatch in the settings sent to
        // the peer.
        PlayerConfig.loopPlayBatchNo = "B9";
        LanPeer peer = LanPeer.get();
        // A sync round with an empty list starts the group search; the peer's SEARCH_GROUP_BACK
        // reply (id PEER-01) is acknowledged with its own messageId.
        new DeviceSyncManager(new CopyOnWriteArrayList<>()).startSyncRound();
        LanMessage found = LanPeer.message(LanMessage.TYPE_SEARCH_GROUP_BACK, "PEER-01");
        assertEquals(found.messageId, peer.sendTcp(found));

        LanMessage settings = peer.next(LanMessage.TYPE_SYNC_AD_SET, 3000);
        assertNotNull("ad settings reach the peer found by the group search", settings);
        assertEquals("B9", LanMessenger.gson.fromJson(settings.message, AdSettingsMessage.class).playAloneBatch);

        // a take-down made on the peer: its TCP copy and its broadcast copy reach the app once
        LanMessage down = LanPeer.message(LanMessage.TYPE_TAKE_DOWN_BATCH, new AdSyncMessage("B7", "t", "g"));
        assertEquals(down.messageId, peer.sendTcp(down));
        peer.sendUdp(down);
        // The wait is expected to time out; its result is ignored and only the count after it is
        // checked.
        AppHarness.waitUntil(() -> recorder.count(LanMessage.TYPE_TAKE_DOWN_BATCH) > 1, 500);
        assertEquals(1, recorder.count(LanMessage.TYPE_TAKE_DOWN_BATCH));
        LanMessage got = recorder.got.get(recorder.got.size() - 1);
        assertEquals(LanPeer.IP, got.ip);
        assertEquals("B7", LanMessenger.gson.fromJson(got.message, AdSyncMessage.class).batchNo);
    }

    @Test
    public void ownMessagesAreDroppedAndOnlyKdsRepeatsPass() throws Exception {
        LanPeer peer = LanPeer.get();
        // Bound to the app's own address on a free port, so the UDP packet appears to come from
        // the app itself.
        try (DatagramSocket self = new DatagramSocket(new InetSocketAddress(LanPeer.APP, 0))) {
            LanPeer.sendUdp(self, LanPeer.message(LanMessage.TYPE_PLAY_ALL, ""));
            LanMessage kds = LanPeer.message(LanMessage.TYPE_KDS_PREPARING, "{}");
            peer.sendTcp(kds);
            peer.sendTcp(kds);
            LanMessage all = LanPeer.message(LanMessage.TYPE_PLAY_ALL, "");
            peer.sendTcp(all);
            peer.sendTcp(all);
            AppHarness.waitUntil(() -> recorder.count(LanMessage.TYPE_PLAY_ALL) > 1, 500);
            // One PLAY_ALL counted means both the self-sent copy and the repeated TCP copy were
            // dropped, while the repeated KDS message passed twice.
            assertEquals(1, recorder.count(LanMessage.TYPE_PLAY_ALL));
            assertEquals(2, recorder.count(LanMessage.TYPE_KDS_PREPARING));
        }
    }
}
