// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent). There is no Umeng cloud here:
// register() answers onFailure (no token), so the app runs on its socket.io push only. Messages
// reach the app's UmengMessageService by starting it with the extra "body" (the Umeng message JSON).
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private Class<?> pushIntentServiceClass;
    private String registrationId = "";

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        this.pushIntentServiceClass = serviceClass;
    }

    public Class<?> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push service");
            }
        });
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
