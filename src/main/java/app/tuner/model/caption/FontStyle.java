/*
 * Caption font styles. DEFAULT takes 0, so each STYLEn carries n+1; for example, STYLE7 carries 8.
 */
package app.tuner.model.caption;

public enum FontStyle {

    DEFAULT(0),
    STYLE0(1),
    STYLE1(2),
    STYLE2(3),
    STYLE3(4),
    STYLE4(5),
    STYLE5(6),
    STYLE6(7),
    STYLE7(8);

    private final int value;

    FontStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
