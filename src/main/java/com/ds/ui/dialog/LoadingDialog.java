/*
 * A centered "loading" dialog with a message. The back key cancels it, but a touch outside it does
 * not. The message can be set before or while the dialog is showing. The Menu key opens the
 * platform settings screen even while the dialog blocks the UI.
 */
package com.ds.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;

public class LoadingDialog extends Dialog {
    private TextView messageView;
    String message;

    public LoadingDialog(Context context) {
        super(context, R.style.AppTheme_ConfirmDialog);
    }

    /**
     * Before onCreate, messageView is null and the text is only stored. onCreate then applies it.
     * While the dialog is showing, the view is updated at once.
     */
    public void setMessage(String message){
        this.message = message;
        if (isShowing() && messageView != null){
            messageView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // 按空白处不能取消
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setAttributes(params);
        messageView = findViewById(R.id.title);
        messageView.setText(message);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU){
            // The key is still passed to the default handling below, so other keys work as usual.
            MyApplication.platform.openSettings(getContext());
        }
        return super.onKeyUp(keyCode,event);
    }
}
