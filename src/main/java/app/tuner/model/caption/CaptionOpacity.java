/*
 * Caption opacity choices, coded 0 (DEFAULT) through 4 (TRANSPARENT).
 */
package app.tuner.model.caption;

public enum CaptionOpacity {

    DEFAULT(0),
    SOLID(1),
    FLASHING(2),
    TRANSLUCENT(3),
    TRANSPARENT(4);

    private final int value;

    CaptionOpacity(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
