package com.ds.util.system.tianqi;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import java.util.Calendar;

/**
 * One row of the scheduled power on/off provider (row 1 power-on, row 2 power-off). It is sent
 * as parcel bytes to the system receiver of com.android.settings.schpwronoff.
 */
public final class Alarm {

    public static class Columns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.settings.schpwronoff/schpwronoff");
        public static final String[] QUERY_COLUMNS = {"_id", "hour", "minutes", "daysofweek", "alarmtime",
                "enabled", "vibrate", "message", "alert"};
    }

    public int id;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    public long time;
    public boolean vibrate;
    public String label;
    public String alert;

    /**
     * Reads a row queried with Columns.QUERY_COLUMNS.
     */
    public Alarm(Cursor c) {
        id = c.getInt(0);
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        time = c.getLong(4);
        enabled = c.getInt(5) == 1;
        vibrate = c.getInt(6) == 1;
        label = c.getString(7);
        alert = c.getString(8);
    }

    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek.getCoded());
        p.writeLong(time);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        p.writeString(alert);
    }

    /**
     * Repeat days as bits: bit 0 Monday ... bit 6 Sunday.
     */
    public static final class DaysOfWeek {
        private final int days;

        public DaysOfWeek(int days) {
            this.days = days;
        }

        public int getCoded() {
            return days;
        }

        public boolean isRepeatSet() {
            return days != 0;
        }

        private boolean isSet(int day) {
            return (days & (1 << day)) != 0;
        }

        /**
         * Days from c's day to the next day of the set (0 when c's day is in it), or -1 when no
         * day is set.
         */
        public int daysUntilNextAlarm(Calendar c) {
            if (days == 0) return -1;
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            for (int i = 0; i < 7; i++) {
                if (isSet((today + i) % 7)) return i;
            }
            return -1;
        }
    }
}
