/*
 * Each method sends one CI Plus request to the "hisi.dtv.IDTVService" interface as a parcel
 * exchange. It writes the interface token, a distinct integer and any argument, calls the
 * inherited invokeex, reads the reply and recycles both parcels. Methods that return an int with
 * no payload hand back the first reply int unchanged. Getters treat that int as a status and read
 * a payload only when it is 0, falling back to "", 0, false or an empty list. Two getters decode
 * count-prefixed sequences into lists, and getCIPlusOpInfoList checks its arguments before any
 * exchange, returning early without one.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;

import com.huawei.dtv.play.LocalOpInfo;

import tv.player.api.CIPlusOpInfo;

import java.util.ArrayList;
import java.util.List;

public class CIPlusCommandExecutor extends CommandExecutor {


    /**
     * Only the token and request integer are sent; the result is whatever the service puts first
     * in the reply, with no check here.
     */
    public int initCIPlus() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4865);

        invokeex(p1, p2);
        int result = p2.readInt();
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int enterCIPlusMenu(int valve) {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4866);
        // valve is forwarded unchanged as a single int with no range check.
        p1.writeInt(valve);
        invokeex(p1, p2);

        int result = p2.readInt();
        p1.recycle();
        p2.recycle();
        return result;
    }

    /**
     * This has the same layout as enterCIPlusMenu and differs only in the request integer.
     */
    public int answerCIPlusMenu(int valve) {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4867);
        p1.writeInt(valve);
        invokeex(p1, p2);
        int result = p2.readInt();
        p1.recycle();
        p2.recycle();
        return result;

    }

    public int backCIPlusMenu() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4868);

        invokeex(p1, p2);
        int result = p2.readInt();
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int closeCIPlusMenu() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4869);

        invokeex(p1, p2);
        int result = p2.readInt();
        p1.recycle();
        p2.recycle();
        return result;
    }

    public String getCIPlusTitle() {
        String result = "";
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4870);
        invokeex(p1, p2);
        // The reply is status then string, without the length slot that the CI title replies
        // carry. A nonzero status returns "" and leaves the string unread.
        int ret = p2.readInt();
        if (ret == 0) {
            result = p2.readString();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public String getCIPlusSubTitle() {
        String result = "";
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4871);
        invokeex(p1, p2);
        int ret = p2.readInt();
        if (ret == 0) {
            result = p2.readString();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int getCIPlusNumItem() {
        int result = 0;
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4872);
        invokeex(p1, p2);
        int ret = p2.readInt();
        // The count is read only on a zero status, so a failed call reports 0 items, the same as
        // an empty menu.
        if (ret == 0) {
            result = p2.readInt();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public String getCIPlusItemText(int node) {
        String result = "";
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4873);
        // node is the only argument; a nonzero status yields "" rather than an error.
        p1.writeInt(node);
        invokeex(p1, p2);
        int ret = p2.readInt();
        if (ret == 0) {
            result = p2.readString();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public String getCIPlusBottomText() {
        String result = "";
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4874);
        invokeex(p1, p2);
        int ret = p2.readInt();
        if (ret == 0) {
            result = p2.readString();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public String getCIPlusMenuStr(int node) {
        String result = "";
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4875);
        // The string is keyed by node, with the same shape as getCIPlusItemText but its own
        // request integer.
        p1.writeInt(node);
        invokeex(p1, p2);
        int ret = p2.readInt();
        if (ret == 0) {
            result = p2.readString();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int noticeCIPlusPowerDown() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4876);
        invokeex(p1, p2);
        int ret = p2.readInt();
        p1.recycle();
        p2.recycle();
        return ret;
    }

    public int responseCIPlusEnq(String result) {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4877);
        // result carries the caller's answer to the service (writeString accepts null), and the
        // method returns the raw reply status.
        p1.writeString(result);
        invokeex(p1, p2);
        int ret = p2.readInt();
        p1.recycle();
        p2.recycle();
        return ret;
    }

    public String getCIPlusEnqTitle() {
        String result = "";
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4878);
        invokeex(p1, p2);
        int ret = p2.readInt();
        if (ret == 0) {
            result = p2.readString();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int getCIPlusEnqLength() {
        int result = 0;
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4880);
        invokeex(p1, p2);
        int ret = p2.readInt();
        // The length comes back only on a zero status; otherwise 0 is returned.
        if (ret == 0) {
            result = p2.readInt();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public boolean isCIPlusEnqHide() {
        boolean flag = false;
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4879);
        invokeex(p1, p2);
        // The flag is true only for reply (0, 1); any other status or value gives false.
        int ret = p2.readInt();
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

    public boolean isCIPlusUpgrading() {
        boolean flag = false;
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4881);
        invokeex(p1, p2);
        int ret = p2.readInt();
        // This uses the same two-int pattern as isCIPlusEnqHide, with its own request integer.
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

    public List<Integer> getCIPlusCardStatus() {
        List<Integer> list = new ArrayList();
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4882);
        invokeex(p1, p2);
        // The reply layout is status, count n, then n ints added in order. For example, (0, 2, 4,
        // 7) yields [4, 7], and a nonzero status yields an empty list after one read.
        int ret = p2.readInt();
        if (ret == 0) {
            int size = p2.readInt();
            // A zero or negative count skips the loop and leaves the list empty.
            for (int i = 0; i < size; i++) {
                list.add(p2.readInt());
            }
        }
        p1.recycle();
        p2.recycle();
        return list;
    }

    public int getCIPlusOpInfoNum() {
        int result = 0;
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4883);
        invokeex(p1, p2);
        int ret = p2.readInt();
        if (ret == 0) {
            result = p2.readInt();
        }
        p1.recycle();
        p2.recycle();
        return result;
    }

    public List<CIPlusOpInfo> getCIPlusOpInfoList(int num, int prm) {
        List<CIPlusOpInfo> list = new ArrayList();
        // The arguments are checked before any parcel is obtained: num must be non-negative and
        // prm must lie in 1..20. So (0, 25) or (-1, 5) return an empty list with no request sent.
        if (num < 0 || prm <= 0 || prm > 20) {
            return list;
        }
        Parcel p1 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4884);
        p1.writeInt(num);
        p1.writeInt(prm);
        // The reply parcel is obtained only after the early return, so a rejected call obtains no
        // parcels.
        Parcel p2 = Parcel.obtain();
        invokeex(p1, p2);
        int ret = p2.readInt();
        if (ret == 0) {
            int size = p2.readInt();
            // Each record is read as int, int, string, in that order, into a LocalOpInfo stored as
            // CIPlusOpInfo. A reply (0, 2, ...) builds two entries, and reading the fields out of
            // order would shift every later value.
            for (int i = 0; i < size; i++) {
                LocalOpInfo op = new LocalOpInfo();
                op.setNetType(p2.readInt());
                op.setRowId(p2.readInt());
                op.setProfileName(p2.readString());
                list.add(op);
            }
        }
        // Recycling waits until the loop has consumed every record, since the reply must stay
        // readable until then.
        p1.recycle();
        p2.recycle();
        return list;
    }

    public int enterCIPlusOP(int id) {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4886);
        // id is forwarded unchanged, and the raw first reply int is returned.
        p1.writeInt(id);
        invokeex(p1, p2);
        int result = p2.readInt();
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int exitCIPlusOP() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4887);
        invokeex(p1, p2);
        int result = p2.readInt();
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int startCIPlusSearch() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4885);
        invokeex(p1, p2);

        int result = p2.readInt();
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int deleteCIPlusOPInfo(int id) {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4888);
        // id is the only argument; the result is the raw reply status.
        p1.writeInt(id);
        invokeex(p1, p2);
        int result = p2.readInt();
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int setCIPlusStandbyMode(int enable) {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4889);
        // enable is an int, not a boolean, and goes out unchanged, so values other than 0 and 1
        // reach the service as they are.
        p1.writeInt(enable);
        invokeex(p1, p2);
        int result = p2.readInt();
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int askCIPlusRelease() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4890);
        invokeex(p1, p2);
        int result = p2.readInt();
        p1.recycle();
        p2.recycle();
        return result;
    }

    public int getCIMode() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInterfaceToken("hisi.dtv.IDTVService");
        p1.writeInt(4891);
        invokeex(p1, p2);
        // The first reply int is returned as the mode itself, with no status slot before it,
        // unlike the getters that check for 0 first.
        int mode = p2.readInt();
        p1.recycle();
        p2.recycle();
        return mode;
    }
}
