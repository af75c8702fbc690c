/*
 * Maps an off/on time pair onto two alarm rows, row 1 for power-on and row 2 for power-off, each
 * written through AlarmScheduler, which re-arms the matching system alarm.
 */
package com.ds.util.system.tianqi;

import com.ds.util.Logger;
import com.ds.util.device.ChannelBase;

public class PowerTimingController extends ChannelBase {
    @Override
    public void onPackageChanged(String offTime, String onTime) {
        // Times are HH:mm; a value without a colon or with non-digits throws and is only logged,
        // and if the second setAlarm fails the first stays written.
        try {
            String[] offParts = offTime.split(":");
            int offHour = Integer.parseInt(offParts[0]);
            int offMinute = Integer.parseInt(offParts[1]);
            String[] onParts = onTime.split(":");
            int onHour = Integer.parseInt(onParts[0]);
            int onMinute = Integer.parseInt(onParts[1]);
            Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0x7F);
            // Row 1, re-armed as power-on, receives the on time, and row 2, re-armed as
            // power-off, receives the off time.
            AlarmScheduler.setAlarm(context, 1, true, onHour, onMinute, daysOfWeek, false, "", "");
            AlarmScheduler.setAlarm(context, 2, true, offHour, offMinute, daysOfWeek, false, "", "");
        } catch (Exception e) {
            Logger.error("setOnOffTiming failed=" + e.toString());
        }
    }

    @Override
    public void onReady() {
        try {
            Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0x7F);
            // Both rows are written disabled, so the enabled=1 query finds nothing and each
            // refresh cancels its alarm; the 8:00 and 23:00 times are stored but arm nothing.
            AlarmScheduler.setAlarm(context, 1, false, 8, 0, daysOfWeek, false, "", "");
            AlarmScheduler.setAlarm(context, 2, false, 23, 0, daysOfWeek, false, "", "");
        } catch (Exception e) {
            Logger.error("setOnOffTiming failed=" + e.toString());
        }
    }
}
