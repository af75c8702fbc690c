/*
 * Every method runs one synchronous exchange over a request Parcel and a reply Parcel. It writes
 * the "hisi.dtv.IDTVService" interface token, a distinct integer and any argument, then passes
 * both parcels to the inherited invokeex. It reads the reply in a fixed order and recycles both
 * parcels before returning. Most getters treat the first reply int as a status and read a payload
 * only when it is 0, otherwise returning "", 0 or false. The class holds no fields, so calls are
 * independent, but each read order must match the layout the service writes.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;

import ixraria.CardStatus;
import ixraria.MmiType;

public class CICommandExecutor extends CommandExecutor {

    /**
     * Both reply ints are read in every case, so the reply always has a status slot and a value
     * slot. When the status is nonzero the value is discarded and ordinal 3 goes to
     * CardStatus.fromOrdinal. For example, reply (5, 1) yields fromOrdinal(3), while (0, 1) yields
     * fromOrdinal(1).
     */
    public CardStatus ciGetCardStatus() {
        int ret;
        int status;
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2561);
        invokeex(p1, p2);
        ret = p2.readInt();
        status = p2.readInt();

        if (ret != 0) {
            status = 3;
        }
        // Recycling comes after the last read, because a recycled parcel returns to the pool and
        // may be handed out again by obtain.
        p1.recycle();
        p2.recycle();
        return CardStatus.fromOrdinal(status);
    }

    public int ciEnterMainMenu() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2562);
        invokeex(p1, p2);
        int ret = p2.readInt();
        p1.recycle();
        p2.recycle();
        return ret;
    }

    public int ciEnterSubMenu(int menuNum) {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2563);
        // menuNum is forwarded unchanged with no range check, and the first reply int is returned
        // raw for the caller to interpret.
        p1.writeInt(menuNum);
        invokeex(p1, p2);
        int ret = p2.readInt();
        p1.recycle();
        p2.recycle();
        return ret;
    }

    public int ciBackToPreMenu() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2571);
        invokeex(p1, p2);
        int ret = p2.readInt();
        p1.recycle();
        p2.recycle();
        return ret;
    }

    public int ciCloseMenu() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2572);
        invokeex(p1, p2);
        int ret = p2.readInt();
        p1.recycle();
        p2.recycle();
        return ret;
    }

    public int ciSetTsPassbyMode(boolean flag) {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2578);
        // The flag travels as an int: 1 for true, 0 for false.
        if (flag) {
            p1.writeInt(1);
        } else {
            p1.writeInt(0);
        }
        invokeex(p1, p2);
        int ret = p2.readInt();
        p1.recycle();
        p2.recycle();
        return ret;
    }

    public boolean ciIsMenuShow() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        boolean isShow = false;
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2564);
        invokeex(p1, p2);
        int ret = p2.readInt();
        // Here the first reply int is the answer itself, not a status: only exactly 1 gives true,
        // so 0, 2 or -1 all give false.
        if (ret == 1) {
            isShow = true;
        }

        p1.recycle();
        p2.recycle();
        return isShow;
    }

    public String ciGetMenuSubTitle() {
        String result = "";
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2566);
        invokeex(p1, p2);

        // The reply layout is status, then length, then string. The string is read only when the
        // status is 0 and the length is positive, so reply (0, 0) returns "" without reading a
        // string slot.
        if (p2.readInt() == 0) {
            int length = p2.readInt();
            if (length > 0) {
                result = p2.readString();
            }


        }

        p1.recycle();
        p2.recycle();
        return result;
    }

    public String ciGetMenuTitle() {
        String result = "";
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2565);
        invokeex(p1, p2);

        // This uses the same status-length-string layout as the subtitle reply.
        if (p2.readInt() == 0) {
            int length = p2.readInt();
            if (length > 0) {
                result = p2.readString();
            }


        }

        p1.recycle();
        p2.recycle();
        return result;
    }

    public int ciGetMenuChoiceNum() {
        int result = 0;
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2568);
        invokeex(p1, p2);
        // A failed status leaves the count at 0, the same as an empty menu.
        if (p2.readInt() == 0) {
            result = p2.readInt();
        }

        p1.recycle();
        p2.recycle();
        return result;
    }

    public String ciGetMenuChoiceText(int node) {
        String result = "";
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2569);
        p1.writeInt(node);
        invokeex(p1, p2);

        // No length precedes this string, unlike the title replies; node is the only request
        // argument.
        if (p2.readInt() == 0) {
            result = p2.readString();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public String ciGetMenuBottomTitle() {
        String result = "";
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2567);
        invokeex(p1, p2);
        // && short-circuits, so the length int is read only after a zero status. Reply (0, 3, s)
        // returns s, while (1, ...) returns "" after a single read.
        if ((p2.readInt() == 0) && (p2.readInt() > 0)) {
            result = p2.readString();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public boolean ciGetEnqBlindMode() {
        boolean isBlindModel = false;
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2575);
        invokeex(p1, p2);
        // The same short-circuit applies: the mode is true only for reply (0, 1).
        if ((p2.readInt() == 0) && (p2.readInt() == 1)) {
            isBlindModel = true;
        }
        p1.recycle();
        p2.recycle();
        return isBlindModel;
    }

    public int ciGetEnqLength() {
        int result = 0;
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2574);
        invokeex(p1, p2);

        if (p2.readInt() == 0) {
            result = p2.readInt();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int ciSetEnqAnswer(String name) {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2576);
        // writeString also accepts null; the raw reply status is returned.
        p1.writeString(name);
        invokeex(p1, p2);
        int ret = p2.readInt();
        p1.recycle();
        p2.recycle();
        return ret;
    }

    public String ciGetEnqContent() {
        String result = "";
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2573);
        invokeex(p1, p2);

        if (p2.readInt() == 0) {
            result = p2.readString();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public MmiType ciGetCurMMIType() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        int ret;
        int type;
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2570);
        invokeex(p1, p2);
        ret = p2.readInt();
        type = p2.readInt();
        // As with the card status, a nonzero status replaces the read type with ordinal 5 before
        // MmiType.fromOrdinal.
        if (ret != 0) {
            type = 5;
        }
        p1.recycle();
        p2.recycle();
        return MmiType.fromOrdinal(type);
    }

    public boolean ciIsMenuHaveDate() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        boolean flag = false;
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(2577);
        invokeex(p1, p2);
        int ret = p2.readInt();
        // The second int is read only after a zero status, and the flag is true only for reply (0,
        // 1).
        if (ret == 0) {
            ret = p2.readInt();
            if (ret == 1) {
                flag = true;
            }
        }
        p1.recycle();
        p2.recycle();
        return flag;
    }
}
