/*
 * Turns incoming commands into local actions and keeps the shared duplicate filter used by both
 * receivers. dispatch first posts every message on EventBus for any subscriber, then acts on its
 * type. Depending on the type, it writes settings through SpUtils or PlayerConfig, posts NetEvent
 * or RemoteCommand events, calls the platform, or restarts the app. restartApp relaunches the
 * launch activity in a new task and then exits the current process. Handlers that change startup
 * settings call it after writing those settings.
 */
package com.ds.messge_push;

import android.content.Intent;
import android.text.TextUtils;

import com.ds.event.NetEvent;
import com.ds.event.RemoteCommand;
import com.ds.launcher.MyApplication;
import com.ds.launcher.MediaPlayerType;
import com.ds.media.ijk.DecoderCheck;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.dialog.RotationAngles;
import com.ds.util.device.ChannelBase;
import com.ds.util.DeviceInfo;
import com.ds.util.FileUtil;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;
import com.ds.util.StoragePaths;

import app.sync.DeviceSync;
import app.sync.InsertMessageManager;
import app.sync.ScreenShotUploader;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PushManager {
    /**
     * A first-in, first-out window of message ids, shared by the Umeng and Socket.IO receivers and
     * by the socket publish event.
     */
    private static List<String> recentMessageIds = new ArrayList<>();

    // Remembers the last 100 message ids; returns true for an id already seen
    public static boolean isDuplicateMessage(String messageId) {

        // Example: after 101 distinct ids, the first id is evicted, so if it arrives again it
        // counts as new. A null id is stored like any other id, so a second null-id message counts
        // as a duplicate.
        if (!recentMessageIds.contains(messageId)) {
            recentMessageIds.add(messageId);
            if (recentMessageIds.size() > 100)
                recentMessageIds.remove(0);
        } else
            return true;
        return false;
    }

    /**
     * Builds a message the same way a server would, so local code can feed it to dispatch. The id
     * stays null.
     */
    public static MessagePushBean createLocalMessage(String messageType, String messageValue) {
        MessagePushBean messagePushBean = new MessagePushBean();
        messagePushBean.setMessageType(messageType);
        MessagePushBean.ParamsBean paramsBean = new MessagePushBean.ParamsBean();
        paramsBean.setValue(messageValue);
        messagePushBean.setParams(paramsBean);
        // Serializes the bean before messageString is set, so the stored JSON has no messageString
        // of its own.
        messagePushBean.setMessageString(new Gson().toJson(messagePushBean));
        return messagePushBean;
    }

    public static void dispatch(MessagePushBean messagePushBean) {
        // Posted before the switch, so subscribers see every message, including unknown types and
        // those that later return early.
        EventBus.getDefault().post(messagePushBean);
        // A null type makes the string switch throw NullPointerException. The known receivers
        // catch that exception.
        switch (messagePushBean.getMessageType()) {

            case MessagePushBean.TURN_ON_SYNC:
                // The sync flag is read at startup, so the app restarts for the change to take
                // effect.
                SpUtils.putValue("file_settings", "SYNC_PLAY", true);
                restartApp();
                break;

            case MessagePushBean.TURN_OFF_SYNC:
                SpUtils.putValue("file_settings", "SYNC_PLAY", false);
                restartApp();
                break;

            case MessagePushBean.INSERT_MESSAGE_CLEAN:
                InsertMessageManager.postEmptyInsertMessage();
                break;

            case MessagePushBean.INSERT_MESSAGE_PUSH:
                EventBus.getDefault().post(new NetEvent("CLIENT_GET_INSERT_MESSAGE"));
                break;

            case MessagePushBean.UPDATE_DEVICE_INFO:
                DeviceSync.updateDeviceInfo(null, null);
                break;
            case MessagePushBean.UPDATE_PRICE:
                EventBus.getDefault().post(new RemoteCommand("command_update_price"));
                break;
            case MessagePushBean.RESET_AD_SETTINGS:
                // One empty JSONObject replaces all four in-memory configs, and its JSON form
                // overwrites the matching stored keys. Batch numbers and the price list are
                // cleared, and then the app restarts to reload.
                JSONObject jsonObject = new JSONObject();
                String json = LanMessenger.gson.toJson(jsonObject);
                PlayerConfig.imageSettings=jsonObject;
                PlayerConfig.loopPlayFileConfig=jsonObject;
                PlayerConfig.priceData=jsonObject;
                PlayerConfig.soldOutSettings=jsonObject;
                PlayerConfig.loopPlayBatchNo="";
                PlayerConfig.loopPlayBgmBatchNo="";
                PlayerConfig.unPlayBatchNos.clear();
                PlayerConfig.takeUpBatchNos.clear();
                SpUtils.putValue("file_ad_config", "image_settings", json);
                SpUtils.putValue("file_ad_config", "product_sold_out_settings", json);
                SpUtils.putValue("file_ad_config", "price_data", json);
                SpUtils.putValue("file_ad_config", "loop_play_file_config", json);
                SpUtils.putValue("file_ad_config", "loop_play_batch_no", null);
                SpUtils.putValue("file_ad_config", "un_play_batch_nos", "");
                SpUtils.putValue("file_ad_config", "take_up_batch_no", "");
                SpUtils.clearPreferences("price_list");
                restartApp();
                break;

            case MessagePushBean.AD_REVERT:
            case MessagePushBean.AD_PUSH:
                EventBus.getDefault().post(new NetEvent("CLIENT_GET_AD"));
                break;

            case MessagePushBean.CTL_DEVICE_STATUS:
                // A non-numeric value throws NumberFormatException out of dispatch. Example: "3"
                // pauses playback through handleDeviceControl.
                int value = Integer.valueOf(messagePushBean.getParams().getValue());
                handleDeviceControl(value);
                break;

            case MessagePushBean.REBOOT_APP:
                restartApp();
                break;

            case MessagePushBean.DECODING_TYPE:
                MessagePushBean.ParamsBean params = messagePushBean.getParams();
                if (params == null) return;
                String decodingType = params.getValue();
                if (TextUtils.isEmpty(decodingType)) return;
                // "1" enables the media codec, and any other integer disables it. Example: "1"
                // while the codec is already enabled returns before any write or restart.
                boolean newValue = Integer.parseInt(decodingType) == 1;
                DecoderCheck decoderCheck = new DecoderCheck(MyApplication.getInstance());
                if (newValue == decoderCheck.isMediaCodecEnabled()) return;
                decoderCheck.setMediaCodecEnabled(newValue);
                restartApp();
                break;

            case MessagePushBean.SET_POWER_ON:
                SpUtils.putValue("file_settings", "set_power_on", true);
                // The stored flag is written before the platform call here. The cancel case below
                // calls the platform first and then clears the flag with null.
                MyApplication.platform.setPowerMode(true);
                break;

            case MessagePushBean.CANCEL_POWER_ON:
                MyApplication.platform.setPowerMode(false);
                SpUtils.putValue("file_settings", "set_power_on", null);
                break;

            case MessagePushBean.TURN_MEDIAPLAYER_IJK:
                SpUtils.putValue("file_settings", "media_player_type", MediaPlayerType.IJK.name());
                restartApp();
                break;
            case MessagePushBean.TURN_MEDIAPLAYER_EXO:
                SpUtils.putValue("file_settings", "media_player_type", MediaPlayerType.EXO.name());
                restartApp();
                break;

            case MessagePushBean.TURN_MEDIAPLAYER_SYSTEM:
                SpUtils.putValue("file_settings", "media_player_type", MediaPlayerType.SYSTEM.name());
                restartApp();
                break;

            case MessagePushBean.SET_ORIENTATION:
                handleSetOrientation(messagePushBean);
                break;
            case MessagePushBean.CTL_VOLUME_ADJUST:
                DeviceInfo.setVolumePercent(Integer.parseInt(messagePushBean.getParams().getValue()));
                break;
            case MessagePushBean.AD_CLEAN:
                EventBus.getDefault().post(new RemoteCommand("clear"));
                break;

            // The position of the default label does not matter: it still runs only for types that
            // match no case.
            default:
                break;

            case MessagePushBean.DEVICE_START_LOG:
                MyApplication.platform.onStop();
                break;

            case MessagePushBean.DEVICE_GET_LOG:
                try {
                    // Zips the log directory into a file named after the device id under the base
                    // path, then uploads it. Any failure is only printed.
                    String zipOutputPath = StoragePaths.basepath + ChannelBase.getDeviceId() + "_log.zip";
                    FileUtil.zipFolder(StoragePaths.logDir, zipOutputPath);
                    ScreenShotUploader.uploadScreenShotIfExists(zipOutputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MessagePushBean.DEVICE_REGISTER_SUCCESS:
                // An empty registration target ends dispatch without posting the success event.
                if(TextUtils.isEmpty(messagePushBean.getParams().getValue())){
                    return;
                }
                Logger.info("device auto register to " + messagePushBean.getParams().getValue());
                EventBus.getDefault().post(new NetEvent(("CLIENT_REGISTER_SUCCESS")));
                break;

            case MessagePushBean.CHECK_UPDATE:
                EventBus.getDefault().post(new NetEvent("check_update"));
                break;
            case MessagePushBean.DEVICE_SNAPSHOT:
                EventBus.getDefault().post(new NetEvent("CLIENT_GET_SNAPSHOT"));
                break;
            case MessagePushBean.DEVICE_INFO_ALL:
                EventBus.getDefault().post(new NetEvent(("CLIENT_GET_DEVICE_INFO")));
                break;
            case MessagePushBean.KDS_PREPARING:
            case MessagePushBean.KDS_CALL:
            case MessagePushBean.KDS_REMOVE_CALL:
            case MessagePushBean.KDS_PREPARING_CANCEL:
            case MessagePushBean.PRODUCT_CHANGED:
                // These types are forwarded with their value so subscribers can handle them; a
                // message with no params is ignored.
                if(messagePushBean.getParams()!=null){
                    EventBus.getDefault().post(new NetEvent(messagePushBean.getMessageType(), messagePushBean.getParams().getValue()));
                }
                break;
        }
    }

    public static void reconnect() {
        // Delegates to the service's static socket. When the service is not running, nothing
        // happens.
        SocketIoClientService.reconnect();
    }

    public static void restartApp() {
        Intent intent = MyApplication.getInstance().getPackageManager().getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());
        // Without a launch intent the method returns before exitApp, so the app keeps running
        // unchanged.
        if (intent == null) return;
        Intent restartIntent = Intent.makeRestartActivityTask(intent.getComponent());
        MyApplication.getInstance().startActivity(restartIntent);
        // The restart activity is started before the exit, so the new task comes up after this
        // process ends.
        LauncherUtils.exitApp();
    }

    private static void handleSetOrientation(MessagePushBean messagePushBean) {
        if (TextUtils.isEmpty(messagePushBean.getParams().getValue())) return;
        try {
            int orientation = Integer.parseInt(messagePushBean.getParams().getValue());

            // Only angles listed in RotationAngles.rotationAngles are applied, and the loop stops
            // at the first match. Other numbers, and non-numeric values caught below, leave the
            // orientation unchanged.
            for (int k = 0; k < RotationAngles.rotationAngles.length; k++)
                if (orientation == RotationAngles.rotationAngles[k]) {
                    MyApplication.platform.setScreenOrientation(orientation);
                    restartApp();
                    break;
                }
        } catch (NumberFormatException nfe) {
        }
    }

    private static void handleDeviceControl(int status) {
        // 0 sleeps and shuts down, 1 wakes and resets, 2 reboots, 3 pauses and 4 resumes playback;
        // other values do nothing.
        switch (status) {
            case 0:
                DeviceInfo.sendSleepBroadcast();
                MyApplication.platform.shutDown();
                break;

            case 1:
                DeviceInfo.sendWakeUpBroadcast();
                MyApplication.platform.onReset();

                break;

            case 3:
                EventBus.getDefault().post(new RemoteCommand("pause"));
                break;

            case 4:
                EventBus.getDefault().post(new RemoteCommand("play"));
                break;

            case 2:
                DeviceInfo.reboot();
                break;

            default:
                break;

        }
    }
}
