/*
 * Turns connectivity broadcasts into EventBus commands. When an active network is available, it
 * posts CLIENT_LOGIN_IN and NET_AVAILABLE and refreshes the local and broadcast IP addresses;
 * otherwise it posts NET_NOT_AVAILABLE, but only for the app's own check_network action.
 */
package com.ds.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ds.event.NetEvent;
import com.ds.launcher.db.R;
import com.ds.util.IpAddressUtils;
import com.ds.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private String logTag = "NetworkChangeReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 得到网络状态信息
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable()) {
            EventBus.getDefault().post(new NetEvent("CLIENT_LOGIN_IN"));
            // MyApplication listens for NET_AVAILABLE to retry push registration.
            EventBus.getDefault().post(new NetEvent("NET_AVAILABLE"));
            IpAddressUtils.getLocalIpAddress();
            IpAddressUtils.getBroadcastAddress();
            //有网络
            Logger.info(logTag, "网络已经连接");
        } else {
            // A lost network reported by a system broadcast is only logged; NET_NOT_AVAILABLE goes
            // out only when the check was requested through com.ds.launcher.check_network.
            if ("com.ds.launcher.check_network".equals(intent.getAction())) {
                EventBus.getDefault().post(new NetEvent("NET_NOT_AVAILABLE"));
            }
            Log.e(logTag, context.getString(R.string.network_error));
        }
    }
}
