/*
 * Lets the user pick the API server: one of two preset hosts, or a custom address typed into a
 * text field. onCreate selects the radio button matching the saved active address and wires radio
 * changes to onServerTypeChanged, which fills and locks or unlocks the field. The save button's
 * onClick stores the choice in the config_file preferences, resets the Retrofit client and reports
 * the address to the listener. Touching outside the dialog does not close it.
 */
package com.ds.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.launcher.db.R;
import com.ds.util.SpUtils;

import app.net.RetrofitManager;

public class ServerChooseDialog extends Dialog implements View.OnClickListener {
    EditText inputField;
    RadioGroup serverGroup;
    RadioButton defaultServerButton;
    RadioButton alternateServerButton;
    RadioButton customIpButton;
    private final OnServerChosenListener listener;

    public ServerChooseDialog(Context context, OnServerChosenListener listener) {
        super(context);
        this.listener = listener;
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * ipAddress is the saved custom address captured in onCreate. Switching back to custom
     * therefore restores the last saved custom entry, not whatever the field showed. Preset
     * choices lock the field to their host.
     */
    private void onServerTypeChanged(String ipAddress, RadioGroup ipType, int checkedId) {
        switch (checkedId) {
            case R.id.radio_yunmu:
                inputField.setEnabled(false);
                inputField.setText("api.primary.example");
                break;
            case R.id.radio_smartos:
                inputField.setEnabled(false);
                inputField.setText("api.secondary.example");
                break;
            case R.id.radio_custom_ip:
                inputField.setEnabled(true);
                inputField.setText(ipAddress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // If no radio button is checked the address stays null and is refused like an empty entry.
        String ipAddress = null;
        switch (serverGroup.getCheckedRadioButtonId()) {
            case R.id.radio_yunmu:
                ipAddress = "api.primary.example";
                break;
            case R.id.radio_smartos:
                ipAddress = "api.secondary.example";
                break;
            case R.id.radio_custom_ip:
                ipAddress = inputField.getText().toString().trim();
                break;
            default:
                break;
        }
        // Empty or blank custom input (after trimming) shows a hint and leaves the dialog open
        // with nothing saved.
        if (TextUtils.isEmpty(ipAddress)) {
            Toast.makeText(getContext(), R.string.input_server_ip, Toast.LENGTH_LONG).show();
            return;
        }
        // Only a custom address is stored under its own key, so choosing a preset keeps the
        // previous custom entry for the next time the dialog opens.
        if (serverGroup.getCheckedRadioButtonId() == R.id.radio_custom_ip) {
            // 保存自定义的IP地址
            SpUtils.putValue("config_file", RetrofitManager.customIpKey, ipAddress);
        }
        // 保存正在使用的IP地址
        SpUtils.putValue("config_file", RetrofitManager.baseIpKey, ipAddress);
        // Reset only after both preference writes, so a rebuild that reads baseIpKey sees the new
        // value.
        RetrofitManager.resetRetrofit();
        listener.onServerChosen(ipAddress);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.choose_server_dialog);

        TextView titleView = this.findViewById(R.id.tv_title);
        inputField = this.findViewById(R.id.input_content);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        serverGroup = findViewById(R.id.radio_server_list);
        defaultServerButton = findViewById(R.id.radio_yunmu);
        alternateServerButton = findViewById(R.id.radio_smartos);
        customIpButton = findViewById(R.id.radio_custom_ip);

        findViewById(R.id.save).setOnClickListener(this);

        // With nothing saved, the primary host is assumed. Any stored value matching neither
        // preset, including an empty one, counts as custom.
        String ipAddress = (String) SpUtils.getValue("config_file", RetrofitManager.baseIpKey, "api.primary.example");
        String customIp = (String) SpUtils.getValue("config_file", RetrofitManager.customIpKey, "");
        // 设置已选中项
        if ("api.primary.example".equals(ipAddress)) {
            defaultServerButton.setChecked(true);
            inputField.setEnabled(false);
        } else if ("api.secondary.example".equals(ipAddress)) {
            alternateServerButton.setChecked(true);
            inputField.setEnabled(false);
        } else {
            customIpButton.setChecked(true);
            inputField.setEnabled(true);
        }
        // The field shows the active address even when a preset is selected.
        inputField.setText(ipAddress);
        // Attached after the initial setChecked, so restoring the saved choice does not trigger
        // onServerTypeChanged and overwrite the field.
        serverGroup.setOnCheckedChangeListener((group, checkedId) -> onServerTypeChanged(customIp, group, checkedId));
    }

    /**
     * Called once per successful save, before the dialog closes.
     */
    public interface OnServerChosenListener {
        void onServerChosen(String ipAddress);
    }
}
