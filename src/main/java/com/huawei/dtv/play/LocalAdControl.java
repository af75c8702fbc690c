/*
 * Adjusts audio description settings (balance, enable flag and port routing) for one player by
 * forwarding every getter and setter to an AVCommandExecutor along with the player ID fixed at
 * construction; values and status codes come back unchanged.
 */
package com.huawei.dtv.play;

import com.huawei.dtv.commandexecutor.AVCommandExecutor;

import tv.player.api.AdControl;

public class LocalAdControl extends AdControl {
    /**
     * Starts at -1, but the only constructor overwrites it, so each call targets the player ID
     * given when this object was built.
     */
    private int mPlayerID = -1;
    private AVCommandExecutor mAVCommandExecutor = null;

    public LocalAdControl(int playerID) {
        mPlayerID = playerID;
        mAVCommandExecutor = new AVCommandExecutor();
    }

    @Override
    public int getAdBalance() {
        return mAVCommandExecutor.avGetAdBalance(mPlayerID);
    }

    @Override
    public boolean isAdEnable() {
        return mAVCommandExecutor.avIsAdEnable(mPlayerID);
    }

    @Override
    public boolean isAdToSomePort() {
        return mAVCommandExecutor.avIsAdToSomePort(mPlayerID);
    }

    @Override
    public int setAdBalance(int gainBalance) {
        return mAVCommandExecutor.avSetAdBalance(mPlayerID, gainBalance);
    }

    @Override
    public int setAdEnable(boolean enable) {
        return mAVCommandExecutor.avSetAdEnable(mPlayerID, enable);
    }

    @Override
    public int setAdToSomePort(boolean AdToSomePort) {
        return mAVCommandExecutor.avSetAdToSomePort(mPlayerID, AdToSomePort);
    }
}
