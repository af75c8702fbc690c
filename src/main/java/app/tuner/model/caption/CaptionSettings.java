/*
 * Abstract caption controller. The first group of methods reads and writes the display style: font
 * and edge colour, background colour, opacity, size, style and edge effect. The second group
 * controls which captions appear: showCC toggles display, either generally or for a given
 * CaptionEntry. The analog selector picks a CaptionChannel and the digital selector picks a
 * DigitalCaptionService. getCurrentCC and getUsedCCLists report the active entry and the available
 * lists.
 */
package app.tuner.model.caption;

import java.util.List;

public abstract class CaptionSettings {
    public abstract CaptionColor getFontColor();
    public abstract CaptionColor getFontEdgeColor();
    public abstract CaptionColor getBackgroundColor();
    public abstract CaptionOpacity getFontOpacity();
    public abstract CaptionOpacity getBackgroundOpacity();
    public abstract FontSize getFontSize();
    public abstract FontStyle getFontStyle();
    public abstract FontEdgeEffect getFontEdgeEffect();
    public abstract int setFontColor(CaptionColor color);
    public abstract int setFontEdgeColor(CaptionColor color);
    public abstract int setBackgroundColor(CaptionColor color);
    public abstract int setFontSize(FontSize size);
    public abstract int setFontStyle(FontStyle style);
    public abstract int setFontEdgeEffect(FontEdgeEffect effect);
    public abstract int setBackgroundOpacity(CaptionOpacity opacity);
    public abstract int setFontOpacity(CaptionOpacity opacity);

    /**
     * Two overloads: one toggles captions in general; the other also names the entry to show.
     */
    public abstract int showCC(boolean show);
    public abstract int showCC(boolean show, CaptionEntry entry);
    public abstract boolean isCCVisible();
    public abstract boolean isCCShow();
    public abstract int setAnalogSelector(CaptionChannel selector);
    public abstract int setDigitalSelector(DigitalCaptionService selector);
    public abstract CaptionChannel getAnalogSelector();
    public abstract DigitalCaptionService getDigitalSelector();
    public abstract CaptionEntry getCurrentCC();
    public abstract List<CaptionList> getUsedCCLists();
}
