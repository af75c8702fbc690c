// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent). There is no Umeng cloud here:
// register() hands out a device token of its own (made once, kept in the stand-in's own
// SharedPreferences so it stays across starts) through onSuccess on the main looper, and
// getRegistrationId() returns it. Messages reach the app's UmengMessageService by starting it with
// the extra "body" (the Umeng message JSON).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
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
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences store = context.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
                String token = store.getString("device_token", "");
                if (token.isEmpty()) {
                    token = (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "").substring(0, 44);
                    store.edit().putString("device_token", token).commit();
                }
                registrationId = token;
                callback.onSuccess(token);
            }
        });
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
