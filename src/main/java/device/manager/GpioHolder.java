/*
 * Holds the Gpio binder that DeviceManager passes in when its service connects.
 */
package device.manager;

import device.ipc.Gpio;

public class GpioHolder {
    private Gpio gpio;

    public void setGpio(Gpio gpio) {
        this.gpio = gpio;

    }
}
