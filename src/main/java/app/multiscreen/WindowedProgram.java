/*
 * Schedules a program through a set of dated windows. Every window that contains the current time
 * passes its time pairs to the shared slot scheduling while the program has not ended.
 */
package app.multiscreen;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WindowedProgram extends Program {
   private List<TimeWindow> windows = new ArrayList<>();

   public WindowedProgram(String filePath, String id, String monopoly, String alone, String publishTimestamp) {
      super(filePath, id, monopoly, alone, publishTimestamp);
   }

   @Override
   void schedule(ScheduleController controller) {
      Date now = Calendar.getInstance().getTime();
      if (!now.after(this.endDate)) {
         for (TimeWindow tw : this.windows) {
            // Both bounds are exclusive, and every matching window is scheduled rather than only
            // the first, so overlapping windows each post their pairs.
            if (now.after(tw.getStart()) && now.before(tw.getEnd())) {
               try {
                  this.scheduleSlots(tw.getPairs(), controller);
               } catch (ParseException e) {
                  e.printStackTrace();
               }
            }
         }
      }
   }

   public void addWindow(TimeWindow w) {
      this.windows.add(w);
   }

   public static class TimeWindow extends PairList {
      private Date start;
      private Date end;

      Date getEnd() {
         return this.end;
      }

      Date getStart() {
         return this.start;
      }

      /**
       * Must be called before schedule runs, because schedule compares the current time against
       * both dates.
       */
      public void setRange(Date start, Date end) {
         this.start = start;
         this.end = end;
      }
   }
}
