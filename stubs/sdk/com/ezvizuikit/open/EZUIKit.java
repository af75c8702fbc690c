// Stand-in for the EZVIZ UIKit (com.ezvizuikit.open), not served by Maven Central: keeps the app key
// and access token for EZUIPlayer. The EZVIZ cloud is not reachable from here.
package com.ezvizuikit.open;

import android.app.Application;

public class EZUIKit {

    static Application application;
    static String appKey;
    static String accessToken;

    public static void initWithAppKey(Application app, String key) {
        application = app;
        appKey = key;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
