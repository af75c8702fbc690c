/*
 * Starts HomeActivity when a boot-completed broadcast arrives, either the standard action or its
 * ".TC" variant, unless the platform reports itself disabled. It also forwards system time changes
 * to EventBus subscribers as a TimeChangeEvent.
 */
package com.ds.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ds.event.TimeChangeEvent;
import com.ds.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info("BootCompleteReceiver收到广播:" + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || "android.intent.action.BOOT_COMPLETED.TC".equals(action)) {
            if (MyApplication.platform.isDisabled()) {
                return;
            }
            Intent homeIntent = new Intent(context, HomeActivity.class);
            // A receiver's Context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(homeIntent);
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            EventBus.getDefault().post(new TimeChangeEvent());
        }
    }
}
