/*
 * Lets the user submit an activation code for this device and, once the server accepts it, hands
 * control back to the hosting registration activity so it can start its login attempts. The submit
 * button reads and trims the text field, sends the code with the current device id through the
 * shared Retrofit service, and handles the reply on the activity's UI thread. A rejected code
 * shows a toast with the server's data appended, and a network failure shows a generic error
 * toast. The fragment must be hosted by RegisterActivityNew, because it casts its activity to that
 * type.
 */
package com.ds.launcher.register;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;
import com.ds.net.bean.BaseResult;
import com.ds.util.device.ChannelBase;

import app.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description: 激活码注册
 */
public class ActivationCodeFragment extends Fragment {
    /**
     * Set in onCreate by casting getActivity(), so attaching this fragment to any other activity
     * throws ClassCastException. Used later to post results to the UI thread and to call
     * startLoginAttempts.
     */
    private RegisterActivityNew activity;

    public static ActivationCodeFragment newInstance() {
        return new ActivationCodeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (RegisterActivityNew) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_activation_code, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        EditText inputText = (EditText) view.findViewById(R.id.et_register_active_code);
        View submitBtn = view.findViewById(R.id.tv_activation);
        submitBtn.setOnClickListener(v -> onActivateClicked(inputText, v));
        // Mirrors focus into the activated state so the button shows a highlight when it is
        // focused, for example with a remote control.
        submitBtn.setOnFocusChangeListener((v, hasFocus) -> submitBtn.setActivated(hasFocus));
        inputText.requestFocus();
    }

    private void onActivateClicked(EditText ipt, View btn) {
        // Trimmed first, so input made only of spaces counts as empty and is rejected here without
        // any network call.
        String code = ipt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ipt.setError(getString(R.string.input_activate_code));
            ipt.requestFocus();
        } else {
            sendActivationCode(code);
        }
    }

    private void sendActivationCode(String code) {
        String deviceId = ChannelBase.getDeviceId();
        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class).activateDevice(deviceId, code).enqueue(new RetrofitManager.ResponseCallback<BaseResult>() {
            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                super.onFailure(call, t);
                // Posted through the activity's UI thread before the toast is shown; the
                // application context is used, so the toast does not depend on this fragment's
                // view.
                activity.runOnUiThread(() -> Toast.makeText(MyApplication.getInstance(), R.string.network_error, Toast.LENGTH_LONG).show());
            }

            @Override
            public void onSuccess(Response<BaseResult> response) {
                // The response is handed to the UI thread because success may call back into the
                // activity, which touches views and starts new requests.
                activity.runOnUiThread(() -> handleActivationResult(response));
            }
        });
    }

    private void handleActivationResult(Response<BaseResult> response) {
        if (response.body().isSuccess()) {
            // On an accepted code, registration continues through the activity's normal login loop
            // rather than a separate path.
            activity.startLoginAttempts();
        } else {
            Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.activate_failed) + response.body().getData(),
                    Toast.LENGTH_LONG).show();
        }
    }
}
