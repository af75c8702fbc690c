/*
 * Keeps the home activity running and sends periodic network check requests. After a delay, a
 * check looks at whether this app's task is on top; if it is not, and no USB mass storage device
 * is attached, it relaunches HomeActivity. A receiver registered at runtime changes the shared
 * static autoRestart flag and postpones that check when home goes to the background. Another task
 * broadcasts a network check request at once and then at a fixed interval. All timed work runs on
 * one Handler, whose pending callbacks are cleared in onDestroy.
 */
package com.ds.launcher;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.taobao.accs.base.BaseService;

import java.util.HashMap;
import java.util.List;

/*
 * Restarts the home activity when the app is no longer in the foreground
 * (unless a USB mass storage device is attached), and periodically
 * broadcasts a network check request.
 */
public class MonitorService extends BaseService {

    /**
     * Static, so the receiver can change it. It is seeded from PlayerConfig.enableAutoPlay in
     * onCreate and read each time the foreground check runs.
     */
    public static boolean autoRestart;
    public static boolean powerControlAvailable;
    public static boolean serialAvailable;
    private Handler handler = new Handler();
    /**
     * 5*60*1000 = 300000 ms, the five-minute wait between scheduling the foreground check and
     * running it.
     */
    private static long restartDelay = 5*60*1000;
    /**
     * 120*60*1000 = 7200000 ms, so network check broadcasts go out every two hours.
     */
    private static long networkCheckInterval = 120*60*1000;

    /**
     * Runs once per post and does not repost itself. It fires again only when onCreate or a
     * home_background broadcast schedules it.
     */
    private Runnable foregroundCheckTask = new Runnable() {
        @Override
        public void run() {
            if(autoRestart) {
                // An attached mass storage device suppresses the restart, so the app may stay in
                // the background while one is plugged in.
                if(!hasUsbStorage(getApplicationContext())) {
                    boolean foreground = isAppForeground();
                    Logger.debug("foreground:" +foreground);
                    if (foreground) {
                        return;
                    }
                    Logger.info("MonitorService", "应用异常退出，正在重启...");
                    Intent intent = new Intent(MonitorService.this, HomeActivity.class);
                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    };

    private Runnable networkCheckTask = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before broadcasting, so the two-hour cycle continues until onDestroy
            // removes all callbacks.
            handler.postDelayed(networkCheckTask, networkCheckInterval);
            sendNetworkCheckBroadcast();
        }
    };

    private void sendNetworkCheckBroadcast() {
        sendBroadcast(new Intent("com.ds.launcher.check_network"));
    }


    private boolean hasUsbStorage(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList == null) {
            Logger.debug("hasUsbStorage - false");
            return false;
        }

        for (UsbDevice device : deviceList.values()) {
            // Devices without interfaces are skipped because getInterface(0) would fail on them.
            // Only the first interface's class is compared against mass storage.
            if (device.getInterfaceCount() == 0) continue;
            int interfaceClass = device.getInterface(0).getInterfaceClass();
            Logger.debug("hasUsbStorage - deviceName:" + device.getDeviceName() + ", interfaceClass:" + interfaceClass);
            if (device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                return true;
            }
        }
        Logger.debug("hasUsbStorage - false");
        return false;
    }

    public boolean isAppForeground() {
        String packgeName = getApplicationContext().getPackageName();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. A null or empty list falls through to true, which means
        // no restart.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (!topActivity.getPackageName().equals(packgeName)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        autoRestart = PlayerConfig.enableAutoPlay;
        Logger.debug("MonitorService", "MonitorService onCreate, autoRestart =" + autoRestart);

        handler.postDelayed(foregroundCheckTask,restartDelay);

        // 注册动态的广播接收器
        MonitorReceiver receiver = new MonitorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ds.launcher.restart");
        filter.addAction("com.ds.launcher.home_background");
        // From Android 13 the receiver is registered as not exported, so only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // The foreground notification reuses the app icon. If the icon is 0 or the SDK is below
        // JELLY_BEAN, the service is not made foreground. Any failure is logged and otherwise
        // ignored.
        int icon = 0;
        try {
            icon = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.icon;
            if (icon != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Notification.Builder notice = new Notification.Builder(this);
                    notice.setSmallIcon(icon);
                    startForeground(9372,notice.build());
                }
            }
        } catch (Throwable t) {
            Logger.debug("MonitorService", "MonitorService startForeground failed");
        }

        // A delay of 0 makes the first network check broadcast go out as soon as the handler runs
        // it.
        handler.postDelayed(networkCheckTask,0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Guarded because startForeground may not have succeeded in onCreate. Any error is
            // discarded.
            stopForeground(true);
        } catch (Throwable t) {
        }
        Logger.info("MonitorService", "MonitorService onDestroy");
        // 取消定时任务
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class MonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("MonitorService", "MonitorReceiver - action:" + intent.getAction());
            if("com.ds.launcher.restart".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // getBoolean returns false when the key is absent, so an extras bundle without
                    // "autoRestart" turns restarting off.
                    boolean newAutoRestart = extras.getBoolean("autoRestart");
                    Logger.debug("MonitorService", "Monitor changed, autoRestart =" + newAutoRestart);
                    autoRestart = newAutoRestart;
                }
            } else if("com.ds.launcher.home_background".equals(intent.getAction())){
//                延迟处理当前正常变前台
                handler.removeCallbacks(foregroundCheckTask);
                // Removing before reposting keeps a single pending check. Each broadcast restarts
                // the five-minute wait; for example, a broadcast at minute 3 moves the check from
                // minute 5 to minute 8.
                handler.postDelayed(foregroundCheckTask,restartDelay);
            }
        }
    }

}
