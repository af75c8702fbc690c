/*
 * Holds a program's weekday slots and, when asked to schedule, passes the pairs of the first slot
 * whose weekday matches today to the inherited scheduleSlots. It only does this while the current
 * time lies strictly between startDate and endDate. Slots keep the order in which addSlot received
 * them. Each DaySlot stores a Calendar DAY_OF_WEEK value next to the pairs it inherits from
 * PairList.
 */
package app.multiscreen;

import android.util.Pair;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailySchedule extends Program {
    private List<DaySlot> slots = new ArrayList<>();


    public static class DaySlot extends PairList {
        private int dayOfWeek;

        public DaySlot(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        int getDayOfWeek() {
            return dayOfWeek;
        }

    }

    public DailySchedule(String filePath, String id, String monopoly, String alone, String publishTimestamp) {
        super(filePath, id, monopoly, alone, publishTimestamp);
    }

    @Override
    void schedule(ScheduleController ctrl) {

        Date now = Calendar.getInstance().getTime();

        if (now.after(endDate)) {
            return;
        }

        if (now.after(startDate) && now.before(endDate)) {

            // only the first slot for today is scheduled
            for (DaySlot slot : slots) {

                if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == slot.getDayOfWeek()) {


                    List<Pair> pairs = slot.getPairs();

                    try {
                        scheduleSlots(pairs, ctrl);

                    } catch (ParseException e) {
                        // A parse failure is only printed. The loop still breaks, so later slots
                        // for the same weekday are never tried.
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    public void addSlot(DaySlot daySlot) {
        slots.add(daySlot);

    }

    public List<DaySlot> getSlots() {
        return slots;
    }
}
