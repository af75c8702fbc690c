/*
 * Shows the current time as either a digital or an analog clock, whichever setOwnInfo selects. A
 * main-looper Handler drives a refresh loop in which each refreshTime call schedules the next one
 * through message 0. show restarts the loop and hide stops it. The shared Calendar is updated on
 * each tick and passed to whichever clock view is attached.
 */
package com.ds.widget.time;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ds.ui.AdLayout;
import com.ds.widget.BaseWidgetLayout;

import java.util.Calendar;

public class ClockLayout extends BaseWidgetLayout {
    private AnalogClockView analogClock;
    private DigitalClockView digitalClock;
    private Calendar calendar;
    private int style;

    public ClockLayout(Context context) {
        this(context, null);
    }

    public ClockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // Called from the base constructor, before the handler field below is initialized; only
        // these three fields are assigned here.
        calendar = Calendar.getInstance();
        analogClock = new AnalogClockView(getContext());
        digitalClock = new DigitalClockView(getContext());
    }

    /**
     * Runs on the main thread, so refreshTime can update the views directly; only message 0 is
     * acted on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshTime();
            }
        }
    };

    private void refreshTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int msSec = calendar.get(Calendar.MILLISECOND);
        // Aims the next tick at about half a second into the following second. At millisecond 200
        // the delay is 1300 ms; at millisecond 999 it is 501 ms. Either way the next tick lands
        // near millisecond 500, away from the second boundary.
        handler.sendEmptyMessageDelayed(0, 1500 - msSec);
        // 样式2为指针时钟，其余为数字时钟
        if (style != 2) {
            digitalClock.setTime(calendar);
        } else {
            analogClock.setTime(calendar);
        }
    }

    private void setStyle(int newStyle) {
        // refreshTime reads this style to decide which clock gets the new time.
        this.style = newStyle;
        removeAllViews();
        if (newStyle != 2) {
            addView(digitalClock, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            digitalClock.setStyle(newStyle);
        } else {
            addView(analogClock, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected Point resolvePosition(AdLayout ownInfo) {
        // Position, width and height come from getOffset, getGap and getRows.
        return ownInfo.getOffset();
    }

    @Override
    protected int resolveWidth(AdLayout ownInfo) {
        return ownInfo.getGap();
    }

    @Override
    protected int resolveHeight(AdLayout ownInfo) {
        return ownInfo.getRows();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        // Clearing pending messages first keeps a repeated show from running two refresh loops at
        // once.
        handler.removeCallbacksAndMessages(null);
        refreshTime();
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void setOwnInfo(AdLayout ownInfo) {
        // The style number is taken from getItemWidth; 2 selects the analog clock.
        setStyle(ownInfo.getItemWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
