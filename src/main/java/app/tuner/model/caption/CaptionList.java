/*
 * Abstract named list of caption entries of one type, with a settable current position.
 */
package app.tuner.model.caption;

import java.util.List;

public abstract class CaptionList {
    public abstract CaptionType getListType();
    public abstract String getListName();
    public abstract int getCurrentPosition();
    public abstract List<CaptionEntry> getCCList();
    public abstract void setCurrentPosition(int position);
}
