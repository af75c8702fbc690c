package dtv.channel;

/**
 * Tags used by ChannelFilter.editTags and ChannelManager.delChannelByTag.
 */
public enum EditTag {
  /**
   * Lock channel
   */
  LOCK,
  /**
   * Hide channel
   */
  HIDE,
  /**
   * Delete channel
   */
  DEL

}
