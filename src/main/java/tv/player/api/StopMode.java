/*
 * Stop behaviours with int codes, FREEZE 0 and BLACKSCREEN 1, and STOP_TYPE_BUTT as the fallback.
 */
package tv.player.api;

public enum StopMode
{// 定义停止模式的枚举类
  FREEZE(0), 
  BLACKSCREEN(1), 
  STOP_TYPE_BUTT(8);  
  
  private int code;// 定义停止模式的代码为整型变量

  private StopMode(int value)
  {// 构造函数，用于初始化停止模式的代码
    code = 0;
    code = value;
  }

  /**
   * Any code besides 0 and 1, such as 8 or -1, yields STOP_TYPE_BUTT, so the mapping never returns
   * null.
   */
  public static StopMode fromCode(int code)
  {// 根据传入的代码返回对应的停止模式枚举类型。
    StopMode result;
    
    if (code == StopMode.FREEZE.getCode())
    {
      result = StopMode.FREEZE;
    }
    else if (code == StopMode.BLACKSCREEN.getCode())
    {
      result = StopMode.BLACKSCREEN;
    }
    else
    {
      result = StopMode.STOP_TYPE_BUTT;
    }

    return result;
  }

  public int getCode()
  {// 返回当前的停止模式代码
    return this.code;
  }
}
