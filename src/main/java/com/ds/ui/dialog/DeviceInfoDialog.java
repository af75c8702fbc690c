/*
 * Shows device name, local IP, app version and device id in a dialog that closes on any key
 * release, on back, or 15 seconds after each show().
 */
package com.ds.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ds.launcher.db.R;
import com.ds.util.DeviceInfo;
import com.ds.util.IpAddressUtils;
import com.ds.util.LauncherUtils;
import com.ds.util.device.ChannelBase;

public class DeviceInfoDialog extends Dialog {

    private TextView versionView;
    private TextView deviceNameView;
    private TextView deviceIdView;
    private TextView ipView;

    /**
     * Checks isShowing so a timer that fires after the dialog has already closed does nothing.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public DeviceInfoDialog(Context context) {
        super(context);
        setTitle(R.string.device_info);
        setCancelable(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_info);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_broadcast);
        deviceNameView = findViewById(R.id.et_device_name);
        deviceIdView = findViewById(R.id.devic_id);
        versionView = findViewById(R.id.app_version);
        ipView = findViewById(R.id.device_ip);

        deviceNameView.setText(DeviceInfo.getDeviceName());
        ipView.setText(IpAddressUtils.getLocalIpAddress());
        versionView.setText(LauncherUtils.getVersionInfo(getContext())[0]);
        deviceIdView.setText(ChannelBase.getDeviceId());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        dismiss();
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The first show() runs onCreate, so deviceNameView exists before the timer is posted on it.
     * Removing any pending task first makes repeated show() calls restart the 15-second countdown
     * instead of stacking timers.
     */
    @Override
    public void show() {
        super.show();
        deviceNameView.removeCallbacks(dismissTask);
        deviceNameView.postDelayed(dismissTask, 15000L);
    }
}
