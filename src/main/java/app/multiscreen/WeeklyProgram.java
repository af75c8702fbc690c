/*
 * Schedules a program from a list of day entries, each holding time pairs. On each run it plays
 * the first entry matching today through the shared slot scheduling, but only while the current
 * time lies strictly between the program's start and end dates.
 */
package app.multiscreen;

import android.util.Pair;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WeeklyProgram extends Program {
   private List<DayEntry> days = new ArrayList<>();

   public WeeklyProgram(String filePath, String id, String monopoly, String alone, String publishTimestamp) {
      super(filePath, id, monopoly, alone, publishTimestamp);
   }

   @Override
   void schedule(ScheduleController controller) {
      Date now = Calendar.getInstance().getTime();
      if (!now.after(this.endDate)) {
         // Before the start date, or exactly at the end date, nothing is scheduled.
         if (!now.after(this.startDate) || !now.before(this.endDate)) {
            return;
         }

         Iterator<DayEntry> iterator = this.days.iterator();

         while (iterator.hasNext()) {
            DayEntry dayEntry = iterator.next();
            // the entry gives a day of the month
            if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == dayEntry.getDay()) {
               List<Pair> pairs = dayEntry.getPairs();

               try {
                  this.scheduleSlots(pairs, controller);
               } catch (ParseException e) {
                  e.printStackTrace();
               }
               // Only the first matching entry is used, even if several share the same day.
               break;
            }
         }
      }

   }

   public void addDay(DayEntry entry) {
      this.days.add(entry);
   }

   /**
    * Adds a day-of-month number to the inherited time pairs.
    */
   public static class DayEntry extends PairList {
      private int day;

      public DayEntry(int day) {
         this.day = day;
      }

      int getDay() {
         return this.day;
      }
   }
}
