/*
 * Plays one published batch on HomeActivity under Robolectric and checks that each item type in it
 * starts in its own area, along with the marquee and the time, date and weather widgets. The test
 * seeds weather data and the advertisement folder, builds the page XML with AdsFixture, and
 * publishes it. It then opens the home screen and starts the plan before the batch is ready, so
 * the default page must show. Marking the batch ready swaps in the custom areas, and the looper
 * clock is then moved forward to check timed changes. The static helpers are shared:
 * PlaybackRulesTest steps time with idle, and MealCallingTest searches views with find.
 */
package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherLive;
import com.ds.launcher.AppHarness;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.db.R;
import com.ds.util.StoragePaths;
import com.ezvizuikit.open.EZUIPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import standin.amap.AMapService;

@RunWith(RobolectricTestRunner.class)
public class HomePlaybackTest {

    /**
     * Each test gets its own harness; openHome and the publish helpers all go through it.
     */
    @Rule
    public AppHarness app = new AppHarness();

    /**
     * Moves the paused main looper's clock forward by ms and runs every task posted for that span.
     * Timed steps such as slide turns and item ends happen only through calls like this.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Walks the tree depth first and collects the text of each TextView that isShown. A label
     * inside a hidden parent is skipped, but the walk still visits every child of every group.
     */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Gives Robolectric's ShadowMediaPlayer a length of ms for the file at path, so a player
     * opened on that path reports that duration.
     */
    static void media(String path, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi") // a 1920x1080 screen, the page's own size
    public void batchPlaysEveryItemTypeWithMarqueeAndWidgets() throws Exception {
        // Seeds the weather lookup with one live reading and three daily forecasts for the located
        // city. Their day weather text is what the widget check looks for later.
        AMapService.locate("Nanjing", "320100");
        LocalWeatherLive live = new LocalWeatherLive();
        live.setWeather("晴");
        live.setTemperature("30");
        List<LocalDayWeatherForecast> days = new ArrayList<>();
        for (String date : Arrays.asList("2026-12-17", "2026-12-18", "2026-12-19")) {
            LocalDayWeatherForecast d = new LocalDayWeatherForecast();
            d.setDate(date);
            d.setDayWeather("多云");
            d.setDayTemp("31");
            d.setNightTemp("21");
            days.add(d);
        }
        AMapService.putWeather("Nanjing", live, days);

        // Media lengths are registered under this folder plus the file name, which is the path the
        // player opens for an item URL ending in that name.
        String dir = StoragePaths.advertisementFolder;
        AdsFixture.image("a.png", "png", 0xff0000);
        AdsFixture.image("b.png", "png", 0x00ff00);
        AdsFixture.image("g.gif", "gif", 0x0000ff);
        AdsFixture.media("music.mp3", new byte[]{1});
        AdsFixture.media("v.mp4", new byte[]{1});
        AdsFixture.media("l.json", "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":10,\"h\":10,\"layers\":[]}".getBytes());
        AdsFixture.media("B1/index.html", "<html>local</html>".getBytes());
        // The music runs 60 s, longer than the 3 s slide it plays under. The video lasts 1.5 s in
        // a 5 s slot, so its end, not the slot, moves that area on.
        media(dir + "music.mp3", 60000);
        media(dir + "v.mp4", 1500);
        // Builds a marquee, seven areas at x 0, 480, 960 and 1440 on y 0 and x 0, 480 and 960 on y
        // 270, and three widgets. The first number passed to item picks the kind of item and the
        // second is its seconds, so item(1, 3, ...) is a slide shown for 3 s.
        String xml = AdsFixture.page(
                "<MarqueeText TextContent=\"Welcome\" Location=\"0,980\" FontSize=\"30\" TextColor=\"#ffffff\" BgColor=\"#000000\" Speed=\"50\" Alpha=\"1\"/>"
                + AdsFixture.area("0,0", AdsFixture.item(1, 3, "<File>http://127.0.0.1/a.png</File><musicPath>http://127.0.0.1/music.mp3</musicPath>")
                        + AdsFixture.item(1, 3, "<File>http://127.0.0.1/b.png</File>"))
                + AdsFixture.area("480,0", AdsFixture.item(2, 5, "<File>http://127.0.0.1/v.mp4</File>")
                        + AdsFixture.item(1, 5, "<File>http://127.0.0.1/b.png</File>"))
                + AdsFixture.area("960,0", AdsFixture.item(9, 5, "<Content>127.0.0.1:8080/DSService/page</Content>"))
                + AdsFixture.area("1440,0", AdsFixture.item(10, 5, "<Content>ezopen://open.ys7.com/1/1.live</Content>"))
                + AdsFixture.area("0,270", AdsFixture.item(11, 5, "<File>http://127.0.0.1/g.gif</File>"))
                + AdsFixture.area("480,270", AdsFixture.item(21, 5, "<File>http://127.0.0.1/l.json</File>"
                        + "<Content>{\"speed\":1,\"playTimes\":1}</Content>"))
                + AdsFixture.area("960,270", AdsFixture.item(20, 5, "<Content>index.html</Content>"))
                + "<Widget><Time Location=\"1600,0\" Width=\"300\" Height=\"100\" Style=\"1\"/>"
                + "<Date Location=\"1600,100\" Width=\"300\" Height=\"100\" Style=\"1\"/>"
                + "<Weather Location=\"1600,200\" Width=\"300\" Height=\"300\" Style=\"0\"/></Widget>");

        // The plan starts while B1 is not yet ready, so it has nothing to play and the default
        // page must stay up.
        AdsFixture.publish(app, "B1", xml);
        HomeActivity home = app.openHome().get();
        View defaultPage = home.findViewById(R.id.default_advertisements);
        AdsFixture.startPlan(home); // nothing to play yet
        assertEquals(View.VISIBLE, defaultPage.getVisibility());

        // Marking B1 ready must hide the default page. Root then holds one child per area, in the
        // order the areas appear in the XML.
        AdsFixture.ready("B1");
        assertTrue(AppHarness.waitUntil(() -> defaultPage.getVisibility() == View.GONE, 3000));
        // Lets the posted starts of each area's first item run.
        idle(100);
        ViewGroup root = home.findViewById(R.id.custom_advertisements_root);
        assertEquals(7, root.getChildCount());
        EtbViewFlipper slides = (EtbViewFlipper) root.getChildAt(0);
        EtbViewFlipper video = (EtbViewFlipper) root.getChildAt(1);
        assertTrue(slides.getCurrentView() instanceof SlideView);
        assertEquals(0, slides.getCurrentAdvIndex());
        assertTrue(video.getCurrentView() instanceof EtbVideoLayout);
        assertTrue(AppHarness.waitUntil(((EtbVideoLayout) video.getCurrentView())::isPlayingVideo, 3000));
        WebView web = find((ViewGroup) root.getChildAt(2), WebView.class);
        assertEquals("http://127.0.0.1:8080/DSService/page", shadowOf(web).getLastLoadedUrl());
        assertTrue(((EtbViewFlipper) root.getChildAt(3)).getCurrentView() instanceof EZUIPlayer);
        GifImageView gif = (GifImageView) ((EtbViewFlipper) root.getChildAt(4)).getCurrentView();
        // AdsFixture's GIF is 4 px wide, so this width shows the file was actually decoded into a
        // GifDrawable.
        assertEquals(4, ((GifDrawable) gif.getDrawable()).getIntrinsicWidth());
        // what the group sync sends: the time into this GIF, shown a moment ago
        int gifPosition = ((EtbViewFlipper) root.getChildAt(4)).getCurrentAdPosition();
        // The value is used as the failure message, so a bad position shows in the report.
        assertTrue(String.valueOf(gifPosition), gifPosition >= 0 && gifPosition < 1000);
        idle(100);
        LottieAnimationView lottie = (LottieAnimationView) ((EtbViewFlipper) root.getChildAt(5)).getCurrentView();
        // The Lottie composition loads after the view is created, so the check waits for it
        // instead of reading it at once.
        assertTrue(AppHarness.waitUntil(() -> lottie.getComposition() != null, 3000));
        WebView local = find((ViewGroup) root.getChildAt(6), WebView.class);
        assertEquals("file://" + dir + "B1/index.html", shadowOf(local).getLastLoadedUrl());
        // its script reads neither other files nor other origins, and its page no plain-http content
        assertFalse(local.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(local.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, local.getSettings().getMixedContentMode());

        TextView marquee = home.findViewById(R.id.marquee_text);
        assertTrue(marquee.isShown());
        assertEquals("Welcome", marquee.getText().toString());
        int[] at = new int[2];
        marquee.getLocationOnScreen(at);
        assertEquals(980, at[1]); // where the page puts it, whole on the screen
        // The 1080 px screen leaves 100 px below y 980, and the marquee at font size 30 must fit
        // in them.
        assertTrue(at[1] + marquee.getHeight() <= 1080);
        // Texts are gathered from all three widgets into one list. The time must match hh:mm with
        // optional seconds, the date must match yyyy-MM-dd, and the weather must show the seeded
        // forecast text.
        List<String> widgets = new ArrayList<>();
        texts(home.findViewById(R.id.clock_layout), widgets);
        texts(home.findViewById(R.id.date_layout), widgets);
        texts(home.findViewById(R.id.weather_view), widgets);
        assertTrue(widgets.toString(), widgets.stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d(:\\d\\d)?")));
        assertTrue(widgets.toString(), widgets.stream().anyMatch(t -> t.matches("\\d{4}-\\d\\d-\\d\\d")));
        assertTrue(widgets.toString(), widgets.stream().anyMatch(t -> t.contains("多云")));

        // the slide turns after its 3 s, the video's end brings its next item
        idle(3100);
        assertEquals(1, slides.getCurrentAdvIndex());
        assertEquals(1, video.getCurrentAdvIndex());
        // the camera stream plays again after its 5 s in a new player, which takes the old one's place
        idle(2000);
        // Counting the players among all children, not just the current one, shows that the old
        // player is taken out of the flipper and not left beside the new one.
        EtbViewFlipper camera = (EtbViewFlipper) root.getChildAt(3);
        int players = 0;
        for (int i = 0; i < camera.getChildCount(); i++) {
            players += camera.getChildAt(i) instanceof EZUIPlayer ? 1 : 0;
        }
        assertEquals(1, players);
    }

    /**
     * Searches g's descendants depth first and returns the first one that is an instance of type,
     * checking each child before its own subtree. It returns null when nothing matches, and g
     * itself is never tested.
     */
    static <T> T find(ViewGroup g, Class<T> type) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            if (v instanceof ViewGroup) {
                T t = find((ViewGroup) v, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
