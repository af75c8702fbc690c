/*
 * Exercises the volume plan and the power on/off plan. Each test stores entries, sends the update
 * broadcast and idles the main looper. It then reads back the alarm in the shadow AlarmManager,
 * the music stream volume, or the fields of the device power timer. Times of day are built from
 * the current clock with minuteOfDay, so the tests hold at any hour they run. Tolerances of a
 * minute or two seconds absorb the seconds already gone in the current minute. The power tests
 * first install a device channel as MyApplication.platform, because the plan is then read from
 * that channel's timer or alarms.
 */
package com.ds.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;

import com.ds.launcher.MyApplication;
import com.ds.util.device.StatusCallback;
import com.ds.util.device.ChannelBase;
import com.ds.util.device.TimerDevice;
import com.ds.util.system.tianqi.PowerTimingController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

import power.onoff.timer.api.PowerOnOffTimer;
import standin.device.SchPwrOnOffProvider;

/**
 * The volume plan and the power on/off plan, from the stored plan through
 * TimingTaskBroadcast (manifest receiver) to the alarm, the volume and the device's power timer.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingTaskBroadcastTest {
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /** Milliseconds since midnight, whole minutes, shifted by minutes (wrapping round the day). */
    private static long minuteOfDay(int plusMinutes) {
        Calendar c = Calendar.getInstance();
        // Seconds are dropped, so the result is always a whole minute.
        long m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + plusMinutes;
        // The modulo is applied twice because Java's % keeps the sign of the dividend. At 00:30
        // with plusMinutes -60, m is -30; -30 % 1440 is -30, adding 1440 gives 1410, and % 1440
        // leaves 1410. That is 23:30, or 84,600,000 ms.
        return ((m % 1440) + 1440) % 1440 * MINUTE;
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int volumeOf(int percent) {
        // Values are tenths of the stream maximum, with integer division: a maximum of 15 and a
        // value of 8 give 15*8/10 = 12.
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percent / 10;
    }

    @Test
    public void volumePlanArmsAlarmThatSetsVolumeAndRearms() {
        // The open entry is 2 h ahead with value 8 and the close entry 4 h ahead with value 3, so
        // the open entry is the one to be armed.
        VolumePlan.addOpenEntry(minuteOfDay(120), 8);
        VolumePlan.addCloseEntry(minuteOfDay(240), 3);
        broadcast("com.ds.util.volume_plan_update");

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The trigger is in elapsed-realtime terms, so the remaining delay is compared with 120
        // minutes within one minute; the seconds already gone make it fall slightly short.
        assertEquals(120 * MINUTE, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), MINUTE);

        // Firing sends the alarm's PendingIntent, and the idle lets the receiver set the volume.
        shadowOf(alarmManager).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(volumeOf(8), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // re-armed: the next event of the plan is pending again
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager).peekNextScheduledAlarm();
        // Re-arming is checked through the saved intent of the next pending alarm, whose extra
        // must hold "8".
        assertEquals("8", shadowOf(next.operation).getSavedIntent().getStringExtra("volume_plan_latest_value"));
    }

    @Test
    public void volumePlanRules() {
        // no entries: no alarm
        broadcast("com.ds.util.volume_plan_update");
        // With no entries stored, the update schedules nothing at all.
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        // lists of different length: no alarm
        VolumePlan.addOpenEntry(minuteOfDay(60), 8);
        VolumePlan.addOpenEntry(minuteOfDay(90), 6);
        // Two open entries against one close entry: the lists do not pair up, so no alarm is set.
        VolumePlan.addCloseEntry(minuteOfDay(120), 3);
        broadcast("com.ds.util.volume_plan_update");
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        // the sooner of open and close wins: the close entry restores 3
        SpUtils.clearPreferences("file_volume_plan");
        VolumePlan.addOpenEntry(minuteOfDay(240), 8);
        VolumePlan.addCloseEntry(minuteOfDay(120), 3);
        broadcast("com.ds.util.volume_plan_update");
        ShadowAlarmManager.ScheduledAlarm close = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals("3", shadowOf(close.operation).getSavedIntent().getStringExtra("volume_plan_latest_value"));
        assertEquals(120 * MINUTE, close.getTriggerAtMs() - SystemClock.elapsedRealtime(), MINUTE);
        // every entry already past today: the first one tomorrow
        SpUtils.clearPreferences("file_volume_plan");
        VolumePlan.addOpenEntry(minuteOfDay(-120), 8);
        VolumePlan.addCloseEntry(minuteOfDay(-60), 3);
        broadcast("com.ds.util.volume_plan_update");
        Calendar c = Calendar.getInstance();
        // Expected wait until tomorrow's first entry. At 10:00:20 with the open entry at 08:00,
        // that is 480 + 1440 - 600 minutes minus 20 s, i.e. 1319 min 40 s. The % DAY keeps the
        // result under one day, and the 2 s tolerance covers the clock moving between reads.
        long wait = minuteOfDay(-120) + DAY - (minuteOfDay(0) + c.get(Calendar.SECOND) * 1000L);
        assertEquals(wait % DAY, shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs()
                - SystemClock.elapsedRealtime(), 2000);
        // a value of 0 leaves the volume alone
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeOf(5), 0);
        // The go-setting action is sent directly, carrying the same extra an alarm would carry,
        // but with value "0".
        app.sendBroadcast(new Intent("com.ds.util.volume_plan_go_setting").putExtra("volume_plan_latest_value", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(volumeOf(5), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private static int[] dateTime(long minuteOfDay, int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        // Fields come in the order the timer holds them: year, month (Calendar counts from 0,
        // hence +1), day, hour, minute. For example, 84,600,000 ms gives hour 23, minute 30.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                (int) (minuteOfDay / MINUTE / 60), (int) (minuteOfDay / MINUTE % 60)};
    }

    private PowerOnOffTimer startTimerDevice() {
        // TimerDevice becomes the platform before the timer singleton for this application is
        // fetched.
        startChannel(new TimerDevice());
        return PowerOnOffTimer.getInstance(app);
    }

    private void startChannel(ChannelBase device) {
        MyApplication.platform = device;
        device.init(app, new StatusCallback() {
            @Override
            public void onResult(boolean success) {
            }

            @Override
            public void onMessage(String message) {
            }
        });
    }

    private void applyDayPlan(long off, long on) {
        TimeOffPlan.addDaySleepTime(off);
        TimeOffPlan.addDayWakeupTime(on);
        TimeOffPlan.setTimeOffType("time_off_type_day");
        app.sendBroadcast(new Intent("com.ds.util.time_off_update"));
        // Idling 15 s of looper time lets work posted after the update run before the timer is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    /** Checks the timer holds the next off time and the first on time after it. */
    private static void assertTimer(PowerOnOffTimer timer, long off, long on) {
        // An off time before now belongs to tomorrow, while one equal to now stays today. The on
        // time lands on the off day, or a day later if it is at or before the off time. Example:
        // at 10:00, off at 09:00 gives offDays 1, and on at 08:30 gives onDays 2.
        int offDays = off < minuteOfDay(0) ? 1 : 0;
        int onDays = offDays + (on <= off ? 1 : 0);
        assertArrayEquals(dateTime(off, offDays), ReflectionHelpers.getField(timer, "powerOffTime"));
        assertArrayEquals(dateTime(on, onDays), ReflectionHelpers.getField(timer, "powerOnTime"));
    }

    @Test
    public void powerPlanSetsTheDevicePowerTimer() {
        PowerOnOffTimer timer = startTimerDevice();
        long off = minuteOfDay(60);
        long on = minuteOfDay(180);
        applyDayPlan(off, on);
        assertTimer(timer, off, on);
    }

    @Test
    public void powerPlanRules() {
        PowerOnOffTimer timer = startTimerDevice();
        // an off time already past today is tomorrow's; the on time after it wraps past midnight
        long off = minuteOfDay(-60);
        long on = minuteOfDay(-90);
        applyDayPlan(off, on);
        assertTimer(timer, off, on);
        // no plan: the timer is cancelled
        SpUtils.clearPreferences("power_time_off_file");
        app.sendBroadcast(new Intent("com.ds.util.time_off_update"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(ReflectionHelpers.getField(timer, "powerOnTime"));
        assertNull(ReflectionHelpers.getField(timer, "powerOffTime"));
    }

    /** Wall-clock ms of the next occurrence of a minute of the day (the current minute counts as past). */
    private static long nextAt(long minuteOfDay) {
        Calendar c = Calendar.getInstance();
        // A minute at or before the current one rolls to tomorrow, which is stricter than
        // assertTimer's rule. Seconds and milliseconds are zeroed, so alarms are expected exactly
        // on the minute.
        if (minuteOfDay <= minuteOfDay(0)) c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, (int) (minuteOfDay / MINUTE / 60));
        c.set(Calendar.MINUTE, (int) (minuteOfDay / MINUTE % 60));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void tianqiPowerPlanArmsPowerOnAndPowerOffAlarms() {
        // The provider class is registered under its authority before the channel starts, so URIs
        // under that authority resolve.
        Robolectric.setupContentProvider(SchPwrOnOffProvider.class, SchPwrOnOffProvider.AUTHORITY);
        startChannel(new PowerTimingController());
        long off = minuteOfDay(60);
        long on = minuteOfDay(180);
        applyDayPlan(off, on);
        long powerOn = -1, powerOff = -1;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // The test reads type 4 as the power-on alarm and RTC_WAKEUP as the power-off alarm; a
            // value of -1 means no alarm of that type was seen.
            if (alarm.getType() == 4) powerOn = alarm.getTriggerAtMs();
            if (alarm.getType() == AlarmManager.RTC_WAKEUP) powerOff = alarm.getTriggerAtMs();
        }
        // Both alarms must fall on the exact wall-clock minute, with no tolerance.
        assertEquals(nextAt(on), powerOn);
        assertEquals(nextAt(off), powerOff);
        // no plan: both cancelled
        SpUtils.clearPreferences("power_time_off_file");
        app.sendBroadcast(new Intent("com.ds.util.time_off_update"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Once the plan is cleared, no alarm of any type may remain scheduled.
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
    }
}
