/*
 * Abstract CI Plus module interface covering a menu opened per slot, answering a choice, going
 * back or closing, replying to enquiries with a string, reading titles and item texts, and
 * listing, entering or deleting operator profiles. Most calls return an int.
 */
package tv.player.api;

import java.util.List;

public abstract class CIPlusControl
{
 public abstract int answerCIPlusMenu(int choice);

 public abstract int askCIPlusRelease();

 public abstract int backCIPlusMenu();

 public abstract int closeCIPlusMenu();

 public abstract int deleteCIPlusOPInfo(int rowindex);

 public abstract int enterCIPlusMenu(int slot);

 public abstract int enterCIPlusOP(int row_id);

 public abstract int exitCIPlusOP();

 public abstract int getCIMode();

 public abstract String getCIPlusBottomText();

 public abstract List<Integer> getCIPlusCardStatus();

 public abstract int getCIPlusEnqLength();

 public abstract String getCIPlusEnqTitle();

 public abstract String getCIPlusItemText(int itemindex);

 public abstract String getCIPlusMenuStr(int slot);

 public abstract int getCIPlusNumItem();

 /**
  * Takes a start index and a size, so callers can fetch profiles in windows, using the count from
  * getCIPlusOpInfoNum to know where to stop.
  */
 public abstract List<CIPlusOpInfo> getCIPlusOpInfoList(int startindex, int size);

 public abstract int getCIPlusOpInfoNum();

 public abstract String getCIPlusSubTitle();

 public abstract String getCIPlusTitle();

 public abstract int initCIPlus();

 public abstract boolean isCIPlusEnqHide();

 public abstract boolean isCIPlusUpgrading();
 
 public abstract int setCIPlusStandbyMode(int mode);

 public abstract int noticeCIPlusPowerDown();

 public abstract int responseCIPlusEnq(String answer);

 public abstract int startCIPlusSearch();
}
