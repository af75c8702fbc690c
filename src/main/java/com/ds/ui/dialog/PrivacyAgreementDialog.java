/*
 * A privacy agreement prompt that fills the screen and cannot be closed by back or an outside
 * touch. Agreeing saves a flag in the user config preferences, calls the callback and closes the
 * dialog. Declining finishes the activity and exits the app. The two link views open
 * WebViewActivity with a document address in the "url" extra.
 */
package com.ds.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ds.launcher.WebViewActivity;
import com.ds.launcher.db.R;
import com.ds.util.LauncherUtils;
import com.ds.util.SpUtils;

public class PrivacyAgreementDialog extends AlertDialog implements View.OnClickListener {

    Activity activity;
    PrivacyAgreementCallback callback;

    public PrivacyAgreementDialog(Activity context, PrivacyAgreementCallback callback) {
        super(context);
        this.activity = context;
        this.callback = callback;
        // The dialog cannot be cancelled, so the user has to choose agree or decline.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The flag is saved under file "file_user_config", key "privacy_agreement", before
                // the callback runs, so code run by the callback can already read it.
                SpUtils.putValue("file_user_config", "privacy_agreement", true);
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
                break;
            case R.id.btn_cancel: {
                activity.finish();
                LauncherUtils.exitApp();
            }
            break;
            case R.id.user_agreement: {
                Intent agreement = new Intent(getContext(), WebViewActivity.class);
                agreement.putExtra("url", "http://service.example/docs/agreement");
                getContext().startActivity(agreement);
            }
            break;
            case R.id.privacy_policy: {
                Intent policy = new Intent(getContext(), WebViewActivity.class);
                policy.putExtra("url", "http://service.example/docs/policy");
                getContext().startActivity(policy);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_agreement);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A transparent background with a full-screen size lets the layout alone decide what shows
        // around its content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(lp);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        View btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        // Confirm gets focus first, so remote or keypad users start on it.
        btnConfirm.requestFocus();
    }

    public interface PrivacyAgreementCallback {
        void onConfirm();
    }
}
