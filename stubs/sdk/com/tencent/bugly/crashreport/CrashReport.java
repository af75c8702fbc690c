// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport), a crash-report upload service that
// cannot be reached here: it keeps the settings it is given and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {
    private static String appId;
    private static String deviceId;
    private static UserStrategy userStrategy;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        initCrashReport(context, appId, debug, null);
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.userStrategy = strategy;
    }

    public static void setDeviceId(Context context, String deviceId) {
        CrashReport.deviceId = deviceId;
    }

    public static class UserStrategy {
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }

        public CrashHandleCallback getCrashHandleCallback() {
            return crashHandleCallback;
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
