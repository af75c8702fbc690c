package com.ds.util.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ds.util.Logger;

import app.customer.api.ICustomerApi;

/**
 * TCL commercial TV ("tcl"): the channel API is the TCL customer service, bound through the
 * ICustomerApi binder. The channel reports useful once the service is connected.
 */
public class TclDevice extends ChannelBase {
    public static final String SERVICE_ACTION = "com.tcl.customerapi.ICustomerApi";
    public static final String SERVICE_PACKAGE = "com.tcl.customerapi";

    public ICustomerApi customerApi;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            customerApi = ICustomerApi.Stub.asInterface(service);
            Logger.info("TclDevice - customer api connected");
            triggerChannelApiInit(customerApi != null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            customerApi = null;
        }
    };

    @Override
    public void initChannel() {
        super.initChannel();
        initService();
    }

    /**
     * Binds the TCL customer service; false when it is not installed.
     */
    public boolean initService() {
        try {
            Intent intent = new Intent(SERVICE_ACTION);
            intent.setPackage(SERVICE_PACKAGE);
            return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.warn("TclDevice - bind customer api error:" + e);
            return false;
        }
    }
}
