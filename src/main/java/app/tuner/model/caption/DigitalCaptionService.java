/*
 * Digital caption services: OFF is 0, and SERVICE1 to SERVICE6 carry codes 1 to 6.
 */
package app.tuner.model.caption;

public enum DigitalCaptionService {

    OFF(0),
    SERVICE1(1),
    SERVICE2(2),
    SERVICE3(3),
    SERVICE4(4),
    SERVICE5(5),
    SERVICE6(6);

    private final int value;

    DigitalCaptionService(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
