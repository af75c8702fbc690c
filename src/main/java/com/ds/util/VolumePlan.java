/*
 * Keeps two lists of timed volume levels, "open" and "close", in the "file_volume_plan"
 * preferences as "time:value;" strings, and finds which entry comes next. getNextVolumeEvent reads
 * and sorts both lists, finds the next entry of each after the current time of day, wrapping to
 * the first entry tomorrow, and returns the sooner one as a value and a delay in milliseconds.
 * Entry times are milliseconds since midnight, matching how now is computed.
 */
package com.ds.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolumePlan {
    public static long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    public static long MILLIS_PER_MINUTE = 60 * 1000;

    /**
     * In-place ascending exchange sort on the "time" strings, parsed as longs at each comparison.
     */
    private static void sortByTime(List<Map> objects) {
        long len = objects.size();
        for (int i = 0; i < len - 1; i++) {
            for (int j = i + 1; j < len; j++) {
                if (Long.valueOf((String) objects.get(i).get("time")) > Long.valueOf((String) objects.get(j).get("time"))) {
                    Map temp = objects.get(i);
                    objects.set(i, objects.get(j));
                    objects.set(j, temp);
                }
            }
        }
    }

    /**
     * Returns null when the dump is empty, either list is missing or empty, or the lists differ in
     * length. The map holds an Integer under "volume_plan_latest_value" and a Long delay under
     * "volume_plan_latest_time"; when open and close are equally far away, the open entry is
     * chosen.
     */
    public static Map getNextVolumeEvent() {
        String file_path = SpUtils.dumpPreferences("file_volume_plan");
        if (TextUtils.isEmpty(file_path)) {
            return null;
        }
        Calendar calender = Calendar.getInstance();
        // Milliseconds since midnight: at 10:30:15, now is 630 * 60000 + 15000 = 37815000.
        long now = calender.get(Calendar.HOUR_OF_DAY) * 60;
        now += calender.get(Calendar.MINUTE);
        now *= MILLIS_PER_MINUTE;
        now += calender.get(Calendar.SECOND) * 1000L;

        Map result = new HashMap();
        List<Map> openPlans = readOpenSchedule();
        List<Map> closePlans = readCloseSchedule();
        if (openPlans == null || closePlans == null) {
            return null;
        }
        if (openPlans.size() != closePlans.size() || openPlans.size() < 1) {
            return null;
        }

        int len = openPlans.size();
        long openInterval = -1;
        int openVolumeValue = 0;
        for (int i = 0; i < len; i++) {
            long timeInPlan = Long.valueOf((String) openPlans.get(i).get("time"));
            if (timeInPlan > now) {
                openInterval = (timeInPlan - now);
                openVolumeValue = Integer.parseInt((String) openPlans.get(i).get("value"));
                break;
            }
            // Reached only when no entry lies after now, so the delay runs to the first entry
            // tomorrow: a sole entry at 28800000 with now 36000000 gives 28800000 - 36000000 +
            // 86400000 = 79200000. An entry exactly at now is skipped like a past one.
            if (i == len - 1) {
                openInterval = Long.valueOf((String) openPlans.get(0).get("time"));
                openInterval = openInterval - now + MILLIS_PER_DAY;
                openVolumeValue = Integer.parseInt((String) openPlans.get(0).get("value"));
            }
        }

        long closeInterval = -1;
        int closeVolumeValue = 0;
        for (int i = 0; i < len; i++) {
            long timeInPlan = Long.valueOf((String) closePlans.get(i).get("time"));
            if (timeInPlan > now) {
                closeInterval = timeInPlan - now;
                closeVolumeValue = Integer.parseInt((String) closePlans.get(i).get("value"));
                break;
            }
            if (i == len - 1) {
                closeInterval = Long.valueOf((String) closePlans.get(0).get("time"));
                closeInterval = closeInterval - now + MILLIS_PER_DAY;
                closeVolumeValue = Integer.parseInt((String) closePlans.get(0).get("value"));
            }
        }
        if (closeInterval < openInterval) {
            result.put("volume_plan_latest_value", closeVolumeValue);
            result.put("volume_plan_latest_time", closeInterval);
        } else {
            result.put("volume_plan_latest_value", openVolumeValue);
            result.put("volume_plan_latest_time", openInterval);
        }
        return result;
    }

    /**
     * Drops the trailing ";" and splits each entry at ":" into "time" and "value" strings, so
     * "72000000:20;28800000:50;" becomes two maps sorted with 28800000 first. An entry without ":"
     * throws ArrayIndexOutOfBoundsException.
     */
    public static List<Map> readCloseSchedule() {
        String file_path = (String) SpUtils.getValue(
                "file_volume_plan",
                "volume_plan_close", "");
        if (TextUtils.isEmpty(file_path)) {
            return null;
        }
        file_path = file_path.substring(0, file_path.length() - 1);
        String[] closeOffArray = file_path.split(";");
        List<Map> closePlans = new ArrayList<Map>();
        for (int i = 0; i < closeOffArray.length; i++) {
            Map closePlan = new HashMap();
            closePlan.put("time", closeOffArray[i].split(":")[0]);
            closePlan.put("value", closeOffArray[i].split(":")[1]);
            closePlans.add(closePlan);
        }
        sortByTime(closePlans);
        return closePlans;
    }

    /**
     * Same parsing as readCloseSchedule, on the "volume_plan_open" key.
     */
    public static List<Map> readOpenSchedule() {
        String file_path = (String) SpUtils.getValue(
                "file_volume_plan",
                "volume_plan_open", "");
        if (TextUtils.isEmpty(file_path)) {
            return null;
        }
        file_path = file_path.substring(0, file_path.length() - 1);
        String[] openOffArray = file_path.split(";");
        List<Map> openPlans = new ArrayList<Map>();
        for (int i = 0; i < openOffArray.length; i++) {
            Map openPlan = new HashMap();
            openPlan.put("time", openOffArray[i].split(":")[0]);
            openPlan.put("value", openOffArray[i].split(":")[1]);
            openPlans.add(openPlan);
        }
        sortByTime(openPlans);
        return openPlans;
    }

    /**
     * Appends one "time:value;" entry; duplicates are kept, and order does not matter because
     * readers sort.
     */
    public static void addCloseEntry(long time, int value) {
        String sleepTimeVolume = (String) SpUtils.getValue(
                "file_volume_plan",
                "volume_plan_close", "");
        sleepTimeVolume += time + ":" + value + ";";
        SpUtils.putValue("file_volume_plan",
                "volume_plan_close", sleepTimeVolume);
    }

    public static void addOpenEntry(long time, int value) {
        String wakeupTimeVolume = (String) SpUtils.getValue(
                "file_volume_plan",
                "volume_plan_open", "");
        wakeupTimeVolume += time + ":" + value + ";";
        SpUtils.putValue("file_volume_plan",
                "volume_plan_open", wakeupTimeVolume);
    }

}
