// Stand-in for the Hisense hotel TV SDK (com.hisense.hotel.HotelSystemManager). A plain device
// stand-in: its services are ready at once (reported on the main looper), volume goes to the
// AudioManager, the device id is ANDROID_ID; adb, screen power and screenshots are only recorded.
package com.hisense.hotel;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class HotelSystemManager {
    private final Context context;
    private final List<IServicesReadyListener> listeners = new ArrayList<>();
    private boolean adbEnabled;
    private int screenMode;

    public HotelSystemManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addServiceReadyListener(IServicesReadyListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.allServicesReady();
        });
    }

    public void removeServiceReadyListener(IServicesReadyListener listener) {
        listeners.remove(listener);
    }

    public void enableAdb(boolean enable) {
        adbEnabled = enable;
    }

    /** No frame buffer here: nothing is written to path + ".jpg". */
    public void shotScreen(String path) {
    }

    public void setVolume(int volume) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /** 2 = screen off, 0 = screen on. */
    public void shutdownScreen(int mode) {
        screenMode = mode;
    }

    public String getDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
