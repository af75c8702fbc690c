// Stand-in for the Yisheng board service (com.ys.ys_receiver/.AIDLService, binder "com.ys.myapi.IgetMessage" with its
// "com.ys.myapi.INewApi"): the board's serial number, screenshots, rotation, backlight, installs, reboot and power off.
// Register it in a test with ShadowApplication.setComponentNameAndServiceForBindService(COMPONENT, new YsReceiverService(..)).
package standin.device;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import device.ipc.Gpio;
import device.ipc.MessageService;
import device.ipc.NewApi;

public class YsReceiverService extends MessageService.MessageStub {
    public static final ComponentName COMPONENT = new ComponentName("com.ys.ys_receiver", "com.ys.ys_receiver.AIDLService");

    private final String serial;
    private final int apiLevel;
    /** What the board was asked to do, in order ("reboot", "shutdown", "rotation 90", "backlight off", "install p", "openapp p"). */
    public final List<String> actions = new ArrayList<>();

    public YsReceiverService(String serial, int apiLevel) {
        this.serial = serial;
        this.apiLevel = apiLevel;
        attachInterface(this, "com.ys.myapi.IgetMessage");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public String getMessage() {
        return serial;
    }

    /** A screenshot of the (here black, 1920x1080) screen written as PNG to the path. */
    @Override
    public boolean hasMessage(String path) {
        Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public NewApi getNewApi() {
        return new Api();
    }

    @Override
    public Gpio getGpio() {
        return null;
    }

    private class Api extends NewApi.NewApiStub {
        Api() {
            attachInterface(this, "com.ys.myapi.INewApi");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean silentInstall(String path, boolean isStartApk) {
            actions.add("install " + path);
            return true;
        }

        @Override
        public void reboot() {
            actions.add("reboot");
        }

        @Override
        public boolean openApp(String rotation) {
            actions.add("rotation " + rotation);
            return true;
        }

        @Override
        public boolean isReady() {
            actions.add("backlight off");
            return true;
        }

        @Override
        public boolean setOpenApp(String packageName) {
            actions.add("openapp " + packageName);
            return true;
        }

        @Override
        public int getVersion() {
            return apiLevel;
        }

        @Override
        public void shutdown() {
            actions.add("shutdown");
        }
    }
}
