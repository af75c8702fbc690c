package dtv.channel;

/**
 * ChannelFilter defaults to ALL, and FTA or SCRAMBLE narrow the view to one kind.
 */
public enum ScrambleType {
  /**
   * All channels
   */
  ALL,
  /**
   * FTA
   */
  FTA,
  /**
   * SCRAMBLE
   */
  SCRAMBLE

}
