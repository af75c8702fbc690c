/*
 * Checks playback rules that only show over time. Broken media gives way to the next item, the
 * weather widget stays hidden without data, a Lottie item repeats after its interval, and a batch
 * with a missing file is downloaded instead of shown. Each test publishes a batch with AdsFixture,
 * opens HomeActivity, starts the plan and marks the batch ready. It then moves the main looper
 * clock with idleUntil.
 */
package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.ds.event.DownloadBatch;
import com.ds.launcher.AppHarness;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.db.R;
import com.ds.util.StoragePaths;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.amap.AMapService;

@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {

    @Rule
    public AppHarness app = new AppHarness();

    /** A GIF that can't be decoded and a video that can't be opened give way to the next item; no weather, no widget. */
    @Test
    public void brokenItemsGiveWayAndWeatherWaitsForData() throws Exception {
        // No weather is seeded for this location, so the widget has no data to show.
        AMapService.locate("Nowhere", "000000");
        // The GIF bytes cannot be decoded, and the video path is registered to throw an
        // IOException when the player opens it.
        AdsFixture.media("bad.gif", "not a gif".getBytes());
        AdsFixture.media("bad.mp4", new byte[]{0});
        AdsFixture.image("a.png", "png", 0xff0000);
        ShadowMediaPlayer.addException(DataSource.toDataSource(StoragePaths.advertisementFolder + "bad.mp4"),
                new IOException("unsupported"));
        String xml = AdsFixture.page(
                AdsFixture.area("0,0", AdsFixture.item(11, 2, "<File>http://127.0.0.1/bad.gif</File>")
                        + AdsFixture.item(1, 5, "<File>http://127.0.0.1/a.png</File>"))
                + AdsFixture.area("480,0", AdsFixture.item(2, 30, "<File>http://127.0.0.1/bad.mp4</File>")
                        + AdsFixture.item(1, 5, "<File>http://127.0.0.1/a.png</File>"))
                + "<Widget><Weather Location=\"1600,200\" Width=\"300\" Height=\"300\" Style=\"1\"/></Widget>");
        AdsFixture.publish(app, "B3", xml);
        HomeActivity home = app.openHome().get();
        AdsFixture.startPlan(home);
        AdsFixture.ready("B3");
        ViewGroup root = home.findViewById(R.id.custom_advertisements_root);
        // Two children mean two areas. The weather widget is not a child of root.
        assertTrue(AppHarness.waitUntil(() -> root.getChildCount() == 2, 3000));
        EtbViewFlipper gif = (EtbViewFlipper) root.getChildAt(0);
        EtbViewFlipper video = (EtbViewFlipper) root.getChildAt(1);
        assertEquals(0, gif.getCurrentAdvIndex());
        assertTrue(idleUntil(() -> gif.getCurrentAdvIndex() == 1, 3000)); // its 2 s
        assertEquals(0, video.getCurrentAdvIndex());
        // The video's 30 s slot is not waited out.
        assertTrue(idleUntil(() -> video.getCurrentAdvIndex() == 1, 11_000)); // 10 s after the failed video
        // With no weather data the widget never shows.
        assertFalse(home.findViewById(R.id.weather_view).isShown());
    }

    /** A Lottie item after a slide, to run twice 2 s apart: its second run follows the pause. */
    @Test
    public void lottieAfterASlideRunsAgainAfterItsInterval() throws Exception {
        AdsFixture.image("a.png", "png", 0xff0000);
        AdsFixture.media("l.json", "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":10,\"h\":10,\"layers\":[]}".getBytes());
        // A 2 s slide comes first, then a 5 s Lottie item. The Lottie item starts 500 ms late,
        // runs twice at speed 1, and waits 2000 ms between runs.
        AdsFixture.publish(app, "B5", AdsFixture.page(AdsFixture.area("0,0", AdsFixture.item(1, 2, "<File>http://127.0.0.1/a.png</File>")
                + AdsFixture.item(21, 5, "<File>http://127.0.0.1/l.json</File>"
                        + "<Content>{\"speed\":1,\"startDelay\":500,\"playTimes\":2,\"interval\":2000}</Content>"))));
        HomeActivity home = app.openHome().get();
        AdsFixture.startPlan(home);
        AdsFixture.ready("B5");
        ViewGroup root = home.findViewById(R.id.custom_advertisements_root);
        assertTrue(AppHarness.waitUntil(() -> root.getChildCount() == 1, 3000));
        EtbViewFlipper area = (EtbViewFlipper) root.getChildAt(0);
        // The slide's 2 s must pass before the Lottie view becomes current.
        assertTrue(idleUntil(() -> area.getCurrentView() instanceof LottieAnimationView, 3000));
        LottieAnimationView lottie = (LottieAnimationView) area.getCurrentView();
        // A one-element array lets the listener count each animation end.
        int[] runs = {0};
        lottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runs[0]++;
            }
        });
        assertTrue(AppHarness.waitUntil(() -> lottie.getComposition() != null, 3000));
        // The animation's 30 frames at 30 fps last 1 s, so two runs and the pause fit within 6 s.
        assertTrue(idleUntil(() -> runs[0] == 2, 6000)); // 1 s, the 2 s pause, 1 s
    }

    /** Moves the main looper's clock in 100 ms steps until the condition holds or ms have passed. */
    static boolean idleUntil(java.util.function.BooleanSupplier condition, long ms) {
        // The condition is checked before each 100 ms step and once more at the end. A limit of
        // 3000 ms allows at most 30 steps.
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 100) {
            HomePlaybackTest.idle(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * Records the ad code of each DownloadBatch event posted while it is registered.
     */
    public static class Downloads {
        final List<String> requested = new ArrayList<>();

        @Subscribe
        public void onDownload(DownloadBatch event) {
            requested.add(event.getBatch().getAdCode());
        }
    }

    /** A batch whose media is not all on disk is not shown; its download is asked for and the default page stays. */
    @Test
    public void batchMissingAFileIsFetchedNotShown() throws Exception {
        // missing.png is never written to the advertisement folder, so the batch cannot be played.
        AdsFixture.publish(app, "B4", AdsFixture.page(
                AdsFixture.area("0,0", AdsFixture.item(1, 5, "<File>http://127.0.0.1/missing.png</File>"))));
        HomeActivity home = app.openHome().get();
        AdsFixture.startPlan(home);
        Downloads downloads = new Downloads();
        EventBus.getDefault().register(downloads);
        AdsFixture.ready("B4");
        // The batch's download must be requested, while the default page stays visible and no
        // areas are built.
        assertTrue(AppHarness.waitUntil(() -> downloads.requested.contains("B4"), 3000));
        assertEquals(View.VISIBLE, home.findViewById(R.id.default_advertisements).getVisibility());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.custom_advertisements_root)).getChildCount());
    }
}
