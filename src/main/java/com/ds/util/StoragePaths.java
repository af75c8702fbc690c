/*
 * Builds the app's storage paths under one base folder. That folder is ds/ on external storage, or
 * ds/ under the internal files directory when external storage is not mounted and neither channel
 * check matches. The static block must run before the path fields below, since each field is built
 * from basepath in declaration order.
 */
package com.ds.util;

import android.os.Environment;

import com.ds.launcher.MyApplication;
import com.ds.util.device.ChannelBase;

public class StoragePaths {

    public static String basepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ds/";

    static {
        // 检测外部存储是否可用
        if (!"mounted".equals(Environment.getExternalStorageState())
                && !ChannelBase.isPartnerChannel() &&
                !ChannelBase.isAnyVendorChannel()) {
            basepath = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/ds/";
        }
    }

    public static String apkPath = basepath + "aten.apk";

    public static final String advertisementDir = basepath + "advertisements";
    public static final String logDir = basepath + "log/";

    public static final String advertisementFolder = basepath + "advertisements/";

    public static final String deviceIdFile = basepath + "device_id.txt";

    static {
        String cacheDir = basepath + "cache/";
        String trialModeFile = basepath + "device_trial_mode.txt";
        String recordFile = advertisementFolder + "record.txt";
    }

}
