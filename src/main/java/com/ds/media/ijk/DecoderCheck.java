/*
 * Reads and writes video decoding settings in the app's default SharedPreferences. Each getter
 * looks up its key from a string resource on every call. Most flags default to false. The media
 * codec flag takes its default from a ChannelBase check, and it is the only setting with a setter.
 * PushManager reads and writes that flag when a decoding-type command arrives, and then restarts
 * the app.
 */
package com.ds.media.ijk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ds.launcher.db.R;
import com.ds.util.device.ChannelBase;
import com.ds.util.LauncherUtils;

public class DecoderCheck {
    private Context context;
    private SharedPreferences preferences;

    public DecoderCheck(Context context) {
        // Keeps the application context so that a long-lived instance never holds an Activity. The
        // same context resolves the key resources.
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean isBackgroundPlayEnabled() {
        String key = context.getString(R.string.pref_key_enable_background_play);
        return preferences.getBoolean(key, false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        String key = context.getString(R.string.pref_key_enable_detached_surface_texture);
        return preferences.getBoolean(key, false);
    }

    public boolean isNoViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_no_view);
        return preferences.getBoolean(key, false);
    }

    /**
     * Always the exact opposite of isSupportedDevice, since both use the same LauncherUtils check.
     */
    public boolean isNotSupportedDevice() {
        return !LauncherUtils.isAtLeastKitKat();
    }

    public boolean isSupportedDevice() {
        return LauncherUtils.isAtLeastKitKat();
    }

    public boolean isResolutionChangeHandled() {
        String key = context.getString(R.string.pref_key_media_codec_handle_resolution_change);
        return preferences.getBoolean(key, false);
    }

    public String getPixelFormat() {
        String key = context.getString(R.string.pref_key_pixel_format);
        return preferences.getString(key, "");
    }

    public boolean isMediaCodecEnabled() {
        String key = context.getString(R.string.pref_key_using_media_codec);
        // The ChannelBase check applies only while the key has never been written. On channels
        // where the check returns true, the codec starts out disabled.
        boolean defaultValue = !ChannelBase.isXiaomiLegacy();
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean isMediaCodecAutoRotateEnabled() {
        String key = context.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return preferences.getBoolean(key, false);
    }

    public void setMediaCodecEnabled(boolean newValue) {
        String key = context.getString(R.string.pref_key_using_media_codec);
        // commit writes synchronously, so the value is on disk before a caller like PushManager
        // restarts the app and exits the process.
        preferences.edit().putBoolean(key, newValue).commit();
    }
}
