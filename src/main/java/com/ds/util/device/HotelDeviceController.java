/*
 * Adapts the channel to a hotel system manager that becomes usable only after its services signal
 * ready. initChannel creates the manager, kept in a static field shared by every instance, and
 * registers a listener; when services are ready the listener enables adb and triggers channel API
 * init, and on completion it is removed. Volume, shutdown, serial and reset go through the manager
 * only while the inherited channelApiUseful flag is set. Screenshots are requested from the
 * manager, then found on disk by name, waited on until stable and renamed.
 */
package com.ds.util.device;

import android.os.AsyncTask;

import com.ds.util.Logger;
import com.ds.util.StoragePaths;
import com.hisense.hotel.HotelSystemManager;
import com.hisense.hotel.IServicesReadyListener;

import java.io.File;

public class HotelDeviceController extends ChannelBase {
    private static HotelSystemManager manager;

    private IServicesReadyListener readyListener = new IServicesReadyListener() {
        @Override
        public void allServicesReady() {
            try {
                manager.enableAdb(true);
                Logger.info("manager is ready, enable adb");
            } catch (Exception e) {
                Logger.error("e:" + e);
            }
            // Init is triggered even if enabling adb throws.
            triggerChannelApiInit(true);
        }
    };

    @Override
    public void onChannelApiInitComplete(boolean autoReady) {
        super.onChannelApiInitComplete(autoReady);
        manager.removeServiceReadyListener(readyListener);
    }

    @Override
    public void initChannelConfig() {
        super.initChannelConfig();
        // Set after the base config, so the 30 second value replaces whatever the base assigned.
        autoReadyTimeoutMs = 30000;
    }

    @Override
    public void initChannel() {
        super.initChannel();
        manager = new HotelSystemManager(context);
        manager.addServiceReadyListener(readyListener);
    }

    /**
     * Deletes earlier jpg files with _etb_shot in the name so findScreenshot does not pick up an
     * older capture.
     */
    private void clearScreenshots() {
        File imageDir = new File(StoragePaths.basepath);
        if (imageDir.exists() && imageDir.isDirectory()) {
            for (File imageFile : imageDir.listFiles()) {
                if (imageFile.isFile() && imageFile.getName().contains("_etb_shot"))
                    if (imageFile.getName().endsWith(".jpg"))
                        imageFile.delete();
            }
        }
    }

    /**
     * Returns the first regular file in the base path whose name contains _etb_shot and ends in
     * .jpg, or null; listing order decides between several.
     */
    private File findScreenshot() {
        File imageDir = new File(StoragePaths.basepath);
        if (imageDir.exists() && imageDir.isDirectory()) {
            for (File imageFile : imageDir.listFiles()) {
                if (imageFile.isFile() && imageFile.getName().contains("_etb_shot")) {
                    if (imageFile.getName().endsWith(".jpg"))
                        return imageFile;
                }
            }
        }
        return null;
    }

    // Polls until the screenshot file stops growing, then renames it to a .png path.
    private void waitAndCapture(ScreenshotCallback callback, String path) {
        int pollCount;
        long lastSize = 0;
        // Same settle rule as the broadcast device: two successive polls with an equal nonzero
        // size, up to 21 polls before the inherited screenshot takes over with the original path.
        for (pollCount = 0; pollCount <= 20; pollCount++) {
            try {
                Thread.sleep(screenshotPollDelayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            File file = findScreenshot();
            if (file != null && file.exists()) {
                long fileSize = file.length();
                if (fileSize > 0 && fileSize == lastSize) {
                    // Slashes in the device ID become dashes so it stays one file name; an ID of
                    // A/B gives A-B_etb_shot.png under the base path.
                    String newPath = StoragePaths.basepath + getDeviceId().replaceAll("/", "-") + "_etb_shot.png";
                    file.renameTo(new File(newPath));
                    String sizeKb = fileSize / 1024 + "kb";
                    String message = "screen shot image=" + sizeKb;
                    callback.onSuccess(newPath);
                    return;
                } else lastSize = fileSize;
            }
        }
        super.takeScreenshot(callback, path);
    }

    @Override
    public void takeScreenshot(ScreenshotCallback callback, String path) {
        // Without a manager or system-app status the callback gets onError at once.
        if (manager != null && isSystemApp()) {
            clearScreenshots();
            String imagePath = path;
            // replace drops every .png, so /d/x_etb_shot.png is passed on as /d/x_etb_shot.
            if (imagePath.endsWith(".png"))
                imagePath = imagePath.replace(".png", "");
            manager.shotScreen(imagePath);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> waitAndCapture(callback, path));
        } else callback.onError(path);
    }

    @Override
    public void setVolume(int volume) {
        if (channelApiUseful) {
            manager.setVolume(volume);
            return;
        }
        super.setVolume(volume);
    }

    @Override
    public void shutDown() {
        if (channelApiUseful) {
            manager.shutdownScreen(2);
            return;
        }
        super.shutDown();
    }

    @Override
    public String getSerialNumber() {
        if (channelApiUseful)
            return manager.getDeviceID();
        // Null when the channel API is not usable; there is no fallback here.
        return null;
    }

    @Override
    public void onReset() {
        if (channelApiUseful) {
            manager.shutdownScreen(0);
            return;
        }
        super.onReset();
    }
}
