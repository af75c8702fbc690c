/*
 * Contract each device strategy fills: set display rotation, install an APK, turn the backlight
 * off.
 */
package app.display.rotation;

import android.content.Context;

public abstract class RotationStrategy {
    public abstract void applyRotation(Context appCtx, String rotation);

    public abstract boolean installApk(String selectedFilePath);

    public abstract void powerOffBacklight();
}
