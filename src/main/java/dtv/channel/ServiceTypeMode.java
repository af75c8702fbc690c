package dtv.channel;

/**
 * Each value equals the constant's ordinal, from ALL at 0 up to BUTT at 4.
 */
public enum ServiceTypeMode {

    /**
     * all of the channel in local channel list
     */
    ALL(0), // All of the Service type TV\RADIO\DATA

    /**
     * tv channels in local channel list
     */
    TV(1), // All of the Service type TV

    /**
     * radio channels in local channel list
     */
    RADIO(2), // All of the Service type RADIO

    /**
     * data channels in local channel list
     */
    DATA(3), // All of the Service type DATA
    BUTT(4);

    private int value = 0;

    private ServiceTypeMode(int value) {
        this.value = value;
    }

    public static ServiceTypeMode fromValue(int value) {
        if (value == ALL.getValue()) {
            return ALL;
        } else if (value == TV.getValue()) {
            return TV;
        } else if (value == DATA.getValue()) {
            return DATA;
        } else {
            return RADIO;
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Prints the value with a leading space, so TV gives " 1", and ChannelFilter.toString shows
     * this form.
     */
    @Override
    public String toString() {
        return " " + this.value;
    }
}
