/*
 * Controls the DTV lifecycle and output: preparing and releasing the DTV stack, selecting the
 * network type and the DTV system, reading the stack version, and attaching, updating or clearing
 * the video Surface. Simple commands go through excuteCommand or excuteCommandGetII. Calls that
 * carry a Surface or an enum value build Parcels by hand: they write the interface token and the
 * command code, invoke the service, read the first reply int and recycle both Parcels.
 * commsetDisplay depends on the window handle that commgetWindHandle fetches in a separate round
 * trip before commsetDisplay builds its own request.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;
import android.util.Log;
import android.view.Surface;

import app.tuner.model.NetworkType;

public class CommonCommandExecutor extends CommandExecutor{
    private static final int HI_SVR_PVR_MAX_CIPHER_KEY_LEN = 128;
    private static final int TAG_PVR_GET_AUDIO = 0x1;

    /**
     * prepareDtv
     */
    public int commPrepareDTV() {
        return excuteCommand(257);
    }

    /**
     * setNetWork
     */
    public int commSetNetwork(int networkId, int networkType) {
        String msg = "setNetwork  id:" + networkId + "type" + networkType;
        // Sends nothing to the service and always reports failure to the caller.
        Log.e(TAG, "dtv not use this fun, please use other cmd");
        return CMD_RETURN_VALUE_FAILAR;
    }

    /**
     * unprepareDtv
     */
    public int commUnPrepareDTV() {
        return excuteCommand(258);
    }

    /**
     * setNetworkType
     */
    public int commSetCurrentNetworkType(NetworkType Type) {
        String msg = "setCurrentNetworkType type " + Type;
        Parcel send = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(259);
        // The enum is sent as its int value from getValue, so Type must not be null.
        send.writeInt(Type.getValue());
        invokeex(send, reply);
        int ret = reply.readInt();
        send.recycle();
        reply.recycle();
        msg = "setCurrentNetworkType  ret:" + ret;
        return ret;
    }

    /**
     * getNetworkType
     */
    public NetworkType commGetCurrentNetworkType() {
        int temp = excuteCommandGetII(260);
        String msg = "CMD_PM_GetCurrentNetworkType = " + temp;
        // A result of -1, the failure value, is replaced by NetworkType.fromValue(0), so callers
        // get a NetworkType instead of the raw error.
        if (temp != -1) {
            return NetworkType.fromValue(temp);
        } else {
            Log.e(TAG, "error CMD_PM_GetCurrentNetworkType = " + temp);
            return NetworkType.fromValue(0);
        }
    }

    /**
     * getLastDTVNetworkType
     */
    public NetworkType commGetLastDTVNetworkType() {
        int temp = excuteCommandGetII(261);
        String msg = "getLastDTVNetworkType = " + temp;
        if (temp != -1) {
            return NetworkType.fromValue(temp);
        } else {
            return NetworkType.fromValue(0);
        }
    }

    /**
     * setDtvSystem
     */
    public int commSetDtvSystem(int standard) {
        String msg = "commSetDtvSystem dtvSystem " + standard;
        Parcel send = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(1);
        send.writeInt(standard);
        invokeex(send, reply);
        int ret = reply.readInt();
        send.recycle();
        reply.recycle();
        msg = "commSetDtvSystem  ret:" + ret;
        return ret;
    }

    /**
     * getDtvSystem
     */
    public int commGetDtvSystem() {
        int systemName = excuteCommandGetII(2);
        String msg = "commGetDtvSystem = " + systemName;
        // On -1 the error is logged and 0 is returned, so callers see a failure the same way as a
        // system code of 0.
        if (systemName != -1) {
            return systemName;
        } else {
            Log.e(TAG, "error commGetDtvSystem = " + systemName);
            return 0;
        }
    }

    /**
     * getStackVersion
     */
    public String commGetStackVersion() {
        Parcel send = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(264);
        invokeex(send, reply);
        int rev = reply.readInt();
        String version = "";
        // A non-zero status skips reading the string and returns an empty version.
        if (rev == CMD_RETURN_VALUE_SUCCESS) {
            version = reply.readString();
        }
        send.recycle();
        reply.recycle();
        return version;
    }

    /**
     * releaseDtvMem
     */
    public int commReleaseDTVMem() {
        return excuteCommand(265);
    }

    /**
     * resumeDtvMem
     */
    public int commResumeDTVMem() {
        return excuteCommand(266);
    }

    /**
     * setDtvSurface
     */
    public int commSetSurface(Surface surface, int windowHandle, int display) {
        Parcel send = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int ret;
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        // A non-null Surface is sent with the window handle and the display ahead of its flattened
        // form. A null Surface switches to a different command that carries no arguments.
        if (surface != null) {
            send.writeInt(65793);
            send.writeInt(windowHandle);
            send.writeInt(display);
            surface.writeToParcel(send, 0);
            invokeex(send, reply);
            ret = reply.readInt();
        } else {
            send.writeInt(65797);
            invokeex(send, reply);
            ret = reply.readInt();
        }
        send.recycle();
        reply.recycle();
        return ret;
    }

    /**Set Dtv  displaySetting*/
    public int commsetDisplay(Surface surface) {
        // The handle is fetched before the request Parcel is built, and this happens even when
        // surface is null.
        int windHandle = commgetWindHandle();
        Parcel send = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        int ret = 0x0;
        // With a null surface nothing is sent and the initial 0 is returned, which equals the
        // success status.
        if (surface != null) {
            send.writeInt(65794);
            send.writeInt(windHandle);
            surface.writeToParcel(send, 0);
            invokeex(send, reply);
            ret = reply.readInt();
        }
        send.recycle();
        reply.recycle();
        return ret;
    }

    /**CommClearDisplaySetting*/
    public int commClearDisplay(Surface surface) {
        Parcel send = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(65796);
        // The surface is written unconditionally, so a null argument throws here. The reply is
        // never read, and success is returned whatever the service did.
        surface.writeToParcel(send, 0);
        invokeex(send, reply);
        send.recycle();
        reply.recycle();
        return CMD_RETURN_VALUE_SUCCESS;
    }

    /**get windowhandle */
    private int commgetWindHandle() {
        Parcel send = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(65795);
        invokeex(send, reply);
        // Unlike the other replies, the first int is taken as the handle itself rather than as a
        // status.
        int windowHandle = reply.readInt();
        send.recycle();
        reply.recycle();
        return windowHandle;
    }

    /**onWakeup*/
    public int commOnWakeup() {
        return CMD_RETURN_VALUE_SUCCESS;
    }
}
