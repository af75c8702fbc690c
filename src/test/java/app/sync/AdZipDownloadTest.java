/*
 * Checks that a batch whose zip is still on disk from an earlier download, but whose unpacked
 * folder is gone, is downloaded and unpacked again. The test builds a one-page zip in memory and
 * serves it from the backend's content folder. It registers the device and plants the same zip in
 * the advertisement folder before AdDownloader.loadAds runs. Success is a downloadStatus report
 * for B7 with status 2 reaching the server, then the unpacked advertisements.xml in the B7 folder.
 */
package app.sync;

import static org.junit.Assert.assertTrue;

import com.ds.launcher.AppHarness;
import com.ds.launcher.PlayPlanManager;
import com.ds.util.FileUtil;
import com.ds.util.StoragePaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AdZipDownloadTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void batchPublishedAgainIsDownloadedOverItsOldZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("advertisements.xml"));
            zip.write(("<Batch type=\"loop\" PublicDateTime=\"2024-01-01 00:00:00\" EndDateTime=\"2099-12-31 23:59:59\">"
                    + "<Page Resolution=\"1920*1080\" name=\"Text only\"><MarqueeText TextContent=\"Hello\" Location=\"0,0\"/></Page>"
                    + "</Batch>").getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(app.content, "B7.zip").toPath(), bytes.toByteArray());
        app.server.reload();
        String id = app.registerDevice();
        PlayPlanManager.getInstance(RuntimeEnvironment.getApplication());
        // left by an earlier download of B7; its folder went when the batch was withdrawn
        FileUtil.deleteFile(new File(StoragePaths.advertisementFolder));
        new File(StoragePaths.advertisementFolder).mkdirs();
        // The leftover zip has the same bytes as the served one.
        Files.write(new File(StoragePaths.advertisementFolder + "B7.zip").toPath(), bytes.toByteArray());

        AdDownloader.loadAds(id);
        // waitUntil idles the main looper between checks, so callbacks posted by the download
        // thread run, and the received reports are read again on each pass.
        assertTrue(AppHarness.waitUntil(() -> {
            for (Map<String, String> r : app.server.received("downloadStatus")) {
                // Only a status "2" report for B7 ends the wait; reports with other file names or
                // statuses are passed over.
                if ("B7".equals(r.get("fileName")) && "2".equals(r.get("status"))) {
                    return true;
                }
            }
            return false;
        }, 5000));
        assertTrue(new File(StoragePaths.advertisementFolder + "B7/advertisements.xml").isFile());
    }
}
