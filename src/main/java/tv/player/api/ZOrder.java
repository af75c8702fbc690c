/*
 * Window stacking moves taken by VideoPlayer.setZOrder, plus INVALIDTYPE.
 */
package tv.player.api;

public enum ZOrder
{
  MOVETOP(0),
  MOVEUP(1),
  MOVEBOTTOM(2),
  MOVEDOWN(3),
  INVALIDTYPE(4);

  private ZOrder(int value)
  {// 构造函数
  }
}
