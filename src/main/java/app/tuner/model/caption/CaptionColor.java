package app.tuner.model.caption;

/**
 * Values match ordinals, from 0 for DEFAULT to 8 for CYAN.
 */
public enum CaptionColor {

    DEFAULT(0),
    BLACK(1),
    WHITE(2),
    RED(3),
    GREEN(4),
    BLUE(5),
    YELLOW(6),
    MAGENTA(7),
    CYAN(8);

    private final int value;

    CaptionColor(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
