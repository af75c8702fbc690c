/*
 * Lists the kinds of scheduled task; fromOrdinal turns a stored number back into one of them.
 */
package dtv.task;

public enum TaskType {
    RECORD(0), PLAY(1), HINT(2),
    STANDBY(3),
    POWERON(4),
    UNKNOW(-1);

    TaskType(int value) {
    }

    /**
     * Matches on declaration order, because the constructor ignores its value: 0 gives RECORD, 4
     * gives POWERON, and anything else gives UNKNOW.
     */
    public static TaskType fromOrdinal(int value) {
        if (value == RECORD.ordinal()) {
            return RECORD;
        }
        if (value == PLAY.ordinal()) {
            return PLAY;
        }
        if (value == HINT.ordinal()) {
            return HINT;
        }
        if (value == STANDBY.ordinal()) {
            return STANDBY;
        }
        if (value == POWERON.ordinal()) {
            return POWERON;
        }
        return UNKNOW;
    }
}
