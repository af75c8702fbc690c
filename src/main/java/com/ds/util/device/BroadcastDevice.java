/*
 * Drives device features by sending broadcast intents to system-side receivers and then following
 * up itself. A screenshot request is broadcast with the target path, and a pooled background
 * thread polls that path until the file settles, falling back to the inherited screenshot if it
 * never does. Install, standby and wake-up are also broadcast, and the install is repeated through
 * the base method fifteen seconds later on the inherited handler. The serial number is the eth0
 * MAC address with its colons removed.
 */
package com.ds.util.device;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ds.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class BroadcastDevice extends ChannelBase {
    // Polls until the screenshot file stops growing.
    private void waitForFile(String path, ScreenshotCallback callback) {
        // A file counts as finished only when two successive polls read the same nonzero size; for
        // example sizes 0, 40960, 81920, 81920 succeed on the fourth poll and log 80kb. At most 51
        // polls run.
        long lastSize = 0;
        for (int pollCount = 0; pollCount <= 50; pollCount++) {
            try {
                Thread.sleep(screenshotPollDelayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            File file = new File(path);
            if (file.exists()) {
                long fileSize = file.length();
                if (fileSize > 0 && fileSize == lastSize) {
                    String sizeKb = fileSize / 1024 + "kb";
                    Logger.info("screen shot image=" + sizeKb);
                    callback.onSuccess(path);
                    return;
                } else lastSize = fileSize;
            }
        }
        // Reached when the file never settled; the inherited screenshot gets the same callback and
        // path.
        super.takeScreenshot(callback, path);
    }

    @Override
    public void takeScreenshot(ScreenshotCallback callback, String path) {
        Intent intent = new Intent();
        intent.setAction("com.fise.screenshot");
        intent.putExtra("path", path);
        context.sendBroadcast(intent);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> waitForFile(path, callback));
    }

    @Override
    public void shutDown() {
        super.shutDown();
        Intent intent = new Intent();
        intent.setAction("com.fise.standby");
        context.sendBroadcast(intent);
    }

    @Override
    public String getSerialNumber() {
        File file = new File("/sys/class/net/eth0/address");
        String mac = null;
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                // Only the first line is read, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff; a
                // missing file or a read error returns null.
                mac = reader.readLine();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(mac))
            mac = mac.replace(":", "");
        return mac;
    }

    @Override
    public void installApk(String info, String path) {
        Intent intent = new Intent();
        intent.setAction("com.fise.silence.install.auto.start");
        intent.putExtra("fisepath", path);
        intent.putExtra("packageName", "com.ds.launcher.db");
        intent.putExtra("keep", false);
        intent.putExtra("activityName", "com.ds.launcher.HomeActivity");
        context.sendBroadcast(intent);
        handler.postDelayed(() -> installDelayed(info, path), 15000);
    }

    @Override
    public void onReset() {
        super.onReset();
        Intent intent = new Intent();
        intent.setAction("com.fise.wake.up");
        context.sendBroadcast(intent);
    }

    private void installDelayed(String s, String path) {
        super.installApk(s, path);
    }
}
