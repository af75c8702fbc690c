/*
 * Keeps one of three register menus selected and reports the chosen view id to an
 * OnMenuSelectedListener. Each menu's click goes to selectMenu. The scan menu is clicked 100 ms
 * after inflation to set the first choice.
 */
package com.ds.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ds.launcher.db.R;

public class RegisterMenuGroup extends FrameLayout {

    private RegisterMenu scanMenu;
    private RegisterMenu manualMenu;
    private RegisterMenu activationCodeMenu;

    private OnMenuSelectedListener listener;

    public RegisterMenuGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The other two menus are deselected and deactivated, and the chosen one is deactivated,
     * focused and selected last, so its selected colour and indicator win. If focus actually
     * moves, RegisterMenu's focus listener sets activated again before the select. The listener is
     * called for any id, unknown ones included.
     */
    private void selectMenu(int id) {
        switch (id) {
            case R.id.rm_scan:
                scanMenu.setActivated(false);
                manualMenu.setSelected(false);
                manualMenu.setActivated(false);
                activationCodeMenu.setSelected(false);
                activationCodeMenu.setActivated(false);
                scanMenu.requestFocus();
                scanMenu.setSelected(true);
                break;
            case R.id.rm_manual:
                scanMenu.setSelected(false);
                scanMenu.setActivated(false);
                manualMenu.setActivated(false);
                activationCodeMenu.setSelected(false);
                activationCodeMenu.setActivated(false);
                manualMenu.requestFocus();
                manualMenu.setSelected(true);
                break;
            case R.id.rm_activation_code:
                scanMenu.setSelected(false);
                scanMenu.setActivated(false);
                manualMenu.setSelected(false);
                manualMenu.setActivated(false);
                activationCodeMenu.setActivated(false);
                activationCodeMenu.requestFocus();
                activationCodeMenu.setSelected(true);
                break;
            default:break;
        }
        if (listener != null) {
            listener.onMenuSelected(id);
        }
    }


    private void initView(Context context) {
        View rootView = inflate(context, R.layout.register_menu_group, this);

        scanMenu = rootView.findViewById(R.id.rm_scan);
        manualMenu = rootView.findViewById(R.id.rm_manual);
        activationCodeMenu = rootView.findViewById(R.id.rm_activation_code);

        // These replace the click listener RegisterMenu sets on itself, so the menus' own toggle
        // does not run in this group.
        scanMenu.setOnClickListener(v -> onScanClick(v));
        manualMenu.setOnClickListener(v -> onManualClick(v));
        activationCodeMenu.setOnClickListener(v -> onActivationCodeClick(v));

        // The click is posted, so it runs after construction. A listener set right after inflation
        // still receives the first rm_scan selection.
        scanMenu.postDelayed(() -> clickScanMenu(), 100);
    }

    private void onScanClick(View view) {
        selectMenu(R.id.rm_scan);
    }

    private void onManualClick(View view) {
        selectMenu(R.id.rm_manual);
    }

    private void onActivationCodeClick(View view) {
        selectMenu(R.id.rm_activation_code);
    }

    private void clickScanMenu() {
        scanMenu.performClick();
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMenuSelectedListener {
        void onMenuSelected(int id);
    }

}
