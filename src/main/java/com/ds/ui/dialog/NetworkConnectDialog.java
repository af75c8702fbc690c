/*
 * Shows a connect-to-network prompt whose confirm button closes it and opens Wi-Fi settings:
 * through a vendor-specific intent on one device channel, or through the platform's settings
 * screen elsewhere. showWithAutoDismiss can also close it after 30 seconds.
 */
package com.ds.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;
import com.ds.util.Logger;
import com.ds.util.device.ChannelBase;

public class NetworkConnectDialog extends Dialog {
    /**
     * Shared by all instances; 30000 ms is 30 seconds.
     */
    private static long timeoutMillis = 30000;
    // 取消显示任务
    private Handler handler = new Handler();
    /**
     * Posted on a Handler bound to the looper of the thread that constructed the dialog.
     */
    private Runnable dismissTask = () -> dismissIfShowing();

    public NetworkConnectDialog(Context context) {
        super(context);
        setTitle(R.string.hint);
        setCancelable(true);
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void openWifiSettings() {
        try {
            Intent intent = new Intent();
            // If no activity handles this action, startActivity throws and the error is only
            // logged, so no settings screen appears.
            intent.setAction("com.xiaomi.mitv.settings.WIFI_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.e("openXiaomiWifiSettings错误：" + e);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancels a pending timeout on every close, so a timer left from an earlier showing cannot
        // close a later one early.
        handler.removeCallbacks(dismissTask);
    }

    /**
     * With false the dialog stays open until the user closes it.
     */
    public void showWithAutoDismiss(boolean dismiss) {
        show();
        if (dismiss) {
            handler.postDelayed(dismissTask, timeoutMillis);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connect_net);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_network);
        View viewConnect = findViewById(R.id.confirm);
        viewConnect.requestFocus();
        viewConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the prompt before the settings screen is launched.
                dismiss();
                if (ChannelBase.isXiaomi()) {
                    openWifiSettings();
                } else {
                    MyApplication.platform.openSettings(getContext());
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
