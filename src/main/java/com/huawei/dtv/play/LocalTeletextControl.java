/*
 * Routes teletext queries and commands to either an analog executor or a digital one, chosen once
 * by the type given to the constructor. Both executors are always built, and each mode-dependent
 * method checks mTtxCtrlType on every call. The HbbTV teletext methods and showSubtitle ignore the
 * mode and always go to the digital executor.
 */
package com.huawei.dtv.play;

import com.huawei.dtv.commandexecutor.ATVCommandExecutor;
import com.huawei.dtv.commandexecutor.TtxCommandExecutor;

import app.tuner.model.caption.TeletextComponent;
import tv.player.api.TeletextCommand;
import tv.player.api.TeletextControl;
import tv.player.api.TeletextRegion;

public class LocalTeletextControl extends TeletextControl {
    private static final String TAG = "LocalTeletextControl";
    /**
     * Only ttxCtrlTypeAnalog is compared against; any other value, including ttxCtrlTypeDigtal or
     * an unknown number, selects the digital path.
     */
    public final static int ttxCtrlTypeDigtal = 1;
    public final static int ttxCtrlTypeAnalog = 2;
    private int mTtxCtrlType;
    private TtxCommandExecutor mTtxCommandExecutor = null;
    private ATVCommandExecutor mATVCommandExecutor = null;
    
    public LocalTeletextControl(int ttxCtrlType) {
        mTtxCtrlType = ttxCtrlType;
        mTtxCommandExecutor = new TtxCommandExecutor();
        mATVCommandExecutor = new ATVCommandExecutor();
    }

    /**
     * In analog mode no component is queried and null is returned, so callers must handle null.
     */
    @Override
    public TeletextComponent getCurrentTTX() {
        TeletextComponent ttx = null;
        if(ttxCtrlTypeAnalog == mTtxCtrlType){
            ttx = null;
        } else {
            ttx = mTtxCommandExecutor.ttxGetCurrentTeletext();
        }
        return ttx;
    }

    /**
     * Analog mode yields an empty string rather than asking any executor.
     */
    @Override
    public String getTTXLanguage() {
        String language = "";
        if(ttxCtrlTypeAnalog == mTtxCtrlType){
            language = "";
        } else {
            language = mTtxCommandExecutor.ttxGetLang(); 
        }
        return language;
    }

    @Override
    public TeletextRegion getTTXRegion() {
        TeletextRegion region;
        if (ttxCtrlTypeAnalog == mTtxCtrlType) {
            region = mATVCommandExecutor.atvGetTTXRegion();
        } else {
            region = mTtxCommandExecutor.getTTXRegion();
        }
        return region;
    }

    @Override
    public boolean isHbbtvTtxAppAvailable() {
        return mTtxCommandExecutor.ttxHbbtvAppIsAvailable();
    }

    @Override
    public boolean isHbbtvTtxAppVisible() {
        return mTtxCommandExecutor.ttxHbbtvAppIsVisible();
    }

    @Override
    public boolean isTTXAvailable() {
        boolean isAvailable = false;
        if (ttxCtrlTypeAnalog == mTtxCtrlType) {
            isAvailable = (mATVCommandExecutor.atvIsTTXVisible());
        } else {
            isAvailable = (mTtxCommandExecutor.ttxIsAvailable());
        }
        return isAvailable;
    }

    @Override
    public boolean isTTXVisible() {
        boolean isVisible = false;
        if (ttxCtrlTypeAnalog == mTtxCtrlType) {
            isVisible = (mATVCommandExecutor.atvIsTTXVisible());
        } else {
            isVisible = (mTtxCommandExecutor.ttxIsVisible());
        }
        return isVisible;
    }

    /**
     * A null command returns -1 before either executor is called; otherwise the chosen executor's
     * status code is returned.
     */
    @Override
    public int setCommand(TeletextCommand command) {
        int ret = 0;
        if (command == null) {
            ret = -1;
        } else {
            if (ttxCtrlTypeAnalog == mTtxCtrlType) {
                ret = mATVCommandExecutor.atvSetTTXCommand(command);
            } else {
                ret = mTtxCommandExecutor.ttxSetCommand(command);
            }
        }
        return ret;
    }

    /**
     * Unlike setCommand, this method does not reject a null language; it passes it to whichever
     * executor the mode selects.
     */
    @Override
    public int setTTXLanguage(String language) {
        int ret = 0;
        if (ttxCtrlTypeAnalog == mTtxCtrlType) {
            ret = mATVCommandExecutor.atvSetTTXLanguage(language);
        } else {
            ret = mTtxCommandExecutor.ttxSetLang(language);
        }
        return ret;
    }

    /**
     * As in setTTXLanguage, region goes through unchecked, and the analog and digital executors
     * take the same TeletextRegion type.
     */
    @Override
    public int setTTXRegion(TeletextRegion region) {
        int ret = 0;
        if (ttxCtrlTypeAnalog == mTtxCtrlType) {
            ret = mATVCommandExecutor.atvSetTTXRegion(region);
        } else {
            ret = mTtxCommandExecutor.setTTXRegion(region);
        }
        return ret;
    }

    /**
     * Always uses the digital executor, even when constructed in analog mode.
     */
    @Override
    public int showHbbtvTtxApp(boolean showHbbtvTtxApp) {
        return mTtxCommandExecutor.ttxHbbtvAppShow(showHbbtvTtxApp);
    }

    @Override
    public int showSubtitle() {
        return mTtxCommandExecutor.ttxShowSubtitle();
    }

    /**
     * With type 2 the analog executor receives showTTX; with type 1 or any other value the digital
     * one does.
     */
    @Override
    public int showTTX(boolean showTTX) {
        int ret = 0;
        if (ttxCtrlTypeAnalog == mTtxCtrlType) {
            ret = mATVCommandExecutor.atvShowTTX(showTTX);
        }else{
            ret = mTtxCommandExecutor.ttxShow(showTTX);
        }
        return ret;
    }
}
