/*
 * Drives a multi-screen batch's play and stop times from the daily schedule attached to the
 * current DownloadBatch2. computeNextDelay writes the shared fields nextDelayMs and nextIsPlay.
 * scheduleNext reads them and posts a Handler task that calls the controller's scheduleFallback or
 * stopPlayback and then calls scheduleNext again, so the callbacks form a chain that runs until
 * cancelSchedule clears the handler. setBatch is the entry point: it cancels any earlier chain,
 * posts a final stop at the batch's cutoff, starts playback at once when a slot is already under
 * way, and then starts the chain.
 */
package app.multiscreen;

import android.os.Handler;
import android.util.Pair;

import com.ds.batch.DownloadBatch2;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PlaybackScheduler {
   private final MultiScreenController controller;
   private DownloadBatch2 currentBatch;
   /**
    * Milliseconds until the nearest slot boundary found by computeNextDelay, with MAX_VALUE
    * meaning no boundary was found today.
    */
   private int nextDelayMs = Integer.MAX_VALUE;
   /**
    * Tells whether the boundary in nextDelayMs is a start (true) or an end (false).
    */
   private boolean nextIsPlay = true;
   private Handler handler = new Handler();
   /**
    * Cleared after the first time scheduleNext finds nothing for today, so only that first call
    * waits three seconds before falling back.
    */
   private boolean firstRun = true;

   public PlaybackScheduler(MultiScreenController controller) {
      this.controller = controller;
   }

   /**
    * Finds the nearest start or end among today's slots. On equal delays the start wins, because
    * a start replaces an equal delay and an end replaces it only when strictly smaller. If no slot matches today, the result is
    * MAX_VALUE with play.
    */
   private int computeNextDelay() {
      this.nextDelayMs = Integer.MAX_VALUE;
      this.nextIsPlay = true;

      if (this.currentBatch != null && this.currentBatch.getResourceInfo() instanceof DailySchedule) {
         DailySchedule schedule = (DailySchedule) this.currentBatch.getResourceInfo();
         Iterator<DailySchedule.DaySlot> slotIterator = schedule.getSlots().iterator();

         // only the first slot for today's day of the week is used
         DailySchedule.DaySlot slot;
         do {
            if (!slotIterator.hasNext()) {
               return this.nextDelayMs;
            }

            slot = slotIterator.next();
         } while (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != slot.getDayOfWeek());

         List<Pair> slotPairs = slot.getPairs();
         // Every pair is measured against this single reading of the clock, so all delays in one
         // pass share the same reference time.
         int nowSec = LauncherUtils.currentSecondsOfDay();

         for (Pair pair : slotPairs) {
            int fromSec = LauncherUtils.parseTimeToSeconds(pair.first.toString());
            int toSec = LauncherUtils.parseTimeToSeconds(pair.second.toString());
            int delayToFrom = LauncherUtils.getDelayMillis(nowSec, fromSec);
            int delayToTo = LauncherUtils.getDelayMillis(nowSec, toSec);
            // Example: pairs giving a start in 3000 ms and an end in 2000 ms leave nextDelayMs at
            // 2000 with nextIsPlay false.
            if (delayToFrom <= this.nextDelayMs) {
               this.nextDelayMs = delayToFrom;
               this.nextIsPlay = true;
            }

            if (delayToTo < this.nextDelayMs) {
               this.nextDelayMs = delayToTo;
               this.nextIsPlay = false;
            }
         }
      } else if (this.currentBatch.getResourceInfo() instanceof DailySchedule) {
         ;
      }

      return this.nextDelayMs;
   }

   public void scheduleNext() {
      this.computeNextDelay();
      // A timer is posted unless the result is the "nothing today" value of MAX_VALUE with play.
      if (this.nextDelayMs != Integer.MAX_VALUE || !this.nextIsPlay) {
         Logger.info(this.nextDelayMs + "ms后多屏节目将" + (this.nextIsPlay ? "play" : "stop"));
         // The task reads nextIsPlay when it fires, not when it is posted, so any computeNextDelay
         // call in between changes which action runs.
         this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               if (PlaybackScheduler.this.nextIsPlay) {
                  PlaybackScheduler.this.controller.scheduleFallback();
               } else {
                  PlaybackScheduler.this.controller.stopPlayback();
               }

               PlaybackScheduler.this.scheduleNext();
            }
         }, this.nextDelayMs + 1000);
      } else if (this.firstRun) {
         this.firstRun = false;
         this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               PlaybackScheduler.this.controller.scheduleFallback();
            }
         }, 3000L);
      } else {
         this.controller.scheduleFallback();
      }

   }

   /**
    * Removing every callback also drops the cutoff stop posted by setBatch, not only the schedule
    * chain.
    */
   public void cancelSchedule() {
      Logger.verbose("release scheduleHandler");
      this.handler.removeCallbacksAndMessages(null);
      this.currentBatch = null;
   }

   public void setBatch(DownloadBatch2 batch) {
      // Passing the batch that is already current does nothing, so no chain or cutoff task is
      // posted twice.
      if (batch == null || batch != this.currentBatch) {
         this.cancelSchedule();
         if (batch != null) {
            // Milliseconds until the date-time parsed from the batch's group id. The task posted
            // below fires one second after that moment, clears everything and stops playback, so
            // the moment works as the batch's cutoff.
            long delayToStart = LauncherUtils.parseDateTimeMillis(batch.getGroupId()) - (new Date()).getTime();
            // If one second or less remains, the batch is not stored and nothing is scheduled, but
            // the earlier schedule has already been cancelled.
            if (delayToStart > 1000L) {
               this.currentBatch = batch;
               this.handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     PlaybackScheduler.this.cancelSchedule();
                     PlaybackScheduler.this.controller.stopPlayback();
                  }
               }, delayToStart + 1000L);
               this.computeNextDelay();
               // When the nearest boundary is an end, a slot is taken to be under way, so playback
               // starts now instead of waiting for the next start.
               if (!this.nextIsPlay) {
                  this.controller.scheduleFallback();
               }

               // scheduleNext recomputes the delays itself and then posts the first link of the
               // chain.
               this.scheduleNext();
            }
         }
      }
   }
}
