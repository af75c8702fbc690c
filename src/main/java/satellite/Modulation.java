/*
 * fromValue looks up by array position rather than by the stored value, so each constant's value
 * must equal its position. For example, fromValue(5) gives QPSK.
 */
package satellite;

/**
 * Values match ordinals; values outside the table throw IndexOutOfBoundsException.
 */
public enum Modulation {

    QAM16(0),
    QAM32(1),
    QAM64(2),
    QAM128(3),
    QAM256(4),
    QPSK(5),
    VSB8(6);

    private final int value;

    Modulation(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static Modulation fromValue(int value) {
        if ((value < 0) || (value >= Modulation.values().length)) {
            // For example, -1 and 7 both throw, since there are seven constants.
            throw new IndexOutOfBoundsException("Modulation Invalid value=" + value);
        }
        return Modulation.values()[value];
    }
}
