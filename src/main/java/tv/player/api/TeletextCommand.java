/*
 * Maps each teletext remote-key command to a fixed int code: digits 0 to 9 keep their own value,
 * and page, subpage, magazine, colour and display commands follow from 10 to 26.
 */
package tv.player.api;

public enum TeletextCommand
{// 定义图文电视按键命令的枚举类
  TTX_KEY_0(0),
  TTX_KEY_1(1),
  TTX_KEY_2(2),
  TTX_KEY_3(3),
  TTX_KEY_4(4),
  TTX_KEY_5(5),
  TTX_KEY_6(6),
  TTX_KEY_7(7),
  TTX_KEY_8(8),
  TTX_KEY_9(9),
  TTX_KEY_PREVIOUS_PAGE(10),
  TTX_KEY_NEXT_PAGE(11),
  TTX_KEY_PREVIOUS_SUBPAGE(12),
  TTX_KEY_NEXT_SUBPAGE(13),
  TTX_KEY_PREVIOUS_MAGAZINE(14),
  TTX_KEY_NEXT_MAGAZINE(15),
  TTX_KEY_RED(16),
  TTX_KEY_GREEN(17),
  TTX_KEY_YELLOW(18),
  TTX_KEY_CYAN(19),
  TTX_KEY_INDEX(20),
  TTX_KEY_REVEAL(21),
  TTX_KEY_HOLD(22),
  TTX_KEY_MIX(23),
  TTX_KEY_UPDATE(24),
  TTX_KEY_ZOOM(25),
  TTX_KEY_SUBPAGE(26);

  /**
   * Codes run from 0 to 26 without gaps in declaration order, so each code equals the constant's
   * ordinal().
   */
  private int code;// 按键命令的代码

  private TeletextCommand(int value)
  {
    code = value;
  }

  public int getCode()
  {
    return this.code;
  }
}
