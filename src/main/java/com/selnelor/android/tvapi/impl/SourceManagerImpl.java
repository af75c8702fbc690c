/*
 * Provides a single display controller that passes each Display2 operation to the HitvManager
 * singleton. Reads go through readValue and writes go through executeWithArg, each with a fixed
 * numeric id. The surface goes to native_setTTXSurface. No reference to HitvManager is cached: the
 * operations fetch it when they are called, then log the outcome through TvLog. The constructor is
 * private, so the object can only be obtained through getInstance.
 */
package com.selnelor.android.tvapi.impl;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.selnelor.android.tvapi.Display2;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.log.TvLog;

public class SourceManagerImpl extends Display2 {
    /**
     * Marked volatile so the double-checked locking in getInstance gives other threads a fully
     * constructed object.
     */
    private static volatile SourceManagerImpl instance = null;

    private SourceManagerImpl() {
        HitvManager hitv = HitvManager.getInstance();
        // Called once at construction; its return value is not used.
        hitv.getNativeContext();
    }

    public static SourceManagerImpl getInstance() {
        // The first null check skips the lock once the instance exists. The second check, made
        // under the class lock, stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (SourceManagerImpl.class) {
                if (instance == null) {
                    instance = new SourceManagerImpl();
                }
            }
        }
        TvLog.logInfo("HiMW_SourceManagerImpl", "SourceManagerImpl  :" + instance);
        return instance;
    }

    @Override
    public int getStatus() {
        HitvManager hitv = HitvManager.getInstance();
        // The raw value from readValue is returned unchanged, with no range check.
        int hitvStatus = hitv.readValue(28711);
        TvLog.logDebug("HiMW_SourceManagerImpl", "language:" + hitvStatus);
        return hitvStatus;
    }

    @Override
    public boolean isVisible() {
        boolean isVisible = false;
        HitvManager hitv = HitvManager.getInstance();
        int hitvStatus = hitv.readValue(28689);
        // Only an exact 1 counts as visible; 0, negative numbers or any other value give false.
        if (1 == hitvStatus) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        TvLog.logDebug("HiMW_SourceManagerImpl", "" + (isVisible ? "yes" : "no"));
        return isVisible;
    }

    @Override
    public int setWidth(int value) {
        HitvManager hitv = HitvManager.getInstance();
        // In the log, only a return of 0 is reported as success, but the raw code is passed back
        // to the caller either way.
        int ret = hitv.executeWithArg(28690, value);
        String msg = ", execute " + (ret == 0 ? "successed" : "failed") + "   ret = " + ret;
        TvLog.logDebug("HiMW_SourceManagerImpl", "command:" + value + msg);
        return ret;
    }

    @Override
    public int setHeight(int value) {
        HitvManager hitv = HitvManager.getInstance();
        int ret = hitv.executeWithArg(28710, value);
        String msg = ", execute " + (ret == 0 ? "successed" : "failed") + "   ret = " + ret;
        TvLog.logDebug("HiMW_SourceManagerImpl", "language:" + value + msg);
        return ret;
    }

    @Override
    public int setSurface(SurfaceHolder surfaceHolder) {
        // -1 is returned for each of the three rejection cases below, and native code is not
        // reached in those cases.
        int ret = -1;
        if (surfaceHolder == null) {
            TvLog.logError("HiMW_SourceManagerImpl", "surfaceHolder is null! ");
            return ret;
        }

        Surface surface = surfaceHolder.getSurface();
        if (surface == null) {
            TvLog.logError("HiMW_SourceManagerImpl", "surface is null! ");
            return ret;
        }

        // A released Surface reports itself invalid, so it is stopped here rather than handed to
        // native code.
        if (!surface.isValid()) {
            TvLog.logError("HiMW_SourceManagerImpl", "surface if invalid, ignore it.");
            return ret;
        }

        TvLog.logDebug("HiMW_SourceManagerImpl", "surface valid");

        HitvManager hitv = HitvManager.getInstance();
        // From here the result is whatever the native call reports.
        ret = hitv.native_setTTXSurface(surface);
        TvLog.logDebug("HiMW_SourceManagerImpl", "" + ret);
        return ret;

    }

    @Override
    public int setLayer(int layer) {
        HitvManager hitv = HitvManager.getInstance();
        // Same pattern as setWidth and setHeight: the layer value is passed straight through with
        // no range check.
        int ret = hitv.executeWithArg(28688, layer);
        String msg = ", execute " + (ret == 0 ? "successed" : "failed") + "   ret = " + ret;
        TvLog.logDebug("HiMW_SourceManagerImpl", "show:" + layer + msg);
        return ret;
    }

}
