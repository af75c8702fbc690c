/*
 * Caption font edge effects, coded 0 (DEFAULT) through 6 (RIGHT_DROP_SHADOW).
 */
package app.tuner.model.caption;

public enum FontEdgeEffect {

    DEFAULT(0),
    NONE(1),
    RAISED(2),
    DEPRESSED(3),
    UNIFORM(4),
    LETF_DROP_SHADOW(5),
    RIGHT_DROP_SHADOW(6);

    private final int value;
    FontEdgeEffect(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
