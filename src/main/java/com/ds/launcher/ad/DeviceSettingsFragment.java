/*
 * Builds a device settings screen: it picks a landscape or portrait layout from the configured
 * rotation, then wires switches, selection groups and action rows to handlers. The handlers write
 * values into static PlayerConfig fields and SpUtils preference files. Most settings that only
 * apply after a relaunch end by showing a confirm dialog whose confirm action calls restartApp.
 * Renaming the device and changing call authority go through asynchronous Retrofit callbacks,
 * which return to the UI thread through runOnUi; runOnUi drops the work once the fragment has no
 * activity. The shared dialog field holds the latest InputConfirmDialog so that onDestroyView can
 * dismiss it.
 */
package com.ds.launcher.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.ds.launcher.MonitorService;
import com.ds.event.NetEvent;
import com.ds.launcher.MediaPlayerType;
import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;
import com.ds.media.ijk.DecoderCheck;
import com.ds.net.bean.BaseResult;
import com.ds.net.lan.LanMessenger;
import com.ds.net.resultbean.UpdateDeviceInfoResult;
import com.ds.ui.SettingsDecodingGroup;
import com.ds.ui.SettingsDirectionGroup;
import com.ds.ui.dialog.InputConfirmDialog;
import com.ds.util.DeviceInfo;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;
import com.ds.util.device.ChannelBase;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import app.net.RetrofitManager;
import app.playback.BgmPlayer;
import app.sync.DeviceSync;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DeviceSettingsFragment extends Fragment {
    /**
     * Kept as a field so the rename callback can update the visible name after the server accepts
     * the new name.
     */
    private TextView deviceNameView;
    /**
     * Holds only the most recently created InputConfirmDialog; opening another one overwrites the
     * reference, so onDestroyView dismisses only the last one.
     */
    private InputConfirmDialog dialog;

    private void onRebootClick(View v) {
        restartApp();
    }

    /**
     * Looks up the package's launch intent, starts its component with makeRestartActivityTask so
     * it opens as the root of a fresh task, then calls LauncherUtils.exitApp. If the package has
     * no launch intent, it returns without starting anything or exiting.
     */
    private void restartApp() {
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        if(intent == null)
            return;
        Intent restartIntent = Intent.makeRestartActivityTask(intent.getComponent());
        getActivity().startActivity(restartIntent);
        LauncherUtils.exitApp();
    }

    /**
     * Shared by every setting that needs a relaunch. The value has already been saved before this
     * dialog appears, so cancelling keeps the new value and it applies at the next start.
     */
    private void showRebootDialog() {
        dialog = new InputConfirmDialog(getActivity(), getString(R.string.setting_change_reboot_app), getString(R.string.reboot), null, new InputConfirmDialog.InputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // 重启app
                restartApp();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    public static DeviceSettingsFragment newInstance() {
        return new DeviceSettingsFragment();
    }

    /**
     * Puts device id, company name, device name and the server address from config_file into a
     * JSON object, falling back to the literal default when no address is stored. It renders that
     * JSON as a 200x200 QR bitmap with the app icon passed in. With an empty device id it returns
     * early and the image view is left untouched.
     */
    private void showQrCode(ImageView qrCodeView) {
        String deviceId = ChannelBase.getDeviceId();
        if(TextUtils.isEmpty(deviceId)) return;
        JsonObject data = new JsonObject();
        data.addProperty("id", deviceId);
        data.addProperty("cpn", DeviceInfo.getCompanyName());
        data.addProperty("name", DeviceInfo.getDeviceName());
        String baseIp = (String) SpUtils.getValue("config_file", RetrofitManager.baseIpKey, "api.server.example");
        data.addProperty("server_ip", baseIp);
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.icon);
        Bitmap qrCodeBitmap = EncodingUtils.createQRCode(data.toString(), 200, 200, bitmap);
        qrCodeView.setImageBitmap(qrCodeBitmap);
    }

    /**
     * Puts the call switch back to PlayerConfig.callAuthority after a failed update. The listener
     * is detached around setChecked because the programmatic change would otherwise fire
     * onOpenCallChanged and send a second request. Does nothing once the fragment's view is gone.
     */
    private void resetCallSwitch() {
        View root = getView();
        if(root == null) return;
        Switch sw = root.findViewById(R.id.sw_settings_device_open_call);
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(PlayerConfig.callAuthority);
        sw.setOnCheckedChangeListener((swButton, checked)->onOpenCallChanged(swButton, checked));
    }

    /**
     * getActivity is checked again inside the posted runnable because the fragment may detach
     * between posting and running; in either case the task is silently dropped.
     */
    private void runOnUi(Runnable task) {
        Activity activity = getActivity();
        if(activity == null) return;
        activity.runOnUiThread(()->{ if(getActivity() != null) task.run(); });
    }

    /**
     * Sends the requested flag to the server together with company name and device id. Local state
     * changes only in handleAuthorityResult when the body reports success. Every failure path
     * shows a toast and reverts the switch, so the switch ends up matching the stored value.
     */
    private void setCallAuthority(boolean call) {
        Call<BaseResult> callAuthority = RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class).updateCallAuthority(DeviceInfo.getCompanyName()
                , ChannelBase.getDeviceId(), call
                , "0");
        callAuthority.enqueue(new RetrofitManager.ResponseCallback<BaseResult>() {
            private void showNetworkError() {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            private void showOpenCallError() {
                Toast.makeText(getActivity(), R.string.open_call_error, Toast.LENGTH_SHORT).show();
            }

            private void handleAuthorityResult(Response<BaseResult> response, boolean call) {
                // The server answered but refused: its data is appended to the error text, the
                // message is logged and shown, and the switch is reverted.
                if(!response.body().isSuccess()) {
                    String message = getString(R.string.open_call_error) + response.body().getData();
                    Logger.logWarn(message);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    resetCallSwitch();
                } else {
                    // Updated in memory and under file_settings/CALL_AUTHORITY before the reboot
                    // dialog, so the value survives whether or not the user restarts now.
                    PlayerConfig.callAuthority = call;
                    SpUtils.putValue("file_settings", "CALL_AUTHORITY", call);
                    Logger.logInfo("update CALL_AUTHORITY= " + PlayerConfig.callAuthority);
                    showRebootDialog();
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                super.onFailure(call, t);
                // Transport failure such as no connection; the toast and switch reset run together
                // on the UI thread.
                runOnUi(()->{ showNetworkError(); resetCallSwitch(); });
            }

            @Override
            public void handleFailure(Response<BaseResult> response) {
                super.handleFailure(response);
                runOnUi(()->{ showOpenCallError(); resetCallSwitch(); });
                Logger.logWarn("callingAuthority failed:" + response);
            }

            @Override
            public void onSuccess(Response<BaseResult> response) {
                // call here is the outer boolean parameter, not the Retrofit Call, because the
                // callback parameter of the same name only exists in the failure overrides.
                runOnUi(()->handleAuthorityResult(response, call));
            }
        });
    }

    /**
     * Rejects an empty name or one equal to the current name with a toast, before any network
     * request is made.
     */
    private void changeDeviceName(String name) {
        if(TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), R.string.device_name_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.equals(name, DeviceInfo.getDeviceName())) {
            Toast.makeText(getActivity(), R.string.device_name_invalid_same, Toast.LENGTH_SHORT).show();
            return;
        }
        DeviceSync.updateDeviceInfo(name, new RetrofitManager.ResponseCallback<UpdateDeviceInfoResult>() {
            // Runs only after the server call succeeds. The preference, the toast and the label
            // are updated together, so a failure leaves both the stored and the shown name
            // unchanged.
            private void applyDeviceName(String deviceName) {
                SpUtils.putValue("file_device_info", "device_name", deviceName);
                LauncherUtils.showToast(R.string.change_device_name_success);
                deviceNameView.setText(deviceName);
            }

            @Override
            public void onFailure(Call<UpdateDeviceInfoResult> call, Throwable t) {
                super.onFailure(call, t);
                runOnUi(()->LauncherUtils.showToast(R.string.change_device_name_fail));
            }

            @Override
            public void handleFailure(Response<UpdateDeviceInfoResult> response) {
                super.handleFailure(response);
                runOnUi(()->LauncherUtils.showToast(R.string.change_device_name_fail));
            }

            @Override
            public void onSuccess(Response<UpdateDeviceInfoResult> response) {
                runOnUi(()->applyDeviceName(name));
            }
        });
    }

    private int getLayoutId() {
        int layoutId;
        // Taking the absolute value lets both 90 and -90 select the portrait layout; 0, 180 or any
        // other value gets the landscape layout.
        int rotation = Math.abs(PlayerConfig.rotation);
        if(rotation == 90) {
            layoutId = R.layout.fragment_settings_tab_setting_partrait;
        } else {
            layoutId = R.layout.fragment_settings_tab_setting;
        }
        return layoutId;
    }

    /**
     * Each row mirrors its focus into its activated state so the layout can style the focused row.
     * When the device info card gains focus, the left scroller also returns to the top so the card
     * is fully visible.
     */
    private void bindFocusListeners(View view) {
        View csl_device_info = view.findViewById(R.id.csl_device_info_detail);
        NestedScrollView scroller = view.findViewById(R.id.csl_settings_tab_setting_root_left);
        csl_device_info.setOnFocusChangeListener((v, hasFocus)->{
            csl_device_info.setActivated(hasFocus);
            if(hasFocus) {
                scroller.smoothScrollTo(0, 0);
            }
        });
        LinearLayout tv_reboot = view.findViewById(R.id.tv_reboot);
        tv_reboot.setOnFocusChangeListener((v, hasFocus)->tv_reboot.setActivated(hasFocus));
        LinearLayout tv_upgrade = view.findViewById(R.id.tv_upgrade);
        tv_upgrade.setOnFocusChangeListener((v, hasFocus)->tv_upgrade.setActivated(hasFocus));
        LinearLayout tv_reset_price = view.findViewById(R.id.tv_reset_price);
        tv_reset_price.setOnFocusChangeListener((v, hasFocus)->tv_reset_price.setActivated(hasFocus));
    }

    private void initViews(View view) {
        ConstraintLayout csl_device_info = view.findViewById(R.id.csl_device_info_detail);
        // Gives focus to the device info card first, so focus navigation starts at the top of the
        // screen.
        csl_device_info.requestFocus();
        deviceNameView = view.findViewById(R.id.tv_device_info_name);
        deviceNameView.setText(DeviceInfo.getDeviceName());
        csl_device_info.setOnClickListener((deviceView)->{
            showDeviceNameDialog(deviceView);
        });
        TextView idView = view.findViewById(R.id.tv_device_id);
        idView.setText(ChannelBase.getDeviceId());
        SettingsDirectionGroup sdg = view.findViewById(R.id.sdg);
        sdg.setOnDirectionChangedListener(id->{
            setScreenDirection(id);
        });
        Switch sw_settings_device_use_system = view.findViewById(R.id.sw_settings_device_use_system);
        // Checked means the SYSTEM player, unchecked means IJK. The decoding row below is shown
        // only for non-SYSTEM players, and switchPlayerType applies the same rule when the player
        // type changes.
        sw_settings_device_use_system.setChecked(PlayerConfig.playerType == MediaPlayerType.SYSTEM);
        sw_settings_device_use_system.setOnCheckedChangeListener((swButton, checked)->{
            switchPlayerType(view, swButton, checked);
        });
        SettingsDecodingGroup settingsDecodingGroup = view.findViewById(R.id.sdg_decoding);
        View cls_decoding_way = view.findViewById(R.id.csl_decoding_way);
        cls_decoding_way.setVisibility(PlayerConfig.playerType == MediaPlayerType.SYSTEM ? View.GONE : View.VISIBLE);
        settingsDecodingGroup.setOnDecodingChangedListener(id->{
            setHardwareDecoding(id);
        });
        Switch sw_settings_auto_play = view.findViewById(R.id.sw_settings_device_auto_play);
        sw_settings_auto_play.setChecked(PlayerConfig.enableAutoPlay);
        sw_settings_auto_play.setOnCheckedChangeListener((swButton, checked)->{
            // The value is read from swButton and applied at once; unlike most switches here, no
            // reboot dialog follows.
            SpUtils.putValue("file_settings", "auto_restart", swButton.isChecked());
            // One switch drives both MonitorService.autoRestart and PlayerConfig.enableAutoPlay, and it
            // is persisted under auto_restart.
            MonitorService.autoRestart = PlayerConfig.enableAutoPlay = swButton.isChecked();
        });
        // The whole auto-play row is hidden when the platform reports no serial port.
        if(!MyApplication.platform.isSerialAvailable()) {
            view.findViewById(R.id.csl_device_auto_play).setVisibility(View.GONE);
        }
        Switch sw_settings_device_local_play = view.findViewById(R.id.sw_settings_device_local_play);
        // Reflects PlayerConfig.syncStarted; setSyncPlay saves the new value and then offers a
        // restart.
        sw_settings_device_local_play.setChecked(PlayerConfig.syncStarted);
        // 同步播放生效时，不允许切换本地播放
        if(PlayerConfig.syncStarted && !TextUtils.isEmpty(DeviceInfo.getMultiScreenPosition())) {
            sw_settings_device_local_play.setEnabled(false);
        }
        sw_settings_device_local_play.setOnCheckedChangeListener((swButton, checked)->{
            setSyncPlay(swButton, checked);
        });
        TextView tv_master_device = view.findViewById(R.id.tv_master_device);
        // The master-device label appears only when DeviceInfo marks this device as the group
        // server.
        tv_master_device.setVisibility(DeviceInfo.isGroupServerDevice() ? View.VISIBLE : View.GONE);
        Switch sw_settings_open_call = view.findViewById(R.id.sw_settings_device_open_call);
        // The initial state is set before the listener is attached, so filling in the screen sends
        // no server request.
        sw_settings_open_call.setChecked(PlayerConfig.callAuthority);
        sw_settings_open_call.setOnCheckedChangeListener((swButton, checked)->{
            onOpenCallChanged(swButton, checked);
        });
        Switch sw_play_bgm_switcher = view.findViewById(R.id.sw_play_bgm);
        sw_play_bgm_switcher.setChecked(PlayerConfig.playBgm);
        // The background music setting applies immediately: turning it on starts the BGM list and
        // turning it off stops playback, with no restart.
        sw_play_bgm_switcher.setOnCheckedChangeListener((buttonView, isChecked)-> {
            PlayerConfig.playBgm = isChecked;
            SpUtils.putValue("file_settings", "play_bgm", isChecked);
            if(isChecked) {
                BgmPlayer.getInstance().startBgmList();
            } else {
                BgmPlayer.getInstance().stopPlayback();
            }
        });
        Switch sw_settings_device_only_play_web_ad = view.findViewById(R.id.sw_settings_device_only_play_web_ad);
        sw_settings_device_only_play_web_ad.setChecked(PlayerConfig.syncStarted);
        sw_settings_device_only_play_web_ad.setOnCheckedChangeListener((swButton, checked)->{

        });
        view.findViewById(R.id.tv_reboot).setOnClickListener((v)->onRebootClick(v));
        // Upgrade only posts a check_update NetEvent; the row is hidden when the platform does not
        // support upgrades.
        view.findViewById(R.id.tv_upgrade).setOnClickListener((v)-> EventBus.getDefault().post(new NetEvent("check_update")));
        if (!MyApplication.platform.isUpgradeSupported()) {
            view.findViewById(R.id.tv_upgrade).setVisibility(View.GONE);
        }
        TextView tv_current_version = view.findViewById(R.id.tv_current_version);
        // The version label is the localized prefix followed by a fixed string.
        tv_current_version.setText(getString(R.string.current_version) + "3.8.8H");
        view.findViewById(R.id.tv_reset_price).setOnClickListener((v)->showClearPriceDialog(v));
        ImageView iv_qrcode = view.findViewById(R.id.iv_qrcode);
        showQrCode(iv_qrcode);

        TextView tv_scan_mini_program_hint = view.findViewById(R.id.tv_scan_mini_program_hint);
        tv_scan_mini_program_hint.setText(getString(R.string.hint_yunmu_qrcode, getString(R.string.register_mini_program_name)));
    }

    private void showDeviceNameDialog(View view) {
        // Passes the current device name into the dialog; confirming hands the entered text to
        // changeDeviceName, which validates it.
        dialog = new InputConfirmDialog(getActivity(), true, DeviceInfo.getDeviceName()
                , getString(R.string.register_device_name)
                , getString(R.string.save)
                , null
                , new InputConfirmDialog.InputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                changeDeviceName(text);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Maps the selected option to degrees: reverse vertical gives -90, vertical gives 90, and
     * anything else gives 0. Only when the result differs from the platform's current orientation
     * does it offer a restart and store the new value. For example, choosing vertical while the
     * platform reports 0 stores 90, and choosing it again when 90 is already set does nothing.
     */
    private void setScreenDirection(int checkedId) {
        int screenOrientation;
        switch (checkedId) {
            case R.id.direction_re_ve: {
                screenOrientation = -90;
            }
            break;
            case R.id.direction_ve: {
                screenOrientation = 90;
            }
            break;
            default:
                screenOrientation = 0;
                break;
        }
        if (MyApplication.platform.getScreenOrientation() != screenOrientation) {
            showRebootDialog();
            MyApplication.platform.setScreenOrientation(screenOrientation);
        }
    }

    /**
     * On confirm it wipes the ad and price configuration. One empty JSONObject is shared by four
     * PlayerConfig fields, and its gson serialization is written to four preference keys. Batch
     * numbers are emptied, the price_list preferences are cleared, and the app then restarts so
     * nothing still holds the old data in memory.
     */
    private void showClearPriceDialog(View view) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.hint)
                .setMessage(R.string.clear_price_config)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject json = new JSONObject();
                        String jsonString = LanMessenger.gson.toJson(json);
                        PlayerConfig.imageSettings = json;
                        PlayerConfig.soldOutSettings = json;
                        PlayerConfig.priceData = json;
                        PlayerConfig.loopPlayFileConfig = json;
                        PlayerConfig.loopPlayBatchNo = "";
                        PlayerConfig.loopPlayBgmBatchNo = "";
                        PlayerConfig.unPlayBatchNos.clear();
                        SpUtils.putValue("file_ad_config", "image_settings", jsonString);
                        SpUtils.putValue("file_ad_config", "product_sold_out_settings", jsonString);
                        SpUtils.putValue("file_ad_config", "price_data", jsonString);
                        SpUtils.putValue("file_ad_config", "loop_play_file_config", jsonString);
                        SpUtils.putValue("file_ad_config", "loop_play_batch_no", null);
                        SpUtils.putValue("file_ad_config", "loop_play_bgm_batch_no", null);
                        SpUtils.putValue("file_ad_config","un_play_batch_nos", "");
                        SpUtils.putValue("file_ad_config", "take_up_batch_no", "");
                        SpUtils.clearPreferences("price_list");
                        restartApp();
                    }
                }).create();
        dialog.show();
        // The buttons are looked up after show(); focusing the positive button puts the confirm
        // action under focus first.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if(button != null) {
            button.requestFocus();
        }
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        // In portrait mode the dialog window is made a square of 80% of the screen height and its
        // decor view is rotated by PlayerConfig.rotation. For example, a screenHeight of 1920
        // gives 1536x1536. Landscape keeps the default size and no rotation.
        boolean portrait = Math.abs(PlayerConfig.rotation) == 90;
        if(decorView != null && portrait) {
            window.setLayout((int)(PlayerConfig.screenHeight * 0.8),(int)(PlayerConfig.screenHeight * 0.8));
            decorView.setRotation(PlayerConfig.rotation);
        }
    }

    // 切换播放器内核
    private void switchPlayerType(View view, CompoundButton swButton, boolean checked) {
        // The choice is stored as the enum name and read back with valueOf, so the preference and
        // PlayerConfig.playerType always hold the same constant.
        String stringValue = checked ? MediaPlayerType.SYSTEM.name() : MediaPlayerType.IJK.name();
        SpUtils.putValue("file_settings", "media_player_type", stringValue);
        PlayerConfig.playerType = MediaPlayerType.valueOf(stringValue);
        View cls_decoding_way = view.findViewById(R.id.csl_decoding_way);
        boolean useIjk = PlayerConfig.playerType != MediaPlayerType.SYSTEM;
        cls_decoding_way.setVisibility(useIjk ? View.VISIBLE : View.GONE);
        showRebootDialog();
    }

    /**
     * Compares the requested mode with DecoderCheck's current setting. If they are equal it
     * returns without saving or prompting, which also skips the dialog when the group reports its
     * initial selection.
     */
    private void setHardwareDecoding(boolean hardware) {
        DecoderCheck check = new DecoderCheck(getActivity());
        boolean boolValue = check.isMediaCodecEnabled();
        if(boolValue == hardware) return;
        check.setMediaCodecEnabled(hardware);
        showRebootDialog();
    }

    private void setSyncPlay(CompoundButton swButton, boolean checked) {
        // Saved under file_settings/SYNC_PLAY and in PlayerConfig before the restart prompt; the
        // value comes from the switch state, which matches checked.
        SpUtils.putValue("file_settings", "SYNC_PLAY", swButton.isChecked());
        PlayerConfig.syncStarted = swButton.isChecked();
        showRebootDialog();
    }

    private void onOpenCallChanged(CompoundButton swButton, boolean checked) {
        setCallAuthority(checked);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindFocusListeners(view);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the last input dialog so it does not stay on screen after the fragment's view
        // is destroyed; the clear-price AlertDialog is a local variable and is not covered.
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
