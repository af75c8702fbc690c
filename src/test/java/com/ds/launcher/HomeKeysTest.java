/*
 * Tests key handling on a started HomeActivity through real key dispatch. Two focusable views are
 * added to the advertisement root and registered with the activity's FocusManager. The root is
 * then measured and laid out at PlayerConfig's screen size so the views have positions. D-pad
 * presses then move focus between the views, and MENU opens a DialogFragment found by its tag,
 * whose decoder option is flipped.
 */
package com.ds.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ds.launcher.db.R;
import com.ds.media.ijk.DecoderCheck;
import com.ds.util.FocusManager;
import com.ds.util.PlayerConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Remote-control keys on the home screen: MENU opens the settings dialog, the D-pad moves focus through
 * FocusManager, and the decoder setting of the settings dialog takes effect.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeKeysTest {

    @Rule
    public AppHarness app = new AppHarness();

    /**
     * Sends a full down/up pair and then drains the main looper, so work the handlers post is done
     * before anything is asserted.
     */
    private static void press(HomeActivity home, int keyCode) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds a 400*300 view 200 px from the top at the given left margin. With margins 100 and 1000
     * the views span 100..500 and 1000..1400, so RIGHT from the left view can only reach the other
     * one.
     */
    private static View tile(HomeActivity home, FocusManager focus, int left) {
        FrameLayout root = home.findViewById(R.id.custom_advertisements_root);
        View v = new View(home);
        v.setFocusable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(400, 300);
        lp.leftMargin = left;
        lp.topMargin = 200;
        root.addView(v, lp);
        focus.register(v, 1);
        return v;
    }

    @Test
    public void dpadMovesFocusAndMenuOpensSettings() throws Exception {
        HomeActivity home = app.openHome().get();
        // Read by reflection from the private field focusHandler, so renaming that field breaks
        // this test.
        FocusManager focus = ReflectionHelpers.getField(home, "focusHandler");
        View left = tile(home, focus, 100);
        View right = tile(home, focus, 1000);
        // Focus search works on view bounds, which are only set by layout. Without this measure
        // and layout pass, both tiles would have empty bounds.
        home.findViewById(R.id.custom_advertisements_root).measure(
                View.MeasureSpec.makeMeasureSpec(PlayerConfig.screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(PlayerConfig.screenHeight, View.MeasureSpec.EXACTLY));
        home.findViewById(R.id.custom_advertisements_root).layout(0, 0, PlayerConfig.screenWidth, PlayerConfig.screenHeight);
        left.requestFocus();

        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(right.isFocused());
        press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(left.isFocused());

        press(home, KeyEvent.KEYCODE_MENU);
        DialogFragment settings = (DialogFragment) home.getFragmentManager().findFragmentByTag("settings_dialog");
        assertNotNull(settings);
        assertTrue(settings.getDialog().isShowing());

        // the decoder choice of the device tab is kept
        boolean hardware = new DecoderCheck(home).isMediaCodecEnabled();
        settings.getDialog().findViewById(hardware ? R.id.decoding_software : R.id.decoding_hardware).performClick();
        assertFalse(hardware == new DecoderCheck(home).isMediaCodecEnabled());
    }
}
