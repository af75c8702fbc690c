package com.ds.widget.time;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Digital clock: the time as "HH:mm:ss", centred and sized to fill the view. Style 1 draws it
 * bold; the other digital styles draw it plain.
 */
public class DigitalClockView extends TextView {

    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public DigitalClockView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setMaxLines(1);
        setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    public void setTime(Calendar calendar) {
        setText(format.format(calendar.getTime()));
    }

    public void setStyle(int style) {
        setTypeface(Typeface.DEFAULT, style == 1 ? Typeface.BOLD : Typeface.NORMAL);
    }
}
