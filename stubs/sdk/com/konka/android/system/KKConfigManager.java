// Stand-in for the Konka system SDK (com.konka.android.system.KKConfigManager): the board type
// and version come from the Android build.
package com.konka.android.system;

import android.content.Context;
import android.os.Build;

public class KKConfigManager {
    private static KKConfigManager instance;

    public static synchronized KKConfigManager getInstance(Context context) {
        if (instance == null) instance = new KKConfigManager();
        return instance;
    }

    public String getType() {
        return Build.MODEL;
    }

    public String getVersion() {
        return Build.DISPLAY;
    }
}
