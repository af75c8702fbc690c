/*
 * Keeps scheduled power-on and power-off times in an alarm content provider and arms matching
 * AlarmManager broadcasts. setAlarm writes one row and, for row 1 or 2, calls the matching
 * refresh, which reads the row back through getNextAlarm and either arms the alarm or cancels it.
 * Power-on uses request code 0 and alarm type 4, power-off request code 1 and RTC_WAKEUP, both on
 * the same broadcast action with the alarm parcelled into an extra. computeNextTime turns an hour
 * and minute into the next absolute time.
 */
package com.ds.util.system.tianqi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class AlarmScheduler {
    /**
     * Works in local time from now: a target at or before the current minute moves to tomorrow,
     * seconds and milliseconds are zeroed, and the days-of-week object may push it further.
     */
    static Calendar computeNextTime(int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        int nowMinute = cal.get(Calendar.MINUTE);
        // With now at 14:30, targets 08:00 and 14:30 both land tomorrow, while 14:31 stays today.
        boolean beforeNow = (hour < nowHour || (hour == nowHour && minute <= nowMinute));
        if (beforeNow) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int addDays = daysOfWeek.daysUntilNextAlarm(cal);
        // Adding to DAY_OF_WEEK advances whole days, rolling over month and year like DAY_OF_YEAR.
        if (addDays > 0) cal.add(Calendar.DAY_OF_WEEK, addDays);
        return cal;
    }

    /**
     * Reads the enabled row for alarmId and returns the one with the smallest time, or null when
     * the row is missing, disabled or already expired. A stored time of 0 is computed fresh from
     * hour and minutes; a past time disables the row in the provider and skips it.
     */
    public static Alarm getNextAlarm(Context context, int alarmId) {
        Cursor cursor = null;
        Alarm alarm = null;
        long now = System.currentTimeMillis();
        String debugMsg = "Alarms.calculateNextAlert()_now = " + now;
        cursor = queryEnabledAlarm(context.getContentResolver(), alarmId);
        long minTime = Long.MAX_VALUE;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Alarm ealarm = new Alarm(cursor);
                    debugMsg = "Alarms.calculateNextAlert()_atime = " + ealarm.time;
                    String log = debugMsg;
                    debugMsg = "Alarms.calculateNextAlert()_min_time = " + minTime;
                    String logm = debugMsg;
                    if (ealarm.time == 0) {
                        ealarm.time = computeNextTime(ealarm.hour, ealarm.minutes, ealarm.daysOfWeek).getTimeInMillis();
                        debugMsg = "Alarms.calculateNextAlert()_calculateAlarm = " + ealarm.time;
                        log = debugMsg;
                    } else if (ealarm.time < now) {
                        updateAlarmEnabled(context, ealarm, false);
                        continue;
                    } else if (ealarm.enabled) {
                        updateAlarmEnabled(context, ealarm, true);
                    }

                    if (ealarm.time < minTime) {
                        minTime = ealarm.time;
                        alarm = ealarm;
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed only when the query returned one; a null cursor just yields
            // null.
            cursor.close();
        }
        return alarm;
    }

    /**
     * PendingIntent matching ignores extras, so this action with request code 1 also cancels
     * alarms set with the alarm_raw extra.
     */
    static void cancelPowerOffAlarm(Context context) {
        Intent powerOffIntent = null;
        powerOffIntent = new Intent("com.android.settings.schpwronoff");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, powerOffIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
    }

    /**
     * Arms the power-on intent with request code 0 at time 0 and cancels it straight after, so no
     * power-on alarm stays pending.
     */
    static void disarmPowerAlarm(Context context) {
        Intent intent = new Intent("com.android.settings.schpwronoff");

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Alarm type 4 is the platform's power-on wakeup type
        am.set(4, 0, sender);
        am.cancel(sender);
    }

    /**
     * Writes the enabled flag; when enabling, it also stores a new time, the computed next one for
     * a non-repeating alarm and 0 for a repeating one, and copies it into the alarm object.
     */
    private static void updateAlarmEnabled(Context context, Alarm alarm, boolean enabled) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(2);
        values.put("enabled", enabled ? 1 : 0);
        if (enabled) {
            long time = 0;
            if (!alarm.daysOfWeek.isRepeatSet()) {
                time = computeNextTime(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
            }
            alarm.time = time;
            values.put("alarmtime", time);
        }
        Uri uri = ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id);
        resolver.update(uri, values, null, null);
    }

    /**
     * A null alarm returns at once; refreshPowerOff never passes one, since it cancels instead.
     */
    private static void enablePowerOff(Context context, Alarm alarm, long atTime) {
        if (alarm == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String msgDebug = "** setAlert id " + alarm.id + " atTime " + atTime;
        // Request code 1 keeps power-off apart from the power-on PendingIntent (code 0) of the same
        // action.
        Intent intent = new Intent("com.android.settings.schpwronoff");
        Parcel pa = Parcel.obtain();
        alarm.writeToParcel(pa, 0);
        pa.setDataPosition(0);
        // The alarm travels as raw parcel bytes under intent.extra.alarm_raw, so a receiver must
        // unmarshall them with the same layout.
        intent.putExtra("intent.extra.alarm_raw", pa.marshall());
        // FLAG_CANCEL_CURRENT drops any pending intent matching this one before making a new one,
        // so each call replaces the previous power-off alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(atTime);
        String debug = "Alarms.enableAlertPowerOff(): setAlert id " + alarm.id + " atTime " + DateFormat.format("kk:mm", c);
        am.set(AlarmManager.RTC_WAKEUP, atTime, sender);
        c = Calendar.getInstance();
        c.setTime(new Date(atTime));
    }

    /**
     * Mirrors enablePowerOff with request code 0 and no null check, so alarm must be non-null;
     * refreshPowerOn ensures that.
     */
    private static void enablePowerOn(Context context, Alarm alarm, long atTime) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        String msgDebug = "** setAlert id " + alarm.id + " atTime " + atTime;
        Intent intent = new Intent("com.android.settings.schpwronoff");
        Parcel pa = Parcel.obtain();
        alarm.writeToParcel(pa, 0);
        pa.setDataPosition(0);
        intent.putExtra("intent.extra.alarm_raw", pa.marshall());
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Alarm type 4 is the platform's power-on wakeup type
        am.set(4, atTime, sender);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(atTime);
        String debug = "Alarms.enableAlertPowerOn(): setAlert id " + alarm.id + " atTime " + DateFormat.format("kk:mm", c);

        c = Calendar.getInstance();
        c.setTime(new Date(atTime));
    }

    /**
     * Filters the row addressed by alarmId to enabled ones; a disabled row yields an empty cursor.
     */
    private static Cursor queryEnabledAlarm(ContentResolver resolver, int alarmId) {
        return resolver.query(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId), Alarm.Columns.QUERY_COLUMNS, "enabled=1", null, null);
    }

    /**
     * Writes eight columns of row idx; a repeating schedule stores time 0, left for getNextAlarm
     * to compute. Only rows 1 and 2 trigger a refresh, so other indexes update the provider
     * without touching AlarmManager.
     */
    public static void setAlarm(Context context, int idx, boolean enabled, int hour, int minute, Alarm.DaysOfWeek daysOfWeek, boolean vibrate, String message, String label) {
        ContentValues values = new ContentValues(8);
        ContentResolver resolver = context.getContentResolver();
        long time = 0;
        if (!daysOfWeek.isRepeatSet()) {
            Calendar c = AlarmScheduler.computeNextTime(hour, minute, daysOfWeek);
            time = c.getTimeInMillis();
        }
        String debug = "**  setAlarm * idx " + idx + " hour " + hour + " minutes " + minute + " enabled " + enabled + " time " + time;
        values.put("enabled", enabled ? 1 : 0);
        values.put("hour", hour);
        values.put("minutes", minute);
        values.put("alarmtime", time);
        values.put("daysofweek", daysOfWeek.getCoded());
        values.put("vibrate", vibrate);
        values.put("message", message);
        values.put("alert", label);
        Uri uri = ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, idx);
        resolver.update(uri, values, null, null);

        if (idx == 1) {
            refreshPowerOn(context);
        } else if (idx == 2) {
            refreshPowerOff(context);
        }
    }

    /**
     * Uses row 2: with no enabled, unexpired row the power-off alarm is cancelled, otherwise it is
     * armed at the row's time.
     */
    public static void refreshPowerOff(Context context) {
        Alarm alarm = AlarmScheduler.getNextAlarm(context, 2);
        if (alarm == null)
            cancelPowerOffAlarm(context);
        else
            enablePowerOff(context, alarm, alarm.time);
    }

    /**
     * Same for row 1 and the power-on alarm.
     */
    public static void refreshPowerOn(Context context) {
        Alarm alarm = AlarmScheduler.getNextAlarm(context, 1);
        if (alarm == null) disarmPowerAlarm(context);
        else
            enablePowerOn(context, alarm, alarm.time);
    }
}
