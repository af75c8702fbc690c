/*
 * A dialog with a title, Confirm and Cancel buttons and an optional text field that can start with
 * preset text. The button clicks call InputConfirmListener and then dismiss the dialog. The text
 * passed on confirm is the field content with spaces trimmed. When the player is rotated by ±90
 * degrees, the window becomes a square and turns with the screen. show() also removes the dim and
 * the window background.
 */
package com.ds.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.launcher.db.R;
import com.ds.util.PlayerConfig;

/**  确定和取消事件
 * 带输入框的提示弹框
 */
public class InputConfirmDialog extends AlertDialog {

    /**
     * Called on every Confirm or Cancel click, so it must not be null.
     */
    InputConfirmListener listener;

    public interface InputConfirmListener {
        void onConfirm(String param);

        void onCancel();
    }

    String title;
    String inputText;
    String sureText;
    String cancelText;
    boolean inputVisible;

    /**
     * inputVisible stays false here, so the text field is hidden and the dialog is a plain confirm
     * or cancel prompt.
     */
    public InputConfirmDialog(Context context, String title, String sureText, String cancelText, InputConfirmListener listener) {
        super(context);
        this.listener = listener;
        this.title = title;
        this.sureText = sureText;
        this.cancelText = cancelText;
    }


    /**
     * If inputVisible is true, inputText must be non-null, because onCreate reads its length to
     * put the cursor at the end.
     */
    public InputConfirmDialog(Context context, boolean inputVisible, String inputText, String title, String sureText, String cancelText, InputConfirmListener listener) {
        super(context);
        this.listener = listener;
        this.inputVisible = inputVisible;
        this.inputText = inputText;
        this.title = title;
        this.sureText = sureText;
        this.cancelText = cancelText;
    }

    /**
     * The text is read even when the field is hidden. In that case it is whatever the field holds,
     * normally an empty string.
     */
    private void onSureClicked(EditText editText, View view) {
        listener.onConfirm(editText.getText().toString().trim());
        dismiss();
    }

    private void onCancelClicked(View view) {
        listener.onCancel();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_confirm_dialog);
        setCancelable(true);
        // Clearing this flag lets the input method work with the EditText, so the soft keyboard
        // can show for it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        applyLandscapeLayout();
        TextView tv_prompt = findViewById(R.id.tv_prompt);
        if (TextUtils.isEmpty(title)) {
            tv_prompt.setText("请输入title");
        } else {
            tv_prompt.setText(title);
        }

        TextView cancelView = findViewById(R.id.tv_cancel);
        // 背景色
        cancelView.setOnFocusChangeListener((v, hasFocus) -> cancelView.setActivated(hasFocus));
        if (!TextUtils.isEmpty(cancelText)){
            cancelView.setText(cancelText);
        }
        TextView sureView = findViewById(R.id.tv_sure);
        sureView.setOnFocusChangeListener((v, hasFocus) -> sureView.setActivated(hasFocus));
        if (!TextUtils.isEmpty(sureText)){
            sureView.setText(sureText);
        }

        // Focus goes to Confirm first. If the field is visible, the requestFocus below takes focus
        // from it, so the user starts typing at once.
        sureView.requestFocus();


        EditText et_input = findViewById(R.id.et_input);
        et_input.setOnFocusChangeListener((v, hasFocus) -> {
        });
        if (inputVisible) {
            et_input.requestFocus();
            et_input.setText(inputText);
            et_input.setSelection(inputText.length());
        }
        et_input.setVisibility(inputVisible ? View.VISIBLE : View.GONE);

        // 确定
        sureView.setOnClickListener(v -> onSureClicked(et_input, v));
        // 取消,关闭
        cancelView.setOnClickListener(v -> onCancelClicked(v));

    }

    /**
     * Only a ±90 rotation applies. The window becomes a square with sides 0.8 × screenHeight, for
     * example 864×864 when the height is 1080, and it turns by the same angle as the screen.
     */
    private void applyLandscapeLayout() {
        boolean rotation = Math.abs(PlayerConfig.rotation) == 90;
        if (!rotation)
            return;
        View decorView = getWindow().getDecorView();
        Window window = getWindow();
        window.setLayout((int) (PlayerConfig.screenHeight * 0.8), (int) (PlayerConfig.screenHeight * 0.8));
        decorView.setRotation(PlayerConfig.rotation);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), when the window has been set up. The dim is turned off and
        // the decor background is removed, so only the layout's own drawing shows.
        getWindow().setDimAmount(0f);
        getWindow().getDecorView().setBackground(null);
    }
}
