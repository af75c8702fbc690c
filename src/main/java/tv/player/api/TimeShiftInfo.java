/*
 * Abstract time-shift state: begin and play points both as Date and as seconds, plus recorded
 * time.
 */
package tv.player.api;

import java.util.Date;

public abstract class TimeShiftInfo
{// 定义了名为 TimeShiftInfo 的类

  public abstract Date getBeginTime();

  public abstract int getBeginTimeSecond();
  
  public abstract Date getPlayTime();

  public abstract int getPlayTimeSecond();

  public abstract int getRecordTime();
}
