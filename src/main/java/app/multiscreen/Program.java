/*
 * Serves as the base for scheduled programs. It parses the flag and timestamp strings, holds the
 * program's date range and weather conditions, and turns time-of-day pairs into timed playlist
 * additions and removals. A subclass's schedule picks today's pairs and passes them to
 * scheduleSlots, which calls playWithin for each pair. All tasks go on one static Timer shared by
 * every program and by ScheduleController's midnight task, and resetTimer discards all of them at
 * once.
 */
package app.multiscreen;

import android.text.TextUtils;
import android.util.Pair;

import com.ds.util.LauncherUtils;
import com.ds.util.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class Program implements Serializable {
   /**
    * True only when the constructor string is exactly "true"; alone is parsed the same way.
    */
   private boolean monopoly;
   private boolean alone;
   /**
    * Stays 0 when the string is empty or cannot be parsed as a long.
    */
   private long publishTimestamp;
   private String id;
   private String minTemperature;
   private String maxTemperature;
   private String weatherCode;
   /**
    * startDate and endDate are set only through setDates and must be set before scheduling,
    * because schedule and playWithin dereference endDate.
    */
   protected Date startDate;
   protected Date endDate;
   private static Timer timer = new Timer();

   abstract void schedule(ScheduleController controller);

   Program(String filePath, String id, String monopoly, String alone, String publishTimestamp) {
      this.id = id;
      this.monopoly = "true".equals(monopoly);
      this.alone = "true".equals(alone);
      if (!TextUtils.isEmpty(publishTimestamp)) {
         try {
            this.publishTimestamp = Long.parseLong(publishTimestamp);
         } catch (NumberFormatException e) {
         }
      }

      Logger.debug(id + ":isMonopoly=" + monopoly + ",mIsAlone=" + this.alone + ",publishTimestamp=" + publishTimestamp);
   }

   /**
    * A cancelled java.util.Timer accepts no new tasks, so a fresh Timer replaces it. Being
    * synchronized with scheduleTask keeps any task from reaching the cancelled instance.
    */
   public static synchronized void resetTimer() {
      timer.cancel();
      timer.purge();
      timer = new Timer();
   }

   /**
    * java.util.Timer runs a task whose trigger time has already passed as soon as possible.
    */
   public static synchronized void scheduleTask(TimerTask task, Date triggerTime) {
      timer.schedule(task, triggerTime);
   }

   /**
    * The window ends at slotEnd, or at the program's end date when that comes first. Does nothing
    * once that end has passed. If the window has already begun, the program is added now;
    * otherwise it is added at startTime. Removal is always posted for the window's end.
    */
   void playWithin(final ScheduleController controller, Date startTime, final Program program, Date slotEnd) {
      final Date endTime = slotEnd.after(program.endDate) ? program.endDate : slotEnd;
      Date now = Calendar.getInstance().getTime();
      if (!now.after(endTime)) {
         if (startTime.before(now)) {
            controller.addToPlaylist(program, endTime);
         } else {
            // Addition is deferred to startTime only when the window has not yet begun.
            scheduleTask(new TimerTask() {
               @Override
               public void run() {
                  controller.addToPlaylist(program, endTime);
               }
            }, startTime);
         }

         // The removal task is posted even when the program was added immediately, so every added
         // window gets an end.
         scheduleTask(new TimerTask() {
            @Override
            public void run() {
               // The id comes from this object rather than from the program argument;
               // scheduleSlots passes this as that argument, so the two match there.
               controller.removeExpired(Program.this.getId());
            }
         }, endTime);
      }

   }

   public Date getEndDate() {
      return this.endDate;
   }

   public String getMinTemperature() {
      return this.minTemperature;
   }

   public String getMaxTemperature() {
      return this.maxTemperature;
   }

   String getId() {
      return this.id;
   }

   public long getPublishTimestamp() {
      return this.publishTimestamp;
   }

   public String getWeatherCode() {
      return this.weatherCode;
   }

   boolean isAlone() {
      return this.alone;
   }

   public boolean isMonopoly() {
      return this.monopoly;
   }

   /**
    * A ParseException on any pair ends the loop and propagates, so pairs after a bad one are not
    * scheduled.
    */
   void scheduleSlots(List<Pair> pairs, ScheduleController controller) throws ParseException {
      for (Pair pair : pairs) {
         Date startTime = LauncherUtils.parseTimeOfDay(pair.first.toString());
         Date endTime = LauncherUtils.parseTimeOfDay(pair.second.toString());
         this.playWithin(controller, startTime, this, endTime);
      }

   }

   public void setDates(Date startDate, Date endDate) {
      this.startDate = startDate;
      this.endDate = endDate;
   }

   public void setWeatherConditions(String minTemperature, String maxTemperature, String weatherCode) {
      this.minTemperature = minTemperature;
      this.maxTemperature = maxTemperature;
      this.weatherCode = weatherCode;
   }
}
