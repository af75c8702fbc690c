// Stand-in for the EZVIZ UIKit (com.ezvizuikit.open), not served by Maven Central: the SDK's set-up with the app key
// and access token. The EZVIZ cloud they are for is not reachable from here, so there is nothing to set up.
package com.ezvizuikit.open;

import android.app.Application;

public class EZUIKit {

    public static void initWithAppKey(Application app, String key) {
    }

    public static void setAccessToken(String token) {
    }
}
