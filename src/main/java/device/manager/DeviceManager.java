/*
 * A process-wide singleton that binds to a device service over AIDL and sends device operations
 * either through that service or through local fallbacks. When the service connects, it fetches
 * the NewApi and Gpio binders and stores the service version in level. Each gated operation uses
 * the service path only when enabled is true and level passes its threshold; otherwise it uses
 * RotationHelper, a system property or a broadcast. Until bindService has been called and
 * onServiceConnected has run, level is 0 and service is null, so the gated operations fall back.
 * Callers learn when the connection is ready through setCallback.
 */
package device.manager;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import device.ipc.MessageService;
import device.manager.helper.RotationHelper;
import device.manager.util.ShellUtils;

public class DeviceManager {

    private static DeviceManager instance;
    private Callback callback;
    private Context context;
    /**
     * Version reported by the service; it stays 0 until a connection succeeds, which keeps every
     * gated operation on its fallback.
     */
    private int level;

    private MessageService service;

    private boolean enabled = true;

    private NewApiHelper helper = new NewApiHelper();
    private GpioHolder gpioHolder = new GpioHolder();

    private DeviceManager(Context context) {
        this.context = context;

        try {
            // Checks whether the receiver package is installed. If the lookup throws
            // NameNotFoundException, receiverPackage switches to a second package name, which
            // sendAction and silentInstall then use for their broadcasts.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.ys.ys_receiver", PackageManager.GET_META_DATA);

            context.getPackageManager().getApplicationLabel(applicationInfo);
            AppConfig.receiverPackage = "com.ys.ys_receiver";
        } catch (PackageManager.NameNotFoundException e) {
            AppConfig.receiverPackage = "com.yishengkj.achieve";
        }
    }

    /**
     * Synchronized so that two threads cannot both create an instance; the context from the first
     * call is kept and later arguments are ignored.
     */
    public static synchronized DeviceManager getInstance(Context newcontext) {
        if (instance == null) {
            instance = new DeviceManager(newcontext);
        }
        return instance;
    }

    /**
     * AIDL通讯类
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            DeviceManager.this.service = MessageService.MessageStub.asInterface(service);
            try {
                // Order matters here: helper must receive its NewApi before getVersion runs,
                // because helper returns 0 while its service is null.
                helper.setService(DeviceManager.this.service.getNewApi());
                gpioHolder.setGpio(DeviceManager.this.service.getGpio());
                level = helper.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only service is cleared. helper and level keep their values, so the gated operations
            // still take the helper path, where any RemoteException is caught and a default result
            // is returned.
            service = null;
        }
    };

    /**
     * 通知YS_RECEIVER service
     */
    private void sendAction(String action) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            int sdkint = Integer.parseInt(Build.VERSION.SDK);
            // For example, on SDK 26 or higher the intent is limited to receiverPackage; on 25 or
            // lower it goes out without a package.
            if ((sdkint > 25) && (Build.VERSION.SDK_INT >= 4)) {
                intent.setPackage(AppConfig.receiverPackage);
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * 绑定服务
     */
    public void bindService(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.GET_ETH_STATIC_IP");
        // The explicit component fixes the bind target whatever receiverPackage the constructor
        // chose; BIND_AUTO_CREATE starts the service if it is not running.
        intent.setComponent(new ComponentName("com.ys.ys_receiver", "com.ys.ys_receiver.AIDLService"));

        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }


    public interface Callback {

        void onReady();
    }

    @SuppressLint("MissingPermission")
    public String getSerialNumber() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (service != null) {
                try {
                    // From Android P the serial comes from the service; the method returns an
                    // empty string when the service is not connected or the call throws.
                    return service.getMessage();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return "";
        } else {
            return Build.SERIAL;
        }
    }

    /**
     * 重启
     */
    public void reboot() {
        // For example, if getVersion gave 4 the helper reboots the device, and the broadcast below
        // is still sent on every call.
        if (enabled && level > 3) {
            helper.reboot();
        }
        sendAction("android.intent.action.reboot");
    }

    /**
     * 安装
     */
    public boolean installApk(Context context, String path) {
        if (enabled && level > 3) {
            // Above level 3 the path goes to the helper's openApp. Otherwise RotationHelper
            // installs it, and true is returned without checking the result.
            return helper.openApp(path);
        } else {
            RotationHelper.getInstance().installApk(context, path);
            return true;
        }

    }

    /**
     * 监控的apkname
     */
    public boolean setOpenApp(String value) {
        // Only level 6 exactly uses the service. Level 4 or 5, like level 0, writes the property
        // through ShellUtils and reports true.
        if (enabled && level == 6) {
            return helper.setOpenApp(value);
        } else {
            ShellUtils.setProperty("persist.sys.openapp", value);
            return true;
        }
    }


    /**
     * 设置回调，返回ready状态
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * 关机
     */

    public void shutdown() {
        if (enabled && level > 3) {
            // As with reboot, the shutdown broadcast below is sent whether or not the helper was
            // called.
            helper.shutdown();
        }
        sendAction("android.intent.action.shutdown");
    }


    /**
     * 静默安装
     */
    public boolean silentInstall(String path, boolean isStartApk) {
        if (enabled && level > 3) {
            return helper.silentInstall(path, isStartApk);
        } else {
            // On KitKat or lower the fallback returns RotationHelper's result. Newer versions only
            // send a broadcast and report true, because the result of the install is not known
            // here.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                return RotationHelper.getInstance().silentInstall(path);
            } else {
                Intent intent = new Intent("com.ys.silent_install");
                intent.putExtra("isStartApk", isStartApk);
                intent.putExtra("path", path);
                // From API 26 the broadcast is limited to the receiver package chosen in the
                // constructor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setPackage(AppConfig.receiverPackage);
                }
                context.sendBroadcast(intent);
                return true;
            }
        }
    }


    public boolean openApp(String packageName) {
        if (service != null) {
            try {
                // Goes straight through MessageService.hasMessage instead of the helper, so it
                // needs only a live connection and ignores enabled and level.
                return service.hasMessage(packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断类 准备是否好了
     */
    public boolean isReady() {
        if (enabled && level > 3) {
            return helper.isReady();
        } else {
            // The fallback calls prepare and reports ready at once without waiting for any result.
            RotationHelper.getInstance().prepare();
            return true;
        }
    }
}
