/*
 * Drives ApkUpgrader against the local backend: upgrade.json names a version code and a file, and
 * checkUpgrade downloads that file through a .tmp file to basepath as aten_<version>.apk. Real
 * APKs are built with aapt, so the package name and version are genuine. The first test covers
 * resuming a partial .tmp file, the progress dialog counted in KB and the ACTION_VIEW install
 * intent after 30 s. The second covers install through PackageInstaller when the uid is 1000. The
 * third covers the toast when nothing is newer, a retry 10 s after a failed download and the
 * removal of an APK of another package.
 */
package app.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.ds.launcher.AppHarness;
import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;
import com.ds.util.StoragePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

/**
 * The app checks the backend stand-in for a newer version, downloads it in ranges with progress and
 * installs it (platform channel / PackageInstaller, or the manual install).
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpgraderTest {

    @Rule
    public AppHarness app = new AppHarness();

    private final MyApplication context = (MyApplication) RuntimeEnvironment.getApplication();

    /** A real APK of the given package and version (aapt, the build's own tool), with 64 KB of asset. */
    private byte[] apk(String pkg, int versionCode) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\"><application/></manifest>").getBytes());
        File assets = new File(dir, "assets");
        assets.mkdirs();
        byte[] filler = new byte[64 * 1024];
        // Seed 1 gives the same filler on every run, so each built APK is identical for the same
        // package and version.
        new Random(1).nextBytes(filler);
        Files.write(new File(assets, "filler.bin").toPath(), filler);
        File out = new File(dir, "out.apk");
        // The -0 bin option stores the .bin asset uncompressed, and -I with the framework
        // resources lets the manifest's android namespace resolve.
        Process p = new ProcessBuilder("/usr/bin/aapt", "package", "-f", "-0", "bin", "-M", manifest.getPath(),
                "-A", assets.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "--version-code", String.valueOf(versionCode), "-F", out.getPath()).inheritIO().start();
        // A non-zero aapt exit fails the test here rather than returning a missing or partial
        // file.
        assertEquals(0, p.waitFor());
        return Files.readAllBytes(out.toPath());
    }

    private void offer(String name, byte[] apk, int versionCode) throws Exception {
        // A null apk writes only upgrade.json, so the server offers a version whose file does not
        // exist yet.
        if (apk != null) {
            Files.write(new File(app.content, name).toPath(), apk);
        }
        // The reload makes the running server pick up the new upgrade.json and APK.
        app.write("upgrade.json", "{\"versionCode\":" + versionCode + ",\"file\":\"" + name + "\"}");
        app.server.reload();
    }

    @Before
    public void setUp() {
        // StoragePaths keeps the files folder of the first test of this JVM
        StoragePaths.basepath = context.getFilesDir().getAbsolutePath() + "/ds/";
    }

    private ApkUpgrader upgrader() throws Exception {
        // Registers the device and stores its account, then builds a real Activity to host the
        // upgrader and its dialog.
        app.registerAndStore();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new ApkUpgrader(activity);
    }

    @Test
    public void newerVersionIsDownloadedInRangesAndOfferedForInstall() throws Exception {
        byte[] apk = apk(context.getPackageName(), 2);
        offer("launcher-2.apk", apk, 2);
        // a part downloaded before: the rest is asked for from there on
        File target = new File(StoragePaths.basepath + "aten_2.apk");
        target.getParentFile().mkdirs();
        // The first 10000 bytes of the real APK serve as the earlier partial, so the full-content
        // check below proves the remainder was appended in the right place.
        Files.write(new File(target.getPath() + ".tmp").toPath(), Arrays.copyOf(apk, 10000));

        ApkUpgrader upgrader = upgrader();
        upgrader.checkUpgrade(false);
        assertTrue(AppHarness.waitUntil(target::exists, 8000));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        // Progress and max are in KB by integer division: a 70000-byte APK gives 68.
        assertTrue(AppHarness.waitUntil(() -> upgrader.progressDialog.getProgress() == apk.length / 1024, 5000));
        assertEquals(apk.length / 1024, upgrader.progressDialog.getMax());

        // not a system app: the silent install is not possible, 30 s later the manual install is offered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI comes from the app's FileProvider authority.
        assertEquals("com.ds.fileprovider.db", install.getData().getAuthority());
    }

    @Test
    public void systemAppInstallsThroughPackageInstaller() throws Exception {
        // uid 1000 is the Android system uid, which makes the app count as a system app.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.uid = 1000;
        offer("launcher-3.apk", apk(context.getPackageName(), 3), 3);
        upgrader().checkUpgrade(false);
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        // A session in the package installer shows the install was started.
        assertTrue(AppHarness.waitUntil(() -> !installer.getAllSessions().isEmpty(), 8000));
        assertEquals(context.getString(R.string.install_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeRules() throws Exception {
        ApkUpgrader upgrader = upgrader();
        // nothing newer on the server
        offer("none.apk", null, 0);
        upgrader.checkUpgrade(false);
        assertTrue(AppHarness.waitUntil(() -> context.getString(R.string.aready_update)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));

        // a failed download (file not there yet) is tried again 10 s later
        offer("launcher-4.apk", null, 4);
        File target = new File(StoragePaths.basepath + "aten_4.apk");
        upgrader.checkUpgrade(false);
        // Waits 1.5 s of real time and expects no file while the APK is missing on the server.
        assertFalse(AppHarness.waitUntil(target::exists, 1500));
        offer("launcher-4.apk", apk(context.getPackageName(), 4), 4);
        // Advancing the main looper clock 10 s fires the retry, which now finds the APK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(AppHarness.waitUntil(target::exists, 5000));
        // Running the next 30 s of the looper clears the install step for version 4 before the
        // next case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // an APK of another package is deleted and never installed
        byte[] other = apk("com.other.app", 5);
        offer("other-5.apk", other, 5);
        File otherTarget = new File(StoragePaths.basepath + "aten_5.apk");
        upgrader.checkUpgrade(false);
        // The download counts as finished once progress reaches the full KB count and the .tmp
        // file is gone.
        assertTrue(AppHarness.waitUntil(() -> upgrader.progressDialog.getProgress() == other.length / 1024
                && !new File(otherTarget.getPath() + ".tmp").exists(), 5000));
        // Activities started by the earlier cases are cleared, so the null check below sees only
        // what the other-package APK could start.
        shadowOf(context).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(otherTarget.exists());
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
