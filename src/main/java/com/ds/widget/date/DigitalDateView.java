package com.ds.widget.date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Digital date: the text set by DateLayout, centred and sized to fill the view. Style 1 draws it
 * bold; the other digital styles draw it plain.
 */
public class DigitalDateView extends TextView {

    public DigitalDateView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setMaxLines(1);
        setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    public void setStyle(int style) {
        setTypeface(Typeface.DEFAULT, style == 1 ? Typeface.BOLD : Typeface.NORMAL);
    }
}
