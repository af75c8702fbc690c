/*
 * Routes device actions through a DeviceManager client when the channel API reported usable, and
 * otherwise through ChannelBase. initChannel creates and binds the client after the base timer
 * starts, and the client's ready callback reports the API as usable. initChannelConfig first
 * raises the timer to 5000 ms, so the service has about 5 s to report before the base marks the
 * API unusable. Orientation always goes through the client, because isYishengDevice returns true.
 */
package com.ds.util.device;

import device.manager.DeviceManager;
import com.ds.util.SpUtils;

public class ManagedChannel extends ChannelBase {
    private DeviceManager channelClient;

    private void onChannelServiceReady() {
        triggerChannelApiInit(true);
    }

    @Override
    public void onChannelApiInitComplete(boolean isChannelApiUseful) {
        super.onChannelApiInitComplete(isChannelApiUseful);
        // Only a usable result tells the client which package to open.
        if (isChannelApiUseful) {
            channelClient.setOpenApp("com.ds.launcher.db");
        }
    }

    @Override
    public void reboot2(){
        if (channelApiUseful) {
            channelClient.reboot();
        } else {
            super.reboot2();
        }
    }

    @Override
    public void takeScreenshot(ScreenshotCallback callback, String savePath) {
        if (channelApiUseful) {
            boolean success = channelClient.openApp(savePath);

            // If the client reports failure, the base file-polling screenshot is used instead.
            if (success) {
                callback.onSuccess(savePath);
                return;
            }
        }

        super.takeScreenshot(callback, savePath);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (isYishengDevice()) {
            int rotation = 0;
            // Maps the orientation to a rotation in degrees, so -90 becomes 270; any value not
            // listed becomes 0.
            switch (orientation) {
                case -90:
                    rotation = 270;
                    break;
                case 90:
                    rotation = 90;
                    break;
                case 180:
                    rotation = 180;
                    break;
                case 0:
                default:
                    rotation = 0;
                    break;
            }

            channelClient.installApk(context, String.valueOf(rotation));

            // The orientation itself, not the rotation, is stored under its own key, which
            // getScreenOrientation reads.
            SpUtils.putValue("file_settings", "screen_orientation_yi_sheng", orientation);
        }
        else {
            super.setScreenOrientation(orientation);
        }
    }

    @Override
    public void shutDown() {
        if (channelApiUseful) {
            channelClient.shutdown();
        } else {
            super.shutDown();
        }
    }

    @Override
    public String getSerialNumber() {
        if (channelApiUseful) {
            return channelClient.getSerialNumber();
        } else {
            return super.getSerialNumber();
        }
    }

    @Override
    public void installApk(String packageName, String apkPath) {
        if (channelApiUseful) {
            boolean success = channelClient.silentInstall(apkPath, true);

            // A failed silent install falls back to the base install path.
            if (success) return;
        }

        super.installApk(packageName, apkPath);
    }

    @Override
    public int getScreenOrientation() {
        return isYishengDevice() ? (int) SpUtils.getValue("file_settings", "screen_orientation_yi_sheng", 0) : super.getScreenOrientation();
    }

    @Override
    public boolean isYishengDevice() {
        return true;
    }

    @Override
    public void initChannelConfig() {
        super.initChannelConfig();

        // The field is static, so 5000 ms applies to every channel instance. It takes effect
        // because init calls this before initChannel.
        autoReadyTimeoutMs = 5000;
    }

    @Override
    public void initChannel() {
        super.initChannel();

        channelClient = DeviceManager.getInstance(context);
        channelClient.bindService(context);

        channelClient.setCallback(() -> onChannelServiceReady());
    }
}
