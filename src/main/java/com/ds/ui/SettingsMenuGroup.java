/*
 * Inflates a settings menu and a program menu and switches between them: the chosen menu is
 * focused and selected, the other is cleared, and the choice is reported to the listener. initMenu
 * must be called first, because it fills both menu fields and wires the clicks that lead to
 * selectMenu.
 */
package com.ds.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ds.launcher.db.R;

public class SettingsMenuGroup extends FrameLayout {

    private RegisterMenu settingsMenu;
    private RegisterMenu programMenu;
    private OnMenuSelectListener listener;

    public SettingsMenuGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener receives the layout id, not the 0 or 1 index used by restoreSelection; any
     * other id changes no menu but is still reported.
     */
    private void selectMenu(int id) {
        if (id == R.id.rm_settings) {
            programMenu.setSelected(false);
            programMenu.setActivated(false);
            settingsMenu.requestFocus();
            settingsMenu.setSelected(true);
        } else if (id == R.id.rm_program) {
            settingsMenu.setSelected(false);
            settingsMenu.setActivated(false);
            programMenu.requestFocus();
            programMenu.setSelected(true);
        }

        if (listener != null) {
            listener.onMenuSelected(id);
        }
    }

    private void onSettingsClick(View v) {
        selectMenu(R.id.rm_settings);
    }

    private void onProgramClick(View v) {
        selectMenu(R.id.rm_program);
    }

    /**
     * Index 0 picks settings and 1 picks program; other values select nothing. performClick runs
     * the normal click path, so the listener also hears about the default.
     */
    private void restoreSelection(int id) {
        switch (id) {
            case 0:
                settingsMenu.performClick();
                break;
            case 1:
                programMenu.performClick();
                break;
        }
    }

    public void setListener(OnMenuSelectListener listener) {
        this.listener = listener;
    }

    public void initMenu(int defId) {
        View root = View.inflate(getContext(), R.layout.settings_menu_group, this);

        settingsMenu = root.findViewById(R.id.rm_settings);
        programMenu = root.findViewById(R.id.rm_program);

        settingsMenu.setOnClickListener(this::onSettingsClick);
        programMenu.setOnClickListener(this::onProgramClick);

        // Posting delays the default click to a later pass on the UI thread, so a listener set
        // right after initMenu still receives it.
        settingsMenu.post(() -> restoreSelection(defId));
    }

    public interface OnMenuSelectListener {
        void onMenuSelected(int id);
    }
}
