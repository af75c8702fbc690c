// Stand-in for the HKC power on/off timer SDK (power.onoff.timer.api.PowerOnOffTimer). A plain
// device stand-in: it keeps the last timing set ({year, month 1-12, day, hour, minute} each).
package power.onoff.timer.api;

import android.content.Context;

public class PowerOnOffTimer {
    private static PowerOnOffTimer instance;
    private int[] powerOnTime;
    private int[] powerOffTime;

    public static synchronized PowerOnOffTimer getInstance(Context context) {
        if (instance == null) instance = new PowerOnOffTimer();
        return instance;
    }

    public void setTiming(int[] powerOn, int[] powerOff) {
        powerOnTime = powerOn;
        powerOffTime = powerOff;
    }

    public void cancelTiming() {
        powerOnTime = null;
        powerOffTime = null;
    }
}
