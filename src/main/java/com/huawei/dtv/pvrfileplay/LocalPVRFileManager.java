/*
 * Deletes and renames recordings and reads or writes their user data by passing file names to one
 * PVRCommandExecutor owned by the manager. Each method checks for a null name before that call and
 * returns -1 instead, or null in the case of getUserData.
 */
package com.huawei.dtv.pvrfileplay;

import com.huawei.dtv.commandexecutor.PVRCommandExecutor;

import app.player.model.FileManager;

public class LocalPVRFileManager extends FileManager {
    private static final String TAG = "LocalPVRFileManager";

    private PVRCommandExecutor mPVRCommandExecutor = null;

    public LocalPVRFileManager(){
        mPVRCommandExecutor = new PVRCommandExecutor();
    }

    @Override
    public int delete(String fileName) {
        if (fileName == null) {
            return -1;
        }

        return mPVRCommandExecutor.pvrDeleteFile(fileName);
    }

    @Override
    public String getUserData(String fileName) {
        if (fileName == null) {
            return null;
        }

        return mPVRCommandExecutor.pvrGetUserdata(fileName);
    }

    @Override
    public int rename(String oldFileName, String newFileName) {
        if (oldFileName == null || newFileName == null) {
            return -1;
        }

        return mPVRCommandExecutor.pvrRenameFile(oldFileName, newFileName);
    }

    @Override
    public int setUserData(String userData, String fileName) {
        if (fileName == null || userData == null) {
            return -1;
        }
        // The executor takes the file name first, so the two arguments are swapped relative to
        // this method's own order.
        return mPVRCommandExecutor.pvrSetUserdata(fileName, userData);
    }

}
