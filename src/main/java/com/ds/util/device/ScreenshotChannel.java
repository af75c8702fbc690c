/*
 * Performs screenshot, power-off, serial lookup and silent install through DeviceController and
 * AppInstaller, creating a new instance for each call. Screenshots run synchronously on the
 * calling thread and are saved with the 150 * 1024 size argument.
 */
package com.ds.util.device;

import android.graphics.Bitmap;

import com.ds.util.BitmapFileUtil;

import app.device.api.ApiChecker;
import app.device.control.DeviceController;
import app.device.installer.AppInstaller;

public class ScreenshotChannel extends ChannelBase {
    @Override
    public void initChannel() {
        super.initChannel();

        // Nothing here reports init, so the base timer delivers the init result, with
        // channelApiUseful left false.
        ApiChecker.getInstance().isApiAvailable(context);
    }

    @Override
    public void takeScreenshot(ScreenshotCallback callback, String savePath) {
        DeviceController controller = new DeviceController();
        Bitmap bitmap = controller.screenShot2();
        if (bitmap != null) {
            BitmapFileUtil.saveBitmapFile(bitmap, savePath, 150 * 1024);
            callback.onSuccess(savePath);
        } else {
            callback.onError(savePath);
        }
    }

    @Override
    public void shutDown() {
        DeviceController controller = new DeviceController();
        controller.powerOff2();
    }

    @Override
    public String getSerialNumber() {
        DeviceController controller = new DeviceController();
        return controller.getSerialNumber2();
    }

    @Override
    public void installApk(String packageName, String apkPath) {
        AppInstaller installer = new AppInstaller();
        boolean success = installer.silentInstall(apkPath, true);

        // A false result falls back to the base install path.
        if (success) return;

        super.installApk(packageName, apkPath);
    }
}
