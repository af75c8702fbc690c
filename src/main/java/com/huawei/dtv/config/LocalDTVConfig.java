/*
 * Adapts the settings-store interface to a configuration command executor. Each getter and setter
 * first rejects a null key (and, for strings, a null value), and all but the section-based getter
 * also reject an empty key. Only then is the call passed through to the single executor created
 * with the object. Rejected getters hand back the caller's default, and rejected setters return
 * -1.
 */
package com.huawei.dtv.config;

import android.util.Log;

import com.huawei.dtv.commandexecutor.CfgCommandExecutor;

import settings.SettingsStore;

public class LocalDTVConfig extends SettingsStore {
    private static final String TAG = "LocalDTVConfig";
    /**
     * Created once in the constructor and shared by every method, so it is never null after
     * construction.
     */
    private CfgCommandExecutor mCfgCommandExecutor = null;

    public LocalDTVConfig() {
        mCfgCommandExecutor = new CfgCommandExecutor();
    }

    @Override
    public int getConfigFileInt(String section, String tag, int defaultValue) {
        if (tag == null) {
            Log.e(TAG, "the key is null");
            return defaultValue;
        }
        if (section == null) {
            Log.e(TAG, "the section is null");
            return defaultValue;
        }
        String msg = "getConfigFileInt  " + section + " tag " + tag;

        return mCfgCommandExecutor.cfgGetConfigFileInt(section, tag, defaultValue);
    }

    @Override
    public int getInt(String key, int defVal) {
        if (key == null) {
            Log.e(TAG, "the key is null");
            return defVal;
        }
        if (key.equals("")) {
            return defVal;
        }
        return mCfgCommandExecutor.cfgGetInt(key, defVal);
    }

    @Override
    public String getString(String key, String defVal) {
        // A null default also lands here, so getString(key, null) returns null without asking the
        // executor.
        if ((key == null) || (defVal == null)) {
            Log.e(TAG, "the key or the value is null");
            return defVal;
        }
        if (key.equals("")) {
            return defVal;
        }
        return mCfgCommandExecutor.cfgGetString(key, defVal);
    }

    @Override
    public int restoreDefaultConfig() {
        return mCfgCommandExecutor.cfgRestoreDefaultConfig();
    }

    @Override
    public int setInt(String key, int value) {
        String msg = "LocalDTVConfig: set int value " + key + " " + value;
        if (key == null) {
            Log.e(TAG, "the key is null");
            return -1;
        }
        if (key.equals("")) {
            return -1;
        }
        return mCfgCommandExecutor.cfgSetInt(key, value);
    }

    @Override
    public int setString(String key, String value) {
        if ((key == null) || (value == null)) {
            Log.e(TAG, "the key or the value is null");
            return -1;
        }
        if (key.equals("")) {
            return -1;
        }
        return mCfgCommandExecutor.cfgSetString(key, value);
    }

    /**
     * Does nothing and always reports 0, whatever the arguments.
     */
    @Override
    public int switchTunerSignal(int subServiceId, int deliverType) {
        return 0;
    }
}
