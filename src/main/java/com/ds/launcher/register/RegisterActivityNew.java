/*
 * Drives device registration on a launcher screen, retrying server logins until one reports the
 * device as registered, then opening HomeActivity. On create it wipes most stored configuration
 * while keeping the chosen server hosts, builds the three registration fragments, shows a loading
 * dialog until the platform reports its status, and schedules a first retry two seconds later.
 * Each login round tries a list of hosts one at a time, moving on after failures, and reschedules
 * itself with a growing delay. Network and token events from EventBus, the server chooser dialog,
 * and the activation-code fragment can all start a new round. Keys handle double-press exit, a
 * settings shortcut and a hidden server menu.
 */
package com.ds.launcher.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.event.NetEvent;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;
import com.ds.net.bean.LoginBean;
import com.ds.ui.RegisterMenuGroup;
import com.ds.ui.dialog.LoadingDialog;
import com.ds.ui.dialog.NetworkConnectDialog;
import com.ds.ui.dialog.PrivacyAgreementDialog;
import com.ds.ui.dialog.ServerChooseDialog;
import com.ds.util.DeviceInfo;
import com.ds.util.LauncherUtils;
import com.ds.util.device.ChannelBase;
import com.ds.util.Logger;
import com.ds.util.NetworkUtils;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;
import com.ds.util.device.StatusCallback;
import com.ds.widget.weather.WeatherFetcher;

import app.net.RetrofitManager;
import app.sync.ApkUpgrader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 注册页面
 */
public class RegisterActivityNew extends Activity {
    private TextView deviceIdText;
    private TextView versionText;
    private ApkUpgrader upgradeHelper;
    private RegisterMenuGroup menuGroup;

    /**
     * Created in initViews; requestRegisterUrl relies on it being null until then so early calls
     * do nothing.
     */
    private RegisterScanFragment scanFragment;
    private RegisterManualFragment manualFragment;
    private ActivationCodeFragment activationFragment;

    /**
     * Time of the last back press, compared in onBackPressed to detect a second press within 2
     * seconds.
     */
    private long lastBackPressTime;
    private long lastLongPressTime;

    /**
     * Main-looper handler that holds both delayed retry tasks; onDestroy clears all its callbacks
     * at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private LoadingDialog loadingDialog;
    private NetworkConnectDialog networkDialog;

    private void scheduleRetry() {
        // Posts retryTask a single time after 2000 ms; the recurring schedule is set up separately
        // by startLoginAttempts.
        handler.postDelayed(retryTask, 2000);
    }


    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            retryRegister();
        }
    };

    /**
     * Builds the web registration link and shows it as a QR code in the scan fragment. It stops
     * silently when the fragment is not created yet, when there is no device id, or when there is
     * neither a push token nor a network.
     */
    private void requestRegisterUrl() {

        if (scanFragment == null) {
            return;
        }
        String deviceId = ChannelBase.getDeviceId();

        if (TextUtils.isEmpty(deviceId)) {

            return;
        }
        String pushToken = DeviceInfo.getPushToken();

        if (TextUtils.isEmpty(pushToken) && !NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            return;
        }
        // With a network but no push token, the device id is sent as the token instead.
        if (TextUtils.isEmpty(pushToken)) {
            pushToken = deviceId;
        }

        String ip = (String) SpUtils.getValue("config_file", RetrofitManager.baseIpKey, "api.launcher.example");
        String url = "http://" + ip + ":8080/DSManage/";
        // Replaces the first occurrence of the text api anywhere in the URL, so a host beginning
        // with it gets ym in its place, while a host without it leaves the URL unchanged.
        url = url.replaceFirst("api", "ym");

        // Screen size comes from updateScreenSize, run in resetConfig; a 1920 by 1080 display
        // gives rsl=1920x1080.
        url += "user/userInfo!gotoDeviceRegister.do?rsl=" + PlayerConfig.screenWidth + "x" + PlayerConfig.screenHeight
                + "&device_id=" + deviceId + "&server_ip=" + ip
                + "&uToken=" + pushToken;
        scanFragment.showQrCode(url);
    }

    /**
     * True only when the agreement has not yet been accepted and the platform supports silent
     * install. While this is true, the periodic retry does nothing.
     */
    private boolean needsPrivacyAgreement() {
        return !(Boolean) SpUtils.getValue("file_user_config", "privacy_agreement", false)
                && MyApplication.platform.supportsSilentInstall();
    }


    /**
     * Tries one host per call. The first host is removed from the shared list before the request
     * is sent, so every retryNext call goes on to the next host, and the chain ends when the list
     * is empty. For example, a list of three hosts where the first two fail ends after the third
     * host is tried.
     */
    private void tryLoginRegister(List<String> hostList, String deviceId) {
        if (hostList.isEmpty() || TextUtils.isEmpty(deviceId)) {
            return;
        }

        // 只取第一个
        String host = hostList.get(0);
        Logger.info(deviceId + " try login to: " + host);
        Call<LoginBean> call = RetrofitManager.createRetrofit(host).create(RetrofitManager.ApiService.class).login(deviceId);
        hostList.remove(host);
        call.enqueue(new RetrofitManager.ResponseCallback<LoginBean>() {

            private void retryNext(List<String> hosts, String deviceId) {
                // 重试下一个
                tryLoginRegister(hosts, deviceId);
            }

            @Override
            public void onSuccess(Response<LoginBean> response) {
                LoginBean bean = response.body();
                // The server lists device ids it rejects. If the current id is among them, the
                // stored invalid list is updated and a new id is obtained on the UI thread. The
                // rest of this round still tries the remaining hosts with the old id.
                if (bean.getInvalidDeviceIds() != null && bean.getInvalidDeviceIds().contains(deviceId)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivityNew.this, "非法的设备编号,请重新注册", Toast.LENGTH_SHORT).show();
                            ChannelBase.invalidDeviceIds.addAll(bean.getInvalidDeviceIds());
                            StringBuilder sb = new StringBuilder();
                            // Joins the ids with commas and no trailing separator, so [a, b] is
                            // stored as "a,b".
                            for (int i = 0; i < bean.getInvalidDeviceIds().size(); i++) {
                                sb.append(bean.getInvalidDeviceIds().get(i));
                                if (i < bean.getInvalidDeviceIds().size() - 1) {
                                    sb.append(",");
                                }
                            }
                            SpUtils.putValue("file_device_id", "invalid_device_ids", sb.toString());
                            //重新获取deviceId
                            String newDeviceId = MyApplication.platform.ensureDeviceId();
                            deviceIdText.setText("设备编号：" + newDeviceId);
                            requestRegisterUrl();
                            Logger.warn("非法的设备编号:" + deviceId + ",重新获取id=" + newDeviceId);
                        }
                    });
                    retryNext(hostList, deviceId);
                    return;
                }

                // Only a result of 1 counts as registered; any other value moves on to the next
                // host.
                if (bean.getResult() == 1) {
                    Logger.info("login register success to " + RetrofitManager.getRetrofit().baseUrl().host());
                    onLoginSuccess(host, bean);
                } else {
                    retryNext(hostList, deviceId);
                }
            }

            // Runs on the UI thread because it shows a toast and starts HomeActivity. It saves the
            // successful host as the base IP, resets the shared Retrofit client, and stores
            // company, shop number, city, free-user flag and default pictures before finishing
            // this activity.
            private void onLoginSuccess(String successHost, LoginBean bean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("login register success to " + RetrofitManager.getRetrofit().baseUrl().host());
                        SpUtils.putValue("config_file", RetrofitManager.baseIpKey, successHost);
                        RetrofitManager.resetRetrofit();

                        // 公司名称
                        DeviceInfo.setCompanyName(bean.getCompanyName());
                        // 店铺号
                        DeviceInfo.onDeviceInfoUpdate(bean.getShopNumber());
                        SpUtils.putValue("file_device_info", "company_name", bean.getCompanyName());
                        SpUtils.putValue("file_device_info", "shop_number", bean.getShopNumber());

                        //天气
                        SpUtils.putValue("config_file", WeatherFetcher.cityKey, TextUtils.isEmpty(WeatherFetcher.currentCity) ? "南京市" : WeatherFetcher.currentCity);
                        SpUtils.putValue("file_device_info", "is_free_user", bean.isFree());

                        // 默认背景
                        PlayerConfig.defaultPictureHorizontal = bean.getDefaultPictureHorizontal();
                        PlayerConfig.defaultPictureVertical = bean.getDefaultPictureVertical();
                        SpUtils.putValue("file_ad_config", "default_picture_horizontal", PlayerConfig.defaultPictureHorizontal);
                        SpUtils.putValue("file_ad_config", "default_picture_vertical", PlayerConfig.defaultPictureVertical);
                        if (!ChannelBase.isDangbeiChannel()) {
                            Toast.makeText(RegisterActivityNew.this, R.string.device_registered, Toast.LENGTH_LONG).show();
                        }
                        startActivity(new Intent(RegisterActivityNew.this, HomeActivity.class));
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                super.onFailure(call, t);
                retryNext(hostList, deviceId);
            }

            @Override
            public void handleFailure(Response<LoginBean> response) {
                super.handleFailure(response);
                retryNext(hostList, deviceId);
            }
        });
    }


    /*
     * 2秒内连续按键超过6次弹出服务器选择对话框
     * */
    private void checkRapidKeyPresses() {
        // Records each press time and keeps at most six in the list. When a seventh arrives, the
        // oldest is dropped; if it is less than 2000 ms old, seven presses fell within 2 seconds.
        // For example, presses at 0, 300, and so on up to 1800 ms open the menu on the seventh
        // press, and clearing the list means seven more presses are needed to open it again.
        long now = System.currentTimeMillis();

        keyPressTimes.add(now);
        if (keyPressTimes.size() > 6) {
            if (now - keyPressTimes.removeFirst() < 2000) {
                keyPressTimes.clear();
                showHiddenMenu();
            }
        }
    }

    /**
     * Press timestamps shared by device-id label clicks and D-pad up key releases.
     */
    LinkedList<Long> keyPressTimes = new LinkedList<>();


    private void showHiddenMenu() {
        new ServerChooseDialog(this, content -> onDialogConfirmed(content)).show();
    }

    /**
     * Shows a new connection dialog whenever no network is available, and otherwise dismisses the
     * one currently showing.
     */
    private void updateNetworkDialog() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            networkDialog = new NetworkConnectDialog(this);
            networkDialog.show();
        } else if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

    private void updateScreenSize() {
        Point screenSize = new Point();
        // getRealSize, available from API 17, includes system decoration areas; older versions
        // fall back to getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        } else {
            getWindowManager().getDefaultDisplay().getSize(screenSize);
        }
        PlayerConfig.screenWidth = screenSize.x;
        PlayerConfig.screenHeight = screenSize.y;
    }

    /**
     * 重置配置.
     */
    private void resetConfig() {
        // Registered here, before initViews; any sticky events are delivered at this point, while
        // scanFragment is still null.
        EventBus.getDefault().register(this);
        updateScreenSize();

        // The base and custom server hosts are read before the wipe and written back afterwards,
        // so every launch of this screen keeps the chosen servers but drops the other listed
        // settings.
        String baseIP = (String) SpUtils.getValue("config_file", RetrofitManager.baseIpKey, "api.launcher.example");
        String customIp = (String) SpUtils.getValue("config_file", RetrofitManager.customIpKey, "");

        SpUtils.clearPreferences("config_file");
        SpUtils.clearPreferences("power_time_off_file");
        SpUtils.clearPreferences("file_device_info");
        SpUtils.clearPreferences("file_ad_config");
        SpUtils.clearPreferences("file_insert_message");
        SpUtils.clearPreferences("file_remote_control_record");
        SpUtils.clearPreferences("file_volume_plan");
        SpUtils.clearPreferences("price_list");

        SpUtils.putValue("config_file", RetrofitManager.baseIpKey, baseIP);
        SpUtils.putValue("config_file", RetrofitManager.customIpKey, customIp);
    }

    /**
     * Called once the platform reports its status; it fills in the device id and version and
     * refreshes the QR code.
     */
    private void refreshDeviceInfo() {

        deviceIdText.setText("设备编号：" + ChannelBase.getDeviceId());
        versionText.setText(getString(R.string.version_name) + LauncherUtils.getVersionInfo(this)[0]);
        requestRegisterUrl();
    }

    /**
     * 初始化界面视图.
     */
    private void initViews() {
        // 扫码注册
        scanFragment = RegisterScanFragment.newInstance();
        // 手动注册
        manualFragment = RegisterManualFragment.newInstance();
        // 激活码注册
        activationFragment = ActivationCodeFragment.newInstance();

        menuGroup = findViewById(R.id.rmg_left);
        // Each menu selection swaps the right-hand panel; ids that match no known menu item change
        // nothing.
        menuGroup.setOnMenuSelectedListener(id -> {
            switchRightFragment(id);
        });

        deviceIdText = (TextView) findViewById(R.id.tv_device_id);

        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setOnFocusChangeListener((v, hasFocus) -> onVersionFocusChanged(v, hasFocus));
        // Whether the version label can be clicked to check for upgrades depends on the platform.
        versionText.setEnabled(MyApplication.platform.isVersionEnabled());
        // 点击版本号检查更新
        versionText.setOnClickListener(v -> onVersionClicked(v));

        deviceIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRapidKeyPresses();
            }
        });
    }

    /**
     * 选择服务器完成
     */
    private void onDialogConfirmed(String ip) {

        // Called after the server chooser closes; it rebuilds the QR link and starts a new login
        // round.
        requestRegisterUrl();
        startLoginAttempts();
    }

    /**
     * 切换右侧界面.
     */
    private void switchRightFragment(int id) {
        if (id == R.id.rm_scan) {
            getFragmentManager().beginTransaction().replace(R.id.csl_right, scanFragment, "rm_scan").commit();
        } else if (id == R.id.rm_manual) {
            getFragmentManager().beginTransaction().replace(R.id.csl_right, manualFragment, "rm_manual").commit();
        } else if (id == R.id.rm_activation_code) {
            getFragmentManager().beginTransaction().replace(R.id.csl_right, activationFragment, "rm_activation_code").commit();
        }
    }

    /**
     * 版本焦点改变.
     */
    private void onVersionFocusChanged(View v, boolean hasFocus) {
        versionText.setActivated(hasFocus);
    }

    /**
     * 点击版本.
     */
    private void onVersionClicked(View v) {
        LauncherUtils.showToastText(getString(R.string.check_upgrade_waiting));

        // Created once and reused for later clicks; onDestroy cancels its download.
        if (upgradeHelper == null) {
            upgradeHelper = new ApkUpgrader(this);
        }
        upgradeHelper.checkUpgrade(true);
    }

    private StatusCallback appStateListener = new StatusCallback() {

        @Override
        public void onMessage(String status) {
            // Closes the initializing dialog shown in onCreate; onResult is ignored.
            loadingDialog.dismiss();
            refreshDeviceInfo();

        }

        @Override
        public void onResult(boolean done) {

        }
    };

    /**
     * 重试注册.
     */
    private void retryRegister() {
        // 检查网络状态，无网络时弹出提示，有网络时关闭提示
        updateNetworkDialog();

        // 开始尝试注册
        startLoginAttempts();
    }

    /**
     * Skipped entirely while the privacy agreement is pending. With a network, it doubles the
     * interval while it is under 960000 ms and then starts a round, and that round posts this task
     * again. Without a network nothing is reposted, so the loop stops until another caller starts
     * a round. Starting at 30000 ms, later rounds use delays of 60000, 120000, 240000, 480000 ms
     * and then stay at 960000 ms.
     */
    private Runnable periodicRetryTask = new Runnable() {
        @Override
        public void run() {

            if (needsPrivacyAgreement()) {
                return;
            }


            if (NetworkUtils.isNetworkAvailable(RegisterActivityNew.this)) {
                if (retryInterval < 960000) {
                    retryInterval += retryInterval;
                }
                startLoginAttempts();
            }
        }
    };

    private int retryInterval = 30000;

    /**
     * Public so the activation-code fragment can call it. The host order depends on the channel,
     * with any custom host tried last.
     */
    public void startLoginAttempts() {


        // 尝试注册
        String deviceId = ChannelBase.getDeviceId();
        List<String> hostList = new ArrayList<>();
        if (ChannelBase.isSmartOsChannel()) {
            hostList.add("aocapi.launcher.example");
            hostList.add("api.launcher.example");
        } else {
            hostList.add("api.launcher.example");
            hostList.add("aocapi.launcher.example");
        }
        String customIp = (String) SpUtils.getValue("config_file", RetrofitManager.customIpKey, "");
        if (!TextUtils.isEmpty(customIp)) {
            hostList.add(customIp);
        }

        tryLoginRegister(hostList, deviceId);
        // Removing the task before posting it keeps at most one periodic retry pending, however
        // many callers start rounds.
        handler.removeCallbacks(periodicRetryTask);
        handler.postDelayed(periodicRetryTask, retryInterval);

    }


    /**
     * Creates the dialog on first use; onCreate also creates one directly.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while the platform reports it is disabled.
        if (MyApplication.platform.isDisabled()) {
            return;
        }

        long current = System.currentTimeMillis();
        // A second press within 2000 ms of the previous one exits the app; otherwise a hint toast
        // is shown. The time is updated on every press.
        if (current - lastBackPressTime < 2000) {
            finish();
            LauncherUtils.exitApp();
        } else {
            Toast.makeText(this, R.string.press_to_exit_app, Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_new);
        // The first retry waits until the privacy dialog's callback when agreement is still
        // required.
        if (needsPrivacyAgreement()) {
            // 隐私声明
            new PrivacyAgreementDialog(this, () -> scheduleRetry()).show();
        } else {
            // The retry is posted with a 2-second delay, so it runs after resetConfig and
            // initViews below even though it is scheduled first.
            scheduleRetry();
        }
        // 重置配置
        resetConfig();
        initViews();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setMessage("初始化中...");
        // 服务状态变化监听器
        MyApplication.platform.addListener(appStateListener);
        MyApplication.platform.checkTvManagerVersion();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing null removes both retryTask and periodicRetryTask, so no login round starts
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        // 注销事件监控
        EventBus.getDefault().unregister(this);

        if (upgradeHelper != null) {
            upgradeHelper.cancelDownload();
        }
        MyApplication.platform.removeListener(appStateListener);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long current = System.currentTimeMillis();
                // A second long press of back within 3000 ms opens settings. The time is only
                // recorded when settings do not open, so further long presses within 3 seconds of
                // that first one also open settings.
                if (current - lastLongPressTime < 3000) {
                    MyApplication.platform.openSettings(this);
                } else {
                    lastLongPressTime = current;
                }
                return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Enter and center keys click whichever view currently has focus, so the screen
                // can be used with a remote control.
                View nextFocus = getWindow().getDecorView().findFocus();
                if (nextFocus != null) {
                    nextFocus.performClick();
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                MyApplication.platform.openSettings(this);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                checkRapidKeyPresses();
                break;
        }
        // Every key release is still passed to the default handling after these actions.
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Sticky and delivered on the main thread, so events posted before registration still arrive
     * when resetConfig registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNetEvent(NetEvent event) {
        switch (event.getCommand()) {
            case "UMENG_TOKEN_INIT":
                // The token-init event is removed from the sticky store so it is not delivered
                // again. The QR link is then rebuilt now that a push token can be used.
                EventBus.getDefault().removeStickyEvent(event);
                requestRegisterUrl();
                break;

            case "NET_AVAILABLE":
                requestRegisterUrl();
                startLoginAttempts();
                if (networkDialog != null && networkDialog.isShowing()) {
                    networkDialog.dismiss();
                }
                break;
            case "CLIENT_REGISTER_SUCCESS":
                Logger.info("register success");
                // A successful client registration starts a new login round, whose result decides
                // whether to open the home screen. Other commands are ignored.
                startLoginAttempts();
                break;
        }
    }
}
