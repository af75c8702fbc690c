package dtv.channel;

import app.tuner.model.caption.ServiceInfo;

public abstract class BaseChannel extends ServiceInfo {
  public static final int MAX_VOLUME_NUM = 100;
  public static final int MAX_CHANNEL_NAME_LENGTH = 32;
  /**
   * 8191 is 0x1FFF, the largest value a 13-bit MPEG transport stream PID can hold.
   */
  public static final int MAX_PID_NUM = 8191;

  /**
   * Get channel No
   *
   * @return channel No
   */
  public abstract int getChannelNo();


  /**
   * Get network name
   *
   * @return network name
   */
  public abstract String getNetWorkName();


  /**
   * Get channel ID
   *
   * @return channel ID
   */
  public abstract int getChannelID();

}
