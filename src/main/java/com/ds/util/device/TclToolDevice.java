package com.ds.util.device;

/**
 * TCL D9 ("tclD9"): the tool apks that ApkUpgrader downloads for it are installed through the
 * system install path of the base.
 */
public class TclToolDevice extends ChannelBase {
    @Override
    public void installApkSilently(String pkgName, String apkPath) {
        installApk(pkgName, apkPath);
    }
}
