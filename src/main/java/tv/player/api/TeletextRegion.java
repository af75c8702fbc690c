/*
 * Teletext character regions coded 0 to 5, with fromCode turning an int back into a region and
 * TTX_REGION_BUTT serving as its fallback.
 */
package tv.player.api;

public enum TeletextRegion
{// 枚举类型 TeletextRegion
  
  TTX_REGION_WEST_EUROPE(0),
  TTX_REGION_EAST_EUROPE(1),
  TTX_REGION_RUSSIAN(2),
  TTX_REGION_ARABIC(3),
  TTX_REGION_FARSI(4),
  TTX_REGION_BUTT(5);
 
  /**
   * Fixed per constant by the constructor; getCode returns it and fromCode matches against it.
   */
  private int code;// 枚举类型的代码

  private TeletextRegion(int value)
  {// 枚举类型的构造函数
    code = 0;
    code = value;
  }

  /**
   * Tests codes 0 to 4 in order, so 2 gives TTX_REGION_RUSSIAN; anything else, including 5 itself
   * or a negative number, gives TTX_REGION_BUTT, so null is never returned.
   */
  public static TeletextRegion fromCode(int value)
  {// 根据代码获取相应的枚举类型
    TeletextRegion region;
    if(value == TeletextRegion.TTX_REGION_WEST_EUROPE.getCode())
    {
      region = TeletextRegion.TTX_REGION_WEST_EUROPE;
    }
    else if(value == TeletextRegion.TTX_REGION_EAST_EUROPE.getCode())
    {
      region = TeletextRegion.TTX_REGION_EAST_EUROPE;
    }
    else if(value == TeletextRegion.TTX_REGION_RUSSIAN.getCode())
    {
      region = TeletextRegion.TTX_REGION_RUSSIAN;
    }
    else if(value == TeletextRegion.TTX_REGION_ARABIC.getCode())
    {
      region = TeletextRegion.TTX_REGION_ARABIC;
    }
    else if(value == TeletextRegion.TTX_REGION_FARSI.getCode())
    {
      region = TeletextRegion.TTX_REGION_FARSI;
    }
    else
    {
      region = TeletextRegion.TTX_REGION_BUTT;
    }

    return region;
  }

  public int getCode()
  {// 获取枚举类型的代码。
    return this.code;
  }
}
