/*
 * Lists the repeat cycles a task can have; fromOrdinal turns a stored number back into one of
 * them.
 */
package dtv.task;

public enum TaskCycle {
    ONETIME(0x00),
    DAILY(0x01),
    WEEKLY(0x02),
    MONTHLY(0x03),
    SERIES(0x04),
    UNKNOW(-1);
TaskCycle(int value)
        {

        }

    /**
     * Matches on declaration order, not on the constructor values, which are discarded: 0 to 4
     * give ONETIME to SERIES, and anything else, such as -1, gives UNKNOW.
     */
    public static TaskCycle fromOrdinal(int value) {
        if (value == ONETIME.ordinal()) {
            return ONETIME;
        }

        if (value == DAILY.ordinal()) {
            return DAILY;
        }

        if (value == WEEKLY.ordinal()) {
            return WEEKLY;
        }

        if (value == MONTHLY.ordinal()) {
            return MONTHLY;
        }

        if (value == SERIES.ordinal()) {
            return SERIES;
        }

        return UNKNOW;
    }
}
