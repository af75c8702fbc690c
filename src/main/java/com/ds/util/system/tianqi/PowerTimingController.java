package com.ds.util.system.tianqi;

import com.ds.util.Logger;
import com.ds.util.device.ChannelBase;

public class PowerTimingController extends ChannelBase {
    @Override
    public void onPackageChanged(String onTime, String offTime) {
        // Times must be "HH:mm". If the second setAlarm fails, row 1 has already been written.
        try {
            String[] onParts = onTime.split(":");
            int startHour = Integer.parseInt(onParts[0]);
            int startMinute = Integer.parseInt(onParts[1]);
            String[] offParts = offTime.split(":");
            int endHour = Integer.parseInt(offParts[0]);
            int endMinute = Integer.parseInt(offParts[1]);
            // 0x7F has the low seven bits set, one per weekday.
            Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0x7F);
            // Row 1, re-armed as power-on, receives the off time, and row 2, re-armed as
            // power-off, receives the on time.
            AlarmScheduler.setAlarm(context, 1, true, endHour, endMinute, daysOfWeek, false, "", "");
            AlarmScheduler.setAlarm(context, 2, true, startHour, startMinute, daysOfWeek, false, "", "");
        } catch (Exception e) {
            Logger.error("setOnOffTiming failed=" + e.toString());
        }
    }

    @Override
    public void onReady() {
        try {
            Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0x7F);
            // Both rows are disabled, so the 8:00 and 23:00 values are stored but not armed.
            AlarmScheduler.setAlarm(context, 1, false, 8, 0, daysOfWeek, false, "", "");
            AlarmScheduler.setAlarm(context, 2, false, 23, 0, daysOfWeek, false, "", "");
        } catch (Exception e) {
            Logger.error("setOnOffTiming failed=" + e.toString());
        }
    }
}
