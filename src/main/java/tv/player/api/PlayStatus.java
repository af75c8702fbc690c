package tv.player.api;

public enum PlayStatus
{// 定义播放状态的枚举类
  IDLE(0),
  PLAY(1),
  STOP(2),
  PAUSE(3),
  TIMESHIFTPLAY(4);

  private int code;// 播放状态的代码

  private PlayStatus(int value)
  {
    code = value;
  }

  /**
   * A code that matches no constant returns IDLE, never null.
   */
  public static PlayStatus fromCode(int code)
  {
    for (PlayStatus status : PlayStatus.values())
    {
      if (status.code == code)
      {
        return status;
      }
    }
    return IDLE;
  }

  public int getCode()
  {
    return this.code;
  }
}
