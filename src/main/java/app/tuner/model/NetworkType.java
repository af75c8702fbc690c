package app.tuner.model;

/**
 * Values are the single bits the DTV server uses for a delivery system (0 for none).
 */
public enum NetworkType {

    NONE(0),
    CABLE(1),
    SATELLITE(2),
    TERRESTRIAL(4),
    DTMB(16),
    ISDB_TER(32),
    ATSC_T(64),
    ATSC_CAB(128),
    RF(256);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * A value that names no network type throws IndexOutOfBoundsException.
     */
    public static NetworkType fromValue(int value) {
        for (NetworkType type : NetworkType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IndexOutOfBoundsException("NetworkType Invalid value=" + value);
    }
}
