/*
 * Gives static access to device settings kept through SpUtils in "file_device_info", and to
 * volume, brightness, reboot and sleep/wake broadcasts. Most getters cache the stored value in a
 * static field and reload it while the cache is empty. saveDeviceSettings writes new values to
 * both the cache and storage. It then clears the parsed Points and parses them again. Volume works
 * on the music stream, and the percent methods use a 0–10 scale.
 */
package com.ds.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ds.event.RemoteCommand;
import com.ds.launcher.MyApplication;
import com.ds.net.lan.LanMessenger;
import com.ds.util.device.ChannelBase;
import com.umeng.message.PushAgent;

import java.lang.reflect.Method;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DeviceInfo {
    /**
     * Captured once when the class loads, and shared by every method here.
     */
    private static Context context = MyApplication.getInstance();
    private static String companyName;
    /**
     * deviceCount is reloaded on every getDeviceCount call. devicePosition uses 0 both as its
     * default and as the "not loaded" marker.
     */
    private static int deviceCount = 1, devicePosition = 0;
    private static String groupServerId = "";
    private static String rowColumn = "", multiScreenPosition = "";
    public static Point rowColumnPoint;// 由 RowColumn 解析出的行列
    public static Point multiScreenPoint;// 由 MultiScreenPosition 解析出的位置

    public static int getScreenBrightness() {
        int screenBrightness = 0;
        try {
            // Returns 0 if the system setting is missing.
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    public static String getCompanyName() {
        // An empty cache causes a storage read on each call until a non-empty name is stored or
        // set.
        if (TextUtils.isEmpty(companyName)) {
            companyName = (String) SpUtils.getValue("file_device_info", "company_name", "");
        }
        return companyName;
    }

    public static int getDeviceCount() {
        deviceCount = (Integer) SpUtils.getValue("file_device_info", "deviceCount", 1);
        return deviceCount;
    }

    public static String getDeviceName() {
        // Not cached. When no name is stored, it falls back to the device id.
        return (String) SpUtils.getValue("file_device_info", "device_name", ChannelBase.getDeviceId());
    }

    public static int getDevicePosition() {
        // A stored value of 0 can't be told apart from "not loaded", so it is re-read each time.
        if (devicePosition != 0) {
            return devicePosition;
        }
        devicePosition = (Integer) SpUtils.getValue("file_device_info", "device_position", 0);
        return devicePosition;
    }

    public static String getGroupServerId() {
        if (TextUtils.isEmpty(groupServerId)) {
            groupServerId = (String) SpUtils.getValue("file_device_info", "group_server_id", "");
        }
        return groupServerId;
    }

    public static String getLanguage2() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static String getRowColumn() {
        if (TextUtils.isEmpty(rowColumn)) {
            rowColumn = (String) SpUtils.getValue("file_device_info", "RowColumn", "");
        }
        return rowColumn;
    }

    /**
     * Parses "cols*rows"-style text such as "2*3" into Point(2,3). A value without "*", such as
     * "2x3", throws inside the try and returns null with nothing cached, so the next call parses
     * again. A non-null result stays cached until saveDeviceSettings clears it.
     */
    public static Point getRowColumnPoint() {
        if (rowColumnPoint != null) {
            return rowColumnPoint;
        }
        if (TextUtils.isEmpty(rowColumn)) {
            rowColumn = (String) SpUtils.getValue("file_device_info", "RowColumn", "");
        }
        if (TextUtils.isEmpty(rowColumn)) {
            return null;
        }
        try {
            String[] vertical = rowColumn.split("\\*");
            rowColumnPoint = new Point(Integer.parseInt(vertical[0]), Integer.parseInt(vertical[1]));
        } catch (Exception e) {
            return null;
        }
        return rowColumnPoint;
    }

    public static String getMultiScreenPosition() {
        if (TextUtils.isEmpty(multiScreenPosition)) {
            multiScreenPosition = (String) SpUtils.getValue("file_device_info", "MultiScreenPosition", "");
        }
        return multiScreenPosition;
    }

    // 将 MultiScreenPosition（格式 x*y）解析为坐标
    public static Point getMultiScreenPoint() {
        // Same caching and failure rules as getRowColumnPoint.
        if (multiScreenPoint != null) {
            return multiScreenPoint;
        }
        if (TextUtils.isEmpty(multiScreenPosition)) {
            multiScreenPosition = (String) SpUtils.getValue("file_device_info", "MultiScreenPosition", "");
        }
        if (TextUtils.isEmpty(multiScreenPosition)) {
            return null;
        }
        try {
            String[] vertical = multiScreenPosition.split("\\*");
            multiScreenPoint = new Point(Integer.parseInt(vertical[0]), Integer.parseInt(vertical[1]));
        } catch (Exception e) {
            return null;
        }
        return multiScreenPoint;
    }

    public static String getScreenResolution(Activity context) {
        android.view.Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int width = 0, height = 0;
        try {
            Class<?> c = Class.forName("android.view.Display");
            // If the reflective call fails, width and height stay 0 and the result is "0*0".
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With rotation ±90 the two sides swap, so a 1920×1080 panel reports "1080*1920".
        if (Math.abs(PlayerConfig.rotation) == 90) {
            return height + "*" + width;
        }
        return width + "*" + height;
    }

    public static void onDeviceInfoUpdate(String registration_id) {
    }

    public static String getPushToken() {
        // The push registration id comes first; the stored "device_token" is used only when that
        // id is empty.
        String registration_id = PushAgent.getInstance(context).getRegistrationId();
        if (TextUtils.isEmpty(registration_id)) {
            return (String) SpUtils.getValue("file_device_info", "device_token", "");
        }
        return registration_id;
    }

    public static int getCurrentVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reads the music stream, like the other volume methods.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getVolumePercent() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // volume/max = percent/10
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: max 15 and current 7 give 10*7/15 = 4.67, truncated to 4, then clamped to 0–10.
        int percent = (int) (10 * currVolume * 1.0f / maxVolume);
        percent = Math.min(Math.max(percent, 0), 10);
        return percent;
    }

    public static void reboot() {
        try {
            Intent intent = new Intent(Intent.ACTION_REBOOT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Used only when starting the reboot activity throws.
            MyApplication.platform.reboot2();
        }
    }

    public static void sendSleepBroadcast() {
        Intent intent = new Intent("com.ds.util.time_of_go_to_sleep");
        context.sendBroadcast(intent);
    }

    public static void sendWakeUpBroadcast() {
        // The "show_device_info" event is posted before the wake-up broadcast goes out.
        EventBus.getDefault().post(new RemoteCommand("show_device_info"));
        Intent intent = new Intent("com.ds.util.time_of_go_wake_up");
        context.sendBroadcast(intent);
    }

    public static void volumeUp() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The step is a tenth of max, using integer division. A max below 10 gives a step of 0, so
        // the volume does not change. Max 15 gives a step of 1.
        currentVolume += maxVolume / 10;
        if (currentVolume > maxVolume) {
            currentVolume = maxVolume;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                AudioManager.FLAG_SHOW_UI);
    }

    public static boolean isGroupServerDevice() {
        String groupServerId = DeviceInfo.getGroupServerId();
        // True only when a group server id exists and it equals this device's id.
        return !TextUtils.isEmpty(groupServerId) && TextUtils.equals(groupServerId, ChannelBase.getDeviceId());
    }

    public static void volumeDown() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Uses the same step as volumeUp, clamped at 0 instead of at max.
        currentVolume -= maxVolume / 10;
        if (currentVolume < 0) {
            currentVolume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                AudioManager.FLAG_SHOW_UI);
    }

    public static void setCompanyName(String companyName) {
        // Updates only the cache; storage keeps its old value.
        DeviceInfo.companyName = companyName;
    }

    public static void setDevicePosition(int devicePosition) {
        DeviceInfo.devicePosition = devicePosition;
    }

    // 保存设备配置：各屏幕位置，行列信息
    public static void saveDeviceSettings(String multiScreenPosition, String rowColumn, int deviceCount, String groupServerId) {
        // Logs the previous group server id, because the field is assigned only on the next lines.
        Logger.info("server id =" + DeviceInfo.groupServerId);
        DeviceInfo.multiScreenPosition = multiScreenPosition;
        DeviceInfo.deviceCount = deviceCount;
        DeviceInfo.groupServerId = groupServerId;
        SpUtils.putValue("file_device_info", "MultiScreenPosition", multiScreenPosition);
        SpUtils.putValue("file_device_info", "deviceCount", deviceCount);
        SpUtils.putValue("file_device_info", "group_server_id", groupServerId);
        // getRowColumn() still holds the old value here, because the field is replaced after this
        // block. Sync therefore starts only when row/column first goes from empty to non-empty,
        // and only if it is not already running. In that case SYNC_PLAY is saved as true.
        if (TextUtils.isEmpty(getRowColumn()) && !TextUtils.isEmpty(rowColumn)) {
            if (!PlayerConfig.syncStarted) {
                PlayerConfig.syncStarted = true;
                SpUtils.putValue("file_settings", "SYNC_PLAY", PlayerConfig.syncStarted);
                LanMessenger.getInstance().startSyncThread();
            }
        }
        DeviceInfo.rowColumn = rowColumn;
        SpUtils.putValue("file_device_info", "RowColumn", rowColumn);
        // The Points are cleared and rebuilt from the new strings. If rowColumn is empty, the
        // reload reads the empty value just stored and the Point stays null.
        DeviceInfo.multiScreenPoint = null;
        DeviceInfo.rowColumnPoint = null;
        DeviceInfo.getRowColumnPoint();
        DeviceInfo.getMultiScreenPoint();
    }

    public static void setVolumePercent(int percent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: max 15 and percent 5 give 7.5, truncated to 7. The value is applied through the
        // platform rather than through AudioManager.
        int volume = (int) (maxVolume * percent / 10f);
        volume = Math.min(Math.max(volume, 0), maxVolume);
        MyApplication.platform.setVolume(volume);
    }
}
