// Stand-in for the AIDL function interface of the XBH middleware (package xbh.platform.middleware):
// generic calls by function id that return a boolean or a string.
package xbh.platform.middleware;

import android.os.IInterface;
import android.os.RemoteException;

public interface IXBHFunctionAidlInterface extends IInterface {
    boolean executeFunc_B(int funcId, int arg1, int arg2, int arg3, String param) throws RemoteException;

    String executeFunc_S(int funcId, int arg1, int arg2, int arg3, String param) throws RemoteException;
}
