/*
 * Lazily created singleton for factory commands, using the same double-checked locking as the
 * other impl classes. setMode sends one numbered command with the mode through HitvManager and
 * returns the native status. describeResult logs that status as success only when it is 0.
 */
package com.selnelor.android.tvapi.impl;

import com.selnelor.android.tvapi.Factory;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.log.TvLog;

import java.util.ArrayList;

/** {@hide} */
public class FactoryImpl extends Factory {
    private static final String TAG = "HiMW_FactoryImpl";
    private static volatile FactoryImpl instance;

    private FactoryImpl() {
        new ArrayList<>();
        // Forces the HitvManager singleton to exist before this instance; the returned value is
        // not used.
        HitvManager.getInstance().getNativeContext();
    }

    public static FactoryImpl getInstance() {
        if(instance == null) {
            synchronized (FactoryImpl.class) {
                if (instance == null) {
                    instance = new FactoryImpl();
                }
            }
        }
        TvLog.logInfo(TAG, "FactoryImpl  :" + instance);
        return instance;
    }

    private String describeResult(int result) {
        return ", execute " + (result == 0 ? "successed" : "failed") + "   ret = " + result;
    }

    @Override
    public int setMode(int mode) {
        // The mode is passed through unchanged as the single int argument.
        int ret = HitvManager.getInstance().executeWithArg(36918, mode);
        TvLog.logDebug(TAG, "mode:" + mode + describeResult(ret));

        return ret;
    }
}
