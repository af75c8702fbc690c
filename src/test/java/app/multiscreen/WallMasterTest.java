/*
 * Exercises MultiScreenController as a wall's master without the network. Each test writes device
 * settings that make this screen both a tile and the group server, and writes a multiScreen batch
 * M1 straight into the advertisement folder. The batch is then fed through playBatch. The tests
 * cover the video transform that crops the wall picture to this tile, a withdrawn batch that is
 * played again, and the right key on a batch with no pages. tearDown clears the wall position so
 * later tests in the JVM start as a single screen.
 */
package app.multiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.ds.batch.BatchParser;
import com.ds.launcher.AppHarness;
import com.ds.launcher.HomeActivity;
import com.ds.util.DeviceInfo;
import com.ds.util.PlayerConfig;
import com.ds.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * This screen as the wall's master: the controller on the home screen's wall layout (a HomeActivity as
 * its context), fed the M batch as HomeActivity feeds it (playBatch) and the remote's right key (onRestart).
 */
@RunWith(RobolectricTestRunner.class)
public class WallMasterTest {
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");
    private FrameLayout layout;
    private MultiScreenController wall;

    @Before
    public void setUp() throws Exception {
        AppHarness.resetApp();
        PlayerConfig.syncStarted = true;
    }

    @After
    public void tearDown() {
        DeviceInfo.saveDeviceSettings("", "", 1, ""); // the next test's app starts with no wall position
    }

    /** This screen is tile position of a rowColumn wall and its master; the batch M1 holds the pages given. */
    private void master(String position, String rowColumn, String pages) throws Exception {
        // deviceCount is rows times columns, so "2*3" gives 6. The group server id is this
        // device's own id, which is what makes this screen the master.
        String[] size = rowColumn.split("\\*");
        DeviceInfo.saveDeviceSettings(position, rowColumn, Integer.parseInt(size[0]) * Integer.parseInt(size[1]),
                AppHarness.deviceId());
        // a time slot from an hour ago to an hour ahead, every day
        LocalTime now = LocalTime.now();
        String day = "<time start=\"" + now.minusHours(1).format(HH_MM) + "\" end=\"" + now.plusHours(1).format(HH_MM) + "\"/>";
        StringBuilder week = new StringBuilder();
        for (String d : new String[] {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            week.append('<').append(d).append('>').append(day).append("</").append(d).append('>');
        }
        // The batch file goes under the folder name M1, the same name later passed to
        // BatchParser.loadBatch.
        File xml = new File(StoragePaths.advertisementFolder + "M1/advertisements.xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), ("<Batch type=\"multiScreen\" PublicDateTime=\"2024-01-01 00:00:00\" EndDateTime=\"2099-12-31 "
                + "23:59:59\"><schedule>" + week + "</schedule>" + pages + "</Batch>").getBytes(StandardCharsets.UTF_8));
        // The controller is built on a plain FrameLayout whose context is a HomeActivity instance
        // that has not been taken through its lifecycle.
        layout = new FrameLayout(Robolectric.buildActivity(HomeActivity.class).get());
        wall = new MultiScreenController(layout);
    }

    private void videoWall(String position, String rowColumn) throws Exception {
        // One page from 0 to 5 s with a single full-screen video advertisement, content type 2.
        master(position, rowColumn, "<Page StartTime=\"0\" EndTime=\"5\" ScreenType=\"0\"><PlayArea Location=\"0,0\" "
                + "Width=\"1920\" Height=\"1080\" Layer=\"0\"><Advertisement><Id>V1</Id><ContentType>2</ContentType>"
                + "<File>media/wall.mp4</File></Advertisement></PlayArea></Page>");
        Files.write(new File(StoragePaths.advertisementFolder + "wall.mp4").toPath(), new byte[16]);
        wall.playBatch(BatchParser.loadBatch("M1"));
        // An exact 300x200 measure and layout give the view the size that the tile transform is
        // computed from.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 200);
    }

    @Test
    public void videoIsScaledToTheWallAndShiftedToThisTile() throws Exception {
        videoWall("2*3", "2*3");
        assertTrue(AppHarness.waitUntil(() -> wall.getVideoView().isPrepared(), 3000));
        Matrix shown = ((TextureView) wall.getVideoView().getRenderView()).getTransform(null);
        // the video's part for row 2, column 3 (x 200..300, y 100..200 of the picture) fills the view
        float[] corners = {200, 100, 300, 200};
        shown.mapPoints(corners);
        assertArrayEquals(new float[] {0, 0, 300, 200}, corners, 0.01f);
    }

    @Test
    public void withdrawnBatchEndsItsScheduleSoItsReturnPlaysAtOnce() throws Exception {
        videoWall("1*1", "1*2");
        assertTrue(AppHarness.waitUntil(() -> wall.getVideoView().isPrepared(), 3000));
        // Withdrawing the batch with null must drop the prepared state at once, before any wait.
        wall.playBatch(null);
        assertFalse(wall.getVideoView().isPrepared());
        // Loading M1 again must prepare the page within 3 s, without waiting for a schedule that
        // the withdrawal could have left running.
        wall.playBatch(BatchParser.loadBatch("M1"));
        assertTrue("the page is prepared again", AppHarness.waitUntil(() -> wall.getVideoView().isPrepared(), 3000));
    }

    @Test
    public void rightKeyOnAWallBatchWithoutPagesKeepsTheScreenUp() throws Exception {
        // The pages string is empty, so M1 has a schedule but no Page.
        master("1*1", "1*2", "");
        wall.playBatch(BatchParser.loadBatch("M1"));
        // onRestart is the right key. The test passes only if it returns without throwing and
        // playback stays off after posted work has had 100 ms to run.
        wall.onRestart();
        AppHarness.waitUntil(() -> false, 100);
        assertFalse(wall.isBatchPlaying());
    }
}
