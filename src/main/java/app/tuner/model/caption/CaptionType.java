/*
 * Caption formats coded with the distinct powers of two 1, 2, 4 and 8.
 */
package app.tuner.model.caption;

public enum CaptionType {

    CC608(1),
    CC708(2),
    CCARIB(4),
    CCBUTT(8);

    private final int value;

    CaptionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
