/*
 * Keeps the playlist entries and decides which batch id plays next. Selection takes the highest
 * priority above -1 and rotates among entries that share it, in list order. When the current entry
 * expires, expire picks a successor into pendingId, and the next call to nextBatchId hands it out
 * first. Force, block and unblock change only the priority and leave basePriority as the value to
 * fall back to, while promoteTop keeps at most one entry marked 999.
 */
package app.multiscreen;

import android.text.TextUtils;

import com.ds.util.Logger;
import com.ds.util.PlayerConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProgramQueue {
   private List<ProgramEntry> entries = new ArrayList<>();
   /**
    * currentId is set by nextBatchId and cleared by clear or when expire finds no other entry to
    * play.
    */
   private String currentId;
   private String pendingId;

   private String selectBestId(String afterId) {
      // Starting at -1 means blocked entries are never candidates. An empty list, or one where
      // every entry is at -1, gives null.
      int maxPri = -1;

      for(int i = 0; i < this.entries.size(); ++i) {
         if (this.entries.get(i).priority > maxPri) {
            maxPri = this.entries.get(i).priority;
         }
      }

      if (maxPri == -1) {
         return null;
      } else {
         ArrayList<String> candidates = new ArrayList<>();

         for(int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).priority == maxPri) {
               candidates.add(this.entries.get(i).id);
            }
         }

         // Example: priorities [0, 20, 20] give the two 20s as candidates, and rotation picks the
         // one after afterId.
         return this.pickRotation(candidates.toArray(new String[0]), afterId);
      }
   }

   private ProgramEntry findCurrent() {
      if (TextUtils.isEmpty(this.currentId)) {
         return null;
      } else {
         int idx = this.entries.indexOf(new ProgramEntry(this.currentId));
         return idx < 0 ? null : this.entries.get(idx);
      }
   }

   public boolean add(Program program, Date endDate) {
      boolean isEmpty = this.isEmpty();
      boolean changed = false;
      Date now = new Date();
      if (program.endDate.before(now)) {
         return false;
      } else {
         ProgramEntry candidate = new ProgramEntry(program, endDate, program.getPublishTimestamp());
         int idx = this.entries.indexOf(candidate);
         // A later add for an id already present is skipped when its end is not after the stored
         // end. Otherwise a new entry is appended and the earlier one stays, so indexOf still
         // finds the first.
         if (idx >= 0 && this.entries.get(idx).endDate != null && !endDate.after(this.entries.get(idx).endDate)) {
            changed = false;
         } else {
            changed = this.entries.add(candidate);
            if (candidate.isTop()) {
               this.promoteTop();
            }

            Logger.record(PlayerConfig.scheduleDir, program.getId() + "已添加至播放列表，优先级=" + candidate.priority);
         }

         ProgramEntry current = this.findCurrent();
         // Returns true only when something was added and it should take over: the queue was
         // empty, nothing is current, or the new priority beats the current one. The priority read
         // here is the one after promoteTop may have raised it to 999.
         return changed && (isEmpty || current == null || candidate.priority > current.priority);
      }
   }

   public void clear() {
      this.entries.clear();
      this.pendingId = null;
      this.currentId = null;
   }

   /**
    * Reapplies the blocklist and drops manual force and block overrides by resetting every entry
    * to its base.
    */
   public void refreshPriorities() {
      for(int i = 0; i < this.entries.size(); ++i) {
         ProgramEntry entry = this.entries.get(i);
         if (PlayerConfig.unPlayBatchNos.contains(entry.id)) {
            entry.priority = -1;
         } else {
            entry.priority = entry.basePriority;
         }
      }

   }

   public void logList() {
      if (this.entries.isEmpty()) {
         Logger.warn(PlayerConfig.scheduleDir, "===>> all program list is empty ");
      } else {
         StringBuilder sb = new StringBuilder("\n");

         for(int i = 0; i < this.entries.size(); ++i) {
            sb.append(this.entries.get(i).priority).append("* ").append(this.entries.get(i).id).append("\n");
         }

         Logger.warn(PlayerConfig.scheduleDir, "Programs List===>> " + sb.toString());
      }
   }

   public String getCurrentId() {
      return this.currentId;
   }

   public String nextBatchId(String afterId) {
      String nextId;
      // A successor picked by expire takes precedence over rotation and is used once.
      if (this.pendingId != null && !this.pendingId.isEmpty()) {
         nextId = this.currentId = this.pendingId;
         this.pendingId = null;
         return nextId;
      } else {
         nextId = this.selectBestId(afterId);
         if (nextId != null && !nextId.isEmpty()) {
            this.currentId = nextId;
         } else {
            // When no entry has priority above -1, currentId ends up null.
            nextId = this.selectBestId(null);
            this.currentId = nextId;
         }

         Logger.record(PlayerConfig.scheduleDir, "getNextBatchId===>> id= " + nextId);
         return this.currentId;
      }
   }

   public boolean containsId(String id) {
      for(int i = 0; i < this.entries.size(); ++i) {
         if (TextUtils.equals(this.entries.get(i).id, id)) {
            return true;
         }
      }

      return false;
   }

   public boolean isEmpty() {
      return this.entries.isEmpty();
   }

   /**
    * True only while that id's entry still holds the forced priority 1000.
    */
   public boolean isForced(String batchNo) {
      for(int i = 0; i < this.entries.size(); ++i) {
         ProgramEntry entry = this.entries.get(i);
         if (entry.priority == 1000 && TextUtils.equals(batchNo, entry.id)) {
            return true;
         }
      }

      return false;
   }

   public boolean expire(String batchNo) {
      int idx = this.entries.indexOf(new ProgramEntry(batchNo));
      if (idx < 0) {
         return false;
      } else {
         // One second of slack lets a removal task that fires slightly early still expire the
         // entry. Example: end at T with the clock at T-0.5 s compares T+0.5 s against T and
         // expires it.
         Date now = new Date(System.currentTimeMillis() + 1000L);
         Date end = this.entries.get(idx).endDate;
         Logger.record(PlayerConfig.scheduleDir, now.getTime() + " --- " + batchNo + ",end = " + end.getTime());
         if (!now.equals(end) && !now.after(end)) {
            return false;
         } else {
            Logger.warn(PlayerConfig.scheduleDir, batchNo + "  节目到期移除播放列表");
            boolean topChanged;
            if (batchNo.equals(this.currentId)) {
               // The successor is chosen before removal, so the current id is still a candidate
               // and rotation moves past it.
               this.pendingId = this.selectBestId(this.currentId);
               if (this.pendingId == null || this.pendingId.isEmpty()) {
                  this.pendingId = this.selectBestId(this.currentId);
               }

               // If the only candidate was the current entry itself, both ids are cleared and
               // nothing is left to play.
               if (this.currentId.equals(this.pendingId)) {
                  this.pendingId = null;
                  this.currentId = null;
               }

               topChanged = this.entries.remove(idx).isTop();
               if (topChanged) {
                  this.promoteTop();
               }

               // True tells the caller that the entry that was playing has gone; expiring any
               // other entry returns false.
               return true;
            } else {
               topChanged = this.entries.remove(idx).isTop();
               if (topChanged) {
                  this.promoteTop();
               }

               return false;
            }
         }
      }
   }

   /**
    * Every entry with the id is raised to 1000, and earlier forced entries not on the blocklist
    * drop back to base. The return value says whether any entry matched.
    */
   public boolean force(String id) {
      boolean found = false;

      for(int i = 0; i < this.entries.size(); ++i) {
         ProgramEntry entry = this.entries.get(i);
         if (TextUtils.equals(id, entry.id)) {
            entry.priority = 1000;
            found = true;
         } else if (entry.priority == 1000 && !PlayerConfig.unPlayBatchNos.contains(entry.id)) {
            entry.priority = entry.basePriority;
         }
      }

      return found;
   }

   private String pickRotation(String[] candidates, String afterId) {
      if (candidates != null && candidates.length != 0) {
         if (afterId != null && !afterId.isEmpty()) {
            int idx = -1;

            for(int i = 0; i < candidates.length; ++i) {
               if (afterId.equals(candidates[i])) {
                  idx = i;
                  break;
               }
            }

            // An afterId that is not among the candidates leaves idx at -1, which yields the first
            // candidate. Example: [A, B, C] after C wraps to A.
            int nextIdx = (idx + 1) % candidates.length;
            return candidates[nextIdx];
         } else {
            return candidates[0];
         }
      } else {
         return null;
      }
   }

   public void remove(String batchNo) {
      // Only the first entry with the id is removed.
      int idx = this.entries.indexOf(new ProgramEntry(batchNo));
      if (idx >= 0) {
         boolean top = this.entries.remove(idx).isTop();
         if (top) {
            this.promoteTop();
         }

      }
   }

   /**
    * Demotes every 999 to 11 in both fields, then promotes the 11 with the largest timestamp to
    * 999. On equal timestamps the earlier entry wins. Blocked entries are not promoted because
    * their priority is -1, not 11.
    */
   private void promoteTop() {
      ProgramEntry topCandidate = null;

      for(int i = 0; i < this.entries.size(); ++i) {
         ProgramEntry e = this.entries.get(i);
         if (e.priority == 999) {
            e.priority = 11;
         }
         if (e.basePriority == 999) {
            e.basePriority = 11;
         }

         if (e.priority == 11 && (topCandidate == null || e.timestamp > topCandidate.timestamp)) {
            topCandidate = e;
         }
      }

      if (topCandidate != null) {
         topCandidate.priority = 999;
         topCandidate.basePriority = 999;
      }

   }

   /**
    * The block lives only on the first matching entry and is not added to the blocklist, so
    * refreshPriorities or unblock returns the entry to basePriority.
    */
   public boolean block(String id) {
      for(int i = 0; i < this.entries.size(); ++i) {
         ProgramEntry entry = this.entries.get(i);
         if (TextUtils.equals(id, entry.id)) {
            entry.priority = -1;
            return true;
         }
      }

      return false;
   }

   public boolean unblock(String id) {
      for(int i = 0; i < this.entries.size(); ++i) {
         ProgramEntry entry = this.entries.get(i);
         if (TextUtils.equals(id, entry.id)) {
            entry.priority = entry.basePriority;
            return true;
         }
      }

      return false;
   }
}
