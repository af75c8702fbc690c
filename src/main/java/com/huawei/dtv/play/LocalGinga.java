/*
 * Wraps a GingaCommandExecutor to initialise and release the interactive middleware, feed it key
 * events and hand it the graphics surface it draws on.
 */
package com.huawei.dtv.play;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.huawei.dtv.commandexecutor.GingaCommandExecutor;

import tv.player.api.GingaControl;

import java.util.List;

public class LocalGinga extends GingaControl {

    private static final String TAG = "LocalGinga";
    private GingaCommandExecutor mGingaCommandExecutor = null;

    public LocalGinga() {
        mGingaCommandExecutor = new GingaCommandExecutor();
    }

    @Override
    public int deinit() {
        return mGingaCommandExecutor.gingaDeinit();
    }

    @Override
    public boolean dispatchKey(int keyCode, boolean pressed) {
        return mGingaCommandExecutor.gingaDispatchKey(keyCode, pressed);
    }

    @Override
    public int init() {
        return mGingaCommandExecutor.gingaInit();
    }

    /**
     * A holder whose surface is not yet valid returns -1 without calling the executor. A null
     * holder instead sends a null Surface to the executor, so a null holder still reaches the
     * executor while an invalid surface never does.
     */
    @Override
    public int setGraphicSurface(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            Surface surface = surfaceHolder.getSurface();
            if (surface.isValid()) {
                return mGingaCommandExecutor.gingaSetGraphicSurface(surface);
            }
            return -1;
        } else {
            Surface surface = null;
            return mGingaCommandExecutor.gingaSetGraphicSurface(surface);
        }
    }

    @Override
    public List<String> getAppList(){
        return null;
    }
    
    @Override
    public int startApp(String appPath) {
        return 0;
    }
}
