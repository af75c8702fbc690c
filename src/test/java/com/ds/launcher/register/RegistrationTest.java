/*
 * Exercises device registration against the harness server. It covers the redirect from home on
 * first start, the privacy dialog and its link, and the scan tab's bind code and QR code. It also
 * covers the manual form and the activation code, each with its refusals. open stores the privacy
 * choice before building the activity and advances the looper past the delayed tab choice.
 * awaitStarted waits in real time because the server calls go over HTTP. Tests then check the
 * server's recorded requests, toasts, field errors and shared-preference values.
 */
package com.ds.launcher.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ds.launcher.AppHarness;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.WebViewActivity;
import com.ds.launcher.db.R;
import com.ds.ui.dialog.PrivacyAgreementDialog;
import com.ds.util.SpUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Rule
    public AppHarness app = new AppHarness();

    private RegisterActivityNew open(boolean privacyAccepted) {
        // Written before the activity is built, since the dialog is shown or skipped when the
        // activity starts.
        SpUtils.putValue("file_user_config", "privacy_agreement", privacyAccepted);
        RegisterActivityNew activity = Robolectric.buildActivity(RegisterActivityNew.class).setup().get();
        // the scan tab is chosen 100 ms after start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHarness.deviceId();
        return activity;
    }

    /** Runs the looper until the app starts an activity of this class (real time, for HTTP); returns its intent or null. */
    private static Intent awaitStarted(Class<?> type, long ms) {
        Intent[] found = new Intent[1];
        AppHarness.waitUntil(() -> {
            Intent next;
            // Every queued start is taken off the queue, including starts of other classes. Those
            // starts are lost to later calls.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, ms);
        return found[0];
    }

    @Test
    public void firstStartOpensRegistration() {
        // Nothing in this test marks the device as registered, so home must hand over to
        // registration and finish.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(awaitStarted(RegisterActivityNew.class, 0));
        assertTrue(home.isFinishing());
    }

    @Test
    public void privacyLinksOpenWebViewAndAgreeingStartsTheLoginRound() {
        open(false);
        Dialog privacy = null;
        // Keeps the last PrivacyAgreementDialog among all dialogs shown so far.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            privacy = d instanceof PrivacyAgreementDialog ? d : privacy;
        }
        assertTrue(privacy != null && privacy.isShowing());
        privacy.findViewById(R.id.privacy_policy).performClick();
        Intent link = awaitStarted(WebViewActivity.class, 0);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.webview);
        // The page uses a WebView from a separate SDK. Its getView() gives a platform WebView,
        // whose shadow records the URL loaded from the intent's url extra.
        assertEquals(link.getStringExtra("url"), shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());

        // Five seconds of looper time pass without agreeing, and no login may be sent in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(app.server.received("login").isEmpty());
        privacy.findViewById(R.id.btn_confirm).performClick();
        assertFalse(privacy.isShowing());
        assertTrue((Boolean) SpUtils.getValue("file_user_config", "privacy_agreement", false));
        // the round: the code's fixed hosts resolve nowhere here, then the custom host (127.0.0.1) answers "unknown device"
        assertTrue(AppHarness.waitUntil(() -> !app.server.received("login").isEmpty(), 8000));
        assertEquals(AppHarness.deviceId(), app.server.received("login").get(0).get("deviceId"));
        // The server reports the device as unknown, so HomeActivity must not be started.
        assertNull(awaitStarted(HomeActivity.class, 300));
    }

    @Test
    public void scanTabShowsBindCodeAndRegisterPageQr() throws Exception {
        RegisterActivityNew activity = open(true);
        TextView code = activity.findViewById(R.id.tv_bind_code);
        assertTrue(AppHarness.waitUntil(() -> code.getVisibility() == View.VISIBLE && code.getText().length() > 0, 5000));
        List<Map<String, String>> asked = app.server.received("bindCode");
        // The shown text is register_prefix plus the code from the latest bindCode request, so a
        // code from an older request would fail.
        assertEquals(activity.getString(R.string.register_prefix) + asked.get(asked.size() - 1).get("code"), code.getText().toString());

        // The QR bitmap's ARGB pixels are decoded with ZXing. The URL must point at the harness
        // host's DSManage page and contain device_id=<id>&, so that a longer id cannot match as a
        // prefix.
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(url, url.startsWith("http://127.0.0.1:8080/DSManage/"));
        assertTrue(url, url.contains("device_id=" + AppHarness.deviceId() + "&"));
    }

    /**
     * An empty user leaves the form blank for the refusal test; otherwise fill types all four
     * fields.
     */
    private RegisterActivityNew openManualForm(String user, String password, String shop, String name) {
        RegisterActivityNew activity = open(true);
        activity.findViewById(R.id.rm_manual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (!user.isEmpty()) {
            fill(activity, user, password, shop, name);
        }
        return activity;
    }

    private static void fill(RegisterActivityNew activity, String user, String password, String shop, String name) {
        // each change of the account asks the server for its positions
        ((EditText) activity.findViewById(R.id.et_register_user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.et_register_pw)).setText(password);
        ((EditText) activity.findViewById(R.id.et_register_device_store)).setText(shop);
        ((EditText) activity.findViewById(R.id.et_register_device_name)).setText(name);
        Spinner position = activity.findViewById(R.id.sp_register_device_location);
        // Each change of the account triggers a positions lookup. Waiting for exactly one spinner
        // entry means the lookup has finished before the test clicks.
        assertTrue(AppHarness.waitUntil(() -> position.getCount() == 1, 5000));
    }

    @Test
    public void manualFormRegistersDeviceAndOpensHome() {
        RegisterActivityNew activity = openManualForm(AppHarness.ACCOUNT, AppHarness.PASSWORD, AppHarness.SHOP, "Front screen");
        activity.findViewById(R.id.tv_register_manual).performClick();
        assertNotNull(awaitStarted(HomeActivity.class, 5000));
        assertTrue(activity.isFinishing());
        assertEquals(AppHarness.ACCOUNT, SpUtils.getValue("file_device_info", "company_name", ""));
        // The server-side device info must hold the typed name and devicePosition 1.
        String device = app.server.device(AppHarness.deviceId()).info.toString();
        assertTrue(device, device.contains("\"deviceName\":\"Front screen\"") && device.contains("\"devicePosition\":1"));
    }

    @Test
    public void manualFormShowsWhyItIsRefused() {
        RegisterActivityNew activity = openManualForm("", "", "", "");
        activity.findViewById(R.id.tv_register_manual).performClick();
        // An empty account is refused locally with the field's error text.
        assertEquals(activity.getString(R.string.enter_account_hint),
                String.valueOf(((EditText) activity.findViewById(R.id.et_register_user_name)).getError()));

        fill(activity, AppHarness.ACCOUNT, "wrong", AppHarness.SHOP, "Front screen");
        // Filling the form alone sends no register request. The click below sends exactly one,
        // which the server rejects with the wrong password.
        assertTrue(app.server.received("register").isEmpty());
        activity.findViewById(R.id.tv_register_manual).performClick();
        assertTrue(AppHarness.waitUntil(() -> activity.getString(R.string.bind_error_user_or_pwd)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, app.server.received("register").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void activationCodeActivatesDeviceAndLogsIn() {
        RegisterActivityNew activity = open(true);
        activity.findViewById(R.id.rm_activation_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_register_active_code)).setText(AppHarness.ACTIVATION_CODE);
        activity.findViewById(R.id.tv_activation).performClick();
        assertNotNull(awaitStarted(HomeActivity.class, 8000));
        // Activation must set the company on the server and locally, and must store
        // AppHarness.HOST as base_ip.
        assertEquals(AppHarness.ACCOUNT, app.server.device(AppHarness.deviceId()).company);
        assertEquals(AppHarness.ACCOUNT, SpUtils.getValue("file_device_info", "company_name", ""));
        assertEquals(AppHarness.HOST, SpUtils.getValue("config_file", "base_ip", ""));
    }

    @Test
    public void activationCodeShowsWhyItIsRefused() {
        RegisterActivityNew activity = open(true);
        activity.findViewById(R.id.rm_activation_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = activity.findViewById(R.id.et_register_active_code);
        activity.findViewById(R.id.tv_activation).performClick();
        // An empty code gets a field error without a request. NOPE then reaches the server once,
        // and the toast shows activate_failed followed by the server's message.
        assertEquals(activity.getString(R.string.input_activate_code), String.valueOf(input.getError()));

        input.setText("NOPE");
        activity.findViewById(R.id.tv_activation).performClick();
        assertTrue(AppHarness.waitUntil(() -> (activity.getString(R.string.activate_failed) + "invalid activation code")
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, app.server.received("activate").size());
    }
}
