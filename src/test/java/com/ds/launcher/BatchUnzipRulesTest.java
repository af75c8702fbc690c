/*
 * Drives PlayPlanManager through EventBus. Each test writes a zip under
 * StoragePaths.advertisementFolder, posts BatchUnzip with the zip's path and an MD5, and then
 * inspects the files, AdBatchScheduler.batchMap and the ShowBatch and DownloadBatch events this
 * class records. setUp must finish first: it resets the app, sends status reports to an address
 * where nothing listens, registers this class, creates the manager and waits until the default
 * page D8888888 is shown. Because of that wait, checks on the last shown batch see only what the
 * test itself posted.
 */
package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ds.batch.AdBatchScheduler;
import com.ds.event.BatchUnzip;
import com.ds.event.DownloadBatch;
import com.ds.event.ShowBatch;
import com.ds.net.bean.GetAdBean;
import com.ds.util.SpUtils;
import com.ds.util.StoragePaths;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.net.RetrofitManager;

/** What PlayPlanManager does with a downloaded batch zip (MD5 check, unzip, missing media) and with an empty batch list. */
@RunWith(RobolectricTestRunner.class)
public class BatchUnzipRulesTest {
    /**
     * Ad codes from ShowBatch and DownloadBatch events. They are synchronized lists because the
     * plan thread adds to them while the test reads them.
     */
    private final List<String> shown = Collections.synchronizedList(new ArrayList<>());
    private final List<String> downloads = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onShowBatch(ShowBatch event) {
        shown.add(event.getBatch().getAdCode());
    }

    @Subscribe
    public void onDownloadBatch(DownloadBatch event) {
        downloads.add(event.getBatch().getAdCode());
    }

    @Before
    public void setUp() throws Exception {
        AppHarness.resetApp();
        // status reports go to a loopback address where nothing listens
        SpUtils.putValue("config_file", RetrofitManager.baseIpKey, "127.0.0.9");
        // Called after the base IP key is written, so the reset sees the new address.
        RetrofitManager.resetRetrofit();
        EventBus.getDefault().register(this);
        // Only the instance is created here, and creating it is what starts the plan.
        PlayPlanManager.getInstance(RuntimeEnvironment.getApplication());
        // the plan starts 5 s later on the "PlayPlan" thread and shows the default page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The plan runs off the main looper, so this waits in real time as well. Without the wait,
        // the default page could be shown after a test's own batch and break the last-shown
        // checks.
        assertTrue(AppHarness.waitUntil(() -> shown.contains("D8888888"), 5000));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes <advertisementFolder><batchNo>.zip holding one advertisements.xml. The xml describes
     * a loop batch with one 1920*1080 page whose single ad is the image ads/<batchNo>.png. The
     * unzip is expected to create a folder of the same name beside the zip.
     */
    private static File zip(String batchNo) throws Exception {
        File zip = new File(StoragePaths.advertisementFolder + batchNo + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("advertisements.xml"));
            out.write(("<Batch type=\"loop\" PublicDateTime=\"2024-01-01 00:00:00\" EndDateTime=\"2099-12-31 23:59:59\">"
                    + "<Page Resolution=\"1920*1080\"><PlayArea Location=\"0,0\" Width=\"1920\" Height=\"1080\" Layer=\"0\">"
                    + "<Advertisement><ContentType>1</ContentType><File>ads/" + batchNo + ".png</File></Advertisement>"
                    + "</PlayArea></Page></Batch>").getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    /**
     * Lower-case hex MD5 of the whole file, two digits per byte (byte 0x0a gives "0a"). This is
     * the value the passing cases give to BatchUnzip.
     */
    private static String md5(File f) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void wrongMd5DropsTheZipAndMissingMediaAreDownloadedBeforePlay() throws Exception {
        File zip = zip("B1");
        File folder = new File(StoragePaths.advertisementFolder + "B1");
        // The MD5 passed here is a fixed hex string, not the zip's digest. The manager must
        // therefore delete the zip, create no folder and add nothing to batchMap.
        EventBus.getDefault().post(new BatchUnzip("B1", zip.getPath(), "0123456789abcdef0123456789abcdef"));
        assertFalse(zip.exists());
        assertFalse(folder.exists());
        assertFalse(AdBatchScheduler.batchMap.containsKey("B1"));

        // Rebuilt because the failed check deleted the first zip.
        zip = zip("B1");
        EventBus.getDefault().post(new BatchUnzip("B1", zip.getPath(), md5(zip)));
        assertTrue(new File(folder, "advertisements.xml").isFile());
        // With the right digest the xml is unpacked. The image it names was never written in this
        // test, so exactly one DownloadBatch for B1 is posted and B1 is not shown yet.
        assertEquals(Collections.singletonList("B1"), downloads);
        assertFalse(shown.contains("B1"));
    }

    @Test
    public void zipEntryLeadingOutOfTheBatchFolderFailsTheUnzip() throws Exception {
        File zip = new File(StoragePaths.advertisementFolder + "B3.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The name starts with "..", so it resolves to a file beside the B3 folder rather than
            // inside it.
            out.putNextEntry(new ZipEntry("../B3-outside.txt"));
            out.write(1);
        }
        EventBus.getDefault().post(new BatchUnzip("B3", zip.getPath(), md5(zip)));
        // After the refused unzip, neither the escaped file nor the zip may remain.
        assertFalse(new File(StoragePaths.advertisementFolder + "B3-outside.txt").exists());
        assertFalse(zip.exists());
    }

    @Test
    public void emptyBatchListRemovesTheBatchesAndShowsTheDefaultPage() throws Exception {
        // A one-byte media file is written before the unzip, so B2 is shown without a download,
        // unlike B1.
        Files.write(new File(StoragePaths.advertisementFolder + "B2.png").toPath(), new byte[]{1});
        File zip = zip("B2");
        EventBus.getDefault().post(new BatchUnzip("B2", zip.getPath(), md5(zip)));
        assertEquals("B2", shown.get(shown.size() - 1));

        // A new, unfilled GetAdBean is the empty-list case. The removal runs asynchronously, so
        // the test waits in real time for the folder to go.
        EventBus.getDefault().post(new GetAdBean());
        File folder = new File(StoragePaths.advertisementFolder + "B2");
        assertTrue(AppHarness.waitUntil(() -> !folder.exists(), 5000));
        assertTrue(AdBatchScheduler.batchMap.isEmpty());
        assertEquals("D8888888", shown.get(shown.size() - 1));
        // The default "x" would come back if the key were missing, so the empty string proves the
        // play plan was written as cleared.
        assertEquals("", SpUtils.getValue("file_ad_config", "play_plan", "x"));
    }
}
