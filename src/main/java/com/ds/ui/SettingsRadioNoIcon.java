/*
 * The same focusable, toggling tab item without an icon: a title and an indicator, inflated from
 * their own layout and configured from the RegisterMenu styleable. Focus sets the activated state,
 * which switches the title colour. Each click flips the selected state, which shows or hides the
 * indicator.
 */
package com.ds.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ds.launcher.db.R;

public class SettingsRadioNoIcon extends FrameLayout {

    private ConstraintLayout container;
    private TextView titleView;
    private ImageView indicatorView;
    private int titleResId = -1;

    public SettingsRadioNoIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only styleable index 1 is read, as the title; every other attribute is skipped, and -1
        // means no title was given.
        TypedArray a = context.obtainStyledAttributes(attrs, com.ds.launcher.R.styleable.RegisterMenu);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 1:
                    titleResId = a.getResourceId(attr, -1);
                    break;
            }
        }
        a.recycle();

        initView(context);
    }

    private void initView(Context context) {
        View root = View.inflate(context, R.layout.settings_radio_item_no_icon, this);

        container = root.findViewById(R.id.csl_menu_item);
        titleView = root.findViewById(R.id.tv_menu_item_title);
        indicatorView = root.findViewById(R.id.iv_tab_indicator);

        if (titleResId != -1) {
            titleView.setText(titleResId);
        }

        setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
        // Activated takes the value selected had before the flip. A click on a selected item
        // leaves it unselected but activated, and a click on an unselected item does the reverse.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setActivated(isSelected());
                setSelected(!isSelected());
            }
        });
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        setActivated(hasFocus);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        container.setActivated(activated);
        // Along with the container state, the title colour switches between the two register-menu
        // colours.
        titleView.setTextColor(getResources().getColor(
                activated ? R.color.c_register_menu_text_color_active
                        : R.color.c_register_menu_text_color));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        container.setSelected(selected);

        // The indicator tracks selection, so only a selected item shows it.
        indicatorView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
