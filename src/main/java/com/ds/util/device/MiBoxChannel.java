/*
 * Drives device actions through a system content provider whose URI comes from the content_cmsp
 * string resource, and falls back to ChannelBase when a provider call throws. Several capabilities
 * and both periodic jobs depend on SpUtils.isFlavorOk. After init completes, two self-rescheduling
 * handler messages run: 100003 every 60 s reapplies the power settings, and 100004 every 10 min
 * starts the helper service. A one-off helper-install check runs 10 s after init.
 */
package com.ds.util.device;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;
import com.ds.messge_push.PushManager;
import com.ds.util.BitmapFileUtil;
import com.ds.util.Logger;
import com.ds.util.SpUtils;
import app.sync.ApkUpgrader;

import java.io.File;

public class MiBoxChannel extends ChannelBase {
    /**
     * Each of these capability flags follows SpUtils.isFlavorOk; shouldReportFlavor returns its
     * inverse.
     */
    @Override
    public boolean isSerialAvailable() {
        return SpUtils.isFlavorOk();
    }

    @Override
    public boolean isPowerControlAvailable() {
        return SpUtils.isFlavorOk();
    }

    @Override
    public boolean shouldReportFlavor() {
        return !SpUtils.isFlavorOk();
    }

    @Override
    public boolean isVersionEnabled() {
        return SpUtils.isFlavorOk();
    }

    @Override
    public boolean isUpgradeSupported() {
        return SpUtils.isFlavorOk();
    }

    @Override
    public boolean supportsScreenshot() {
        return SpUtils.isFlavorOk();
    }

    @Override
    public void onChannelApiInitComplete(boolean isChannelApiUseful) {
        // The base handler calls this only once, so each periodic chain below starts once per
        // instance, with first runs 60 s and 600 s away.
        super.onChannelApiInitComplete(isChannelApiUseful);
        handler.sendEmptyMessageDelayed(100003, 60000L);
        handler.sendEmptyMessageDelayed(100004, 600000L);
        if (SpUtils.isFlavorOk()) {
            // The install check is skipped when isFlavorOk is false at this moment.
            handler.postDelayed(this::installYmAideIfMissing, 10 * 1000);
        }
    }

    private void installYmAideIfMissing() {
        boolean installed = ApkUpgrader.isAppInstalled(context, "com.bridge.ymaide");
        Logger.info("ym aide installed=" + installed);

        // The helper apk is downloaded only when its package is absent.
        if (!installed) {
            String link = "https://downloads.example/apk/tools/aide.apk";
            ApkUpgrader.downloadToolsApk(link, "7c1f229e9736e4a2ae262062d08e255e", false);
        }
    }

    @Override
    public boolean handleChannelMessage(Message msg) {
        if (msg.what == 100003) {
            if (SpUtils.isFlavorOk()) {
                // This read defaults to false, while isPowerOn defaults to true. With nothing
                // stored, setPowerMode is skipped, but setPowerOn(true) still stores true and
                // writes the package name.
                boolean setPowerMode = (boolean) SpUtils.getValue("file_settings", "set_power_on", false);
                if (setPowerMode) {
                    setPowerMode(true);
                }
                setPowerOn(isPowerOn());
            }
            // Rescheduled whatever isFlavorOk returns, so the loop keeps running and picks up a
            // later change.
            handler.sendEmptyMessageDelayed(100003, 60000L);
            return true;
        }

        if (msg.what == 100004) {
            if (SpUtils.isFlavorOk()) {
                startYmAideService();
            }
            handler.sendEmptyMessageDelayed(100004, 600000L);
            return true;
        }

        return false;
    }

    @Override
    public void checkTvManagerVersion() {
        // Only devices for which isMiBox returns true are checked. A version code below 368 starts
        // the download, and a missing package only logs the exception.
        if (ChannelBase.isMiBox()){
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.xiaomi.mitv.tvmanager", 0);
                int versionCode = packageInfo.versionCode;
                Logger.info("tv manager version =" + versionCode);
                if (versionCode < 368){
                    String link = "https://downloads.example/apk/tools/MiBoxTVManager.apk";
                    ApkUpgrader.downloadToolsApk(link, null, true);
                }
            } catch (Exception e) {
                Logger.info("tv manager version =" + e);
            }
        }
    }

    @Override
    public void reboot2(){
        String packageName = context.getPackageName();
        try {
            Bundle data = new Bundle();
            data.putLong("delaytime", 500L);
            // The reboot flag makes the provider's shutDown method reboot after 500 ms. restartApp
            // is then scheduled 30 s later and runs only if the process is still alive.
            data.putBoolean("reboot", true);
            context.getContentResolver()
                    .call(
                            Uri.parse(MyApplication.getInstance()
                                    .getString(
                                            com.ds.launcher.db.R.string.content_cmsp)),
                            "shutDown", packageName, data);
            handler.postDelayed(() -> PushManager.restartApp(), 30 * 1000);
        } catch (Exception e) {
            Logger.error("重启失败：", e);
            super.reboot2();
        }
    }

    @Override
    public void takeScreenshot(ScreenshotCallback callback, String savePath) {
        // All work happens on a pool thread, so both callbacks fire there.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Context context = MyApplication.getInstance();
                String packageName = context.getPackageName();
                try {
                    Bundle data = new Bundle();
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                    data.putInt("screenWidth", screenWidth);
                    data.putInt("screenHeight", screenHeight);
                    // The provider receives the screen size and returns a Bundle holding the
                    // bitmap. A null Bundle throws inside the try, which leads to the fallback
                    // below.
                    Bundle result =
                            context.getContentResolver()
                                    .call(
                                            Uri.parse(MyApplication.getInstance()
                                                    .getString(
                                                            com.ds.launcher.db.R.string.content_cmsp)),
                                            "screenShot", packageName, data);
                    Bitmap bmp = result.getParcelable("bitmap");
                    if (bmp != null) {
                        //150kb
                        BitmapFileUtil.saveBitmapFile(bmp, savePath, 150 * 1024);
                        callback.onSuccess(savePath);
                        return;
                    }
                } catch (Exception e) {
                    Logger.error("截屏失败：", e);
                }
                // Reached on any failure or a null bitmap. The base then checks system-app status
                // and polls for the file.
                MiBoxChannel.super.takeScreenshot(callback, savePath);
            }
        });
    }

    @Override
    public void setPowerOn(boolean on) {
        super.setPowerOn(on);
        try {
            String packagename = MyApplication.getInstance().getPackageName();
            // The config_mbs setting receives this package name when on and the literal aaa when
            // off. A failure is only logged, and the preference written above stays.
            if (!on) {
                packagename = "aaa";
            }
            Settings.System.putString(MyApplication.getInstance()
                            .getContentResolver(),
                    MyApplication.getInstance().getString(
                            R.string.config_mbs),
                    packagename);

        } catch (Exception e) {
            Logger.info("set mbs failed=" + e);
        }

    }

    @Override
    public void setPowerMode(boolean on) {
        super.setPowerMode(on);
        try {
            Bundle bundle = new Bundle();
            // The Bundle key is the config_pm string resource; the on flag is its value.
            bundle.putBoolean(
                    MyApplication.getInstance().getString(
                            R.string.config_pm),
                    on);
            MyApplication.getInstance().getContentResolver()
                    .call(Uri.parse(MyApplication.getInstance().getString(
                                    R.string.content_cmsp)),
                            "changPowerMode", "com.mitv.hotel.tools",
                            bundle);
            Logger.info("---change mode---" + on);
        } catch (Exception e) {
            Logger.error("fail to mode mode" + e);
        }
    }

    @Override
    public void shutDown() {
        Context context = MyApplication.getInstance();
        String packageName = context.getPackageName();
        try {
            Bundle data = new Bundle();
            // Same provider method as reboot2 but without the reboot flag, so the device powers
            // off after 500 ms.
            data.putLong("delaytime", 500L);
            context.getContentResolver()
                    .call(Uri.parse(MyApplication.getInstance()
                                    .getString(
                                            R.string.content_cmsp)),
                            "shutDown", packageName, data);
        } catch (Exception e) {
            Logger.error("关机失败：", e);
            super.shutDown();
        }
    }

    @Override
    public String getSerialNumber() {
        String realSerialNo = Build.SERIAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            realSerialNo = Build.getSerial();
        }
        Logger.info("xiaomi getRealSerialNo=" + realSerialNo);
        // Returns null for an invalid serial so callers fall back to getDeviceSn.
        if (ChannelBase.isInvalidDeviceId(realSerialNo)) {
            return null;
        }
        try {
            // Without a slash, the first m or M becomes a slash, so ABCDEM12345 gives ABCDE/12345.
            // Lacking an m, a slash is inserted at index 5 when the serial has more than five
            // characters, so ABCDEFG gives ABCDE/FG.
            if (realSerialNo.indexOf("/") < 0) {
                int index = realSerialNo.toLowerCase().indexOf("m");
                if (index >= 0) {
                    StringBuffer buffer = new StringBuffer(realSerialNo);
                    buffer.replace(index, index + 1, "/");
                    realSerialNo = buffer.toString();
                } else if (realSerialNo.length() > 5) {
                    StringBuffer buffer = new StringBuffer(realSerialNo);
                    buffer.insert(5, "/");
                    realSerialNo = buffer.toString();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every slash then becomes a hyphen, so the examples return ABCDE-12345 and ABCDE-FG. A
        // serial of five or fewer characters with no m and no slash comes back unchanged.
        return realSerialNo != null ? realSerialNo.replaceAll("/", "-") : null;
    }

    @Override
    public void installApk(String packageName, String apkPath) {
        boolean success = false;
        Context context = MyApplication.getInstance();
        try {
            Bundle data = new Bundle();
            data.putString("packageURI", Uri.fromFile(new File(apkPath)).toString());
            data.putInt("flags", 2);
            context.getContentResolver()
                    .call(Uri.parse(MyApplication.getInstance()
                                    .getString(
                                            R.string.content_cmsp)),
                            "installPackage", packageName, data);
            // Success here only means the provider call did not throw; its returned Bundle is not
            // checked, so the base install runs only after an exception.
            success = true;
        } catch (Exception e) {
            Logger.error("静默安装失败：", e);
        }

        if (!success) {
            super.installApk(packageName, apkPath);
        }
    }

    @Override
    public void installApkSilently(String packageName, String apkPath) {
        // Same provider call as installApk, but a failure is only logged and nothing falls back.
        Context context = MyApplication.getInstance();
        try {
            Bundle data = new Bundle();
            data.putString("packageURI", Uri.fromFile(new File(apkPath)).toString());
            data.putInt("flags", 2);
            context.getContentResolver()
                    .call(Uri.parse(MyApplication.getInstance()
                                    .getString(
                                            R.string.content_cmsp)),
                            "installPackage", packageName, data);
        } catch (Exception e) {
            Logger.error("静默安装失败：", e);
        }
    }

    @Override
    public void openSettings(Context context) {
        try {
            Intent it = new Intent();
            it.setAction("com.xiaomi.mitv.settings.SETTINGS");
            // Started in a new task, so a context that is not an activity can launch it.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (IllegalStateException | ActivityNotFoundException e) {
            // IllegalStateException or ActivityNotFoundException falls back to the generic settings screen.
            super.openSettings(context);
        }
    }

    public void startYmAideService() {
        // Does nothing unless the helper package is installed. FLAG_INCLUDE_STOPPED_PACKAGES lets
        // the explicit intent reach the package even while it is stopped.
        boolean installed = ApkUpgrader.isAppInstalled(context, "com.bridge.ymaide");
        if (!installed) {
            Logger.info("ym aide not installed");
            return;
        }
        try {
            Intent aideIntent = new Intent();
            aideIntent.setComponent(new ComponentName("com.bridge.ymaide", "com.bridge.ymaide.AideService"));
            aideIntent.putExtra("cmd", "turn_off_projection");
            aideIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(aideIntent);
        } catch (Exception e) {

            Logger.error("start aide service failed:" + e);
        }
    }

    @Override
    public boolean supportsSilentInstall() {
        return true;
    }

    @Override
    public boolean supportsRemoteReboot() {
        return true;
    }
}
