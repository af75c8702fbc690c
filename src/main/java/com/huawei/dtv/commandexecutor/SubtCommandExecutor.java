/*
 * Reads the subtitle tracks from a service and selects, shows, pauses and configures them.
 * subtGetList and subtGetCurrentSubtitle send the same request and build the list with
 * getSubtListFromReply. That list puts a synthetic "off" item (from subtGetOffItem) at position 0
 * and shifts each service entry up by one position. subtSelectSubtitle undoes that shift before it
 * sends an index, and turns a position 0 selection into a show/hide call. The simpler commands go
 * through the inherited excuteCommand and excuteCommandGetII, and none of the option parameters
 * shown here are sent.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;
import android.util.Log;

import com.huawei.dtv.network.service.LocalSubtitleComponent;

import app.tuner.model.caption.SubtitleComponent;
import app.tuner.model.caption.SubtitleFormat;
import app.tuner.model.caption.SubtitleHearingType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubtCommandExecutor extends CommandExecutor {
    private static final String OFF_STATUS = "off";
    private static final String ON_STATUS = "on";

    // Position 0 of the returned list is the "off" item; service entries follow from position 1.
    private List<SubtitleComponent> getSubtListFromReply(int subNum, Parcel reply) {
        // For zero or a negative count the result is null, with no "off" item, so callers must
        // handle null as well as a list.
        if (subNum <= 0) {
            return null;
        }
        List<SubtitleComponent> subList = new ArrayList<>();
        subList.add(subtGetOffItem());
        // Each entry takes seven ints, so the count must match the reply or later entries are
        // misread.
        for (int j = 0; j < subNum; j++) {
            int type = reply.readInt();
            int onePresentationWidth = reply.readInt();
            int twoPresentationWidth = reply.readInt();
            int threePresentationWidth = reply.readInt();
            // These two ints are read only to move past them; skipping the reads would shift every
            // field that follows.
            reply.readInt();
            reply.readInt();
            int useCityHash = reply.readInt();
            // The three ints become the three characters of the code; for example 101, 110, 103
            // gives "eng".
            String languageCode = String.format(Locale.ROOT, "%c%c%c", onePresentationWidth, twoPresentationWidth, threePresentationWidth);
            LocalSubtitleComponent subTempItem = new LocalSubtitleComponent();
            subTempItem.setLanguageCode(languageCode);
            // The position is one more than the service index because position 0 holds the "off"
            // item.
            int pos = j + 1;
            subTempItem.setPos(pos);
            // Example: type 0 gives SUBTITLE/NORMAL, 1 gives SUBTITLE/HOH, 2 gives TELETEXT/NORMAL
            // and 3 gives TELETEXT/HOH.
            if (type == 2 || type == 3) {
                subTempItem.setSubtitleType(SubtitleFormat.TELETEXT);
            } else {
                subTempItem.setSubtitleType(SubtitleFormat.SUBTITLE);
            }
            if (type == 1 || type == 3) {
                subTempItem.setSubtComponentType(SubtitleHearingType.HOH);
            } else {
                subTempItem.setSubtComponentType(SubtitleHearingType.NORMAL);
            }
            if (useCityHash == 1) {
                subTempItem.setHdSubtitleFlag(true);
            } else {
                subTempItem.setHdSubtitleFlag(false);
            }
            subList.add(subTempItem);
            StringBuilder builder = new StringBuilder();
            builder.append("getSubtitleComponents:").append("languageCode = ").append(languageCode).append(" type = ").append(type).append(" hdSubtitleFlag = ").append(useCityHash);
        }
        return subList;
    }

    public List<SubtitleComponent> subtGetList() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(3075);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        List<SubtitleComponent> subList = null;
        if (reply.readInt() == 0) {
            int subNum = reply.readInt();
            // This int is the current index that subtGetCurrentSubtitle uses; here it is only read
            // past so the entries line up.
            reply.readInt();
            // Returns null if the result code is nonzero or the count is not positive.
            subList = getSubtListFromReply(subNum, reply);
        }
        request.recycle();
        reply.recycle();
        return subList;
    }

    public int subtShow(int option, boolean isHide) {
        int status = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("showSubtitle(").append(isHide).append(")");
        int cmd = 3073;
        // isHide = true sends 1, the same value subtResume sends; false sends 0, like subtPause.
        if (isHide) {
            status = 1;
        }
        return excuteCommand(cmd, status);
    }

    public int subtResume(int option) {
        return excuteCommand(3073, 1);
    }

    public int subtPause(int option) {
        return excuteCommand(3073, 0);
    }

    public boolean subtIsVisible(int option) {
        return excuteCommandGetII(3074) == 1;
    }

    public int subtSelectSubtitle(int option, SubtitleComponent subitleComponent) {
        if (subitleComponent == null) {
            Log.e("HiDtvMediaPlayer", "the param of subitleComponent is null");
            return -1;
        }
        // Position 0 is the "off" item, so choosing it sends 0 on the show command instead of
        // selecting a track.
        if (subitleComponent.getPos() == 0) {
            return subtShow(option, false);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("selectSubtitle(").append("position = ").append(subitleComponent.getPos()).append(")");
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(3076);
        // The position is converted back to the service index: position 3 is sent as 2.
        request.writeInt(subitleComponent.getPos() - 1);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        request.recycle();
        reply.recycle();
        StringBuilder builder2 = new StringBuilder();
        builder2.append("ret = ").append(ret);
        return ret;
    }

    public SubtitleComponent subtGetCurrentSubtitle(int option) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(3075);
        SubtitleComponent subitleComponent = new LocalSubtitleComponent();
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        if (reply.readInt() == 0) {
            int subNum = reply.readInt();
            int curIndex = reply.readInt();
            List<SubtitleComponent> subList = getSubtListFromReply(subNum, reply);
            // The current index is shifted by one to match the list, so an index of -1 maps to the
            // "off" item at position 0.
            if (subList != null && curIndex + 1 >= 0 && curIndex + 1 < subList.size()) {
                subitleComponent = subList.get(curIndex + 1);
            }
        }
        request.recycle();
        reply.recycle();
        // On failure or an out-of-range index, the result is a new LocalSubtitleComponent that no
        // setter has filled.
        return subitleComponent;
    }

    public int subtSetHohStatus(int option, boolean isHoh) {
        return excuteCommand(3079, isHoh ? 1 : 0);
    }

    public boolean subtGetHohStatus(int option) {
        if (excuteCommandGetII(3080) == 1) {
            return true;
        }
        return false;
    }

    public int subtSetHohAvailable(int option, boolean isHohAvailable) {
        // Always returns -1 and sends nothing.
        return -1;
    }

    public SubtitleComponent subtGetOffItem() {
        // A new object is built on each call; the position of 0 is what subtSelectSubtitle treats
        // as "off".
        LocalSubtitleComponent mSubtitleComponent = new LocalSubtitleComponent();
        mSubtitleComponent.setLanguageCode("off");
        mSubtitleComponent.setPID(0);
        mSubtitleComponent.setSubtitleType(SubtitleFormat.SUBTITLE);
        mSubtitleComponent.setSubtComponentType(SubtitleHearingType.NORMAL);
        mSubtitleComponent.setPos(0);
        mSubtitleComponent.setHdSubtitleFlag(false);
        return mSubtitleComponent;
    }

    public int subtSetLanguage(String firstLanguage, String secondLanguage) {
        StringBuilder builder = new StringBuilder();
        builder.append("setSubtLang(").append(firstLanguage).append(" : ").append(secondLanguage).append(")");
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(3078);
        // The first request sets slot 0 to firstLanguage, and the second request below sets slot 1
        // to secondLanguage.
        request.writeInt(0);
        request.writeString(firstLanguage);
        invokeex(request, reply);
        int ret = reply.readInt();
        if (ret != 0) {
            Log.e("HiDtvMediaPlayer", "setSubtitleLanguage fail, ret = " + ret);
        }
        request.recycle();
        reply.recycle();
        // New Parcels are obtained because the earlier ones were recycled and cannot be reused.
        request = Parcel.obtain();
        reply = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(3078);
        request.writeInt(1);
        request.writeString(secondLanguage);
        invokeex(request, reply);
        ret = reply.readInt();
        if (ret != 0) {
            Log.e("HiDtvMediaPlayer", "setSubtitleLanguage fail, ret = " + ret);
        }
        request.recycle();
        reply.recycle();
        // Only the second request's result code is returned; a failure of the first is only
        // logged.
        return ret;
    }
}
