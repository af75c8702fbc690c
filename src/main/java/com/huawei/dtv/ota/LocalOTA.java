/*
 * Forwards over-the-air upgrade requests to an OTACommandExecutor created for each instance. Two
 * methods start and stop a file download, and two start and stop the upgrade itself. Each passes
 * its arguments through untouched and returns the executor's int result unchanged.
 */
package com.huawei.dtv.ota;

import com.huawei.dtv.commandexecutor.OTACommandExecutor;

import ota.OtaManager;

public class LocalOTA extends OtaManager {

    private static final String TAG = "LocalEPG";

    private OTACommandExecutor mOTACommandExecutor = null;

    public LocalOTA() {
        mOTACommandExecutor = new OTACommandExecutor();
    }


    @Override
    public int startDownloadFile(String fileName) {

        return mOTACommandExecutor.ssuStartDownloadOtaFile(fileName);
    }

    @Override
    public int startOta(int upgradePID, int updateMethod, int isReboot,
            int pid, int mtk_flag) {

        return mOTACommandExecutor.ssuStartOta(upgradePID, updateMethod, isReboot, pid, mtk_flag);
    }

    @Override
    public int stopDownloadFile() {

        return mOTACommandExecutor.ssuStopDownloadOtaFile();
    }

    @Override
    public int stopOta() {

        return mOTACommandExecutor.ssuStopOta();
    }

}
