/*
 * Holds one CI Plus operator profile record: a profile name, a network type and a row ID, each
 * readable and writable with no validation.
 */
package com.huawei.dtv.play;

import tv.player.api.CIPlusOpInfo;

public class LocalOpInfo extends CIPlusOpInfo {
    private static final String TAG = "LocalOpInfo";

    /**
     * Defaults are an empty name and zeros, which hold until a setter runs.
     */
    private String profileName = "";
    private int netType = 0;
    private int rowId = 0;

    @Override
    public int getNetType() {
        return netType;
    }

    @Override
    public String getProfileName() {
        return profileName;
    }

    @Override
    public int getRowId() {
        return rowId;
    }

    @Override
    public void setNetType(int netType) {
        this.netType = netType;

    }

    @Override
    public void setProfileName(String strProfileName) {
        profileName = strProfileName;

    }

    @Override
    public void setRowId(int rowId) {
        this.rowId = rowId;

    }

}
