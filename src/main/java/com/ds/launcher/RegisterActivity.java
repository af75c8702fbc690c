/*
 * Registers the device with the backend. It shows the device id and a QR code built from the API
 * base URL and the screen size. It keeps polling a login by device id, and it also lets the user
 * bind with account, password, place, store code and an optional host. Any successful login or
 * bind saves settings and moves to HomeActivity. onCreate runs initialize, then on a TclDevice
 * starts the bind retry loop, then passes a privacy gate before posting doInit. doInit tries
 * loginToServer on HOST_MAIN, which falls back once to HOST_BACKUP. The bindSuccess flag gates the
 * QR code, the polling and the login on TclDevice hardware, and NetEvent messages restart those
 * steps.
 */
package com.ds.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.event.NetEvent;
import com.ds.launcher.db.R;
import com.ds.net.bean.BaseResult;
import com.ds.net.bean.LoginBean;
import com.ds.net.resultbean.ResultBean;
import com.ds.ui.dialog.InputDialog;
import com.ds.ui.dialog.LoadingDialog;
import com.ds.ui.dialog.NetworkDialog;
import com.ds.ui.dialog.PrivacyDialog;
import com.ds.util.AppUtils;
import com.ds.util.Config;
import com.ds.util.LogUtils;
import com.ds.util.NetUtils;
import com.ds.util.SpUtils;
import com.ds.util.TokenUtils;
import com.ds.util.device.DeviceHelper;
import com.ds.util.device.OemChannel;
import com.ds.util.device.PartnerChannel;
import com.ds.util.device.TclDevice;
import com.ds.widget.weather.CityLocator;

import core.network.api.ApiClient;
import core.network.api.upgrade.UpgradeChecker;
import core.tcl.service.TclService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * loginToServer tries HOST_MAIN first and HOST_BACKUP once when the result is not 1. initCode
     * also splits HOST_BACKUP on dots to prefill the four IP fields.
     */
    private static final String HOST_BACKUP = "www.fallback.example";
    private static final String HOST_MAIN = "api.registry.example";
    private TextView tvDeviceId;
    private EditText etLoginName;
    /**
     * One shared Toast that showToast reuses. It is null until the first message.
     */
    Toast toast;
    private EditText etPwd;
    private EditText tvDeviceName;
    private LinearLayout llLoginIp;
    private EditText etLoginIp1;
    private EditText etLoginIp2;
    private EditText etLoginIp3;
    private EditText etLoginIp4;
    private ImageView ivQrCode;
    private LinearLayout layoutLocate;
    private TextView tvLocatedCity;
    /**
     * The city picker only ever sets this to an empty string. doBind saves it in place of the
     * label text only when it is non-empty, so here the label text is what gets saved.
     */
    private String pickedCity;
    private CheckBox cbLoginIp;
    private TextView tvAppVersion;
    /**
     * Makes onBind call initService at most once per activity instance, however many bind
     * callbacks arrive.
     */
    boolean serviceInitialized;
    private UpgradeChecker upgradeHelper;
    private Spinner tvDevicePlace;
    /**
     * Sent as the device location in doBind. The default "1" matches spinner position 0, which
     * initPlaceSpinner selects.
     */
    private String placeCode = "1";
    private EditText etStoreCode;
    /**
     * Delay between polls in milliseconds: 60000 is one minute.
     */
    private int refreshInterval = 60000;
    /**
     * Poll loop started by refreshQrCode when there is no token. Each run tries a login and posts
     * itself again, so it repeats every refreshInterval until refreshQrCode removes it once a
     * token exists, or onDestroy removes it.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // No stored privacy agreement on a device class that needs the dialog: return without
            // re-posting. This ends the loop until refreshQrCode schedules it again.
            if (!(Boolean) SpUtils.get("file_user_config", "privacy_agreement", Boolean.FALSE)) {
                boolean showPrivacy = DeviceHelper.isOemDevice() || PartnerChannel.isActive() || OemChannel.isActive()
                        || DeviceHelper.isSilentDevice();
                if (showPrivacy) {
                    return;
                }
            }
            // On a TclDevice with no bound service, the loop also stops. onBind and the give-up
            // branch of reBind each redraw the QR code, which restarts it.
            if (DeviceHelper.isTclDevice() && !bindSuccess) {
                return;
            }
            // When offline the login is skipped but the re-post below still runs, so polling
            // resumes once the network returns.
            if (NetUtils.isNetworkAvailable(RegisterActivity.this)) {
                loginToServer(DeviceHelper.getDeviceId(), HOST_MAIN);
            }
            // Re-posting on ivQrCode's handler ties this loop to the removal done in refreshQrCode
            // and onDestroy.
            ivQrCode.postDelayed(this, refreshInterval);
        }
    };
    private Runnable doInit;
    private NetworkDialog myNetDialog;
    private LoadingDialog mypd;
    /**
     * Set true both on a real bind and when reBind gives up after maxBindServiceRetry attempts.
     * Either way the QR, polling and doInit gates then open. The token-init event sets it back to
     * false to start a new round.
     */
    private boolean bindSuccess;
    /**
     * Counts bind attempts. reBind compares it with maxBindServiceRetry; the token-init event
     * resets it to the max minus 10.
     */
    int bindServiceRetry = 0;
    int maxBindServiceRetry = 20;
    /**
     * First attempt runs 3 s after the dialog shows, then one every 2 s. Trace: attempts at 3, 5,
     * …, 41 s use counts 0 to 19, and the run at 43 s sees 20 and gives up.
     */
    private void startBind() {
        mypd.show();
        mypd.setMessage("正在获取设备编号...");
        tvDeviceId.postDelayed(reBind, 3000);
    }
    /**
     * Retry loop for the TclDevice service. Each run calls bindService and re-posts itself until
     * bindSuccess becomes true.
     */
    private Runnable reBind = new Runnable() {
        // Callback for bindService. An empty deviceId leaves bindSuccess false, so the next
        // scheduled retry still runs.
        private void onBind(TclService boundService, String deviceId) {
            if (!serviceInitialized) {
                ((TclDevice) MyApplication.device).initService();
                serviceInitialized = true;
            }
            // Returns before bindSuccess is set, so the pending reBind keeps retrying.
            if (TextUtils.isEmpty(deviceId)) {
                LogUtils.e("TCL onBind null deviceId");
                return;
            }
            bindSuccess = true;
            // Cancels the already-posted retry so no further bindService calls happen after
            // success.
            tvDeviceId.removeCallbacks(reBind);
            mypd.dismiss();
            DeviceHelper.setDeviceId(deviceId);
            tvDeviceId.setText(DeviceHelper.getDeviceId());
            refreshQrCode();

            // Logs in straight away with the id just stored, instead of waiting for the polling
            // interval.
            loginToServer(DeviceHelper.getDeviceId(), HOST_MAIN);
        }

        @Override
        public void run() {
            // Stops the chain when a callback arrived between posts and already succeeded.
            if (bindSuccess){
                return;
            }
            // Giving up still sets bindSuccess and proceeds. The QR code and login then use
            // whatever id DeviceHelper holds at that point.
            if (bindServiceRetry >= maxBindServiceRetry) {
                LogUtils.e("TCL 获取设备编号失败");
                bindSuccess = true;
                tvDeviceId.removeCallbacks(reBind);
                mypd.dismiss();
                showToast("获取设备编号失败");

                refreshQrCode();

                loginToServer(DeviceHelper.getDeviceId(), HOST_MAIN);
                return;
            }else {
                // Shows the remaining attempts: with a count of 5 and a max of 20 the message
                // shows 15. The first attempt keeps startBind's message.
                if (bindServiceRetry > 0){
                    mypd.setMessage("正在获取设备编号" + (maxBindServiceRetry - bindServiceRetry) + "...");
                }
            }

            LogUtils.i("TCL register bind service retry=" + bindServiceRetry);
            bindServiceRetry++;
            ((TclDevice) MyApplication.device).bindService(RegisterActivity.this, (boundService, deviceId) -> onBind(boundService, deviceId));

            // Re-posts only if the callback has not already set bindSuccess during this run.
            // Otherwise onBind's removeCallbacks would have nothing to cancel.
            if (!bindSuccess) {
                tvDeviceId.postDelayed(reBind, 2000);
            }
        }
    };

    /**
     * Fills the labels, draws the QR code, restores the IP checkbox, resolves a city and clears
     * old preference files. It runs on every onCreate, including recreation after a configuration
     * change.
     */
    private void initCode(Bundle savedInstanceState) {
        // 显示设备ID和注册二维码
        tvDeviceId.setText(DeviceHelper.getDeviceId());

        // The version label uses the first element of getVersionInfo appended to the version_name
        // string.
        tvAppVersion.setText(getString(R.string.version_name) + AppUtils.getVersionInfo(this)[0]);

        refreshQrCode();
        // Restores the checkbox saved in onSaveInstanceState under "cb_ip". The IP panel is made
        // visible only when it was checked.
        if (savedInstanceState != null) {
            boolean isCheck = savedInstanceState.getBoolean("cb_ip");
            cbLoginIp.setChecked(isCheck);
            if (isCheck) {
                llLoginIp.setVisibility(View.VISIBLE);
            }
        }

        // Locates only when CityLocator has no cached city. An empty result shows the red
        // choose-location text, which check() rejects as no city.
        if (TextUtils.isEmpty(CityLocator.getCity())) {
            CityLocator locationHelper = new CityLocator(this);
            locationHelper.setOnLocateListener(new CityLocator.OnLocateListener() {

                @Override
                public void onLocated(String city) {
                    if (TextUtils.isEmpty(city)) {
                        tvLocatedCity.setText(R.string.location_error_please_chose);
                        tvLocatedCity.setTextColor(Color.RED);
                    } else {
                        tvLocatedCity.setText(city);
                        tvLocatedCity.setTextColor(Color.BLACK);
                    }
                    updateButtonState();
                }
            });
            locationHelper.startLocate(this);
        } else {
            tvLocatedCity.setText(CityLocator.getCity());
            updateButtonState();
        }
        // 删除原来的某些文件
        SpUtils.clear("config_file");
        // These clears run before any login or bind in this activity, so the saves made on success
        // are not wiped afterwards.
        SpUtils.clear("power_time_off_file");
        SpUtils.clear("file_device_info");
        SpUtils.clear("file_ad_config");
        SpUtils.clear("file_insert_message");
        SpUtils.clear("file_remote_control_record");
        SpUtils.clear("file_volume_plan");
        SpUtils.clear("price_list");

        // The IP fields are filled only when the constant splits into exactly four dot-separated
        // parts. Otherwise they stay empty.
        String hostIp = HOST_BACKUP;
        String[] ips = hostIp.split("\\.");
        if (ips != null && ips.length == 4) {
            etLoginIp1.setText(ips[0]);
            etLoginIp2.setText(ips[1]);
            etLoginIp3.setText(ips[2]);
            etLoginIp4.setText(ips[3]);
        }
    }

    /**
     * Binds views and listeners. It must run before initCode, which writes into these views.
     */
    private void initViews() {
        tvDeviceId = (TextView) findViewById(R.id.tv_device_id);
        tvAppVersion = (TextView) findViewById(R.id.tv_app_version);
        etLoginName = (EditText) findViewById(R.id.et_login_name);
        etPwd = (EditText) findViewById(R.id.et_login_pwd);
        tvDeviceName = (EditText) findViewById(R.id.tv_device_name);
        cbLoginIp = (CheckBox) findViewById(R.id.cb_login_ip_label);
        llLoginIp = (LinearLayout) findViewById(R.id.ll_login_ip);
        etLoginIp1 = (EditText) findViewById(R.id.et_login_ip_1);
        etLoginIp2 = (EditText) findViewById(R.id.et_login_ip_2);
        etLoginIp3 = (EditText) findViewById(R.id.et_login_ip_3);
        etLoginIp4 = (EditText) findViewById(R.id.et_login_ip_4);
        btn_login = (Button) findViewById(R.id.btn_login);
        ivQrCode = (ImageView) findViewById(R.id.iv_qrcode);
        tvDevicePlace = (Spinner) findViewById(R.id.tv_device_place);
        etStoreCode = (EditText) findViewById(R.id.et_store_code);
        layoutLocate = (LinearLayout) findViewById(R.id.layout_locate);
        tvLocatedCity = (TextView) findViewById(R.id.tv_located_city);

        // One LoadingDialog shared by the bind retry loop and doBind.
        mypd = new LoadingDialog(this);

        btn_login.setOnClickListener(this);
        cbLoginIp.setOnClickListener(this);
        layoutLocate.setOnClickListener(this);
        tvAppVersion.setOnClickListener(this);
        findViewById(R.id.code_register).setOnClickListener(this);
        // Each form field reports changes to updateButtonState.
        etLoginName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        // At three characters the first IP part is parsed. Above 255 it is cut to its first two
        // characters with the caret at the end, and a 0-255 toast shows. Otherwise focus jumps to
        // the next part. For example, "256" becomes "25", while "192" moves focus on.
        etLoginIp1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 3) {
                    int ip = Integer.valueOf(s.toString());
                    if (ip > 255) {
                        s.subSequence(0, s.length() - 2);
                        // setText here re-enters this watcher with two characters, which fails the
                        // length check, so there is no loop.
                        etLoginIp1.setText(s.subSequence(0, 2));
                        etLoginIp1.setSelection(2);
                        showToast("请输入0-255的值");
                    } else {
                        etLoginIp2.requestFocus();
                    }
                }
                updateButtonState();
            }
        });
        etLoginIp2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying this part moves focus back to the previous field, so backspace can walk
                // across fields.
                if (s.length() == 0) {
                    etLoginIp1.requestFocus();
                }

                if (s.length() == 3) {
                    int ip = Integer.valueOf(s.toString());
                    if (ip > 255) {
                        s.subSequence(0, s.length() - 2);
                        etLoginIp2.setText(s.subSequence(0, 2));
                        etLoginIp2.setSelection(2);
                        showToast("请输入0-255的值");
                    } else {
                        etLoginIp3.requestFocus();
                    }
                }
                updateButtonState();
            }
        });
        etLoginIp3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    etLoginIp2.requestFocus();
                }
                if (s.length() == 3) {
                    int ip = Integer.valueOf(s.toString());
                    if (ip > 255) {
                        s.subSequence(0, s.length() - 2);
                        etLoginIp3.setText(s.subSequence(0, 2));
                        etLoginIp3.setSelection(2);
                        showToast("请输入0-255的值");
                    } else {
                        etLoginIp4.requestFocus();
                    }
                }
                updateButtonState();
            }
        });
        // The last part has no following field. It only checks the range and moves focus back when
        // emptied.
        etLoginIp4.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    etLoginIp3.requestFocus();
                }
                if (s.length() == 3) {
                    int ip = Integer.valueOf(s.toString());
                    if (ip > 255) {
                        s.subSequence(0, s.length() - 2);
                        etLoginIp4.setText(s.subSequence(0, 2));
                        etLoginIp4.setSelection(2);
                        showToast("请输入0-255的值");
                    }
                }
                updateButtonState();
            }
        });
        initPlaceSpinner();
        // Long-pressing the QR code turns on test mode. It saves the token "test", switches
        // DeviceHelper to its test device and goes to HomeActivity without any server call.
        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Config.testMode = true;
                TokenUtils.saveToken("test");
                DeviceHelper.useTestDevice();
                startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                finish();
                return false;
            }
        });
    }

    /**
     * Posted on tvDeviceId's handler so onDestroy can cancel it, whether it was posted directly or
     * from the privacy dialog callback.
     */
    private void delayDoInit() {
        tvDeviceId.postDelayed(doInit, 2000);
    }

    /**
     * The same device-class test refreshRunnable uses. onCreate uses it to decide whether the
     * privacy dialog must run before doInit.
     */
    private boolean shouldShowPrivacy() {
        boolean show = DeviceHelper.isOemDevice() || PartnerChannel.isActive() || OemChannel.isActive()
                || DeviceHelper.isSilentDevice();
        return show;
    }

    /**
     * Builds the registration URL from the API base URL: the first "DSService" becomes "DSManage"
     * and the first "api" becomes "ym". It then appends the register path, resolution, device id
     * and token. For a 1920x1080 screen the query reads
     * "?rsl=1920x1080&device_id=<id>&uToken=<token>". The URL and the size 200, 200 go to the
     * library call, and the returned bitmap is shown.
     */
    private void refreshQrCode() {
        String token = TokenUtils.getToken();
        // Without a token the code needs the network, so it returns while offline. With a stored
        // token it draws the code even offline.
        if (TextUtils.isEmpty(token)) {
            if (!NetUtils.isNetworkAvailable(RegisterActivity.this)) {
                return;
            }
        }
        if (DeviceHelper.isTclDevice() && !bindSuccess) {
            LogUtils.e("tcl service not bind!!");
            return;
        }
        // With no token, the device id stands in as the token and polling is scheduled. With a
        // token, polling is cancelled.
        if (TextUtils.isEmpty(token)) {
            token = DeviceHelper.getDeviceId();
            ivQrCode.postDelayed(refreshRunnable, refreshInterval);
        } else {
            ivQrCode.removeCallbacks(refreshRunnable);
        }
        Bitmap bt = com.xys.libzxing.a.c.a.b(ApiClient.getInstance().getBaseUrl().toString().replaceFirst("DSService", "DSManage").replaceFirst("api", "ym")
                + "user/userInfo!gotoDeviceRegister.do" + "?rsl=" + Config.screenWidth + "x" + Config.screenHeight + "&device_id=" + DeviceHelper.getDeviceId() + "&uToken=" + token, 200, 200,
                null);
        ivQrCode.setImageBitmap(bt);
    }

    /**
     * Configures the city picker through the library's builder and shows it. Cancel does nothing,
     * and choosing a place updates the city label.
     */
    private void showCityPicker() {
        com.lljjcoder.citypickerview.c.a.c_2 cityPickerView = new com.lljjcoder.citypickerview.c.a.c_2(this);
        cityPickerView.D(20);
        cityPickerView.E("地址选择");
        cityPickerView.F("#D3D3D3");
        cityPickerView.G("#000000");
        cityPickerView.w("#000000");
        cityPickerView.t("#000000");
        cityPickerView.A("江苏省");
        cityPickerView.u("南京市");
        cityPickerView.C(Color.parseColor("#000000"));
        cityPickerView.B(false);
        cityPickerView.v(false);
        cityPickerView.x(false);
        cityPickerView.H(6);
        cityPickerView.y(10);
        cityPickerView.z(true);
        com.lljjcoder.citypickerview.c.a lljjcpv;
        lljjcpv = cityPickerView.s();
        lljjcpv.i();
        lljjcpv.g(new com.lljjcoder.citypickerview.c.a.d_2() {

            @Override
            public void onCancel() {

            }

            @Override
            public void a(String... citySelects) {
                // The callback reads four values by index, but only the city at index 1 is used.
                String province = citySelects[0];
                String city = citySelects[1];
                String district = citySelects[2];
                String code = citySelects[3];
                // Picking a city also stores it through CityLocator.setCity, so later checks of
                // the cached city see it.
                if (!TextUtils.isEmpty(city)) {
                    tvLocatedCity.setText(city);
                    pickedCity = "";
                    tvLocatedCity.setTextColor(Color.BLACK);
                    CityLocator.setCity(city);
                    updateButtonState();
                }
            }
        });
    }

    /**
     * The spinner offers codes "1" to "10", and the selected position maps directly into the
     * array: position 3 gives placeCode "4".
     */
    private void initPlaceSpinner() {
        final String[] PLACE_CODE_ARR = {
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_select,
                PLACE_CODE_ARR);
        tvDevicePlace.setAdapter(adapter);
        tvDevicePlace.setSelection(0);
        tvDevicePlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                TextView txt = (TextView) view;
                // Guarded because the selected view passed to this callback can be null.
                if (txt != null) {
                    txt.setTextColor(Color.BLACK);
                }
                placeCode = PLACE_CODE_ARR[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    private Button btn_login;

    /**
     * Reads the form fields. With the IP box checked, the condition also needs all four IP parts.
     * In both branches, a city equal to the choose-location text does not count.
     */
    private void updateButtonState() {
        String loginName = etLoginName.getText().toString().trim();
        String loginPwd = etPwd.getText().toString().trim();
        String city = tvLocatedCity.getText().toString().trim();
        String loginIp1 = etLoginIp1.getText().toString().trim();
        String loginIp2 = etLoginIp2.getText().toString().trim();
        String loginIp3 = etLoginIp3.getText().toString().trim();
        String loginIp4 = etLoginIp4.getText().toString().trim();
        if (cbLoginIp.isChecked()) {
            if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd) && !TextUtils.isEmpty(loginIp1)
                    && !TextUtils.isEmpty(loginIp2) && !TextUtils.isEmpty(loginIp3) && !TextUtils.isEmpty(loginIp4)
                    && !TextUtils.isEmpty(city) && !city.equals(getString(R.string.location_error_please_chose))) {
                city.equals(getString(R.string.location_loading));
            }
        } else if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd) && !TextUtils.isEmpty(city)
                && !city.equals(getString(R.string.location_error_please_chose))) {
            city.equals(getString(R.string.location_loading));
        }
    }

    /**
     * Sends the device id and the typed code. On a success flag it reruns loginToServer on
     * HOST_MAIN so the device can proceed. Otherwise it toasts the failure text plus the response
     * data. Both the response and network-failure paths do their UI work through runOnUiThread.
     */
    private void activateActivateDevice(String code) {

        ApiClient.getInstance().create(ApiClient.ApiService.class).activate(DeviceHelper.getDeviceId(), code).J(new ApiClient.ApiCallback<BaseResult>() {
            @Override
            public void onResponseSuccess(final i.l<BaseResult> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.a().isSuccess()) {
                            loginToServer(DeviceHelper.getDeviceId(), HOST_MAIN);
                        } else {
                            Toast.makeText(RegisterActivity.this, getString(R.string.activate_failed) + response.a().getData(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onRequestFailure(i.b<BaseResult> call, Throwable t) {
                super.onRequestFailure(call, t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RegisterActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Checks in this order: account, password, store code, device name, city, then the IP parts
     * when the box is checked. The first empty field gets an error and focus, and the method
     * returns false. The city fails when it is empty or equals the choose-location or loading
     * text.
     */
    private boolean check() {
        String loginName = etLoginName.getText().toString().trim();
        String loginPwd = etPwd.getText().toString().trim();
        String deviceName = tvDeviceName.getText().toString().trim();
        String storeCode = etStoreCode.getText().toString().trim();

        if (TextUtils.isEmpty(loginName)) {
            etLoginName.setError(getString(R.string.enter_account_hint));
            etLoginName.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(loginPwd)) {
            etPwd.setError(getString(R.string.enter_pwd_hint));
            etPwd.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(storeCode)) {
            etStoreCode.setError(getString(R.string.enter_store_hint));
            etStoreCode.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(deviceName)) {
            tvDeviceName.setError(getString(R.string.enter_name_hint));
            tvDeviceName.requestFocus();
            return false;
        }
        String city = tvLocatedCity.getText().toString().trim();
        if (TextUtils.isEmpty(city) || city.equals(getString(R.string.location_error_please_chose))
                || city.equals(getString(R.string.location_loading))) {
            Toast.makeText(this, R.string.location_error_please_chose, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (cbLoginIp.isChecked()) {
            String ip1 = etLoginIp1.getText().toString().trim();
            String ip2 = etLoginIp2.getText().toString().trim();
            String ip3 = etLoginIp3.getText().toString().trim();
            String ip4 = etLoginIp4.getText().toString().trim();
            if (TextUtils.isEmpty(ip1) || TextUtils.isEmpty(ip2) || TextUtils.isEmpty(ip3) || TextUtils.isEmpty(ip4)) {
                Toast.makeText(this, R.string.location_error_please_chose, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Shown only while offline. It is kept in myNetDialog so the network-available event can
     * dismiss it.
     */
    private void showNetworkDialog() {
        if (!NetUtils.isNetworkAvailable(RegisterActivity.this)) {
            myNetDialog = new NetworkDialog(this);// 未连接网络
            myNetDialog.show();
        }
    }

    /**
     * A non-empty hostIP is set globally in ApiClient before the service is created, so this
     * request and later ones use it. An empty one keeps the current host. The three callbacks each
     * dismiss the loading dialog and move UI work to runOnUiThread.
     */
    private void doBind(String username, String password, String hostIP, String deviceName, String deviceLocation, String shopNumber) {

        String deviceId = DeviceHelper.getDeviceId();
        if (!TextUtils.isEmpty(hostIP)) {
            ApiClient.setHost(hostIP);
        }
        // Created after setHost because the host is taken when the service is built. Reversing the
        // two would send the bind to the old host.
        i.b<ResultBean> call = ApiClient.getInstance().create(ApiClient.ApiService.class).bind(username, password, deviceId, deviceName, deviceLocation,
                shopNumber);
        AppUtils.hideKeyboard(this);
        mypd.show();
        mypd.setMessage("请稍候...");
        call.J(new ApiClient.ApiCallback<ResultBean>() {
            @Override
            public void onRequestFailure(i.b<ResultBean> call, Throwable t) {
                super.onRequestFailure(call, t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //登录失败
                        mypd.dismiss();
                        Toast.makeText(RegisterActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponseError(final i.l<ResultBean> response) {
                super.onResponseError(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mypd.dismiss();
                        Toast.makeText(RegisterActivity.this,
                                getString(R.string.error_bind_error_code) + response.b(),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponseSuccess(i.l<ResultBean> response) {
                final ResultBean result = response.a();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mypd.dismiss();
                        // A result of 1 saves the account as company name, the city and any custom
                        // host, then opens HomeActivity. Silent devices skip the success toast.
                        if (result.getResult() == 1) {
                            // 注册成功
                            SpUtils.put("file_device_info", "company_name", username);

                            String city = TextUtils.isEmpty(pickedCity) ? tvLocatedCity.getText().toString() : pickedCity;
                            SpUtils.put("config_file", CityLocator.KEY_CITY, city);
                            // The host is saved only when the user gave one, so an empty entry
                            // keeps whatever host is already stored.
                            if (!TextUtils.isEmpty(hostIP)) {
                                SpUtils.put("config_file", ApiClient.KEY_HOST, hostIP);
                            }
                            if(!DeviceHelper.isSilentDevice()) {
                                Toast.makeText(MyApplication.getContext(), R.string.bind_success, Toast.LENGTH_LONG).show();
                            }
                            startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                            finish();

                        } else {
                            // 注册失败
                            switch (result.getErrorcode()) {
                                case 0:
                                    Toast.makeText(RegisterActivity.this, R.string.bind_error_user_or_pwd, Toast.LENGTH_LONG).show();
                                    break;
                                case 1:
                                    Toast.makeText(RegisterActivity.this, R.string.bind_error_company_no_this_device, Toast.LENGTH_LONG).show();
                                    break;
                                case 2:
                                    Toast.makeText(RegisterActivity.this, R.string.bind_error_server_error, Toast.LENGTH_LONG).show();
                                    break;
                                case 3:
                                    Toast.makeText(RegisterActivity.this, R.string.bind_error_wrong_params, Toast.LENGTH_LONG).show();
                                    break;
                                case 601:
                                    Toast.makeText(RegisterActivity.this, R.string.bind_error_shop_num, Toast.LENGTH_LONG).show();
                                    break;
                                case 602:
                                    Toast.makeText(RegisterActivity.this, R.string.bind_error_device_position, Toast.LENGTH_LONG).show();
                                    break;
                                case 603:
                                    Toast.makeText(RegisterActivity.this, R.string.bind_error_noncompliance_device_position, Toast.LENGTH_LONG)
                                            .show();
                                    break;
                                case 604:
                                    Toast.makeText(RegisterActivity.this, R.string.bind_error_another_company, Toast.LENGTH_LONG).show();
                                    break;
                                case 605:
                                    Toast.makeText(RegisterActivity.this, R.string.bind_error_duplicate_device_position, Toast.LENGTH_LONG)
                                            .show();
                                    break;
                                default://其他未知错误
                                    Toast.makeText(RegisterActivity.this, getString(R.string.error_bind_error_code) + result.getMessage(),
                                            Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * scanData must run before initCode, because initCode draws the QR code from Config's screen
     * size. Registering with EventBus delivers any pending sticky NetEvent at once, which can
     * trigger refreshQrCode or a login.
     */
    private void initialize(Bundle savedInstanceState) {
        initViews();
        scanData();
        initCode(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            // 注册广播
            EventBus.getDefault().register(this);
        }
        // Runs 2 s after onCreate, or after the privacy dialog. It shows the offline dialog if
        // needed and tries a login unless a TclDevice is still unbound.
        doInit = new Runnable() {

            @Override
            public void run() {
                showNetworkDialog();
                // Skipped here because onBind, or reBind when it gives up, performs the login
                // itself.
                if (DeviceHelper.isTclDevice() && !bindSuccess) {
                    return;
                }
                loginToServer(DeviceHelper.getDeviceId(), HOST_MAIN);
            }
        };
    }

    // 记录屏幕实际分辨率，用于注册二维码
    private void scanData() {
        // From API 17, getRealSize gives the full display including system bars. Older versions
        // fall back to getSize.
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            getWindowManager().getDefaultDisplay().getRealSize(point);
        } else {
            getWindowManager().getDefaultDisplay().getSize(point);
        }
        Config.screenWidth = point.x;
        Config.screenHeight = point.y;
    }

    /**
     * Starts the TclDevice bind first. Then, if no privacy agreement is stored on a device class
     * that needs one, doInit is deferred to the dialog's callback; otherwise it is posted
     * directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initialize(savedInstanceState);

        if (DeviceHelper.isTclDevice()) {
            startBind();
        }
        if (!(Boolean) SpUtils.get("file_user_config", "privacy_agreement", Boolean.FALSE)) {
            boolean showPrivacy = shouldShowPrivacy();
            if (showPrivacy) {
                new PrivacyDialog(this, () -> delayDoInit()).show();
                return;
            }
        }
        delayDoInit();
    }

    /**
     * On a TclDevice, initService runs on every resume, in addition to the first-bind call in
     * onBind.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DeviceHelper.isTclDevice()) {
            ((TclDevice) MyApplication.device).initService();
        }
    }

    /**
     * Removes all three self-posting runnables so none can fire or log in after the activity is
     * gone. It also releases the upgrade checker if one was made.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tvDeviceId.removeCallbacks(doInit);
        tvDeviceId.removeCallbacks(reBind);
        ivQrCode.removeCallbacks(refreshRunnable);
        // 取消广播
        EventBus.getDefault().unregister(this);
        if (upgradeHelper != null) upgradeHelper.release();
    }

    private long lastLongPressTime;

    /**
     * The first long BACK press records the time, and a second within 3 s opens the device menu.
     * For example, presses at 0 s and 2.5 s open it; at 0 s and 4 s the second only records. The
     * time is not updated when the menu opens.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentMils = System.currentTimeMillis();
            if ((currentMils - lastLongPressTime) < 3000) {

                MyApplication.device.showMenu(this);
            } else {
                lastLongPressTime = currentMils;
            }
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    private long lastBackPressTime;

    /**
     * Two presses within 2 s finish the activity and end the process. The time is updated on every
     * press, so presses at 0, 1.5 and 3 s exit at the second press.
     */
    @Override
    public void onBackPressed() {
        long currentMils = System.currentTimeMillis();
        if ((currentMils - lastBackPressTime) < 2000) {

            this.finish();
            System.exit(0);
        } else {

            Toast.makeText(this, R.string.press_to_exit_app, Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = currentMils;
    }

    /**
     * Dispatches clicks for login, the IP checkbox, the activation code, the city row and the
     * version label.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login: {
                if (!check()) {
                    return;
                }
                String loginName = etLoginName.getText().toString().trim();
                String loginPwd = etPwd.getText().toString().trim();
                // Joins the four parts as "a.b.c.d". If every part is empty the join is "...",
                // which is cleared to an empty string.
                StringBuilder hostIp = new StringBuilder();
                hostIp.append(etLoginIp1.getText().toString().trim());
                hostIp.append(".");
                hostIp.append(etLoginIp2.getText().toString().trim());
                hostIp.append(".");
                hostIp.append(etLoginIp3.getText().toString().trim());
                hostIp.append(".");
                hostIp.append(etLoginIp4.getText().toString().trim());
                // 未填写任何IP段时视为不指定地址
                if (hostIp.toString().equals("...")) {
                    hostIp.delete(0, hostIp.length());
                }
                // The host goes to doBind only when the IP box is checked. Otherwise an empty
                // string is sent, which leaves the current host in place.
                doBind(loginName, loginPwd, cbLoginIp.isChecked() ? hostIp.toString() : "",
                        tvDeviceName.getText().toString().trim(), placeCode, etStoreCode.getText().toString().trim());
                break;
            }
            case R.id.cb_login_ip_label:
                // Unchecking hides the IP panel and clears all four parts. Each clear runs its
                // watcher, which can move focus back.
                if (cbLoginIp.isChecked()) {
                    llLoginIp.setVisibility(View.VISIBLE);
                } else {
                    llLoginIp.setVisibility(View.GONE);
                    etLoginIp1.setText("");
                    etLoginIp2.setText("");
                    etLoginIp3.setText("");
                    etLoginIp4.setText("");
                }
                updateButtonState();
                break;
            case R.id.code_register:
                new InputDialog(this, R.string.input_code, new InputDialog.OnInputListener() {
                    @Override
                    public boolean onInput(String code) {
                        // An empty code toasts and returns false. A non-empty one starts
                        // activation and returns true.
                        if (TextUtils.isEmpty(code)) {
                            Toast.makeText(RegisterActivity.this, R.string.input_activate_code, Toast.LENGTH_LONG).show();
                            return false;
                        }
                        activateActivateDevice(code);
                        return true;
                    }
                }).show();
                break;
            case R.id.layout_locate:
                showCityPicker();
                break;
            case R.id.tv_app_version:
                com.lljjcoder.citylist.a.b.b(this, getString(R.string.check_upgrade_waiting));
                // The UpgradeChecker is created lazily on the first tap, reused on later taps and
                // released in onDestroy.
                if (upgradeHelper == null) {
                    upgradeHelper = new UpgradeChecker(this);
                }
                upgradeHelper.checkUpgrade();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The MENU key opens the device menu, then normal key handling still runs.
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            MyApplication.device.showMenu(this);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the checkbox state for initCode to restore.
        outState.putBoolean("cb_ip", cbLoginIp.isChecked());
    }

    /**
     * Runs on the main thread and accepts sticky events, so commands posted before registration
     * are still handled. Unknown commands are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNetEvent(NetEvent netEvent) {
        String command = netEvent.getCommand();
        switch (command) {
            case "UMENG_TOKEN_INIT":
                // The token-init event is removed so it is not redelivered on the next
                // registration.
                EventBus.getDefault().removeStickyEvent(netEvent);
                if (DeviceHelper.isTclDevice()) {
                    bindSuccess = false;
                    // Restarts binding with 10 attempts left: 20 - 10 = 10. The first attempt is
                    // posted immediately, not after a delay.
                    bindServiceRetry = maxBindServiceRetry - 10;
                    tvDeviceId.removeCallbacks(reBind);
                    tvDeviceId.post(reBind);
                } else {
                    refreshQrCode();
                }

                break;
            case "NET_AVAILABLE":
                // When the network returns, the QR code is redrawn, a login is tried, and any open
                // offline dialog is dismissed.
                refreshQrCode();
                loginToServer(DeviceHelper.getDeviceId(), HOST_MAIN);
                if (myNetDialog != null) {
                    if (myNetDialog.isShowing()) {
                        myNetDialog.dismiss();
                    }
                }
                break;
            case "CLIENT_REGISTER_SUCCESS":
                LogUtils.i("register success");
                // A register-success command triggers a login, which moves to HomeActivity on a
                // result of 1.
                loginToServer(DeviceHelper.getDeviceId(), HOST_MAIN);

                break;
        }
    }

    /**
     * 登陆服务器
     *
     * @param deviceId
     */
    public void loginToServer(final String deviceId, final String host) {
        ApiClient.setHost(host);
        ApiClient.getInstance().create(ApiClient.ApiService.class).login(deviceId).J(new ApiClient.ApiCallback<LoginBean>() {
            @Override
            public void onResponseSuccess(i.l<LoginBean> response) {
                final LoginBean bean = response.a();
                // When the server lists this id as invalid, the list is added to
                // DeviceHelper.invalidDeviceIds before renewDeviceId runs.
                if(bean.getInvalidDeviceIds()!=null && bean.getInvalidDeviceIds().contains(deviceId)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this, "非法的设备编号,请重新注册", Toast.LENGTH_SHORT).show();
                            DeviceHelper.invalidDeviceIds.addAll(bean.getInvalidDeviceIds());
                            String newDeviceId = DeviceHelper.renewDeviceId();
                            tvDeviceId.setText(newDeviceId);
                            refreshQrCode();
                            LogUtils.e("非法的设备编号:"+deviceId+",重新获取id="+newDeviceId);
                        }
                    });
                    return;
                }

                if (bean.getResult() == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i("login register success to "+host);
                            // Set again because a fallback attempt leaves the shared host set back
                            // to HOST_MAIN. This keeps the host that actually succeeded.
                            ApiClient.setHost(host);
                            SpUtils.put("file_device_info", "company_name", bean.getCompanyName());
                            SpUtils.put("file_device_info", "shop_number", bean.getShopNumber());

                            // Uses the located city, or a fixed default city when location gave
                            // nothing. This differs from doBind, which saves the label text.
                            String city = TextUtils.isEmpty(CityLocator.locatedCity) ? "南京市" : CityLocator.locatedCity;
                            SpUtils.put("config_file", CityLocator.KEY_CITY, city);
                            SpUtils.put("config_file", ApiClient.KEY_HOST, host);
                            SpUtils.put("file_device_info", "is_free_user", bean.isFree());
                            if(!DeviceHelper.isSilentDevice()) {
                                Toast.makeText(RegisterActivity.this, R.string.device_registered, Toast.LENGTH_LONG).show();
                            }
                            startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                            finish();
                        }
                    });
                } else {
                    // Falls back only when the current host is not already the backup, so there is
                    // at most one extra attempt. The recursive call builds its request on
                    // HOST_BACKUP first, and only then is the shared host reset to HOST_MAIN for
                    // later calls.
                    if(!TextUtils.equals(HOST_BACKUP,host)){
                        loginToServer(deviceId,HOST_BACKUP);
                        ApiClient.setHost(HOST_MAIN);
                    }
                }
            }

            @Override
            public void onResponseError(i.l<LoginBean> response) {
                super.onResponseError(response);
            }

            @Override
            public void onRequestFailure(i.b<LoginBean> call, Throwable t) {
                super.onRequestFailure(call, t);
            }
        });
    }

    /**
     * Reusing one Toast replaces the visible message instead of queuing a new toast for each call.
     * For example, repeated out-of-range IP entries show one toast.
     */
    public void showToast(String message) {
        if (null == toast) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

}
