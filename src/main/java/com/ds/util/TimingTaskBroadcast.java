/*
 * Handles timing broadcasts: reboot, delayed application of the power-off schedule, and a
 * self-renewing chain of volume alarms. A "volume_plan_update" broadcast schedules an alarm for
 * the next VolumePlan event; when that alarm's "volume_plan_go_setting" broadcast arrives, the
 * volume is applied and the next alarm scheduled, so the chain continues while VolumePlan returns
 * an event.
 */
package com.ds.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ds.launcher.MyApplication;

import java.util.Map;

public class TimingTaskBroadcast extends BroadcastReceiver {

    private PowerManager mPowerManager;

    /**
     * The interval is milliseconds until the next event, added to elapsedRealtime so the alarm
     * fires after that delay even if the wall clock changes. Cancelling first with the same action
     * and request code 0 keeps one pending volume alarm; setExact is used from KitKat on, where
     * plain set may be deferred.
     */
    private void scheduleVolumePlanAlarm(Context context) {
        long lBoot = SystemClock.elapsedRealtime();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent volumePlanIntent = new Intent("com.ds.util.volume_plan_go_setting");
        Map volumePlan = VolumePlan.getNextVolumeEvent();
        if (volumePlan == null) {
            return;
        }
        String volumeValue = String.valueOf(volumePlan.get("volume_plan_latest_value"));
        long intervalTime = (Long) volumePlan.get("volume_plan_latest_time");
        Log.e("TimingTaskBroadcast", "alarmVolumePlan==>volumeValue:" + volumeValue + " ===== intervalTime" + intervalTime);
        volumePlanIntent.putExtra("volume_plan_latest_value", volumeValue);

        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, volumePlanIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, lBoot + intervalTime,
                    pendingIntent);
        else
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, lBoot + intervalTime,
                    pendingIntent);
    }

    /**
     * A missing or malformed schedule calls platform.onReady() instead of handing off and on times
     * to the platform.
     */
    private void applyTimeOffSwitch() {
        String[] offAndOn = TimeOffPlan.getTimeOffSchedule();
        if (offAndOn == null || offAndOn.length != 2) {
            Logger.w("TimingTaskBroadcast", "close timing switch");
            MyApplication.platform.onReady();
        } else {
            MyApplication.platform.onPackageChanged(offAndOn[0], offAndOn[1]);
            Logger.w("TimingTaskBroadcast", "set offTime=" + offAndOn[0] + ",onTime=" + offAndOn[1]);
        }
    }

    /**
     * Values of 0 or below are ignored, so a planned volume of 0 leaves the current level
     * unchanged.
     */
    private void setVolumeLevel(int volumeValue) {
        if (volumeValue > 0) {
            DeviceInfo.setVolumePercent(volumeValue);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Timing task onReceived:" + intent.getAction());
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (mPowerManager == null) {
            mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
        switch (intent.getAction()) {
            case "com.ds.util.reboot":
                MyApplication.platform.reboot2();
                break;
            case "com.ds.util.time_off_update":
                // Runs the schedule update 15 seconds later on the Looper of the receiving thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyTimeOffSwitch();
                    }
                }, 15000);
                break;
            case "com.ds.util.volume_plan_update":
                scheduleVolumePlanAlarm(context);
                break;
            case "com.ds.util.volume_plan_go_setting":
                // A broadcast without the value extra ends here, so no next alarm is scheduled.
                String volumeValue = intent.getStringExtra("volume_plan_latest_value");
                if (volumeValue == null) {
                    return;
                }
                setVolumeLevel(Integer.valueOf(volumeValue));
                scheduleVolumePlanAlarm(context);
                break;
            default:
                break;
        }
    }
}
