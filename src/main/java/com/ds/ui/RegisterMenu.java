/*
 * Custom menu entry that inflates an icon, title and indicator into itself and passes its
 * activated and selected states on to them. Focus sets activated and a click toggles selected. The
 * title colour is set by whichever of setActivated or setSelected runs last.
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

public class RegisterMenu extends FrameLayout {

    private ConstraintLayout container;
    private ImageView icon;
    private TextView title;
    private ImageView indicator;

    private int iconRes;
    private int titleRes = -1;

    public RegisterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the two attributes by their index within the styleable. titleRes starts at -1, so
        // a missing title leaves the inflated text unchanged.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.ds.launcher.R.styleable.RegisterMenu);
        for (int i = 0, n = ta.getIndexCount(); i < n; i++) {
            int attr = ta.getIndex(i);
            // attribute indices within the RegisterMenu styleable
            switch (attr) {
                case 0:
                    iconRes = ta.getResourceId(attr, -1);
                    break;
                case 1:
                    titleRes = ta.getResourceId(attr, -1);
                    break;
                default:
                    break;
            }
        }
        ta.recycle();

        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.register_menu_item, this);

        container = rootView.findViewById(R.id.csl_menu_item);
        icon = rootView.findViewById(R.id.iv_menu_item_icon);
        title = rootView.findViewById(R.id.tv_menu_item_title);
        indicator = rootView.findViewById(R.id.iv_tab_indicator);

        if (iconRes != -1) {
            icon.setBackgroundResource(iconRes);
        }

        if (titleRes != -1) {
            title.setText(titleRes);
        }

        setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets activated to the old selected state, then flips selected. Starting
                // selected: active colour, then deselected with the indicator hidden and the
                // active colour again. Starting unselected: normal colour, then selected with the
                // indicator shown and the normal colour.
                setActivated(isSelected());
                setSelected(!isSelected());
            }
        });
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        setActivated(hasFocus);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);

        container.setActivated(activated);
        icon.setActivated(activated);
        title.setTextColor(
                getResources().getColor(activated ? R.color.c_register_menu_text_color_active : R.color.c_register_menu_text_color)
        );

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        container.setSelected(selected);
        icon.setSelected(selected);

        // This colour replaces the one setActivated chose: normal when selected, active when not.
        indicator.setVisibility(selected ? VISIBLE : GONE);
        title.setTextColor(
                getResources().getColor(selected ? R.color.c_register_menu_text_color : R.color.c_register_menu_text_color_active)
        );

    }
}
