/*
 * Abstract clock control that reads and sets time as a Calendar, as a Date or as an int second
 * count. It also handles time zone, daylight saving and wakeup interval settings. Time, time zone
 * and daylight each have a sync switch and a matching flag getter. Setters return an int status.
 */
package clock;

import java.util.Calendar;
import java.util.Date;

public abstract class TimeManager {
	/*********************Timer calendar interface ********************/
	public abstract int setCalendarTime(Calendar cal);
	public abstract Calendar getCalendarTime();
	public abstract int setWakeupInternal(int nc);
	/*********************Timer Date interface ********************/
	public abstract Date getTime();
	public abstract int setTime(Date oTime);
	/**
	 * Converts between Date and an int second count, and secondToDate is the inverse. The int
	 * width limits the range of times that can be held.
	 */
	public abstract int dateToSecond(Date oTime);
	public abstract Date secondToDate(int nSec);

 	public abstract int getSleepTime();
	public abstract int setTimeToSystem(boolean bSyn);
 	public abstract int getSettingTDTStatus();
 	public abstract int getSettingTOTStatus();
 	

	public abstract int setTimeZone(int nHour);
	public abstract int getTimeZone();
	public abstract int syncTimeZone(boolean bSyn);
	public abstract boolean getSyncTimeZoneFlag();

	public abstract int syncDaylight(boolean bSyn);
	public abstract int setDaylight(boolean bDaylight);
	public abstract boolean getDaylight();
	public abstract boolean getSyncDaylightFlag();

 	public abstract int syncTime(boolean bSyn);
 	public abstract boolean getSyncTimeFlag();
}
