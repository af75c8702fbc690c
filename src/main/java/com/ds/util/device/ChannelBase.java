/*
 * Base device channel that owns a persistent device id and a two-stage startup handshake, and
 * supplies default device actions that subclasses override. init stores the context and first
 * callback, lets initChannelConfig adjust settings, announces a valid stored id at once, then
 * calls initChannel, whose delayed timer reports the channel API as unusable unless a subclass
 * reports first. Both events travel as messages 100001 and 100002 through a main-looper handler
 * that drops repeats, and each is passed on to every registered StatusCallback. The device id
 * lives in one static field shared by all instances and is persisted to both preferences and a
 * file. Orientation and power-on settings are kept in the file_settings preferences.
 */
package com.ds.util.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ds.launcher.MyApplication;
import com.ds.messge_push.PushManager;
import com.ds.util.FileUtil;
import com.ds.util.Logger;
import com.ds.util.SpUtils;
import com.ds.util.UuidEncoder;
import com.ds.util.StoragePaths;
import app.sync.ApkUpgrader;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ChannelBase {

    /**
     * Delay before onAutoReady reports the channel API as unusable. The field is static, so a
     * subclass that changes it in initChannelConfig changes it for every instance.
     */
    public static int autoReadyTimeoutMs = 100;
    /**
     * Sleep between file-size checks in takeScreenshot; 51 checks at 300 ms allow about 15.3 s in
     * total.
     */
    public static int screenshotPollDelayMs = 300;
    public static int defaultIntervalMs = 60 * 1000;

    public Context context;
    /**
     * Callbacks told of the id (onMessage) and of the init result (onResult); a HashSet, so adding
     * the same callback twice keeps one entry.
     */
    public Set<StatusCallback> listeners = new HashSet<>();

    /**
     * Set when the first 100001 message is handled; later 100001 messages are then ignored, so the
     * first report of API state wins.
     */
    private boolean channelInitDone = false;
    public boolean channelApiUseful = false;

    /**
     * Set by onDeviceIdReady, after which further 100002 messages are ignored.
     */
    private boolean deviceIdReady = false;
    /**
     * Timer path: reports the channel API as unusable if nothing else has reported by now.
     */
    private void onAutoReady() {

        triggerChannelApiInit(false);
    }

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Subclasses see every message first; returning true stops the base handling.
            if (handleChannelMessage(msg)) return;
            // Only the first init result counts. For example, with a 100 ms timeout and a service
            // that reports at 2 s, the timer's false is applied and the later true is dropped.
            if (msg.what == 100001 && !channelInitDone) {
                Bundle data = msg.getData();
                boolean isChannelApiUseful = data.getBoolean("IS_CHANNEL_API_USEFUL", false);
                onChannelApiInitComplete(isChannelApiUseful);
            } else if (msg.what == 100002 && !deviceIdReady) {
                // Reads the shared static id when the message is handled, not when it was sent.
                onDeviceIdReady(deviceId);
            }
        }
    };

    //读取文件存储DeviceId
    private static String deviceId;
    /**
     * Ids that isInvalidDeviceId rejects, so that a replacement id is generated instead.
     */
    public static Set<String> invalidDeviceIds = new HashSet<>();
    static {
        invalidDeviceIds.add("unknown");
        invalidDeviceIds.add("0123456789abcdef");
        invalidDeviceIds.add("01234567890ABCDEF");
        invalidDeviceIds.add("123456789");
        invalidDeviceIds.add("1234567890");
        invalidDeviceIds.add("12345678900");
        invalidDeviceIds.add("0123456789");
        invalidDeviceIds.add("01234/56789abcdef");
        invalidDeviceIds.add("9774d56d682e549c");
        invalidDeviceIds.add("31973-106100028119");
        invalidDeviceIds.add("9954aae785ff39e3");
        invalidDeviceIds.add("mFI6AJOnP8qewnna9tgrhA");
        // Runs once at class load. A stored value such as "x,y" adds both entries, and an empty
        // value adds none.
        String invalidDeviceIdStr = (String) SpUtils.getValue("file_device_id", "invalid_device_ids", "");
        if (!TextUtils.isEmpty(invalidDeviceIdStr)){
            String[] strings = invalidDeviceIdStr.split(",");
            invalidDeviceIds.addAll(Arrays.asList(strings));
        }
    }

    /**
     * Preferences take priority, and the file is read only when the preference is empty. The
     * static deviceId is always overwritten with whatever was read, valid or not.
     */
    private static String loadDeviceId() {
        String deviceIdSp = (String) SpUtils.getValue("file_device_id", "device_id", "");
        if (TextUtils.isEmpty(deviceIdSp)) {
            String readFileNoBuffer = FileUtil.readFile(StoragePaths.deviceIdFile);
            deviceIdSp = readFileNoBuffer;
        }
        deviceId = deviceIdSp;
        Logger.info("readDeviceIdFromSp deviceId=" + deviceId);
        return deviceId;
    }

    /**
     * Writes the id to preferences and to the id file, creating the base directory first so the
     * file write has a place to go. Then it updates the shared static field.
     */
    private void saveDeviceId(String deviceId) {
        SpUtils.putValue("file_device_id", "device_id", deviceId);
        String dir = StoragePaths.basepath;
        if (!FileUtil.exists(dir)) {
            FileUtil.createDir(dir);
        }
        String file = StoragePaths.deviceIdFile;
        // A new file is written through writeFile; an existing one is replaced through
        // overwriteFile.
        if (!FileUtil.exists(file)) {
            FileUtil.writeFile(file, deviceId, true, true);
        } else {
            FileUtil.overwriteFile(file, deviceId);
        }
        // this.deviceId names the static field, so every instance sees the new id.
        this.deviceId = deviceId;
    }

    /**
     * Loads from storage only when the cached id is empty. The result may still be empty or null,
     * which is logged but not replaced here.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            loadDeviceId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            Log.e("ISystemApi", "getDeviceUUID is empty");
        }
        return deviceId;
    }

    public static String channelName = "dangbei";
    public static boolean isDangbeiChannel() {
        return TextUtils.equals(channelName, "dangbei");
    }
    public static boolean isHisiChannel() {
        return TextUtils.equals(channelName, "hisi");
    }
    public static boolean isHisiV352() {
        // The model test lowercases Build.MODEL first, so it matches in any letter case.
        return isHisiChannel() && (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase().contains("v352"));
    }
    public static boolean isTclChannel() {
        return TextUtils.equals(channelName, "tcl");
    }
    public static boolean isTclD9Channel() {
        return TextUtils.equals(channelName, "tclD9");
    }
    public static boolean isMiBox() {
        if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase().contains("mibox")) {
            return true;
        }
        return false;
    }
    /**
     * True for the matching channel name or, failing that, for any manufacturer string that
     * contains the substring in any case.
     */
    public static boolean isXiaomi() {
        if (TextUtils.equals(channelName, "xiaomi")) {
            return true;
        }
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("xiaomi")) {
            return true;
        }
        return false;
    }
    public static boolean isXiaomiLegacy() {
        // Only builds below API 23 (M) qualify.
        return isXiaomi() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
    public static boolean isSmartOsChannel() {
        return TextUtils.equals(channelName, "tpv_smart_os");
    }
    public static boolean isPreRomChannel() {
        return TextUtils.equals(channelName, "tpv_pre_rom");
    }
    public static boolean isAppStoreChannel() {
        return TextUtils.equals(channelName, "tpv_app_store");
    }
    public static boolean isSmartOsAppStoreChannel() {
        return TextUtils.equals(channelName, "tpv_smart_os_app_store");
    }
    public static boolean isB43e3Channel() {
        return TextUtils.equals(channelName, "tpv_b43e3");
    }

    /**
     * True when channelName equals any of the five vendor names checked above.
     */
    public static boolean isAnyVendorChannel() {
        return isAppStoreChannel() || isPreRomChannel() || isSmartOsChannel() || isSmartOsAppStoreChannel() || isB43e3Channel();
    }
    /**
     * No channel of this build is a partner channel (one that keeps external storage when it is
     * not mounted).
     */
    public static boolean isPartnerChannel() {
        return false;
    }
    /**
     * No channel of this build forces the system player besides the pre-M Xiaomi ones.
     */
    public static boolean isSystemPlayerChannel() {
        return false;
    }
    public static boolean isPreRomOrSmartOs() {
        return isPreRomChannel() || isSmartOsChannel();
    }

    /**
     * Rejects null, empty and whitespace-only ids, and any id with an exact, case-sensitive match
     * in invalidDeviceIds.
     */
    public static boolean isInvalidDeviceId(String deviceId) {
        return TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceId.trim()) || invalidDeviceIds.contains(deviceId);
    }
    /**
     * Posts the result as message 100001 with the flag in its data Bundle, so
     * onChannelApiInitComplete runs on the main thread whichever thread calls this.
     */
    public void triggerChannelApiInit(boolean isChannelApiUseful) {
        Logger.info(getClass().getSimpleName() + " - triggerChannelApiInitComplete, isChannelApiUseful: " + isChannelApiUseful);
        Message msg = handler.obtainMessage(100001);
        Bundle data = new Bundle();
        data.putBoolean("IS_CHANNEL_API_USEFUL", isChannelApiUseful);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Message 100002 leads to onDeviceIdReady on the main thread, unless an id was already
     * announced.
     */
    public void triggerDeviceIdReady() {
        Logger.info(getClass().getSimpleName() + " - triggerDeviceIdReady");
        handler.sendEmptyMessage(100002);
    }

    /**
     * Starts the fallback timer. Subclasses that call super here and later report true race
     * against this timer.
     */
    public void initChannel() {
        Logger.info(getClass().getSimpleName() + " - initChannel, TIME_OUT_AUTO_READY: " + autoReadyTimeoutMs);
        handler.postDelayed(() -> onAutoReady(), autoReadyTimeoutMs);
    }

    public void onChannelApiInitComplete(boolean isChannelApiUseful){
        Logger.info(getClass().getSimpleName() + " - onChannelApiInitComplete, isChannelApiUseful: " + isChannelApiUseful);
        // Recorded before notifying so that addListener can replay the result to listeners added
        // later.
        channelInitDone = true;
        this.channelApiUseful = isChannelApiUseful;
        // A valid stored id is kept. Only a missing or invalid one is replaced, and only then is
        // 100002 sent from here. For a stored valid id, init has already sent it.
        String deviceId = loadDeviceId();
        if (isInvalidDeviceId(deviceId)) {
            // Fallback order: getSerialNumber, which returns null in the base, then getDeviceSn.
            deviceId = getSerialNumber();
            Logger.info("generateSnByChannel = " + deviceId);
            if (isInvalidDeviceId(deviceId)) {
                deviceId = getDeviceSn();
                Logger.info("generateSnByDefault = " + deviceId);
            }
            saveDeviceId(deviceId);
            triggerDeviceIdReady();
        }

        // Every listener gets the result, whether or not an id was announced above.
        for (StatusCallback listener : listeners) {
            listener.onResult(isChannelApiUseful);
        }
    }
    public void onDeviceIdReady(String deviceId) {
        Logger.info(getClass().getSimpleName() + " - onDeviceIdReady, deviceId: " + deviceId);
        // Set before notifying, so addListener can replay the id to listeners added later.
        deviceIdReady = true;
        for (StatusCallback listener : listeners) {
            listener.onMessage(deviceId);
        }
    }

    /**
     * An app counts as system when its uid is below Process.FIRST_APPLICATION_UID (10000). A
     * failed package lookup counts as not system.
     */
    protected boolean isSystemApp(){
        boolean isSystem = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            if (applicationInfo.uid < Process.FIRST_APPLICATION_UID) {
                //系统应用才可以使用
                isSystem = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("isSystemApp - e:" + e);
        }
        return isSystem;
    }

    /**
     *  检查DeviceId是否已经存在磁盘、存在则直接使用,反之通过通道获取序列号，获取失败则采用DeviceSn
     */
    public String ensureDeviceId() {
        String  deviceId = loadDeviceId();

        if (!isInvalidDeviceId(deviceId)) {
            return deviceId;
        }

        // Same fallback chain as onChannelApiInitComplete, but listeners are not notified. The
        // return value is the static id that saveDeviceId has just set.
        String snByChannel = getSerialNumber();
        if (isInvalidDeviceId(snByChannel)) {
            snByChannel = getDeviceSn();
        }
        saveDeviceId(snByChannel);
        return ChannelBase.deviceId;
    };

    public String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Asks DeviceUtils to reboot and schedules PushManager.restartApp 30 s later, which runs only
     * if the process is still alive then. If the reboot call throws, PowerManager.reboot is tried
     * instead.
     */
    public void reboot2(){
        try {
            DeviceUtils.reboot();
            handler.postDelayed(() -> PushManager.restartApp(), 30 * 1000);
        } catch (Exception e) {
            Logger.warn("reboot, e: " + e);
            PowerManager pm = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
            pm.reboot(null);
        }
    }

    public void onStop() {}

    /**
     * Adds the listener and replays any state already reached, so a late listener still receives
     * the id and the init result.
     */
    public void addListener(StatusCallback listener) {
        listeners.add(listener);
        if (deviceIdReady) listener.onMessage(deviceId);
        if (channelInitDone) listener.onResult(channelApiUseful);
    }

    public void removeListener(StatusCallback listener) {
        listeners.remove(listener);
    }

    public void setScreenOrientation(int orientation) {
        // When isYishengDevice returns true, the base stores nothing; subclasses handle that case
        // themselves.
        if (isYishengDevice()) return;
        SpUtils.putValue("file_settings", "screen_orientation", orientation);
    }

    public void setPowerOn(boolean on) {
        SpUtils.putValue("file_settings", "set_power_on", on);
    }

    public void setVolume(int volume) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return;
        // Sets the music stream and plays a feedback sound through FLAG_PLAY_SOUND.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Replaces the stored id with a fixed value and updates the shared field, but sends no 100002
     * message.
     */
    public void useAdrgDeviceId() {
        saveDeviceId("adrg");
    }

    public void takeScreenshot(ScreenshotCallback callback, String savePath) {
        // Early failures call back on the calling thread; once polling starts, callbacks run on a
        // pool thread.
        if (!isSystemApp()) {
            callback.onError(savePath);
            return;
        }
        try {
            DeviceUtils.takeScreenshot(savePath);
        } catch (Exception e) {
            Logger.warn("screenshot, e: " + e);
            callback.onError(savePath);
            return;
        }
        //截图是异步的，轮询是否截图完成
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // Starts above any real file size, so the first reading can never count as stable.
            long size = Integer.MAX_VALUE;
            // i runs from 0 to 50, giving at most 51 checks, or about 15.3 s with the 300 ms
            // delay.
            for (int i = 0; i <= 50; i++){
                try {
                    Thread.sleep(screenshotPollDelayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                File imgFile = new File(savePath);
                if (!imgFile.exists()){
                    continue;
                }
                long fileSize = imgFile.length();
                // Success needs two equal, positive readings in a row. For example, readings of 0,
                // 40960, 81920 and 81920 succeed on the fourth check.
                if (fileSize <= 0 || fileSize != size){
                    size = fileSize;
                    continue;
                }
                //文件存在且大小稳定不变，表示截图完成
                String msg = "screen shot image=" + fileSize / 1024 + "kb";
                callback.onSuccess(savePath);
                return;
            }
            // Timeout: the file never appeared or never stopped changing size.
            callback.onError(savePath);
        });
    }

    /**
     * Hook for subclasses; the base handles no extra messages.
     */
    public boolean handleChannelMessage(Message msg) {
        return false;
    }
    //初始化配置
    public void initChannelConfig() {
        Logger.info(getClass().getSimpleName() + " - initChannelConfig");
    }

    /**
     * 设置通道
     */
    public void init(Context context, StatusCallback callback) {
        // Order matters here. initChannelConfig runs before initChannel so a changed timeout is
        // used, and a valid stored id is announced first, so its 100002 is queued ahead of the
        // delayed 100001.
        Logger.info(getClass().getSimpleName() + " - baseInit");
        this.context = context;
        listeners.add(callback);
        initChannelConfig();
        String deviceIdLocal = loadDeviceId();
        //本地有deviceId，立即通知读取完成
        if (!isInvalidDeviceId(deviceIdLocal)){
            triggerDeviceIdReady();
        }
        initChannel();
    }

    public void shutDown() {
        try {
            // Sends a power key event; failures are only logged.
            DeviceUtils.sendPowerKey();
        } catch (Exception e) {
            Logger.warn("shutDown, e: " + e);
        }
    }
    public void onReset() {}
    public void installApk(String pkgName, String apkPath) {
        // Non-system apps get nothing. From Android 9 (P) the install goes through ApkUpgrader,
        // and on earlier versions through DeviceUtils.
        if (!isSystemApp()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ApkUpgrader.installSilently(context, apkPath);
        } else {
            try {
                //尝试用adb shell安装
                DeviceUtils.installApk(apkPath);
            } catch (Exception e) {
                Logger.error("adb安装失败:" + e);
            }
        }
    }
    public void installApkSilently(String pkgName, String apkPath) {}
    public int getScreenOrientation() {
        // Defaults to 0 when nothing is stored.
        return (int) SpUtils.getValue("file_settings", "screen_orientation", 0);
    }

    public boolean isPowerOn() {
        // Defaults to true when nothing is stored.
        return (boolean) SpUtils.getValue("file_settings", "set_power_on", true);
    }

    /**
     * Base channels have no channel serial; returning null makes callers fall back to getDeviceSn.
     */
    public String getSerialNumber() {
        return null;
    }
    /**
     * Tries, in order: Build.SERIAL, Build.getSerial() on Android 8+ when READ_PHONE_STATE is
     * granted, ANDROID_ID, and finally a generated UUID encoded by UuidEncoder. Each step runs
     * only if the previous value is invalid.
     */
    public String getDeviceSn() {
        String serial = Build.SERIAL;
        Logger.info("getDeviceSN Build.SERIAL=" + serial);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            serial = Build.getSerial();
            Logger.info("getDeviceSN Build.getSerial=" + serial);
        }
        if (isInvalidDeviceId(serial)) {
            serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger.info("getDeviceSN Settings.ANDROID_ID=" + serial);
        }
        if (isInvalidDeviceId(serial)) {
            // Random on each call, so only the saved id keeps this value stable across runs.
            UUID uuid = UUID.nameUUIDFromBytes(UUID.randomUUID().toString().getBytes());
            Logger.info("getDeviceSN randomUUID=" + serial);
            UuidEncoder generator = new UuidEncoder();
            serial = generator.encode(uuid);
        }
        return serial.trim();
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Capability defaults that subclasses override: screenshots are reported as supported, and
     * silent install and remote reboot as unsupported.
     */
    public boolean supportsScreenshot() {
        return true;
    }

    public boolean supportsSilentInstall() {
        return false;
    }

    public boolean supportsRemoteReboot() {
        return false;
    }

    public boolean isDisabled() {
        return false;
    }

    public boolean isSerialAvailable() {
        return true;
    }

    public boolean isPowerControlAvailable() {
        return true;
    }

    public boolean isYishengDevice() {
        return false;
    }

    /**
     * Whether the login should ask the server for this maker's flavor approval.
     */
    public boolean shouldReportFlavor() {
        return false;
    }

    public boolean isVersionEnabled() {
        return true;
    }

    public boolean isUpgradeSupported() {
        return true;
    }

    /**
     * Errors starting the activity are logged rather than thrown.
     */
    public void openSettings(Context context) {
        try {
            Intent it = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(it);
        } catch (Exception e) {
            Logger.error("start system setting error:" + e);
        }
    }

    /**
     * No-op hooks for subclasses.
     */
    public void onReady() {}
    public void onPackageChanged(String packageName, String type) {}
    public void setPowerMode(boolean powerOn) {}
    public void checkTvManagerVersion() {}
}
