/*
 * Application entry point that sets up logging, EventBus, the device platform, push registration,
 * stored player settings and background services, in that order. initPlatform stores a ChannelBase
 * subclass in the static platform field, chosen from the build's channel name. loadAdConfig and
 * startServices both call methods on it, so it must run first. startServices in turn reads
 * PlayerConfig.enableAutoPlay, which loadAdConfig fills. onCreate runs in every process of the
 * app, but platform initialisation, and the crash reporter it triggers, run only in the main
 * process. Push registration is retried on NET_AVAILABLE events while it has not succeeded.
 */
package com.ds.launcher;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.bridgetek.keeplive.KeepAliveJobService;
import com.bridgetek.keeplive.KeepAliveRemoteService;
import com.ds.event.NetEvent;
import com.ds.launcher.db.R;
import com.ds.messge_push.MyUmengMessageService;
import com.ds.net.bean.LoginBean;
import com.ds.util.FileUtil;
import com.ds.util.LogCollector;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;
import com.ds.util.StoragePaths;
import com.ds.util.device.ChannelBase;
import com.ds.util.device.HotelDeviceController;
import com.ds.util.device.KonkaDevice;
import com.ds.util.device.ScreenshotChannel;
import com.ds.util.device.SettingsDevice;
import com.ds.util.device.SimpleChannel;
import com.ds.util.device.SmdtDevice;
import com.ds.util.device.TclDevice;
import com.ds.util.device.TclToolDevice;
import com.ds.util.device.TimerDevice;
import com.ds.util.device.TpvDevice;
import com.ds.util.device.XhDevice;
import com.ds.util.device.SerialDevice;
import com.ds.util.device.ActiveIdDevice;
import com.ds.util.device.BroadcastDevice;
import com.ds.util.device.MiBoxChannel;
import com.ds.util.device.ManagedChannel;
import com.ds.util.device.StatusCallback;
import com.ds.util.system.tianqi.PowerTimingController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import app.sync.ScreenShotUploader;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Set first in onCreate so getInstance works for anything called later in that same method.
     */
    private static MyApplication instance;
    /**
     * Static so receivers and other classes can query the platform without a context; it stays
     * null until initPlatform runs.
     */
    public static ChannelBase platform;
    private Gson loader = new Gson();
    private Bitmap defaultBitmap;
    private PushAgent pushAgent;
    /**
     * Set by the push callback; while false, a NET_AVAILABLE event triggers another registration
     * attempt.
     */
    private boolean umengRegistered;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(base);
    }

    public Bitmap getDefaultBitmap() {
        // Decoded once on first use and cached for later calls.
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_load_error);
        }
        return defaultBitmap;
    }

    public Gson getLoader() {
        return loader;
    }

    private IUmengRegisterCallback umengCallback = new IUmengRegisterCallback() {

        //注册失败时回调
        @Override
        public void onFailure(String code, String info) {
            umengRegistered = false;
            Logger.info("Umeng deviceToken-onFailure " + code + "==" + info);

        }

        //注册成功时回调
        @Override
        public void onSuccess(String deviceToken) {
            umengRegistered = true;
            Logger.info("Umeng deviceToken = " + deviceToken);
            // A token that differs from the stored one, including the first token when nothing is
            // stored yet, asks for the client to be re-initialised on the server before the new
            // token is saved.
            if (!((String) SpUtils.getValue("file_device_info", "device_token", "")).equals(deviceToken)) {
                EventBus.getDefault().post(new NetEvent("CLIENT_INIT_TO_SERVER"));
            }
            SpUtils.putValue("file_device_info", "device_token", deviceToken);
            // Posted sticky so subscribers that register after registration finishes still receive
            // it.
            EventBus.getDefault().postSticky(new NetEvent("UMENG_TOKEN_INIT"));
        }
    };

    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this); //App的策略Bean
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                Map<String, String> crashExtraMessage = new LinkedHashMap<String, String>();
                //获取X5内核信息
                String x5CrashInfo = WebView.getCrashExtraMessage(MyApplication.this);
                crashExtraMessage.put("x5crashInfo", x5CrashInfo);
                return crashExtraMessage;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // A fixed text is returned as extra data; null is returned only if the
                    // encoding fails.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                }
                return null;
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Reports are tagged with the same device id that names the uploaded log archive.
        CrashReport.setDeviceId(getApplicationContext(), ChannelBase.getDeviceId());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initLogger();
        // Guarded so a second registration, which EventBus rejects with an exception, is never
        // attempted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must precede loadAdConfig and startServices, which both call methods on platform.
        initPlatform();
        //注册友盟推送
        pushAgent = PushAgent.getInstance(this);
        pushAgent.setPushIntentServiceClass(MyUmengMessageService.class);
        pushAgent.register(umengCallback);

        enableBootReceiver();
        loadAdConfig();
        startServices();
        if (isMainProcess()) {
            // Only the main process initialises the platform; the crash reporter is started from
            // the message callback, and the result callback does nothing.
            platform.init(this, new StatusCallback() {
                @Override
                public void onResult(boolean success) {
                }

                @Override
                public void onMessage(String message) {
                    initCrashReport();
                }
            });
        }
    }


    private void startServices() {
        // MonitorService's static flags are set before the service starts so it can read them;
        // autoRestart comes from the setting loadAdConfig restored.
        MonitorService.autoRestart = PlayerConfig.enableAutoPlay;
        MonitorService.powerControlAvailable = platform.isPowerControlAvailable();
        MonitorService.serialAvailable = platform.isSerialAvailable();
        startService(new Intent(this, MonitorService.class));
        if (MonitorService.powerControlAvailable) {
            startService(new Intent(this, KeepAliveRemoteService.class));
            // The job-based keep-alive is scheduled only from API 21, where JobScheduler exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                KeepAliveJobService.startJob(this);
            }
        }
    }

    private void enableBootReceiver() {
        ComponentName receiver = new ComponentName(getPackageName(), BootCompleteReceiver.class.getName());
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }


    private void initPlatform() {
        // The build's channel name picks the platform class; several names share a class, and
        // aoc37H1 or any unlisted name falls back to the base ChannelBase.
        switch (ChannelBase.channelName) {
            case "boct": {
                platform = new ScreenshotChannel();
                break;
            }
            case "dangbei": {
                platform = new SimpleChannel();
                break;
            }
            case "hisense":
            case "hisensebd":
                platform = new HotelDeviceController();
                break;
            case "hisi": {
                platform = new KonkaDevice();
                break;
            }
            case "hkc": {
                platform = new TimerDevice();
                break;
            }
            case "pptv": {
                platform = new SettingsDevice();
                break;
            }
            case "tcl": {
                platform = new TclDevice();
                break;
            }
            case "tclD9": {
                platform = new TclToolDevice();
                break;
            }
            case "tpv_app_store":
            case "tpv_pre_rom":
            case "tpv_smart_os":
            case "tpv_smart_os_app_store":
            case "tpv_b43e3":
                platform = new TpvDevice();
                break;
            case "skwbox": {
                platform = new SerialDevice();
                break;
            }
            case "skwtv": {
                platform = new ActiveIdDevice();
                break;
            }
            case "smart": {
                platform = new SmdtDevice();
                break;
            }
            case "tianqi": {
                platform = new PowerTimingController();
                break;
            }
            case "xinhua": {
                platform = new XhDevice();
                break;
            }
            case "xiaomi": {
                platform = new MiBoxChannel();
                break;
            }
            case "yisheng": {
                platform = new ManagedChannel();
                break;
            }
            case "qingying": {
                platform = new BroadcastDevice();
                break;
            }
            case "normal": {
                // The generic channel still checks the device at runtime and uses MiBoxChannel
                // when ChannelBase.isXiaomi() returns true.
                if (ChannelBase.isXiaomi()) {
                    platform = new MiBoxChannel();
                } else {
                    platform = new ChannelBase();
                }
                break;
            }
            case "aoc37H1":
            default:
                platform = new ChannelBase();
                break;
        }
    }

    private void loadAdConfig() {
        // Each stored JSON config is read in its own try block, so a bad value leaves only that
        // PlayerConfig field at its default. An empty string means nothing was saved and is
        // skipped.
        try {
            String json = (String) SpUtils.getValue("file_ad_config", "image_settings", "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = loader.fromJson(json, JSONObject.class);
                if (jsonObject != null) {
                    PlayerConfig.imageSettings = jsonObject;
                }
            }
        } catch (Exception e) {
        }
        try {
            String json = (String) SpUtils.getValue("file_ad_config", "product_sold_out_settings", "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = loader.fromJson(json, JSONObject.class);
                if (jsonObject != null) {
                    PlayerConfig.soldOutSettings = jsonObject;
                }
            }
        } catch (Exception e) {
        }
        try {
            String json = (String) SpUtils.getValue("file_ad_config", "loop_play_file_config", "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = loader.fromJson(json, JSONObject.class);
                if (jsonObject != null) {
                    PlayerConfig.loopPlayFileConfig = jsonObject;
                }
            }
        } catch (Exception e) {
        }
        try {
            String json = (String) SpUtils.getValue("file_ad_config", "price_data", "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = loader.fromJson(json, JSONObject.class);
                if (jsonObject != null) {
                    PlayerConfig.priceData = jsonObject;
                }
            }
        } catch (Exception e) {
        }
        try {
            String json = (String) SpUtils.getValue("file_ad_config", "product_label_list", "");
            if (!TextUtils.isEmpty(json)) {
                // The price label list is parsed as a typed list through a TypeToken rather than
                // as a JSON object.
                PlayerConfig.priceLabels = loader.fromJson(json, new TypeToken<List<LoginBean.PriceLabel>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        // Every read below passes the current PlayerConfig value as its default, so a missing key
        // keeps that value; any exception aborts the rest of this block and is only logged.
        try {
            PlayerConfig.enableAutoPlay = (Boolean) SpUtils.getValue("file_settings", "auto_restart", PlayerConfig.enableAutoPlay);
            PlayerConfig.syncStarted = (Boolean) SpUtils.getValue("file_settings", "SYNC_PLAY", PlayerConfig.syncStarted);
            PlayerConfig.playBgm = (Boolean) SpUtils.getValue("file_settings", "play_bgm", PlayerConfig.playBgm);
            PlayerConfig.callAuthority = (Boolean) SpUtils.getValue("file_settings", "CALL_AUTHORITY", PlayerConfig.callAuthority);
            // Devices for which isYishengDevice is true always get rotation 0; others use the
            // platform's screen orientation.
            PlayerConfig.rotation = platform.isYishengDevice() ? 0 : platform.getScreenOrientation();
            // The old boolean setting is converted: true becomes SYSTEM and false becomes IJK in
            // media_player_type, and the old key is overwritten with null.
            if (SpUtils.hasKey("file_settings", "origin_media_enable")) {
                boolean originMedia = (Boolean) SpUtils.getValue("file_settings", "origin_media_enable", ChannelBase.isXiaomiLegacy());
                SpUtils.putValue("file_settings", "origin_media_enable", null);
                SpUtils.putValue("file_settings", "media_player_type", (originMedia ? MediaPlayerType.SYSTEM : MediaPlayerType.IJK).name());
            }
            String playerType = (String) SpUtils.getValue("file_settings", "media_player_type", PlayerConfig.playerType.name());
            // valueOf needs the exact enum name, e.g. "EXO"; any other string throws, and the
            // catch below then skips the remaining settings.
            PlayerConfig.playerType = MediaPlayerType.valueOf(playerType);
            //读取本地已下架的批次号
            String offShelf = (String) SpUtils.getValue("file_ad_config", "un_play_batch_nos", "");
            if (!TextUtils.isEmpty(offShelf)) {
                // Stored lists are comma-separated; for example "b1,b2," yields b1 and b2, because
                // split drops trailing empty strings.
                String[] offShelfIds = offShelf.split(",");
                PlayerConfig.unPlayBatchNos.addAll(Arrays.asList(offShelfIds));
            }
            //读取本地已上架的批次号
            String onShelf = (String) SpUtils.getValue("file_ad_config", "take_up_batch_no", "");
            if (!TextUtils.isEmpty(onShelf)) {
                String[] onShelfIds = onShelf.split(",");
                PlayerConfig.takeUpBatchNos.addAll(Arrays.asList(onShelfIds));
            }
            PlayerConfig.loopPlayBatchNo = (String) SpUtils.getValue("file_ad_config", "loop_play_batch_no", "");
            PlayerConfig.loopPlayBgmBatchNo = (String) SpUtils.getValue("file_ad_config", "loop_play_bgm_batch_no", "");
            PlayerConfig.defaultPictureHorizontal = (String) SpUtils.getValue("file_ad_config", "default_picture_horizontal", "");
            PlayerConfig.defaultPictureVertical = (String) SpUtils.getValue("file_ad_config", "default_picture_vertical", "");
            // Only the main process logs the summary, because this method runs in every process.
            if (isMainProcess()) {
                Logger.info("播放器:" + playerType +
                                "\n后台自启动:" + PlayerConfig.enableAutoPlay +
                                "\n屏幕方向:" + PlayerConfig.rotation +
                                "\n已下架:" + offShelf +
                                "\n已上架:" + onShelf +
                                "\n独占:" + PlayerConfig.loopPlayBatchNo +
                                "\n独占音频:" + PlayerConfig.loopPlayBgmBatchNo +
                                "\n背景音乐开关:" + PlayerConfig.playBgm +
                                "\n局域网同步播放:" + PlayerConfig.syncStarted
                );
            }
        } catch (Exception e) {
            Logger.error("config read failed:" + e);
        }
    }

    private void initLogger() {
        // When the collector reports, the message is logged, and its zip is zipped again to
        // basepath plus the device id plus "_log.zip" (device D1 gives basepath + "D1_log.zip")
        // and then uploaded. Failures are only printed.
        LogCollector.init(StoragePaths.logDir, new LogCollector.Callback() {
            @Override
            public void onLog(String msg, Throwable t, String zipFilePath) {
                Logger.error(msg);
                try {
                    String savedLog = StoragePaths.basepath + ChannelBase.getDeviceId() + "_log.zip";
                    FileUtil.zipFile(zipFilePath, savedLog);
                    ScreenShotUploader.uploadScreenShotIfExists(savedLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        String process = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        // A null process list is treated as not the main process.
        if (runningApps == null) {
            return false;
        }
        // The entry whose pid matches this process supplies the name, and by default only the main
        // process is named after the package. With no match the name stays empty and the result is
        // false.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                process = procInfo.processName;
            }
        }
        Logger.info("process=" + process);
        // 主进程名称
        return getPackageName().equals(process);
    }

    @Subscribe
    public void onNetEvent(final NetEvent event) {
        // Only NET_AVAILABLE is handled; it retries push registration whenever no success has been
        // recorded, including after an earlier failure.
        switch (event.getCommand()) {
            case "NET_AVAILABLE": {
                if (!umengRegistered) {
                    pushAgent.register(umengCallback);
                }
                break;
            }
        }
    }
}
