/*
 * Drives the home screen's settings dialog from start to finish under Robolectric. Two one-item
 * batches are published and made ready, and playback starts. The menu key then opens the dialog,
 * and the test works its device tab and its ad tab. On the device tab, the system-player choice
 * must survive a reload of the ad config. On the ad tab, taking the playing batch down must move
 * playback to the other batch. PlayerConfig.playerType is static, so its value is saved on
 * construction and restored after each test.
 */
package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.ds.launcher.AppHarness;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.MediaPlayerType;
import com.ds.launcher.MyApplication;
import com.ds.launcher.PlayPlanManager;
import com.ds.launcher.db.R;
import com.ds.util.PlayerConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {

    /**
     * Per-test harness that opens the home activity and is passed to AdsFixture.publish.
     */
    @Rule
    public AppHarness app = new AppHarness();

    private final MediaPlayerType playerType = PlayerConfig.playerType;

    @After
    public void tearDown() {
        PlayerConfig.playerType = playerType;
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void menuKeyOpensSettingsWhoseTabsChangeWhatPlays() throws Exception {
        AdsFixture.image("a.png", "png", 0xff0000);
        AdsFixture.image("b.png", "png", 0x00ff00);
        // Each pair is a batch code and its image file; each batch gets one page with one area
        // holding one item that points at that image.
        for (String[] b : new String[][]{{"B1", "a.png"}, {"B2", "b.png"}}) {
            AdsFixture.publish(app, b[0], AdsFixture.page(
                    AdsFixture.area("0,0", AdsFixture.item(1, 5, "<File>http://127.0.0.1/" + b[1] + "</File>"))));
        }
        HomeActivity home = app.openHome().get();
        AdsFixture.startPlan(home);
        AdsFixture.ready("B1");
        // Both batches are made ready, so that once one is taken down the plan still has another
        // to switch to.
        AdsFixture.ready("B2");
        AdsFixture.awaitPlaying(home);
        // The key-up is sent straight to onKeyUp; the dialog is looked up by its fragment tag only
        // after the looper has run for 100 ms.
        home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        HomePlaybackTest.idle(100);
        // Puts the instrumentation out of touch mode, as for key input, before the dialog's views
        // are checked.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        DialogFragment settings = (DialogFragment) home.getFragmentManager().findFragmentByTag("settings_dialog");
        View dialog = settings.getDialog().getWindow().getDecorView();

        // device tab: the system player switch, kept for the next start
        Switch system = dialog.findViewById(R.id.sw_settings_device_use_system);
        assertTrue(system.isShown());
        for (int id : new int[]{R.id.direction_ho, R.id.direction_ve, R.id.direction_re_ve, R.id.decoding_hardware, R.id.decoding_software}) {
            View option = dialog.findViewById(id); // each option has room to be seen and chosen
            assertTrue(option.isShown() && option.getWidth() >= 200);
        }
        system.setChecked(!system.isChecked());
        // The static is overwritten with the opposite type (chosen SYSTEM becomes IJK, anything
        // else becomes SYSTEM), so the assertion passes only if loadAdConfig restores the stored
        // choice rather than keeping the static.
        MediaPlayerType chosen = PlayerConfig.playerType;
        PlayerConfig.playerType = chosen == MediaPlayerType.SYSTEM ? MediaPlayerType.IJK : MediaPlayerType.SYSTEM;
        // loadAdConfig is private, so it is called by reflection on the application instance.
        Method load = MyApplication.class.getDeclaredMethod("loadAdConfig");
        load.setAccessible(true);
        load.invoke(MyApplication.getInstance());
        assertEquals(chosen, PlayerConfig.playerType);

        // ad tab: take the playing batch down
        dialog.findViewById(R.id.rm_program).performClick();
        HomePlaybackTest.idle(100);
        RecyclerView grid = dialog.findViewById(R.id.image_list);
        assertTrue(grid.isShown());
        // Code of the batch playing now, read before the take-down so it can be compared
        // afterwards.
        String playing = PlayPlanManager.getInstance(home).getBatchManager().getCurrentBatch().getAdCode();
        AdsFixture.openMenu(grid, playing).getContentView().findViewById(R.id.take_up_down).performClick();
        HomePlaybackTest.idle(100);
        // The take-down must add the code to the unplayed set and leave a different batch current.
        assertTrue(PlayerConfig.unPlayBatchNos.contains(playing));
        assertFalse(playing.equals(PlayPlanManager.getInstance(home).getBatchManager().getCurrentBatch().getAdCode()));
    }
}
