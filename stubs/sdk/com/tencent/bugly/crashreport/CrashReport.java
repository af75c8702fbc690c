// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport), a crash-report upload service that
// cannot be reached here: it reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

/**
 * Unlike Bugly, every method here is empty: no crash is caught or uploaded, and callbacks never
 * run.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void setDeviceId(Context context, String deviceId) {
    }

    public static class UserStrategy {

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
        }
    }

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
