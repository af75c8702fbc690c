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
    public void onPackageChanged(String onTime, String offTime) {
        String message;
        try {
            // Both times are expected as "HH:mm". A malformed value throws before cancelTiming, so
            // the existing timing stays in place.
            String[] openParts = onTime.split(":");
            int openHour = Integer.parseInt(openParts[0]);
            int openMinute = Integer.parseInt(openParts[1]);
            String[] closeParts = offTime.split(":");
            int closeHour = Integer.parseInt(closeParts[0]);
            int closeMinute = Integer.parseInt(closeParts[1]);
            Calendar calendar = Calendar.getInstance();
            // A first time already past today is tomorrow's (the plan gives the next one).
            if (openHour * 60 + openMinute <= calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE))
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            // Calendar.MONTH is zero-based, hence +1.
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            int[] openTime = new int[]{year, month, day, openHour, openMinute};
            // An off time at or before the on time moves to the next day. For example, on 08:00
            // and off 02:00 gives off at 02:00 tomorrow.
            if (closeHour < openHour || (closeHour == openHour && closeMinute <= openMinute))
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);
            int[] closeTime = new int[]{year, month, day, closeHour, closeMinute};
            alarmScheduler.cancelTiming();
            // The old timing is cancelled first. setTiming takes the close time before the open
            // time.
            alarmScheduler.setTiming(closeTime, openTime);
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
