/*
 * Caption font sizes, coded 0 (DEFAULT) through 3 (LARGE).
 */
package app.tuner.model.caption;

public enum FontSize {

    DEFAULT(0),
    SMALL(1),
    NORMAL(2),
    LARGE(3);

    private final int value;

    FontSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
