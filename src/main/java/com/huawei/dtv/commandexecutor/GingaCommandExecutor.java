/*
 * Sends Ginga commands to the DTV service through invokeExGinga. Each request carries the
 * interface token, a command code and any arguments, and the first int of the reply becomes the
 * result. Both Parcels are recycled on every return path.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;
import android.view.Surface;

public class GingaCommandExecutor extends CommandExecutor {
    public int gingaDeinit() {
        Parcel privatePlayer = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        privatePlayer.writeInterfaceToken("hisi.dtv.IDTVService");
        privatePlayer.writeInt(4355);
        invokeExGinga(privatePlayer, reply);
        int retValue = reply.readInt();

        privatePlayer.recycle();
        reply.recycle();
        return retValue;
    }

    /**
     * Passes a key event with its press state as 1 for press or 0 for release. Returns true only
     * when the reply int is exactly 1; any other value gives false.
     */
    public boolean gingaDispatchKey(int keyCode, boolean isPress) {
        Parcel privatePlayer = Parcel.obtain();
        privatePlayer.writeInterfaceToken("hisi.dtv.IDTVService");
        privatePlayer.writeInt(4353);
        privatePlayer.writeInt(keyCode);
        if (isPress) {
            privatePlayer.writeInt(1);
        } else {
            privatePlayer.writeInt(0);
        }
        Parcel reply = Parcel.obtain();
        invokeExGinga(privatePlayer, reply);
        int retValue = reply.readInt();

        boolean ret;
        if (retValue == 1) {
            ret = true;
        } else {
            ret = false;
        }
        privatePlayer.recycle();
        reply.recycle();
        return ret;
    }

    public int gingaInit() {
        Parcel privatePlayer = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        privatePlayer.writeInterfaceToken("hisi.dtv.IDTVService");
        privatePlayer.writeInt(4354);
        invokeExGinga(privatePlayer, reply);
        int retValue = reply.readInt();

        privatePlayer.recycle();
        reply.recycle();
        return retValue;
    }

    /**
     * A non-null surface is flattened into the request with its own command code. A null surface
     * sends a different code with no payload, so passing null is the way to request the second
     * command.
     */
    public int gingaSetGraphicSurface(Surface surface) {
        Parcel privatePlayer = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        privatePlayer.writeInterfaceToken("hisi.dtv.IDTVService");

        if (surface != null) {
            privatePlayer.writeInt(4358);
            surface.writeToParcel(privatePlayer, 0);
            invokeExGinga(privatePlayer, reply);
            int retValue = reply.readInt();

            privatePlayer.recycle();
            reply.recycle();
            return retValue;
        }

        privatePlayer.writeInt(4359);
        invokeExGinga(privatePlayer, reply);
        int retValue = reply.readInt();

        privatePlayer.recycle();
        reply.recycle();
        return retValue;
    }
}
