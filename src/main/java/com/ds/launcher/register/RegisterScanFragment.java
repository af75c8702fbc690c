/*
 * Displays a registration QR code and a server-issued bind code for this device. A one-time layout
 * listener measures the image view and draws the QR code for the current content. showQrCode
 * redraws only when the content changes or no image is set yet, and each redraw also requests a
 * bind code using the device id and push token. The reply is posted to the UI thread, and shown
 * only while the fragment is attached. It is hidden on any failure.
 */
package com.ds.launcher.register;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;
import com.ds.net.bean.BaseResult;
import com.ds.util.DeviceInfo;
import com.ds.util.PlayerConfig;
import com.ds.util.device.ChannelBase;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import app.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterScanFragment extends Fragment {

    private ImageView qrCodeView;

    private TextView bindCodeView;

    private int qrWidth;

    private int qrHeight;

    /**
     * Starts empty, so the first layout pass draws using an empty string unless showQrCode was
     * called earlier with real content.
     */
    private String qrContent = "";

    /**
     * Captured in onCreate so network callbacks can reach the UI thread without calling
     * getActivity later.
     */
    private Activity hostActivity;

    private void requestBindCode() {
        String deviceId = ChannelBase.getDeviceId();
        String pushToken = DeviceInfo.getPushToken();
        Call<BaseResult> call = RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .getBindCode(deviceId, pushToken);
        call.enqueue(new RetrofitManager.ResponseCallback<BaseResult>() {
            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                super.onFailure(call, t);
                // Every failure path hides the bind-code label instead of showing an error.
                updateBindCodeView(true, "");
            }

            @Override
            public void handleFailure(Response<BaseResult> response) {
                super.handleFailure(response);
                updateBindCodeView(true, "");
            }

            @Override
            public void onSuccess(Response<BaseResult> response) {
                if (!response.isSuccessful() || response.body().getData() == null) {
                    updateBindCodeView(true, "");
                } else {
                    // The data payload is shown through its toString form, whatever type the
                    // server returned.
                    updateBindCodeView(false, response.body().getData().toString());
                }
            }
        });
    }

    private void showBindCode(String deviceCode, boolean hide) {
        // Checked again on the UI thread because the fragment may detach between posting and
        // running.
        if (!isAdded()) {
            return;
        }
        bindCodeView.setText(getString(R.string.register_prefix) + deviceCode);
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when a
        // code appears.
        bindCodeView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    public static RegisterScanFragment newInstance() {
        return new RegisterScanFragment();
    }

    private void updateBindCodeView(boolean hide, String deviceCode) {
        // Skipped when the fragment is not attached or has no host, so late replies after leaving
        // the screen do nothing.
        if (hostActivity != null && isAdded()) {
            hostActivity.runOnUiThread(() -> showBindCode(deviceCode, hide));
        }
    }

    public void showQrCode(String content) {
        // Redraw happens when the content differs or no image is present yet, including a null
        // view before onCreateView; repeat calls with the same content and an image present do
        // nothing.
        if (!TextUtils.equals(qrContent, content)
                || (qrCodeView == null || qrCodeView.getDrawable() == null)) {
            qrContent = content;
            // With sizes still zero (layout not yet measured), drawing is skipped, but the bind
            // code is still requested; the layout listener redraws once sizes are known.
            if (qrWidth > 0 && qrHeight > 0) {
                Bitmap mBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                        R.drawable.icon);
                // The app icon bitmap is passed along with the content and measured size, so the
                // code fills the measured image area.
                Bitmap bitmap = EncodingUtils.createQRCode(qrContent, qrWidth, qrHeight, mBitmap);
                qrCodeView.setImageBitmap(bitmap);
            }

            requestBindCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_scan, container, false);

        qrCodeView = (ImageView) view.findViewById(R.id.iv_qrcode);
        bindCodeView = (TextView) view.findViewById(R.id.tv_bind_code);

        qrCodeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the listener runs only once, on the first layout pass.
                qrCodeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                qrWidth = qrCodeView.getMeasuredWidth();
                qrHeight = qrCodeView.getMeasuredHeight();
                showQrCode(qrContent);
            }
        });
        // Long press skips binding and opens the home screen with a test company
        qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false reports the long press as not consumed.
                PlayerConfig.debugMode = true;
                DeviceInfo.setCompanyName("test");
                MyApplication.platform.useAdrgDeviceId();
                Intent intent = new Intent(hostActivity, HomeActivity.class);
                startActivity(intent);
                hostActivity.finish();
                return false;
            }
        });
        return view;
    }
}
