/*
 * Caption channels with codes 0 to 7: CC1–CC4 take 0–3 and TEXT1–TEXT4 take 4–7.
 */
package app.tuner.model.caption;

public enum CaptionChannel {

    CC1(0),
    CC2(1),
    CC3(2),
    CC4(3),
    TEXT1(4),
    TEXT2(5),
    TEXT3(6),
    TEXT4(7);

    private final int value;

    CaptionChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
