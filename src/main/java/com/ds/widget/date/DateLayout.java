/*
 * Shows today's date, either as hyphenated year-month-day text in a DigitalDateView or as a day
 * number with a localized month name in an inflated calendar view. setOwnInfo picks which child is
 * attached. show starts a self-rescheduling refresh posted on this view, and hide cancels it. Both
 * children are built once in initViews and swapped in and out by setStyle.
 */
package com.ds.widget.date;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ds.launcher.db.R;
import com.ds.ui.AdLayout;
import com.ds.util.LauncherUtils;
import com.ds.widget.BaseWidgetLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateLayout extends BaseWidgetLayout {
    private View calendarView;
    private TextView dayText, monthText;

    private DigitalDateView digitalView;
    private Calendar calendar;
    private int style;

    public DateLayout(Context context) {
        this(context, null);
    }

    public DateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        calendar = Calendar.getInstance();

        // Inflated with no parent; setStyle attaches it only for style 2.
        calendarView = View.inflate(getContext(), R.layout.analog_calendar_layout, null);
        dayText = calendarView.findViewById(R.id.tv_calendar_day);
        monthText = calendarView.findViewById(R.id.tv_calendar_month);

        digitalView = new DigitalDateView(getContext());
    }

    /**
     * 更新日期时间
     */
    private void updateMonthDay() {
        // Calendar.MONTH is zero-based, so the case constants are used instead of raw numbers. A
        // value that matches no case leaves the month text empty.
        int month = calendar.get(Calendar.MONTH);
        String monthStr = "";
        switch (month) {
            case Calendar.JANUARY:
                monthStr = getContext().getString(R.string.january);
                break;
            case Calendar.FEBRUARY:
                monthStr = getContext().getString(R.string.february);
                break;
            case Calendar.MARCH:
                monthStr = getContext().getString(R.string.march);
                break;
            case Calendar.APRIL:
                monthStr = getContext().getString(R.string.april);
                break;
            case Calendar.MAY:
                monthStr = getContext().getString(R.string.may);
                break;
            case Calendar.JUNE:
                monthStr = getContext().getString(R.string.june);
                break;
            case Calendar.JULY:
                monthStr = getContext().getString(R.string.july);
                break;
            case Calendar.AUGUST:
                monthStr = getContext().getString(R.string.august);
                break;
            case Calendar.SEPTEMBER:
                monthStr = getContext().getString(R.string.september);
                break;
            case Calendar.OCTOBER:
                monthStr = getContext().getString(R.string.october);
                break;
            case Calendar.NOVEMBER:
                monthStr = getContext().getString(R.string.november);
                break;
            case Calendar.DECEMBER:
                monthStr = getContext().getString(R.string.december);
                break;

        }

        // The day of the month is shown without padding, for example "7" rather than "07".
        String dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        dayText.setText(dayStr);
        monthText.setText(monthStr);
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private void refresh() {
        // calendar must be brought to the current time before updateMonthDay reads it.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int delay;
        int second = LauncherUtils.currentSecondsOfDay();
        // The delay is floored at 1000 ms, so a zero or negative result from getDelayMillis still
        // waits one second instead of spinning.
        delay = LauncherUtils.getDelayMillis(second, 1);
        delay = Math.max(delay, 1000);
        LauncherUtils.logInfo("DateLayout", "query weather delay=" + delay / 1000);
        // The next run is posted before rendering, so the loop keeps going until hide removes
        // refreshTask.
        postDelayed(refreshTask, delay);
        // 样式2为月日日历，其余为数字日期
        if (style != 2) {
            // The digital text is formatted from a fresh Date, not from calendar.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String dateStr = sdf.format(new Date());

            digitalView.setText(dateStr);

        } else {
            updateMonthDay();
        }

    }

    private void setStyle(int newStyle) {
        // style is saved for refresh, which reads it on every tick to choose between the digital
        // text and the month-day calendar.
        this.style = newStyle;
        // Clears the previous child, so only one of the two views is ever attached.
        removeAllViews();
        if (newStyle != 2) {
            addView(digitalView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            digitalView.setStyle(newStyle);
        } else {
            addView(calendarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected Point resolvePosition(AdLayout ownInfo) {
        // Position, width and height are read from getSize, getMinHeight and getMinWidth
        // respectively.
        return ownInfo.getSize();
    }

    @Override
    protected int resolveWidth(AdLayout ownInfo) {
        return ownInfo.getMinHeight();
    }

    @Override
    protected int resolveHeight(AdLayout ownInfo) {
        return ownInfo.getMinWidth();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        refresh();
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
        // Removing refreshTask stops the refresh loop started by show.
        removeCallbacks(refreshTask);
    }

    @Override
    protected void setOwnInfo(AdLayout ownInfo) {
        // The style number is taken from getColumns; 2 selects the calendar view and any other
        // value selects the digital view.
        setStyle(ownInfo.getColumns());
    }

}
