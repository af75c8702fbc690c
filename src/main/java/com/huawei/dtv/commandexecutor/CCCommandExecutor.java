/*
 * Reads and changes closed caption settings on the DTV service through command numbers sent in
 * Android Parcels. Style getters read an int and map it to an enum by ordinal, falling back to the
 * first constant when the value is out of range, while setters send the enum's getValue() and
 * return the command result. ccGetList builds selectable caption entries from a capability bit
 * mask, ccGetCurrentCC reports the active caption type and position, and ccShow sends a type and
 * position back to show or hide captions. Entries carry the same type and position pairs in both
 * directions, so positions built in ccGetList must match what the service accepts in ccShow.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;

import com.huawei.dtv.network.service.LocalClosedCaptionComponent;
import com.huawei.dtv.network.service.LocalClosedCaptionList;

import app.tuner.model.caption.CaptionChannel;
import app.tuner.model.caption.CaptionColor;
import app.tuner.model.caption.CaptionEntry;
import app.tuner.model.caption.CaptionList;
import app.tuner.model.caption.CaptionOpacity;
import app.tuner.model.caption.CaptionType;
import app.tuner.model.caption.DigitalCaptionService;
import app.tuner.model.caption.FontEdgeEffect;
import app.tuner.model.caption.FontSize;
import app.tuner.model.caption.FontStyle;

import java.util.ArrayList;
import java.util.List;

public class CCCommandExecutor extends CommandExecutor {
    /**
     * Language code of the "off" entry, which ccGetOffItem always places at position 0.
     */
    private static final String OFF_STATUS = "off";
    /**
     * Language code of the single selectable ARIB entry at position 1.
     */
    private static final String ON_STATUS = "on";

    /**
     * Get current caption channel of analog signal.
     *
     * {@hide}
     */
    public CaptionChannel ccGetAnalogSelector() {
        // Any value below 0 or at least the number of constants falls back to ordinal 0; with four
        // constants, 4 and -1 both map to the first.
        int selector = excuteCommandGetII(3590);
        if ((selector >= CaptionChannel.values().length) || (selector < 0)) {
            selector = 0;
        }
        return CaptionChannel.values()[selector];
    }

    /**
     * Get caption background color.
     *
     * {@hide}
     */
    public CaptionColor ccGetBgColor() {
        // Same clamping as the other getters: an out-of-range reply yields the first CaptionColor
        // rather than an exception.
        int color = excuteCommandGetII(3602);
        if ((color >= CaptionColor.values().length) || (color < 0)) {
            color = 0;
        }
        return CaptionColor.values()[color];
    }

    /**
     * Get caption background transparency.
     *
     * {@hide}
     */
    public CaptionOpacity ccGetBgOpacity() {
        // Out-of-range opacity values fall back to the first CaptionOpacity constant.
        int opacity = excuteCommandGetII(3604);
        if ((opacity >= CaptionOpacity.values().length) || (opacity < 0)) {
            opacity = 0;
        }
        return CaptionOpacity.values()[opacity];
    }

    /**
     * Get current closed caption.
     *
     * {@hide}
     */
    public CaptionEntry ccGetCurrentCC() {
        // Reply is status, type code, then position; type codes 1, 2 and 4 map to CC608, CC708 and
        // CCARIB, matching the bits tested in ccGetList, and any other code becomes CCBUTT.
        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();

        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(69121);
        invokeex(request, response);

        LocalClosedCaptionComponent component = null;
        // A nonzero status leaves the component null, so callers must handle a null entry.
        if (response.readInt() == 0) {
            int ccTypePos = response.readInt();
            int ccDataPos = response.readInt();
            component = new LocalClosedCaptionComponent();
            switch (ccTypePos) {
            case 1:
                component.setDataType(CaptionType.CC608);
                break;
            case 2:
                component.setDataType(CaptionType.CC708);
                break;
            case 4:
                component.setDataType(CaptionType.CCARIB);
                break;
            default:
                component.setDataType(CaptionType.CCBUTT);
                break;
            }
            // The position is stored as received; for CC608 it follows ccGetList numbering, so 5
            // means the TEXT1 entry.
            component.setCurrentPosition(ccDataPos);
            String trace = "getCurrentCC() ccDataPos = " + ccDataPos;
        }

        request.recycle();
        response.recycle();

        return component;
    }

    /**
     * Get current caption channel of digital signal.
     *
     * {@hide}
     */
    public DigitalCaptionService ccGetDigitalSelector() {
        // Out-of-range selector values fall back to the first DigitalCaptionService constant.
        int selector = excuteCommandGetII(3592);
        if ((selector >= DigitalCaptionService.values().length) || (selector < 0)) {
            selector = 0;
        }
        return DigitalCaptionService.values()[selector];
    }

    /**
     * Get caption font color.
     *
     * {@hide}
     */
    public CaptionColor ccGetFontColor() {
        // Font and background color share the CaptionColor enum and the same fallback to its first
        // constant.
        int color = excuteCommandGetII(3598);
        if ((color >= CaptionColor.values().length) || (color < 0)) {
            color = 0;
        }
        return CaptionColor.values()[color];
    }

    /**
     * Get caption font edge color.
     *
     * {@hide}
     */
    public CaptionColor ccGetFontEdgeColor() {
        // Edge color uses the same clamping as the other color getters.
        int color = excuteCommandGetII(3608);
        if ((color >= CaptionColor.values().length) || (color < 0)) {
            color = 0;
        }
        return CaptionColor.values()[color];
    }

    /**
     * Get caption font edge effect.
     *
     * {@hide}
     */
    public FontEdgeEffect ccGetFontEdgeEffect() {
        // Out-of-range effect values fall back to the first FontEdgeEffect constant.
        int effect = excuteCommandGetII(3606);
        if ((effect >= FontEdgeEffect.values().length) || (effect < 0)) {
            effect = 0;
        }

        return FontEdgeEffect.values()[effect];
    }

    /**
     * Get caption font transparency.
     *
     * {@hide}
     */
    public CaptionOpacity ccGetFontOpacity() {
        // Font opacity clamps exactly as the background opacity getter does.
        int opacity = excuteCommandGetII(3600);
        if ((opacity >= CaptionOpacity.values().length) || (opacity < 0)) {
            opacity = 0;
        }

        return CaptionOpacity.values()[opacity];
    }

    /**
     * Get caption font size.
     *
     * {@hide}
     */
    public FontSize ccGetFontSize() {
        // Out-of-range sizes fall back to the first FontSize constant.
        int size = excuteCommandGetII(3594);
        if ((size >= FontSize.values().length) || (size < 0)) {
            size = 0;
        }
        return FontSize.values()[size];
    }

    /**
     * Get caption font style.
     *
     * {@hide}
     */
    public FontStyle ccGetFontStyle() {
        // Out-of-range styles fall back to the first FontStyle constant.
        int style = excuteCommandGetII(3596);
        if ((style >= FontStyle.values().length) || (style < 0)) {
            style = 0;
        }

        return FontStyle.values()[style];
    }

    /**
     * Get closed captions list.
     *
     * {@hide}
     */
    public List<CaptionList> ccGetList() {
        // The mask is read only when the status is 0; otherwise it stays 0, no list is built, and
        // the method returns null.
        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();

        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(69122);
        invokeex(request, response);
        int currentCc = 0;
        if (response.readInt() == 0) {
            currentCc = response.readInt();
        }
        String trace = "---------current CC type = " + currentCc + "--------";
        List<CaptionList> lists = new ArrayList<CaptionList>();
        // Bit 1 adds a CC608 list, bit 2 a CC708 list and bit 4 an ARIB list; a mask of 3 yields
        // CC608 then CC708, and a mask of 4 yields ARIB alone.
        if ((currentCc & 1) != 0) {
            // cc608
            List<CaptionEntry> components = new ArrayList<CaptionEntry>();
            components.add(ccGetOffItem(CaptionType.CC608));
            // CC1 to CC4 take positions 1 to 4; the next loop gives positions 5 to 8 the names
            // TEXT1 to TEXT4, since 5 - 4 = 1.
            for (int i = 1; i <= 4; i++) {
                LocalClosedCaptionComponent ccItem = new LocalClosedCaptionComponent();
                ccItem.setDataType(CaptionType.CC608);
                ccItem.setLanguageCode("CC" + i);
                ccItem.setCurrentPosition(i);
                components.add(ccItem);
            }
            for (int i = 5; i <= 8; i++) {
                LocalClosedCaptionComponent txtItem = new LocalClosedCaptionComponent();
                txtItem.setDataType(CaptionType.CC608);
                txtItem.setLanguageCode("TEXT" + (i - 4));
                txtItem.setCurrentPosition(i);
                components.add(txtItem);
            }

            LocalClosedCaptionList list1 = new LocalClosedCaptionList(CaptionType.CC608);
            list1.setCCList(components);
            list1.setListType(CaptionType.CC608);

            lists.add(list1);
        }

        if ((currentCc & 2) != 0) {
            // cc708
            LocalClosedCaptionList list2 = new LocalClosedCaptionList(CaptionType.CC708);
            List<CaptionEntry> components2 = new ArrayList<CaptionEntry>();
            components2.add(ccGetOffItem(CaptionType.CC708));

            // CC708 entries are Service1 to Service6 at positions 1 to 6, after the off entry at
            // 0.
            for (int i = 1; i <= 6; i++) {
                LocalClosedCaptionComponent ccItem = new LocalClosedCaptionComponent();
                ccItem.setDataType(CaptionType.CC708);
                ccItem.setLanguageCode("Service" + i);
                ccItem.setCurrentPosition(i);
                components2.add(ccItem);
            }

            list2.setCCList(components2);
            list2.setListType(CaptionType.CC708);

            lists.add(list2);
        }

        if ((currentCc & 4) != 0) {
            // ccARIB
            List<CaptionEntry> components3 = new ArrayList<CaptionEntry>();
            // The ARIB list holds only the off entry at position 0 and one "on" entry at position
            // 1.
            components3.add(ccGetOffItem(CaptionType.CCARIB));
            {
                LocalClosedCaptionComponent ccItem1 = new LocalClosedCaptionComponent();
                ccItem1.setDataType(CaptionType.CCARIB);
                ccItem1.setLanguageCode(ON_STATUS);
                ccItem1.setCurrentPosition(1);
                components3.add(ccItem1);
            }

            LocalClosedCaptionList list3 = new LocalClosedCaptionList(CaptionType.CCARIB);
            list3.setCCList(components3);
            list3.setListType(CaptionType.CCARIB);

            lists.add(list3);

        }

        request.recycle();
        response.recycle();

        trace = "---------getCCList(), size =  " + lists.size() + "--------";
        // An empty result becomes null, so callers test for null rather than for an empty list.
        if (lists.size() == 0) {
            lists = null;
        }
        return lists;
    }

    /**
     * Get off caption item.
     *
     * {@hide}
     */
    public CaptionEntry ccGetOffItem(CaptionType type) {
        // Position 0 is the off slot in every list, so showing this entry passes position 0 with
        // the given type.
        LocalClosedCaptionComponent ccItem = new LocalClosedCaptionComponent();
        ccItem.setLanguageCode(OFF_STATUS);
        ccItem.setCurrentPosition(0);
        ccItem.setDataType(type);

        return ccItem;
    }

    /**
     * Get visible status of closed caption.
     */
    public boolean ccIsVisible() {
        // True only when the command result is exactly 1; any other value, including an error
        // code, reads as not visible.
        return excuteCommand(69125) == 1;
    }

    /**
     * Set caption channel of analog signal.
     */
    public int ccSetAnalogSelector(CaptionChannel selector) {
        // Sends the selector's getValue() rather than its ordinal, although the matching getter
        // decodes by ordinal.
        return excuteCommand(3589, selector.getValue());
    }

    /**
     * Set caption background color.
     */
    public int ccSetBgColor(CaptionColor color) {
        // Setter results are passed straight back from excuteCommand.
        return excuteCommand(3601, color.getValue());
    }

    /**
     * Set caption background transparency.
     */
    public int ccSetBgOpacity(CaptionOpacity opacity) {
        // Sends the opacity's getValue() and returns the command result.
        return excuteCommand(3603, opacity.getValue());
    }

    /**
     * Set caption channel of digital signal.
     */
    public int ccSetDigitalSelector(DigitalCaptionService selector) {
        // Sends the digital service's getValue() and returns the command result.
        return excuteCommand(3591, selector.getValue());
    }

    /**
     * Set caption font color.
     */
    public int ccSetFontColor(CaptionColor color) {
        // Sends the color's getValue() and returns the command result.
        return excuteCommand(3597, color.getValue());
    }

    /**
     * Set caption font edge color.
     */
    public int ccSetFontEdgeColor(CaptionColor color) {
        // Sends the edge color's getValue() and returns the command result.
        return excuteCommand(3607, color.getValue());
    }

    /**
     * Set caption font edge effect.
     */
    public int ccSetFontEdgeEffect(FontEdgeEffect effect) {
        // Sends the effect's getValue() and returns the command result.
        return excuteCommand(3605, effect.getValue());
    }

    /**
     * Set caption font transparency.
     */
    public int ccSetFontOpacity(CaptionOpacity opacity) {
        // Sends the font opacity's getValue() and returns the command result.
        return excuteCommand(3599, opacity.getValue());
    }

    /**
     * Set caption font size.
     */
    public int ccSetFontSize(FontSize size) {
        // Sends the size's getValue() and returns the command result.
        return excuteCommand(3593, size.getValue());
    }

    /**
     * Set caption font style.
     */
    public int ccSetFontStyle(FontStyle style) {
        // Sends the style's getValue() and returns the command result.
        return excuteCommand(3595, style.getValue());
    }

    /**
     * Show or hide the given closed caption.
     *
     * {@hide}
     */
    public int ccShow(boolean showCC, CaptionEntry cc) {
        // Writes a show flag (1 or 0), the caption type's getValue() and the entry's position,
        // then returns the first reply int; cc and its data type are dereferenced, so neither may
        // be null.
        int result;

        String trace = "showCC(" + showCC + ")";
        trace = "selectCC (type = " + cc.getDataType() + ",pos =" + cc.getCurrentPosition() + ")";
        Parcel request = Parcel.obtain();

        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(69124);
        request.writeInt((showCC) ? 1 : 0);
        request.writeInt(cc.getDataType().getValue());
        request.writeInt(cc.getCurrentPosition());

        Parcel response = Parcel.obtain();
        invokeex(request, response);
        result = response.readInt();
        request.recycle();
        response.recycle();

        trace = "ret = " + result;
        return result;
    }

    /**
     * Show or hide closed captions.
     */
    public int ccShow(boolean showCC) {
        // Sends only the show flag without choosing an entry, using a different command from the
        // two-argument overload.
        int result;

        String trace = "showCC(" + showCC + ")";

        Parcel request = Parcel.obtain();

        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(3585);
        request.writeInt((showCC) ? 1 : 0);

        Parcel response = Parcel.obtain();
        invokeex(request, response);
        result = response.readInt();
        request.recycle();
        response.recycle();

        trace = "ret = " + result;
        return result;
    }
}
