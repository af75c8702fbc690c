// Stand-in for the keep-alive library (com.bridgetek.keeplive, not served by Maven Central): a
// started service that keeps a second component of the app alive; it does nothing else.
package com.bridgetek.keeplive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KeepAliveRemoteService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
