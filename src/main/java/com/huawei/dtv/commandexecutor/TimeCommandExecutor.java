/*
 * Converts between the DTV service's date records, java.util.Date and Calendar, and reads or sets
 * the service's clock, time zone, daylight and sync settings. Most methods fill a Parcel with the
 * interface token and a command code, then pass it with a reply Parcel to the inherited invokeex.
 * They read a status int first, read further fields only when it is 0, and then recycle both
 * Parcels. Dates travel as six ints with a 1-based month and a full year, so conversions apply the
 * Date year offset of 1900 and the zero-based month of Date and Calendar. timeGetDtvCalendar
 * relies on timeDtvDate2Calendar, which queries zone and daylight through further service calls
 * before it builds the Calendar.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeCommandExecutor extends CommandExecutor
{
    /**
     * Builds a Date in the device's default zone with the deprecated constructor, which takes the
     * year minus 1900 and a zero-based month, so a record with mYear 2000 and mMonth 1 is passed
     * as 100 and 0. It logs an error on every call.
     */
    public Date timeDtvDate2date(final DtvDate dtvDate)
    {
        final String tag = "HiDtvMediaPlayer";

        Log.e(tag, "timeDtvDate2date() should not be used.");

        Date retDate = new Date(dtvDate.mYear - 1900,
                                dtvDate.mMonth - 1,
                                dtvDate.mDay,
                                dtvDate.mHour,
                                dtvDate.mMinute,
                                dtvDate.mSecond);

        String logInfo = "retDate = " + retDate.toString();

        return retDate;
    }

    /**
     * Ignores its argument and logs an error, then returns a new record with year 2000, month 1,
     * day 1 and all time fields zero.
     */
    public DtvDate timeDate2DtvDate(final Date date)
    {
        final String tag = "HiDtvMediaPlayer";
        Log.e(tag, "timeDate2DtvDate() should not be used.");

        return new DtvDate(2000, 1, 1, 0, 0, 0);
    }

    /**
     * Builds a GMT offset ID from the input divided by 60, formatting that quotient as hours
     * (quotient / 60) and minutes (quotient % 60). For 7200 the quotient is 120, which gives
     * GMT+02:00. For -18000 it is -300, which is negated to 300 and gives GMT-05:00. Any input
     * from -59 to 59 gives a quotient of 0, which logs an error and yields plain GMT.
     */
    public TimeZone timeConvertTimeZone(int zoneMinute)
    {
        String zoneID = "";
        final String tag = "HiDtvMediaPlayer";

        int hour = zoneMinute / 60;

        if (hour > 0)
        {
            zoneID = "GMT";
            zoneID += "+";
            zoneID += String.format(Locale.ROOT, "%02d:%02d", (int)(hour / 60), hour % 60);
        }
        else
        {
            if (hour < 0)
            {
                zoneID = "GMT";
                zoneID += "-";
                hour    = 0 - hour;
                zoneID += String.format(Locale.ROOT, "%02d:%02d", hour / 60, hour % 60);
            }
            else    // 0
            {
                Log.e(tag, "invalid zone Minutes");
                zoneID = "GMT";
            }
        }

        // TimeZone.getTimeZone falls back to GMT for an ID it cannot parse.
        return TimeZone.getTimeZone(zoneID);
    }

    /**
     * Reads daylight (multiplied by 3600) and zone (multiplied by 60) from the service, each in
     * its own round trip, and passes their sum to timeConvertTimeZone. With a zone of 60 and a
     * daylight of 1 the sum is 3600 + 3600 = 7200, which gives GMT+02:00.
     */
    public Calendar timeDtvDate2Calendar(final DtvDate dtvDate)
    {
        int daylightSecond       = timeGetDtvDaylight() * 3600;
        int zoneSecond           = timeGetDtvTimeZone() * 60;
        TimeZone timeZone        = timeConvertTimeZone(zoneSecond + daylightSecond);
        Calendar targetCalender  = Calendar.getInstance(timeZone);

        // The record's month is 1-based and Calendar's is zero-based, hence the minus one. The
        // fields are set as wall time in the zone built above.
        targetCalender.set(dtvDate.mYear, dtvDate.mMonth - 1, dtvDate.mDay,
                           dtvDate.mHour, dtvDate.mMinute, dtvDate.mSecond);

        return targetCalender;
    }

    /**
     * Works on a clone, so field computation does not run on the caller's Calendar. Fields are
     * read in the Calendar's own zone, and the month is shifted back to 1-based.
     */
    public DtvDate timeCalendar2DtvDate(final Calendar cal)
    {
        Calendar stacktime = (Calendar) cal.clone();

        int zoneMinute  = timeGetDtvTimeZone();

        int year   = stacktime.get(Calendar.YEAR);
        int month  = stacktime.get(Calendar.MONTH) + 1;
        int day    = stacktime.get(Calendar.DATE);
        int hour   = stacktime.get(Calendar.HOUR_OF_DAY);
        int minute = stacktime.get(Calendar.MINUTE);
        int second = stacktime.get(Calendar.SECOND);

        return new DtvDate(year, month, day, hour, minute, second);
    }

    /**
     * Sends command 2305 with no arguments. The reply is a status int and, when it is 0, the year,
     * month, day, hour, minute and second in that order. Any non-zero status returns null.
     */
    public Calendar timeGetDtvCalendar()
    {
        Calendar dtvCalendar         = null;
        DtvDate dtvDate              = null;
        final String descriptor      = "hisi.dtv.IDTVService";
        Parcel dataToResource        = Parcel.obtain();
        Parcel resourceReturned      = Parcel.obtain();

        dataToResource.writeInterfaceToken(descriptor);
        dataToResource.writeInt(2305);
        // no parameter to pass.

        invokeex(dataToResource, resourceReturned);

        if (resourceReturned.readInt() == 0)
        {
            int year   = resourceReturned.readInt();
            int month  = resourceReturned.readInt();
            int day    = resourceReturned.readInt();
            int hour   = resourceReturned.readInt();
            int minute = resourceReturned.readInt();
            int second = resourceReturned.readInt();

            dtvDate     = new DtvDate(year, month, day, hour, minute, second);

            // This call makes two more service calls for zone and daylight, so one clock read
            // costs three round trips.
            dtvCalendar = timeDtvDate2Calendar(dtvDate);
        }

        // Both Parcels are recycled on success and on failure, and neither is used after this
        // point.
        dataToResource.recycle();
        resourceReturned.recycle();

        return dtvCalendar;
    }

    /**
     * Uses the same request and reply layout as timeGetDtvCalendar, but takes the fields as wall
     * time in the device's default zone with no DTV zone or daylight applied. Any non-zero status
     * returns null.
     */
    public Date timeGetDtvDate()
    {
        Date dtvDate                 = null;
        final String descriptor      = "hisi.dtv.IDTVService";
        Parcel dataToResource        = Parcel.obtain();
        Parcel resourceReturned      = Parcel.obtain();

        dataToResource.writeInterfaceToken(descriptor);
        dataToResource.writeInt(2305);
        // no parameter to pass.

        invokeex(dataToResource, resourceReturned);

        if (resourceReturned.readInt() == 0)
        {
            int year = resourceReturned.readInt();
            int month = resourceReturned.readInt();
            int day = resourceReturned.readInt();
            int hour = resourceReturned.readInt();
            int minute = resourceReturned.readInt();
            int second = resourceReturned.readInt();

            // convert dtvDate to date
            dtvDate = new Date(year - 1900, month - 1, day, hour, minute, second);
        }

        dataToResource.recycle();
        resourceReturned.recycle();

        return dtvDate;

    }

    /**
     * Sends command 2306 with the six fields as read in the Calendar's own zone, the month made
     * 1-based, followed by two zero ints. A null Calendar returns -1 without a service call, and
     * any non-zero status becomes -1, so callers only ever see 0 or -1.
     */
    public int timeSetDtvCalendar(final Calendar cal)
    {
        if (cal == null)
        {
            return -1;
        }

        Parcel dataToResource    = Parcel.obtain();
        Parcel resourceReturned  = Parcel.obtain();
        final String descriptor  = "hisi.dtv.IDTVService";

        int result               = -1;

        dataToResource.writeInterfaceToken(descriptor);

        dataToResource.writeInt(2306);
        dataToResource.writeInt(cal.get(Calendar.YEAR));
        dataToResource.writeInt(cal.get(Calendar.MONTH) + 1);
        dataToResource.writeInt(cal.get(Calendar.DATE));
        dataToResource.writeInt(cal.get(Calendar.HOUR_OF_DAY));
        dataToResource.writeInt(cal.get(Calendar.MINUTE));
        dataToResource.writeInt(cal.get(Calendar.SECOND));
        dataToResource.writeInt(0);     // default 0
        dataToResource.writeInt(0);     // default 0

        invokeex(dataToResource, resourceReturned);

        result = resourceReturned.readInt();

        if (result != 0)
        {
            result = -1;
        }

        dataToResource.recycle();
        resourceReturned.recycle();

        return result;
    }

    /**
     * This mutates the caller's Date. It subtracts the local zone plus DST offset, so the local
     * fields of the shifted instant are UTC wall time. For example, 10:00 at UTC+2 is shifted by
     * 7200000 ms and is sent as 08:00. The offsets are those in effect at the given date.
     */
    public int timeSetTime(final Date date)
    {
        if (date == null)
        {
            return -1;
        }

        final int tdt = 0;

        Parcel dataToResource    = Parcel.obtain();
        Parcel resourceReturned  = Parcel.obtain();
        final String descriptor  = "hisi.dtv.IDTVService";

        dataToResource.writeInterfaceToken(descriptor);
        dataToResource.writeInt(2306);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Both offsets are in milliseconds. At UTC-5 with no DST the sum is -18000000, so
        // subtracting it moves the date forward five hours.
        int millSec = cal.get(Calendar.ZONE_OFFSET)
                + cal.get(Calendar.DST_OFFSET);
        long retDate = millSec;

        date.setTime(date.getTime() - retDate);

        cal.setTime(date);

        int year   = date.getYear() + 1900;
        int month  = date.getMonth() + 1;
        int day    = date.getDate();
        int hour   = date.getHours();
        int minute = date.getMinutes();
        int second = date.getSeconds();

        dataToResource.writeInt(year);
        dataToResource.writeInt(month);
        dataToResource.writeInt(day);
        dataToResource.writeInt(hour);
        dataToResource.writeInt(minute);
        dataToResource.writeInt(second);
        dataToResource.writeInt(tdt);
        dataToResource.writeInt(0);

        invokeex(dataToResource, resourceReturned);

        // As in timeSetDtvCalendar, any non-zero status becomes -1.
        int result = resourceReturned.readInt();

        if (result != 0)
        {
            result = -1;
        }

        dataToResource.recycle();
        resourceReturned.recycle();

        return result;
    }

    /**
     * Sets and gets the DTV zone value. The value timeGetDtvTimeZone returns is the one
     * timeDtvDate2Calendar multiplies by 60.
     */
    public int timeSetDtvTimeZone(int timezone)
    {
        return excuteCommandGetII(2308, timezone);
    }

    public int timeGetDtvTimeZone()
    {
        return excuteCommandGetII(2307);
    }

    /**
     * Only a returned 1 counts as true.
     */
    public boolean timeGetSyncTimeFlag()
    {
        return excuteCommandGetII(2317) == 1;
    }

    public int timeSetTimeToSystem(boolean bTimeToClock)
    {
        return this.excuteCommand(67844,
                                  bTimeToClock ? 1 : 0);
    }

    public boolean timeGetSyncTimeZoneFlag()
    {
        return excuteCommandGetII(2318) == 1;
    }

    public boolean timeGetSyncDaylightFlag()
    {
        return excuteCommandGetII(2319) == 1;
    }

    /**
     * Uses code 2317, the same as timeGetSyncTimeFlag, but goes through excuteCommand rather than
     * excuteCommandGetII and returns the raw int.
     */
    public int timeGetTDTStatus()
    {
        return excuteCommand(2317);
    }

    /**
     * Uses code 2318, the same as timeGetSyncTimeZoneFlag, but goes through excuteCommand and
     * returns the raw int.
     */
    public int timeGetTOTStatus()
    {
        return excuteCommand(2318);
    }

    public int timeSyncTime(boolean bOpen)
    {
        return excuteCommand(2313,
                                 bOpen ? 1 : 0);
    }

    public int timeSyncTimeZone(boolean bOpen)
    {
        return excuteCommand(2314,
                                 bOpen ? 1 : 0);
    }

    /**
     * Its result is the value timeDtvDate2Calendar multiplies by 3600.
     */
    public int timeGetDtvDaylight()
    {
        return excuteCommandGetII(2309);
    }

    public int timeSetDtvDaylight(boolean openiLocialTime)
    {
        return excuteCommand(2310,
                openiLocialTime == true ? 1 : 0);
    }

    public int timeGetSleepTime()
    {
        return excuteCommandGetII(2315);
    }

    public int timeSetWakeupInternal(int sec)
    {
        return excuteCommandGetII(2316, sec);
    }

    public int timeSyncDaylight(boolean bAuto)
    {
        return excuteCommand(2320,
                                 bAuto ? 1 : 0);
    }

    /**
     * Sends command 2311 with the Date's fields as wall time in the default zone, plus two zero
     * ints. On status 0 the reply carries a seconds count, which is returned as is with useTdt.
     * Without useTdt the zone and DST offsets at ptm are subtracted, so at UTC+1 with no DST a
     * reply of S gives S - 3600. A null Date and a failed call both return 0, so 0 cannot tell a
     * failure from a real result.
     */
    public int timeDateToSecond(final Date ptm, boolean useTdt)
    {
        if (ptm == null)
        {
            return 0;
        }

        int result              = 0;
        Calendar cal            = Calendar.getInstance();
        cal.setTime(ptm);
        // DST is taken from ptm, because this line runs after setTime(ptm).
        int time_daylight_milli = cal.get(Calendar.DST_OFFSET);
        int time_zone_milli     = 0;

        Parcel dataToResource   = Parcel.obtain();
        Parcel resourceReturned = Parcel.obtain();

        final String descriptor = "hisi.dtv.IDTVService";

        dataToResource.writeInterfaceToken(descriptor);

        dataToResource.writeInt(2311);

        dataToResource.writeInt(ptm.getYear() + 1900);
        dataToResource.writeInt(ptm.getMonth() + 1);
        dataToResource.writeInt(ptm.getDate());
        dataToResource.writeInt(ptm.getHours());
        dataToResource.writeInt(ptm.getMinutes());
        dataToResource.writeInt(ptm.getSeconds());
        // not use DTV timezone
        dataToResource.writeInt(0);     // not use, just fill value
        dataToResource.writeInt(0);     // not use, just fill value

        invokeex(dataToResource, resourceReturned);

        // ZONE_OFFSET depends only on the Calendar set from ptm and not on the reply, so reading
        // it after the call gives the same value as before.
        time_zone_milli = cal.get(Calendar.ZONE_OFFSET);

        int resultCode = resourceReturned.readInt();

        if (0 == resultCode)
        {
            int seconds = resourceReturned.readInt();
            if (useTdt)
            {
                result = seconds;
            }
            else
            {
                // Each offset is divided by 1000 before the two are added, turning milliseconds
                // into seconds.
                int timezone_daylight = (time_zone_milli / 1000) + (time_daylight_milli / 1000);
                result = seconds - timezone_daylight;
            }
        }
        else
        {
            result = 0;
        }

        dataToResource.recycle();
        resourceReturned.recycle();

        return result;
    }

    /**
     * Uses the same command as timeDateToSecond, but sends the record's fields unchanged, since
     * they already hold a 1-based month and a full year. The seconds come back with no offset
     * applied, and a failure returns 0.
     */
    public int timeDtvDateToSecond(final DtvDate dtvDate)
    {
        int result = 0;

        Parcel dataToResource   = Parcel.obtain();
        Parcel resourceReturned = Parcel.obtain();

        final String descriptor = "hisi.dtv.IDTVService";

        dataToResource.writeInterfaceToken(descriptor);

        dataToResource.writeInt(2311);

        dataToResource.writeInt(dtvDate.mYear);
        dataToResource.writeInt(dtvDate.mMonth);
        dataToResource.writeInt(dtvDate.mDay);
        dataToResource.writeInt(dtvDate.mHour);
        dataToResource.writeInt(dtvDate.mMinute);
        dataToResource.writeInt(dtvDate.mSecond);
        // not use DTV timezone
        dataToResource.writeInt(0);     // default 0
        dataToResource.writeInt(0);     // default 0

        invokeex(dataToResource, resourceReturned);

        int resultCode = resourceReturned.readInt();

        if (0 == resultCode)
        {
            result = resourceReturned.readInt();
        }
        else
        {
            result = 0;
        }

        dataToResource.recycle();
        resourceReturned.recycle();

        return result;
    }

    /**
     * Sends command 2312 with one seconds value. With useTdt the device's zone and DST offsets at
     * that instant are added first, so at UTC+2 without DST the value sent is seconds + 7200. The
     * reply's six date fields are built into a Date in the default zone, and any non-zero status
     * returns null.
     */
    public Date timeSecondToDate(int seconds, boolean useTdt)
    {
        int params = seconds;
        if (useTdt)
        {
            Calendar cal             = Calendar.getInstance();
            // The 1000L makes the multiplication long, since an int multiplication would overflow
            // for any seconds value above 2147483.
            cal.setTimeInMillis(seconds * 1000L);
            int time_daylight_oneDay = cal.get(Calendar.DST_OFFSET) / 1000;
            int time_zone_seconds    = cal.get(Calendar.ZONE_OFFSET) / 1000;
            params                  += time_zone_seconds + time_daylight_oneDay;
        }

        Parcel dataToResource   = Parcel.obtain();
        Parcel resourceReturned = Parcel.obtain();

        final String descriptor = "hisi.dtv.IDTVService";

        dataToResource.writeInterfaceToken(descriptor);

        dataToResource.writeInt(2312);

        dataToResource.writeInt(params);

        invokeex(dataToResource, resourceReturned);

        Date retDate = null;
        int resultCode = resourceReturned.readInt();

        if (0 == resultCode)
        {
            int year        = resourceReturned.readInt();
            int month       = resourceReturned.readInt();
            int day         = resourceReturned.readInt();
            int hour        = resourceReturned.readInt();
            int minute      = resourceReturned.readInt();
            int second      = resourceReturned.readInt();
            // not use dtv timezone
            int timezone    = resourceReturned.readInt();
            int daylight    = resourceReturned.readInt();

            // convert dtvDate to date
            retDate         = new Date(year - 1900, month - 1, day, hour, minute, second);
        }

        dataToResource.recycle();
        resourceReturned.recycle();

        return retDate;
    }

    /**
     * A plain holder for six package-private fields. Code in this class treats mMonth as 1-based
     * and mYear as the full year.
     */
    public static class DtvDate
    {
        int mYear;
        int mMonth;
        int mDay;
        int mHour;
        int mMinute;
        int mSecond;

        public DtvDate(int mYear, int mMonth, int mDay, int mHour, int mMinute, int mSecond)
        {
            this.mYear   = mYear;
            this.mMonth  = mMonth;
            this.mDay    = mDay;
            this.mHour   = mHour;
            this.mMinute = mMinute;
            this.mSecond = mSecond;
        }
    }
}
