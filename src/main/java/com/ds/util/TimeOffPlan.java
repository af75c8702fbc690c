/*
 * Keeps power-off and power-on times in the "power_time_off_file" preferences as ";"-terminated
 * number lists, either one pair of lists for every day or one pair per weekday, and works out the
 * next off and on times from them. The add methods append entries, and setTimeOffType chooses
 * which set getTimeOffSchedule reads. getTimeOffSchedule finds the off time nearest ahead of now,
 * then the on time nearest ahead of that off time, and returns both formatted by
 * LauncherUtils.formatDuration.
 */
package com.ds.util;

import android.text.TextUtils;

import java.util.Calendar;

public class TimeOffPlan {

    /**
     * 86400, the wrap-around length for times counted in seconds since midnight.
     */
    public static int SECONDS_PER_DAY = 24 * 60 * 60;
    public static long MILLIS_PER_MINUTE = 60 * 1000;

    /**
     * In-place ascending exchange sort; every parsed list is sorted before nearestTime sees it.
     */
    private static void sortAscending(int[] array) {
        int size = array.length;

        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                if (array[i] > array[j]) {
                    int temp = array[i];
                    array[i] = array[j];
                    array[j] = temp;
                }
            }
        }
    }

    /**
     * Stored values are divided by 1000, so they are read as milliseconds since midnight and
     * compared with lTimeNow in seconds; the result is in seconds. A time not strictly after
     * lTimeNow counts as tomorrow: with 28800000 and 72000000 and lTimeNow 36000, the durations
     * are 79200 and 36000, so 72000 is returned. Null or empty input gives -1; on equal durations
     * the earlier entry wins.
     */
    private static int nearestTime(int[] startTimeArray, int lTimeNow) {
        if (startTimeArray == null || startTimeArray.length == 0) {
            return -1;
        }
        int nearestTime = -1;
        int minDuration = Integer.MAX_VALUE;
        for (int i = 0; i < startTimeArray.length; i++) {
            int handleTime = startTimeArray[i] / 1000;

            int duration = 0;
            if (handleTime > lTimeNow) {
                duration = handleTime - lTimeNow;
            } else {
                duration = SECONDS_PER_DAY - lTimeNow + handleTime;
            }

            if (duration < minDuration) {
                nearestTime = handleTime;
                minDuration = duration;
            }
        }

        return nearestTime;
    }

    /**
     * Returns {offTime, onTime}, or null when the dump is empty, the type is neither
     * "time_off_type_day" nor "time_off_type_week", either list is missing, or formatting yields
     * an empty string.
     */
    public static String[] getTimeOffSchedule() {
        String daySwtichFile = SpUtils.dumpPreferences(
                "power_time_off_file");
        if (TextUtils.isEmpty(daySwtichFile)) {
            return null;
        }
        String[] timeOffPlan = null;

        String timeOffType = readTimeOffType();

        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday as 1, so week runs from 0 for Sunday to 6 for Saturday and picks
        // keys such as "time_off_week_sleep0".
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int lTimeNow = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
        lTimeNow += calendar.get(Calendar.MINUTE) * 60;
        lTimeNow += calendar.get(Calendar.SECOND);

        int lPowerOff = -1;
        int lPowerOn = -1;
        if (timeOffType.equals("time_off_type_day")) {

            int[] sleepTimesArray = readDaySleepTimes();
            lPowerOff = nearestTime(sleepTimesArray, lTimeNow);

            int[] wakeupTimesArray = readDayWakeupTimes();
            // The on time is searched relative to the chosen off time, not now, giving the first
            // wake-up after shutdown; a missing sleep list leaves lPowerOff at -1 and the check
            // below returns null.
            lPowerOn = nearestTime(wakeupTimesArray, lPowerOff);

        } else if (timeOffType.equals("time_off_type_week")) {
            int[] sleepTimesArray = readWeekTimes(week, true);
            lPowerOff = nearestTime(sleepTimesArray, lTimeNow);

            int[] wakeupTimesArray = readWeekTimes(week, false);
            lPowerOn = nearestTime(wakeupTimesArray, lPowerOff);
        }

        if (lPowerOff < 0 || lPowerOn < 0) {
            return null;
        }

        String offTime = LauncherUtils.formatDuration(lPowerOff);
        String onTime = LauncherUtils.formatDuration(lPowerOn);
        if (!TextUtils.isEmpty(offTime) && !TextUtils.isEmpty(onTime)) {
            timeOffPlan = new String[]{offTime, onTime};
        }
        return timeOffPlan;
    }

    /**
     * Drops the last character, the ";" every add call appends, then parses and sorts, so
     * "72000000;28800000;" becomes {28800000, 72000000}. A non-numeric entry makes Integer.valueOf
     * throw NumberFormatException.
     */
    private static int[] readDaySleepTimes() {
        String sleepOffTimes = (String) SpUtils.getValue(
                "power_time_off_file", "time_off_day_sleep", "");
        if (TextUtils.isEmpty(sleepOffTimes)) {
            return null;
        }
        sleepOffTimes = sleepOffTimes.substring(0, sleepOffTimes.length() - 1);
        String[] sleepTimesArrayStr = sleepOffTimes.split(";");
        int[] sleepOffTimesArray = new int[sleepTimesArrayStr.length];
        for (int i = 0; i < sleepOffTimesArray.length; i++) {
            sleepOffTimesArray[i] = Integer.valueOf(sleepTimesArrayStr[i]);
        }

        sortAscending(sleepOffTimesArray);
        return sleepOffTimesArray;
    }

    private static int[] readDayWakeupTimes() {
        String wakeupOnTimes = (String) SpUtils.getValue(
                "power_time_off_file", "time_off_day_wakeup", "");
        if (TextUtils.isEmpty(wakeupOnTimes)) {
            return null;
        }
        wakeupOnTimes = wakeupOnTimes.substring(0, wakeupOnTimes.length() - 1);
        String[] sleepTimesArrayStr = wakeupOnTimes.split(";");
        int[] wakeupOnTimesArray = new int[sleepTimesArrayStr.length];
        for (int i = 0; i < wakeupOnTimesArray.length; i++) {
            wakeupOnTimesArray[i] = Integer.valueOf(sleepTimesArrayStr[i]);
        }
        sortAscending(wakeupOnTimesArray);
        return wakeupOnTimesArray;
    }

    private static String readTimeOffType() {
        return (String) SpUtils.getValue("power_time_off_file",
                "time_off_type", "");
    }

    /**
     * Same parsing as the daily lists, on the key for the given weekday and direction.
     */
    private static int[] readWeekTimes(int week, boolean isOff) {
        String key = "";
        if (isOff) {
            key = "time_off_week_sleep" + week;
        } else {
            key = "time_off_week_wakeup" + week;
        }

        String daySleep = (String) SpUtils.getValue(
                "power_time_off_file", key, "");
        if (TextUtils.isEmpty(daySleep)) {
            return null;
        }
        daySleep = daySleep.substring(0, daySleep.length() - 1);
        String[] sleepTimesArrayStr = daySleep.split(";");
        int[] sleepTimesArray = new int[sleepTimesArrayStr.length];
        for (int i = 0; i < sleepTimesArray.length; i++) {
            sleepTimesArray[i] = Integer.valueOf(sleepTimesArrayStr[i]);
        }
        sortAscending(sleepTimesArray);
        return sleepTimesArray;
    }

    /**
     * Appends without checking duplicates or order, since readers sort on load; each call reads,
     * extends and writes back the whole string.
     */
    public static void addDaySleepTime(long timeSleep) {
        String sleepTimeDay = (String) SpUtils.getValue("power_time_off_file",
                "time_off_day_sleep", "");
        sleepTimeDay += timeSleep + ";";
        SpUtils.putValue("power_time_off_file", "time_off_day_sleep",
                sleepTimeDay);
    }

    public static void addDayWakeupTime(long timeWakeup) {
        String wakeupTimeDay = (String) SpUtils.getValue("power_time_off_file",
                "time_off_day_wakeup", "");
        wakeupTimeDay += timeWakeup + ";";
        SpUtils.putValue("power_time_off_file", "time_off_day_wakeup",
                wakeupTimeDay);
    }

    /**
     * Only "time_off_type_day" and "time_off_type_week" are acted on by getTimeOffSchedule.
     */
    public static void setTimeOffType(String typeValue) {
        SpUtils.putValue("power_time_off_file",
                "time_off_type", typeValue);
    }

    public static void addWeekSleepTime(int week, long timeSleep) {
        String key = "time_off_week_sleep" + week;
        String sleepTimeDay = (String) SpUtils.getValue(
                "power_time_off_file", key, "");
        sleepTimeDay += timeSleep + ";";
        SpUtils.putValue("power_time_off_file", key,
                sleepTimeDay);
    }

    public static void addWeekWakeupTime(int week, long timeWakeup) {
        String key = "time_off_week_wakeup" + week;
        String wakeupTimeDay = (String) SpUtils.getValue(
                "power_time_off_file", key, "");
        wakeupTimeDay += timeWakeup + ";";
        SpUtils.putValue("power_time_off_file", key,
                wakeupTimeDay);
    }

}
