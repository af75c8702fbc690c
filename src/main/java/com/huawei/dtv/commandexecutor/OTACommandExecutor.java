/*
 * Starts and stops over-the-air update tasks on the DTV service through the inherited player
 * object. Each start method writes the interface token, a command code and its arguments. It then
 * calls invokeex and returns the first reply int. Each stop method sends only a command code
 * through excuteCommand.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;

public class OTACommandExecutor extends CommandExecutor {
    private static final String TAG = "HiDtvMediaPlayer";

    private static final String DTV_INTERFACE_NAME = "hisi.dtv.IDTVService";


    /**
     * Sends the command string as is and returns the service's status int.
     */
    public int ssuStartDownloadOtaFile(String ssuCmd) {
        String strCmd = "ssuStartDownloadOtaFile cmd : " + ssuCmd;
        Parcel request = Parcel.obtain();
        Parcel replay = Parcel.obtain();
        request.writeInterfaceToken(DTV_INTERFACE_NAME);
        request.writeInt(2819);
        request.writeString(ssuCmd);
        mHiDtvMediaPlayer.invokeex(request, replay);

        int retValue = replay.readInt();

        request.recycle();
        replay.recycle();
        return retValue;
    }

    /**
     * The five ints are written in a fixed order that the service reads sequentially, so
     * reordering the parameters here changes their meaning on the other side.
     */
    public int ssuStartOta(int tpId, int oui, int hwModel, int hwVersion, int swVersion) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(DTV_INTERFACE_NAME);
        request.writeInt(2817);
        request.writeInt(tpId);
        request.writeInt(oui);
        request.writeInt(hwModel);
        request.writeInt(hwVersion);
        request.writeInt(swVersion);

        Parcel replay = Parcel.obtain();
        mHiDtvMediaPlayer.invokeex(request, replay);

        int retValue = replay.readInt();

        request.recycle();
        replay.recycle();
        return retValue;
    }

    /**
     * Returns excuteCommand's result for the stop code unchanged.
     */
    public int ssuStopDownloadOtaFile() {
        return mHiDtvMediaPlayer.excuteCommand(2820);
    }

    public int ssuStopOta() {
        return mHiDtvMediaPlayer.excuteCommand(2818);
    }
}
