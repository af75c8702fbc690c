package com.ds.ui;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.ds.batch.BatchParser;
import com.ds.batch.DownloadBatch2;
import com.ds.event.BatchReady;
import com.ds.launcher.AppHarness;
import com.ds.launcher.PlayPlanManager;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.util.StoragePaths;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Ad batches as the device keeps them after a download: media and advertisements.xml on disk, the batch on the server's list. */
final class AdsFixture {

    private AdsFixture() {
    }

    static File media(String name, byte[] data) throws Exception {
        File f = new File(StoragePaths.advertisementFolder + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** A 4x4 image of one colour in the given format (png, gif). */
    static File image(String name, String format, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return media(name, out.toByteArray());
    }

    /** One 1920x1080 page of a loop batch; body = PlayArea/Widget/MarqueeText elements. */
    static String page(String body) {
        return "<Batch PublicDateTime=\"2020-01-01 00:00:00\" EndDateTime=\"2099-01-01 00:00:00\" type=\"loop\" AllowTakeDown=\"true\">"
                + "<Page Resolution=\"1920*1080\" Duration=\"600\">" + body + "</Page></Batch>";
    }

    static String area(String location, String items) {
        return "<PlayArea Location=\"" + location + "\" Width=\"480\" Height=\"270\" Layer=\"1\">" + items + "</PlayArea>";
    }

    static String item(int type, int seconds, String inner) {
        return "<Advertisement><ContentType>" + type + "</ContentType><Duration>" + seconds + "</Duration>" + inner
                + "</Advertisement>";
    }

    /**
     * Writes the batch folder (advertisements.xml) as the download leaves it, and its zip into the server's content, so
     * the server's batch list keeps it (write before the app logs in).
     */
    static void publish(AppHarness app, String batchNo, String xml) throws Exception {
        media(batchNo + "/advertisements.xml", xml.getBytes(StandardCharsets.UTF_8));
        File zip = new File(app.content, batchNo + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            out.putNextEntry(new ZipEntry("advertisements.xml"));
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        app.server.reload();
    }

    /** Parses a published batch (on the home screen's size) and hands it to the play plan, as the download path does. */
    static DownloadBatch2 ready(String batchNo) {
        DownloadBatch2 batch = BatchParser.loadBatch(batchNo);
        EventBus.getDefault().post(new BatchReady(batch));
        return batch;
    }

    /** Runs the main looper until the play plan shows a batch other than the default one. */
    static void awaitPlaying(android.content.Context context) {
        AppHarness.waitUntil(() -> {
            DownloadBatch2 current = PlayPlanManager.getInstance(context).getBatchManager().getCurrentBatch();
            return current != null && !"D8888888".equals(current.getAdCode());
        }, 3000);
    }

    /** Clicks the batch's cell of the ad list twice (focus, then menu) and returns the popup it opens. */
    static PopupWindow openMenu(RecyclerView list, String batchNo) {
        ImageListAdapter adapter = (ImageListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ImageListAdapter.AdSectionItem item = (ImageListAdapter.AdSectionItem) adapter.getItem(i);
            if (!item.isHeader && batchNo.equals(item.t.sourceId)) {
                View cell = list.findViewHolderForAdapterPosition(i).itemView;
                cell.performClick();
                cell.performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            }
        }
        throw new AssertionError("no cell for " + batchNo);
    }

    /**
     * Lets the play plan start (5 s after the home screen) and waits until its thread has shown the default batch, so
     * a batch handed over next is not overtaken by it.
     */
    static void startPlan(android.content.Context context) throws Exception {
        HomePlaybackTest.idle(6000);
        PlayPlanManager plan = PlayPlanManager.getInstance(context);
        AppHarness.waitUntil(() -> plan.getBatchManager().getCurrentBatch() != null, 3000);
        Field f = PlayPlanManager.class.getDeclaredField("handler");
        f.setAccessible(true);
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        ((android.os.Handler) f.get(plan)).post(done::countDown);
        done.await(3, java.util.concurrent.TimeUnit.SECONDS);
        HomePlaybackTest.idle(0);
    }
}
