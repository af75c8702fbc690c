package tv.player.api;

public enum TrickMode
{// 定义快进快退模式的枚举类
  FAST_FORWARD_2X(2),
  FAST_FORWARD_4X(4),
  FAST_FORWARD_8X(8),
  FAST_FORWARD_16X(16),
  FAST_FORWARD_32X(32),
  FAST_BACKWARD_2X(-2),
  FAST_BACKWARD_4X(-4),
  FAST_BACKWARD_8X(-8),
  FAST_BACKWARD_16X(-16),
  FAST_BACKWARD_32X(-32),
  /**
   * Marker for "no trick mode"; it is what a failed query returns and is never sent.
   */
  INVALID_TRICK_MODE(0);

  private int value;// 速度值，正数快进，负数快退

  private TrickMode(int value)
  {
    this.value = value;
  }

  /**
   * Any value that matches no constant returns INVALID_TRICK_MODE, never null.
   */
  public static TrickMode fromValue(int value)
  {
    for (TrickMode mode : TrickMode.values())
    {
      if (mode.value == value)
      {
        return mode;
      }
    }
    return INVALID_TRICK_MODE;
  }

  public int getValue()
  {
    return this.value;
  }
}
