package com.ds.util.device;

import android.content.Context;
import android.media.AudioManager;

import com.ds.util.Logger;
import device.manager.DeviceManager;

import java.util.Calendar;

import power.onoff.timer.api.PowerOnOffTimer;

public class TimerDevice extends ChannelBase {
    private PowerOnOffTimer alarmScheduler;
    private DeviceManager displayManager;

    @Override
    public void onPackageChanged(String offTime, String onTime) {
        String message;
        try {
            // Both times are expected as "HH:mm". A malformed value throws before cancelTiming, so
            // the existing timing stays in place.
            String[] offParts = offTime.split(":");
            int offHour = Integer.parseInt(offParts[0]);
            int offMinute = Integer.parseInt(offParts[1]);
            String[] onParts = onTime.split(":");
            int onHour = Integer.parseInt(onParts[0]);
            int onMinute = Integer.parseInt(onParts[1]);
            Calendar calendar = Calendar.getInstance();
            // A first time already past today is tomorrow's (the plan gives the next one).
            if (offHour * 60 + offMinute <= calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE))
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            // Calendar.MONTH is zero-based, hence +1.
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            int[] powerOffTime = new int[]{year, month, day, offHour, offMinute};
            // An on time at or before the off time moves to the next day. For example, off 08:00
            // and on 02:00 gives on at 02:00 tomorrow.
            if (onHour < offHour || (onHour == offHour && onMinute <= offMinute))
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);
            int[] powerOnTime = new int[]{year, month, day, onHour, onMinute};
            alarmScheduler.cancelTiming();
            // The old timing is cancelled first. setTiming takes the on time before the off
            // time.
            alarmScheduler.setTiming(powerOnTime, powerOffTime);
        } catch (Exception e) {
            message = "定时开关机设置错误：" + e;
            Logger.error(message);
        }
    }

    @Override
    public void onReady() {
        alarmScheduler.cancelTiming();
    }

    @Override
    public void shutDown() {
        displayManager.isReady();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void onReset() {
        displayManager.reboot();
    }

    @Override
    public void initChannel() {
        super.initChannel();
        displayManager = DeviceManager.getInstance(context);
        alarmScheduler = PowerOnOffTimer.getInstance(context);
    }
}
