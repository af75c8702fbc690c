// Stand-in for the Hisense hotel TV SDK (com.hisense.hotel.HotelSystemManager). A plain device
// stand-in: its services are ready at once (reported on the main looper), volume goes to the
// AudioManager, the device id is ANDROID_ID; a screenshot is a black 1920x1080 frame written to
// path + ".jpg" (no frame buffer here); adb and screen power are not modelled.
package com.hisense.hotel;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HotelSystemManager {
    private final Context context;
    private final List<IServicesReadyListener> listeners = new ArrayList<>();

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
    }

    public void shotScreen(String path) {
        try (FileOutputStream jpg = new FileOutputStream(path + ".jpg")) {
            Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        } catch (IOException e) {
            // the capture fails: the caller's polling finds no file
        }
    }

    public void setVolume(int volume) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /** 2 = screen off, 0 = screen on. */
    public void shutdownScreen(int mode) {
    }

    public String getDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
