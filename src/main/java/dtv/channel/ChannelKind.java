package dtv.channel;

/**
 * ALL is the ChannelFilter default for sourceType.
 */
public enum ChannelKind {
    /**
     * All Types
     */
    ALL,
    /**
     * normal channel
     */
    NORMAL,
    /**
     * CI
     */
    CI,
    /**
     * ci plus
     */
    CIPLUS

}
