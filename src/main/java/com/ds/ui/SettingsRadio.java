/*
 * A tab-like item with an optional icon, a title and an indicator, configured from the
 * RegisterMenu styleable attributes. Focus drives the activated state, which recolours the title.
 * Each click toggles the selected state, which shows or hides the indicator. Both overrides pass
 * the state on to the inner container and icon, so their states follow the outer view.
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

public class SettingsRadio extends FrameLayout {

    private ConstraintLayout container;
    private ImageView iconView;
    private TextView titleView;
    private ImageView indicatorView;
    private int iconResId = -1, titleResId = -1;

    public SettingsRadio(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styleable index 0 is read as the icon and index 1 as the title; -1 marks an attribute
        // that was not given.
        TypedArray a = context.obtainStyledAttributes(attrs, com.ds.launcher.R.styleable.RegisterMenu);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    iconResId = a.getResourceId(attr, -1);
                    break;
                case 1:
                    titleResId = a.getResourceId(attr, -1);
                    break;
            }
        }

        a.recycle();

        initView(context);
    }

    private void initView(Context context) {
        View root = View.inflate(context, R.layout.settings_radio_item, this);

        container = root.findViewById(R.id.csl_menu_item);
        iconView = root.findViewById(R.id.iv_menu_item_icon);
        titleView = root.findViewById(R.id.tv_menu_item_title);
        indicatorView = root.findViewById(R.id.iv_tab_indicator);

        // Without an icon resource, the icon is removed from the layout rather than left empty.
        if (iconResId != -1) {
            iconView.setImageResource(iconResId);
        } else {
            iconView.setVisibility(GONE);
        }
        if (titleResId != -1) {
            titleView.setText(titleResId);
        }

        setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
        // Activated takes the value selected had before the toggle. An unselected item becomes
        // selected and not activated; a selected one becomes unselected and activated.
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
        iconView.setActivated(activated);
        // The title colour switches between the active and normal register-menu colours.
        titleView.setTextColor(getResources().getColor(
                activated ? R.color.c_register_menu_text_color_active
                        : R.color.c_register_menu_text_color));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        container.setSelected(selected);
        iconView.setSelected(selected);

        // The indicator is visible only while the item is selected.
        indicatorView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
