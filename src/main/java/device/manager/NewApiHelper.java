/*
 * A null-safe wrapper over the NewApi binder that DeviceManager sets when the service connects.
 * Each method forwards to the service when one is set. When the service is null, or after printing
 * the stack trace of a RemoteException, it returns a neutral result: false, 0 or nothing.
 */
package device.manager;

import android.os.RemoteException;

import device.ipc.NewApi;

public class NewApiHelper {

    private NewApi service;

    public int getVersion() {
        if (service != null) {
            try {
                return service.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Returning 0 keeps level below every threshold DeviceManager checks, so all gated
        // operations stay on their fallbacks.
        return 0;
    }

    public void reboot() {
        if (service != null) {
            try {
                service.reboot();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean openApp(String packageName) {
        if (service != null) {
            try {
                return service.openApp(packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean setOpenApp(String value) {
        if (service != null) {
            try {
                return service.setOpenApp(value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * DeviceManager calls this before getVersion; passing null puts every method back on its
     * default result.
     */
    public void setService(NewApi service) {
        this.service = service;
    }

    public void shutdown() {
        if (service != null) {
            try {
                service.shutdown();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean silentInstall(String path, boolean isStartApk) {
        if (service != null) {
            try {
                return service.silentInstall(path, isStartApk);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isReady() {
        if (service != null) {
            try {
                return service.isReady();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // A disconnected or failing service reads as not ready; DeviceManager returns this value
        // directly on its service path.
        return false;
    }
}
