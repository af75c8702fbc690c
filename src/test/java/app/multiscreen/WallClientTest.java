/*
 * Drives a client tile of a two-screen wall end to end. Device settings place this screen at 1*2
 * under group WALL-MASTER, a multiScreen batch M1 is zipped onto the harness server, and the home
 * screen loads it. Once the controller holds both the batch and its device info, the test sends
 * UDP sync messages as the master peer. It checks that a remote message leaves the tile idle while
 * PLAY starts it and shows the sync layout.
 */
package app.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ds.launcher.AppHarness;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.db.R;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanPeer;
import com.ds.util.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import app.playback.TangoSync;

/** Client side: this screen is tile 1*2 of a 1*2 wall whose master is the peer 127.0.0.2. */
@RunWith(RobolectricTestRunner.class)
public class WallClientTest {
    @Rule
    public AppHarness app = new AppHarness();

    /**
     * Every sync is a LanMessage of type 1 wrapping a TangoSync.SyncMessage for index 0 in group
     * WALL-MASTER, the same id the settings give as groupServerId.
     */
    private static LanMessage sync(int type) {
        return LanPeer.message(1, new TangoSync.SyncMessage("WALL-MASTER", type, 0));
    }

    @Test
    public void tileShowsItsPageWhenTheMasterSaysPlay() throws Exception {
        app.writeDeviceSettings("\"deviceInfoBean\":{\"multiScreenPosition\":\"1*2\",\"rowColumn\":\"1*2\","
                + "\"deviceCount\":2,\"groupServerId\":\"WALL-MASTER\"}", "");
        // One slot from 00:00 to 23:59 on each day of the week, so the schedule holds almost
        // whenever the test runs.
        String day = "<time start=\"00:00\" end=\"23:59\"/>";
        String xml = "<Batch type=\"multiScreen\" PublicDateTime=\"2024-01-01 00:00:00\" EndDateTime=\"2099-12-31 23:59:59\">"
                + "<schedule><monday>" + day + "</monday><tuesday>" + day + "</tuesday><wednesday>" + day + "</wednesday>"
                + "<thursday>" + day + "</thursday><friday>" + day + "</friday><saturday>" + day + "</saturday><sunday>" + day
                + "</sunday></schedule><Page StartTime=\"0\" EndTime=\"10\" ScreenType=\"0\" Resolution=\"1920*1080\" AdGroupId=\"W1\">"
                + "<PlayArea Location=\"0,0\" Width=\"1920\" Height=\"1080\" Layer=\"0\"><Advertisement><Id>W1</Id>"
                + "<ContentType>1</ContentType><Duration>10</Duration><File>media/wall.png</File></Advertisement></PlayArea></Page></Batch>";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(app.content, "M1.zip")))) {
            zip.putNextEntry(new ZipEntry("advertisements.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        File image = new File(app.content, "media/wall.png");
        image.getParentFile().mkdirs();
        // The PNG is written at media/wall.png under the server content, the path the
        // advertisement's File names.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        app.server.reload();
        // the master screen is up before this one: it holds its group port 127.0.0.2:15878
        LanPeer master = LanPeer.get();
        HomeActivity home = app.openHome().get();
        LanPeer.startApp();
        // multiBatchController and its batch field are private, so they are read by reflection.
        Field controller = HomeActivity.class.getDeclaredField("multiBatchController");
        controller.setAccessible(true);
        MultiScreenController tile = (MultiScreenController) controller.get(home);
        Field batch = MultiScreenController.class.getDeclaredField("batch");
        batch.setAccessible(true);
        // Both are polled so the syncs below reach a tile that already holds the batch and its
        // device info; 30 s allows for the download.
        assertTrue("the wall batch reaches the tile", AppHarness.waitUntil(() -> {
            try {
                return batch.get(tile) != null && tile.isDeviceInfoReady();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 30000));
        assertEquals("WALL-MASTER", DeviceInfo.getGroupServerId());

        master.sendUdp(sync(TangoSync.SyncMessage.REMOTE_MESSAGE));
        // A condition that never holds makes this a plain 500 ms wait, letting the REMOTE_MESSAGE
        // arrive and be handled before the check.
        AppHarness.waitUntil(() -> false, 500);
        assertFalse(tile.isBatchPlaying());
        master.sendUdp(sync(TangoSync.SyncMessage.PLAY));
        // PLAY must start the tile within 3 s, and the sync_play_layout must then be visible.
        assertTrue(AppHarness.waitUntil(tile::isBatchPlaying, 3000));
        assertEquals(View.VISIBLE, home.findViewById(R.id.sync_play_layout).getVisibility());
    }
}
