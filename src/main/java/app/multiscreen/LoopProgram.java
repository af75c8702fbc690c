package app.multiscreen;

/**
 * A "loop" batch: plays for its whole publish-to-end period, with no daily slots.
 */
public class LoopProgram extends Program {

   public LoopProgram(String filePath, String id, String monopoly, String alone, String publishTimestamp) {
      super(filePath, id, monopoly, alone, publishTimestamp);
   }

   @Override
   void schedule(ScheduleController controller) {
      this.playWithin(controller, this.startDate, this, this.endDate);
   }
}
