/*
 * Rotates a text view by the global 90 or -90 degree setting after each layout, and offsets it so
 * the rotated text sits in its screen area.
 */
package com.ds.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ds.util.PlayerConfig;

public class PortraitTextView extends AppCompatTextView {
    public PortraitTextView(Context context) {
        super(context);
    }

    public PortraitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (PlayerConfig.rotation == 90) {
            setRotation(PlayerConfig.rotation);
            // Rotation is about the view's centre. For example, width 400 and height 100 give a
            // horizontal offset of 50 - 200 = -150.
            setTranslationX(getHeight() / 2f - getWidth() / 2f);
            setTranslationY(getHeight() / 2f + getWidth() / 2f - PlayerConfig.screenHeight);
        } else if (PlayerConfig.rotation == -90) {
            setRotation(PlayerConfig.rotation);
            setTranslationX(PlayerConfig.screenWidth - getHeight() / 2f - getWidth() / 2f);
            setTranslationY(getHeight() / 2f + getWidth() / 2f - PlayerConfig.screenHeight);
        }
    }
}
