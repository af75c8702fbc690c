/*
 * Lazily created singleton that turns the picture enable state into numbered HitvManager commands.
 * The setter sends 1 or 0 and returns the native status, which is logged as success only when it
 * is 0. The query reads the first int of the reply and reports true only for 1.
 */
package com.selnelor.android.tvapi.impl;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.Picture;
import com.selnelor.android.tvapi.log.TvLog;

/** {@hide} */
public class PictureImpl extends Picture {
    private static final String TAG = "HiMW_PictureImpl";
    private static volatile PictureImpl instance;

    private PictureImpl() {
        // The call forces HitvManager, and with it the native library, to be created before this
        // instance.
        HitvManager.getInstance().getNativeContext();
    }

    public static PictureImpl getInstance() {
        if(instance == null) {
            synchronized (PictureImpl.class) {
                if (instance == null) {
                    instance = new PictureImpl();
                }
            }
        }
        TvLog.logInfo(TAG, "PictureImpl  :" + instance);
        return instance;
    }

    private String describeResult(int result) {
        return ", execute " + (result == 0 ? "successed" : "failed") + "   ret = " + result;
    }

    @Override
    public int setEnable(boolean enable){
        // true is sent as 1 and false as 0, and the native status is returned unchanged.
        int ret = HitvManager.getInstance().executeWithArg(4151, enable ? 1 : 0);
        TvLog.logDebug(TAG, "enable:" + enable + describeResult(ret));

        return ret;
    }
    @Override
    public boolean isPictureEnabled() {
         // The native status is not checked, so any reply other than 1, including an error value,
         // reports disabled.
         int ret = HitvManager.getInstance().readValue(4152);
         TvLog.logDebug(TAG, "enable:" + (1 == ret));
         return 1 == ret;
    }
}
