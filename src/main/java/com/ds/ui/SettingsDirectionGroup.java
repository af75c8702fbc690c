/*
 * Three-option radio group for screen direction: horizontal, vertical and reverse vertical. The
 * current orientation from MyApplication.platform picks the first option without a callback.
 * Clicks go through selectDirection, which updates the radios and reports the chosen view id, not
 * degrees, to OnDirectionChangedListener.
 */
package com.ds.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;

public class SettingsDirectionGroup extends FrameLayout {

    private SettingsRadio horizontalRadio;
    private SettingsRadio verticalRadio;
    private SettingsRadio reverseVerticalRadio;

    private OnDirectionChangedListener listener;

    public SettingsDirectionGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Maps degrees to radios: 90 is vertical, -90 reverse vertical, and any other value, such as 0
     * or 180, horizontal.
     */
    private void selectFromOrientation(int orientation) {
        switch (orientation) {
            case 90:
                selectDirection(R.id.direction_ve, true);
                break;
            case -90:
                selectDirection(R.id.direction_re_ve, true);
                break;
            default:
                selectDirection(R.id.direction_ho, true);
                break;
        }
    }

    /**
     * The other two radios are deselected and deactivated, and the chosen one is deactivated,
     * given focus and then selected. The listener gets the id even when it matches none of the
     * three, but never while initValue is true.
     */
    private void selectDirection(int id, boolean initValue) {
        switch (id) {
            case R.id.direction_ho:
                horizontalRadio.setActivated(false);
                verticalRadio.setSelected(false);
                verticalRadio.setActivated(false);
                reverseVerticalRadio.setSelected(false);
                reverseVerticalRadio.setActivated(false);
                horizontalRadio.requestFocus();
                horizontalRadio.setSelected(true);
                break;
            case R.id.direction_ve:
                horizontalRadio.setSelected(false);
                horizontalRadio.setActivated(false);
                verticalRadio.setActivated(false);
                reverseVerticalRadio.setSelected(false);
                reverseVerticalRadio.setActivated(false);
                verticalRadio.requestFocus();
                verticalRadio.setSelected(true);
                break;
            case R.id.direction_re_ve:
                horizontalRadio.setSelected(false);
                horizontalRadio.setActivated(false);
                verticalRadio.setSelected(false);
                verticalRadio.setActivated(false);
                reverseVerticalRadio.setActivated(false);
                reverseVerticalRadio.requestFocus();
                reverseVerticalRadio.setSelected(true);
                break;
            default:
                break;
        }

        if (listener != null && !initValue) {
            listener.onChanged(id);
        }
    }

    private void initView(Context context) {
        View rootView = inflate(context, R.layout.settings_direction_group, this);

        horizontalRadio = rootView.findViewById(R.id.direction_ho);
        verticalRadio = rootView.findViewById(R.id.direction_ve);
        reverseVerticalRadio = rootView.findViewById(R.id.direction_re_ve);

        horizontalRadio.setOnClickListener(v -> onHorizontalClick(v));
        verticalRadio.setOnClickListener(v -> onVerticalClick(v));
        reverseVerticalRadio.setOnClickListener(v -> onReverseVerticalClick(v));

        // Runs after all three radios and their click listeners are set up. initValue true keeps
        // the listener out of the initial selection; it is still unset during construction.
        selectFromOrientation(MyApplication.platform.getScreenOrientation());

    }

    private void onHorizontalClick(View view) {
        selectDirection(R.id.direction_ho, false);
    }

    private void onVerticalClick(View view) {
        selectDirection(R.id.direction_ve, false);
    }

    private void onReverseVerticalClick(View view) {
        selectDirection(R.id.direction_re_ve, false);
    }

    public void setOnDirectionChangedListener(OnDirectionChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDirectionChangedListener {
        void onChanged(int id);
    }

}
