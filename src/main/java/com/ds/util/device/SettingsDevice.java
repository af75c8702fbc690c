/*
 * Opens a fixed settings activity by explicit class name, falling back to the inherited settings
 * screen when that launch fails.
 */
package com.ds.util.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.ds.util.Logger;

public class SettingsDevice extends ChannelBase {
    @Override
    public void openSettings(Context mContext) {


        // Only IllegalStateException and ActivityNotFoundException fall back to the base settings. Other exceptions propagate
        // to the caller.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.pptv.setting", "com.pptv.setting.root.SettingsActivity");
            // The new-task flag is needed because mContext may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (IllegalStateException e) {
            Logger.info(e.toString());
            super.openSettings(mContext);
        } catch (ActivityNotFoundException e) {
            Logger.info(e.toString());
            super.openSettings(mContext);
        }
    }
}
