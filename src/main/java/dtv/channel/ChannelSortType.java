package dtv.channel;

public enum ChannelSortType {
    /**
     * Channel sort type :default
     */
    DEFAULT(0),
    /**
     * Channel sort type :ServiceName
     */
    SERVICE_NAME(1),
    /**
     * Channel sort type :FTA
     */
    FTA(2),
    /**
     * Channel sort type :Service ID and TSID
     */
    SRVCIDTSID(3),
    /**
     * Channel sort type :LCN
     */
    LCN(4),
    /**
     * Channel sort type :TP
     */
    TPID(5),
    /**
     * Channel sort type :Lock
     */
    LOCK(6);

    private int value = 0;

    private ChannelSortType(int value) {
        this.value = value;
    }

    /**
     * Prints the numeric value with a leading space instead of the constant name, so LCN gives "
     * 4" and DEFAULT gives " 0".
     */
    @Override
    public String toString() {
        return " " + this.value;
    }
}
