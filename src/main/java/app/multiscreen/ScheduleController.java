/*
 * Coordinates program scheduling with the playlist. Each Program's schedule posts timer tasks that
 * call back into addToPlaylist and removeExpired, which update the ProgramQueue and notify the
 * Listener. A task on the shared Program timer rebuilds everything at the next midnight through
 * reschedule, which resets the timer, clears the queue, reschedules every program and posts the
 * next midnight task. onPlayNext is raised when an added program should take over, and onRefresh
 * when the playing program expires or after the midnight rebuild.
 */
package app.multiscreen;

import android.text.TextUtils;

import com.ds.batch.AdBatchScheduler;
import com.ds.batch.DownloadBatch2;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;

import app.playback.BgmPlayer;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScheduleController {
   /**
    * A copy-on-write list, so iteration on the timer thread sees a snapshot while other threads
    * add or remove programs.
    */
   private List<Program> programs = new CopyOnWriteArrayList<>();
   private Listener callback;
   /**
    * True only while reschedule rebuilds the queue, so additions during that pass do not trigger
    * onPlayNext.
    */
   private boolean running = false;
   private ProgramQueue queue = new ProgramQueue();

   public ScheduleController(Listener callback) {
      this.callback = callback;
      // Only the first midnight rebuild is posted here; each rebuild then posts the next one.
      Date nextMidnight = LauncherUtils.getNextDayAtMidnight();
      Program.scheduleTask(new TimerTask() {
         @Override
         public void run() {
            ScheduleController.this.reschedule();
            ScheduleController.this.callback.onRefresh();
         }
      }, nextMidnight);
   }

   private void reschedule() {
      // Resetting the timer drops every pending task, including the previous midnight task, so all
      // tasks are posted again below.
      Program.resetTimer();
      this.running = true;
      this.queue.clear();
      Iterator<Program> iterator = this.programs.iterator();

      while(iterator.hasNext()) {
         Program program = iterator.next();
         program.schedule(this);
         this.scheduleRemoval(program);
      }

      this.running = false;
      Date nextMidnight = LauncherUtils.getNextDayAtMidnight();
      Logger.info("ScheduleController", this.programs.size() + " reSchedule finish, next = " + nextMidnight.toString());
      this.queue.logList();
      Program.scheduleTask(new TimerTask() {
         @Override
         public void run() {
            ScheduleController.this.reschedule();
            ScheduleController.this.callback.onRefresh();
         }
      }, nextMidnight);
   }

   private void scheduleRemoval(final Program program) {
      Program.scheduleTask(new TimerTask() {
         @Override
         public void run() {
            ScheduleController.this.programs.remove(program);
            ScheduleController.this.removeExpired(program.getId());
            Logger.info("ScheduleController", "schedule removed:" + program.getId());
         }
      }, program.endDate);
   }

   /**
    * When the batch map holds this id and its batch reports pending items, the program goes to the
    * background-music player instead of the queue.
    */
   void addToPlaylist(Program program, Date endTime) {
      Logger.warn(PlayerConfig.scheduleDir, "播放列表添加节目==>> id= " + program.getId());
      DownloadBatch2 downloadBatch = AdBatchScheduler.batchMap.get(program.getId());
      if (downloadBatch != null && downloadBatch.hasPendingItems()) {
         BgmPlayer.getInstance().addBgm(downloadBatch);
      } else if (this.queue.add(program, endTime) && this.callback != null && !this.running) {
         Logger.warn(PlayerConfig.scheduleDir, program.getId() + "节目优先级较高，切换播放");
         this.callback.onPlayNext();
      }

   }

   public void addProgram(final Program program) {
      Date now = Calendar.getInstance().getTime();
      // Programs whose end date has passed are ignored. Scheduling runs before the program joins
      // the list.
      if (program != null && !now.after(program.endDate)) {
         program.schedule(this);
         this.programs.add(program);
         this.scheduleRemoval(program);
      }

   }

   public void clearAll() {
      this.programs.clear();
      this.queue.clear();
      // With an empty list, the rebuild leaves only the next midnight task on the timer.
      this.reschedule();
   }

   public void refreshPriorities() {
      this.queue.refreshPriorities();
   }

   /**
    * Keeps only programs whose id is a key in the map, then rebuilds every task for the survivors.
    */
   public void syncPrograms(Map<String, DownloadBatch2> allBatches) {
      Iterator<Program> iterator = this.programs.iterator();
      List<Program> newPrograms = new CopyOnWriteArrayList<>();

      while(iterator.hasNext()) {
         Program program = iterator.next();
         String batchNo = program.getId();
         if (!allBatches.containsKey(batchNo)) {
            this.queue.remove(batchNo);
         } else {
            newPrograms.add(program);
         }
      }

      this.programs.clear();
      this.programs.addAll(newPrograms);
      this.queue.logList();
      this.reschedule();
   }

   public boolean containsProgram(String id) {
      Iterator<Program> iterator = this.programs.iterator();

      Program p;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         p = iterator.next();
      } while(!p.getId().equals(id));

      return true;
   }

   public void logQueue() {
      this.queue.logList();
   }

   /**
    * Delegates to the queue, which moves the current id on to the returned id.
    */
   public String nextBatchId(String currentId) {
      return this.queue.nextBatchId(currentId);
   }

   public boolean hasBatch(String nextId) {
      return this.queue.containsId(nextId);
   }

   public boolean isForcedPlaying(String nowPlaying) {
      return this.queue.isForced(nowPlaying);
   }

   public void restart() {
      this.reschedule();
      this.callback.onPlayNext();
   }

   /**
    * Drops every program with that id, then rebuilds the queue and timer from the rest.
    */
   public void removeProgram(String batchNumber) {
      Iterator<Program> iterator = this.programs.iterator();
      List<Program> newPrograms = new CopyOnWriteArrayList<>();

      while(iterator.hasNext()) {
         Program program = iterator.next();
         String id = program.getId();
         if (TextUtils.equals(batchNumber, id)) {
            this.queue.remove(id);
         } else {
            newPrograms.add(program);
         }
      }

      this.programs.clear();
      this.programs.addAll(newPrograms);
      this.queue.logList();
      this.reschedule();
   }

   /**
    * Uses the same background-music routing as addToPlaylist. onRefresh fires only when the queue
    * reports that the playing program was removed, and on the timer's thread when called from a
    * task.
    */
   void removeExpired(String batchId) {
      DownloadBatch2 downloadBatch = AdBatchScheduler.batchMap.get(batchId);
      if (downloadBatch != null && downloadBatch.hasPendingItems()) {
         BgmPlayer.getInstance().removeBgm(downloadBatch);
      } else {
         if (this.queue.expire(batchId)) {
            this.callback.onRefresh();
         }

      }
   }

   public boolean forceProgram(String batchNo) {
      return this.queue.force(batchNo);
   }

   public void blockProgram(String batchNo) {
      this.queue.block(batchNo);
   }

   public void unblockProgram(String batchNo) {
      this.queue.unblock(batchNo);
   }

   public interface Listener {
      void onPlayNext();

      void onRefresh();
   }
}
