/*
 * Keeps the device's server record and its local settings in step through asynchronous Retrofit
 * calls. login does nothing once a login has succeeded. A valid reply stores company, picture and
 * price-label settings and posts the events that lead to fetching device info, ads and insert
 * messages; a rejected device id leads to a new id; other failures post a retry event.
 * fetchDeviceInfo applies the server's device settings, power-off schedule and volume schedule
 * locally. It also asks for a re-init when the resolution or area code differ. initDeviceInfo and
 * updateDeviceInfo push local hardware and player state to the server. Results reach the rest of
 * the app through SharedPreferences, PlayerConfig fields, broadcasts and EventBus events, not
 * return values.
 */
package app.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ds.event.NetEvent;
import com.ds.event.RemoteCommand;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.media.ijk.DecoderCheck;
import com.ds.net.bean.DeviceInfoBean;
import com.ds.net.bean.DeviceTimeOffBean;
import com.ds.net.bean.DeviceVolumeBean;
import com.ds.net.bean.LoginBean;
import com.ds.net.resultbean.GetDeviceInfoBean;
import com.ds.net.resultbean.ResultBean;
import com.ds.net.resultbean.UpdateDeviceInfoResult;
import com.ds.util.DeviceInfo;
import com.ds.util.IpAddressUtils;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;
import com.ds.util.TimeOffPlan;
import com.ds.util.VolumePlan;
import com.ds.util.device.ChannelBase;
import com.ds.widget.weather.WeatherFetcher;

import app.net.RetrofitManager;
import app.net.RetrofitManager.ApiService;
import app.net.RetrofitManager.ResponseCallback;
import app.multiscreen.FlagCheck;
import ds.download.DownloadManager;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import org.greenrobot.eventbus.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceSync {
    /**
     * Application context used to send the plan-update broadcasts. It is read from MyApplication
     * when the class is initialized.
     */
    private static final Context appContext = MyApplication.getInstance();
    /**
     * Set only when a login reply has result 1. login returns at once after that, and nothing in
     * this class clears it.
     */
    private static boolean loggedIn;

    /**
     * Sends a snapshot of local state to the server. The optional callback is invoked only from
     * onSuccess, so failed requests never reach it.
     */
    public static void updateDeviceInfo(String deviceName, Callback<UpdateDeviceInfoResult> callback) {
        Date date = Calendar.getInstance().getTime();
        // The time is sent to minute precision in the device's default time zone.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = formatter.format(date);
        String localIP = IpAddressUtils.getLocalIpAddress();
        String model = "";
        // The platform model gets a leading space only when it is non-empty, which avoids a double
        // space in the version string when it is missing.
        if (!TextUtils.isEmpty(MyApplication.platform.getModel())) {
            model = " " + MyApplication.platform.getModel();
        }
        // For example, manufacturer 'Mfr', Build.MODEL 'X1', platform model 'M', release '9',
        // channel 'c' and app version '2.0' give 'Mfr X1 M Android 9 c v2.0'.
        String ver = Build.MANUFACTURER + " " + Build.MODEL + model
                + " Android " + Build.VERSION.RELEASE
                + " " + ChannelBase.channelName
                + " v" + LauncherUtils.getVersionInfo(appContext)[0];
        // Dividing twice by 1024 gives the figure labelled 'MB'. Integer division truncates, so
        // 1,610,612,736 becomes 1536 and is sent as '1536MB'.
        long space = DownloadManager.getAvailableSpace() / 1024 / 1024;

        String remaining = String.valueOf(space) + "MB";

        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", ChannelBase.getDeviceId());
        map.put("time", currentTime);
        map.put("localHostIp", localIP);
        map.put("systemMedia", PlayerConfig.playerType.code);
        // Boolean states are sent as 1 or 0.
        map.put("ijkDecodingType", new DecoderCheck(MyApplication.getInstance()).isMediaCodecEnabled() ? 1 : 0);
        map.put("syncPlay", PlayerConfig.syncStarted ? 1 : 0);
        map.put("screenOrientation", PlayerConfig.rotation);
        map.put("versionInfo", ver);
        map.put("model", MyApplication.platform.getModel());
        map.put("systemVersion", MyApplication.platform.getOsVersion());
        map.put("space", remaining);
        // When deviceName is null or empty, the key is left out of the request entirely.
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("deviceName", deviceName);
        }

        ApiService apiService = RetrofitManager.getRetrofit().create(ApiService.class);
        Call<UpdateDeviceInfoResult> call =
                apiService.updateDeviceInfo(map);
        call.enqueue(new RetrofitManager.ResponseCallback<UpdateDeviceInfoResult>() {
            @Override
            public void onSuccess(Response<UpdateDeviceInfoResult> response) {
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Acts only on a reply whose result is 1. It applies the record in a fixed order: an optional
     * re-init event, then device settings, then the power-off plan, then the volume plan, and
     * finally flagCheck.accept(true). Any other result does nothing, and flagCheck is not called.
     */
    public static void fetchDeviceInfo(final String deviceId, final HomeActivity activity, final FlagCheck flagCheck) {

        RetrofitManager.getRetrofit().create(ApiService.class).getDeviceInfo(deviceId)
                .enqueue(new RetrofitManager.ResponseCallback<GetDeviceInfoBean>() {
                    @Override
                    public void onSuccess(Response<GetDeviceInfoBean> response) {
                        GetDeviceInfoBean infoBean = response.body();
                        ResultBean resultBean = infoBean.getResultBean();
                        DeviceInfoBean deviceInfoBean = infoBean.getDeviceInfoBean();
                        Set<DeviceTimeOffBean> timeOffs = infoBean.getDeviceTimeOffList();
                        Set<DeviceVolumeBean> volumePlans = infoBean.getDeviceVolumeBeen();
                        if (resultBean.getResult() == 1) {
                            // Posts CLIENT_INIT_TO_SERVER when the server's resolution differs
                            // from the current screen's, or when the server has no area code but
                            // the weather module has one.
                            if (!TextUtils.equals(deviceInfoBean.getResolution(), DeviceInfo.getScreenResolution(activity))

                                    || (TextUtils.isEmpty(deviceInfoBean.getAreaCode()) && !TextUtils.isEmpty(WeatherFetcher.currentAreaCode))) {
                                EventBus.getDefault().post(new NetEvent("CLIENT_INIT_TO_SERVER"));
                            }
                            syncServerInfo(deviceInfoBean);
                            applyTimeOff(timeOffs);
                            // The server's current volume is passed so that every close entry
                            // restores that same level.
                            applyVolumePlan(volumePlans, deviceInfoBean.getVolumeValue());
                            flagCheck.accept(true);
                        }
                    }
                });
    }

    /**
     * A null set leaves the stored plan as it is, while an empty set clears it. Each entry's hour
     * and minute become minutes after midnight times MILLIS_PER_MINUTE; for example, 7:30 gives
     * 7*60+30 = 450 minutes. Every close entry uses the same currentVolume. The update broadcast
     * follows all the writes.
     */
    private static void applyVolumePlan(Set<DeviceVolumeBean> volumePlans, int currentVolume) {
        if (volumePlans == null) {
            return;
        }
        // Clearing first means the stored plan holds only this reply's entries, with none left
        // over from earlier syncs.
        SpUtils.clearPreferences("file_volume_plan");

        for (DeviceVolumeBean volumePlan : volumePlans) {
            long open = (volumePlan.getOpenHour() * 60 + volumePlan.getOpenMin()) * VolumePlan.MILLIS_PER_MINUTE;
            long close = (volumePlan.getCloseHour() * 60 + volumePlan.getCloseMin()) * VolumePlan.MILLIS_PER_MINUTE;
            VolumePlan.addOpenEntry(open, volumePlan.getValue());
            VolumePlan.addCloseEntry(close, currentVolume);
        }
        appContext.sendBroadcast(new Intent("com.ds.util.volume_plan_update"));
    }

    /**
     * Uses the same null and empty handling and the same time arithmetic as applyVolumePlan. Sleep
     * times come from the close fields and wake-up times from the open fields.
     */
    private static void applyTimeOff(Set<DeviceTimeOffBean> timeOffs) {
        if (timeOffs == null) {
            return;
        }
        // Called before the clear so that it still sees the previous plan.
        SpUtils.dumpPreferences("power_time_off_file");
        SpUtils.clearPreferences("power_time_off_file");
        LauncherUtils.logWarn("ClientUser", "on off =" + new Gson().toJson(timeOffs));
        for (DeviceTimeOffBean timeOffBean : timeOffs) {
            long close = (timeOffBean.getCloseHour() * 60 + timeOffBean.getCloseMin()) * TimeOffPlan.MILLIS_PER_MINUTE;
            long open = (timeOffBean.getOpenHour() * 60 + timeOffBean.getOpenMin()) * TimeOffPlan.MILLIS_PER_MINUTE;
            // Type 0 entries go to the daily plan. Any other type goes to the weekday slot
            // getWeekTime() % 7, so week values 7 and 0 share a slot. The stored plan type is set
            // by each entry in turn, so with mixed types the last entry in the set's iteration
            // order decides it.
            if (timeOffBean.getTimeType() == 0) {
                TimeOffPlan.addDaySleepTime(close);
                TimeOffPlan.addDayWakeupTime(open);
                TimeOffPlan.setTimeOffType("time_off_type_day");
            } else {
                int weekday = timeOffBean.getWeekTime() % 7;
                TimeOffPlan.addWeekSleepTime(weekday, close);
                TimeOffPlan.addWeekWakeupTime(weekday, open);
                TimeOffPlan.setTimeOffType("time_off_type_week");
            }
        }
        appContext.sendBroadcast(new Intent("com.ds.util.time_off_update"));
    }

    /**
     * Does nothing but log when the reply's device id differs from this device's id. The device
     * name is saved only when it is non-empty and the position only when it is non-zero, so empty
     * or zero values keep the previous local ones.
     */
    private static void syncServerInfo(DeviceInfoBean deviceInfoBean) {
        if (!deviceInfoBean.getDeviceId().equals(ChannelBase.getDeviceId())) {
            Log.e("ClientUser", "syncServerInfo:error response deviceId");
            return;
        }
        DeviceInfo.saveDeviceSettings(deviceInfoBean.getMultiScreenPosition(), deviceInfoBean.getRowColumn(),
                deviceInfoBean.getDeviceCount(), deviceInfoBean.getGroupServerId());
        if (!TextUtils.isEmpty(deviceInfoBean.getDeviceName())) {
            SpUtils.putValue("file_device_info", "device_name", deviceInfoBean.getDeviceName());
        }
        if (deviceInfoBean.getDevicePosition() != 0) {
            SpUtils.putValue("file_device_info", "device_position", deviceInfoBean.getDevicePosition());
            DeviceInfo.setDevicePosition(deviceInfoBean.getDevicePosition());
        }

        // Status 3 posts a pause command, 4 posts play and 0 sends the sleep broadcast. Any other
        // status changes nothing here.
        switch (deviceInfoBean.getDeviceStatus()) {
            case 3:
                EventBus.getDefault().post(new RemoteCommand("pause"));
                break;
            case 4:
                EventBus.getDefault().post(new RemoteCommand("play"));
                break;
            case 0:
                DeviceInfo.sendSleepBroadcast();
                break;
        }
        SpUtils.putValue("file_device_info", "device_token",
                deviceInfoBean.getUmengToken());
        if (deviceInfoBean.getDeviceUpdateStatus() != 0) {
            Log.e("ClientUser", "syncServerInfo:device is same to server");
            return;
        }
        deviceInfoBean.getDisplayBrightness();
    }

    /**
     * Sends the screen resolution, push token, brightness, volume, language and area code. The
     * reply is only logged.
     */
    public static void initDeviceInfo(Activity activity) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", ChannelBase.getDeviceId());
        map.put("resolution", DeviceInfo.getScreenResolution(activity));
        map.put("umeng_token", DeviceInfo.getPushToken());
        map.put("display_brightness", DeviceInfo.getScreenBrightness());
        map.put("volume", DeviceInfo.getCurrentVolume());
        map.put("language", DeviceInfo.getLanguage2());
        map.put("area_code", WeatherFetcher.currentAreaCode);

        ApiService apiService = RetrofitManager.getRetrofit().create(ApiService.class);
        Call<ResultBean> call = apiService.initDeviceInfo(map);
        Logger.info("ClientUser", "初始化设备信息：" + map);
        call.enqueue(new ResponseCallback<ResultBean>() {
            @Override
            public void onSuccess(Response<ResultBean> response) {
                final ResultBean resultBean = response.body();
                if (resultBean.getResult() == 1) {
                    Log.e("ClientUser", "init DeviceInfo success");
                } else {
                    Logger.error("ClientUser", "init failed" + resultBean.getErrorcode());
                }
            }
        });
    }

    /**
     * Transport errors, failed responses and non-1 results each post CLIENT_LOGIN_IN_RETRY.
     * loggedIn stays false in all of those cases, so a later call sends a new request.
     */
    public static void login(final String deviceId) {
        if (loggedIn) {
            Logger.debug("设备已登录过");
            return;
        }
        final ApiService apiService = RetrofitManager.getRetrofit().create(ApiService.class);
        final Call<LoginBean> call = apiService.login(deviceId);
        call.enqueue(new ResponseCallback<LoginBean>() {
            @Override
            public void onFailure(Call<LoginBean> call, Throwable error) {
                super.onFailure(call, error);
                EventBus.getDefault().post(new NetEvent("CLIENT_LOGIN_IN_RETRY"));
            }

            @Override
            public void handleFailure(Response<LoginBean> response) {
                super.handleFailure(response);
                EventBus.getDefault().post(new NetEvent("CLIENT_LOGIN_IN_RETRY"));
            }

            @Override
            public void onSuccess(Response<LoginBean> response) {
                final LoginBean loginBean = response.body();
                //判断设备是否非法
                if (loginBean.getInvalidDeviceIds().contains(deviceId)) {
                    // The whole invalid-id list is merged into the in-memory set and saved as a
                    // comma-joined string; for example, ids a, b and c are stored as 'a,b,c' with
                    // no trailing comma. ensureDeviceId is then called for a replacement id and
                    // CLIENT_NEW_DEVICE is posted. No retry event is posted and loggedIn stays
                    // false.
                    ChannelBase.invalidDeviceIds.addAll(loginBean.getInvalidDeviceIds());
                    StringBuilder allIds = new StringBuilder();
                    for (int i = 0; i < loginBean.getInvalidDeviceIds().size(); i++) {
                        allIds.append(loginBean.getInvalidDeviceIds().get(i));
                        if (i < loginBean.getInvalidDeviceIds().size() - 1) {
                            allIds.append(",");
                        }
                    }
                    SpUtils.putValue("file_device_id", "invalid_device_ids", allIds.toString());
                    String newDeviceId = MyApplication.platform.ensureDeviceId();
                    EventBus.getDefault().post(new NetEvent("CLIENT_NEW_DEVICE"));
                    Logger.error("非法的设备编号:" + deviceId + "," + "重新获取id=" + newDeviceId);
                    return;
                }
                // On result 1, every setting is stored before the events are posted. Handlers of
                // CLIENT_LOGIN_SUCCESS and the three requests that follow therefore read the new
                // values.
                if (loginBean.getResult() == 1) {
                    loggedIn = true;
                    // When keepCompanyInfo is set, the locally stored company name, shop number
                    // and free-user flag are left untouched.
                    if (!PlayerConfig.keepCompanyInfo) {
                        SpUtils.putValue("file_device_info", "company_name",
                                loginBean.getCompanyName());
                        SpUtils.putValue("file_device_info",
                                "shop_number", loginBean.getShopNumber());
                        SpUtils.putValue("file_device_info", "is_free_user",
                                loginBean.isFree());
                    }
                    if (!TextUtils.isEmpty(loginBean.getSocketIoServerIp())) {
                        SpUtils.putValue("file_device_info", "socketio_server_ip",
                                loginBean.getSocketIoServerIp());
                    }
                    PlayerConfig.defaultPictureHorizontal = loginBean.getDefaultPictureHorizontal();
                    PlayerConfig.defaultPictureVertical = loginBean.getDefaultPictureVertical();

                    List<LoginBean.PriceLabel> priceLabels = loginBean.getPriceLabels();

                    // The in-memory labels are replaced even by a null or empty list. The saved
                    // copy is overwritten only when the list has entries, so an empty reply keeps
                    // the labels already on disk.
                    PlayerConfig.priceLabels = priceLabels;
                    if (priceLabels != null && !priceLabels.isEmpty()) {
                        SpUtils.putValue("file_ad_config", "product_label_list",
                                MyApplication.getInstance().getLoader().toJson(PlayerConfig.priceLabels));
                    }
                    SpUtils.putValue("file_ad_config", "default_picture_horizontal",
                            PlayerConfig.defaultPictureHorizontal);
                    SpUtils.putValue("file_ad_config", "default_picture_vertical",
                            PlayerConfig.defaultPictureVertical);
                    EventBus.getDefault().post(new NetEvent("CLIENT_LOGIN_SUCCESS"));
                    EventBus.getDefault().post(new NetEvent("CLIENT_GET_DEVICE_INFO"));
                    EventBus.getDefault().post(new NetEvent("CLIENT_GET_AD"));
                    EventBus.getDefault().post(new NetEvent("CLIENT_GET_INSERT_MESSAGE"));
                    // An upgrade check is requested only when the server's version code is
                    // strictly greater than the installed one.
                    if (loginBean.getAppVersionCode() > ApkUpgrader.getVersionCode()) {
                        EventBus.getDefault().post(new NetEvent("check_update", "auto"));
                    }
                } else {
                    // Error code 3 also posts CLIENT_NEW_DEVICE, while code 4 and other codes are
                    // only logged. Every non-1 result, 3 and 4 included, ends with a retry event.
                    if (loginBean.getErrorcode() == 3) {
                        Log.e("ClientUser", "login_error: no matching device");
                        EventBus.getDefault().post(new NetEvent("CLIENT_NEW_DEVICE"));
                    } else if (loginBean.getErrorcode() == 4) {
                        Log.e("ClientUser", "login_error: error params");
                    } else {
                        Log.e("ClientUser", "login_error: other error:" + loginBean.getErrorcode());
                    }
                    EventBus.getDefault().post(new NetEvent("CLIENT_LOGIN_IN_RETRY"));
                }
            }
        });
    }
}
