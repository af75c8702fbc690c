package com.ds.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    // Method to check if the network is available based on connection type
    public static boolean isNetworkAvailable(Context context) {
        // Get the ConnectivityManager instance
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, and so does having no active network.
        // isAvailable is checked, not isConnected.
        if (connectivityManager == null) {
            return false;
        }
        // Get the active NetworkInfo object for the current default network
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Check if there is an active network connection
        return networkInfo != null && networkInfo.isAvailable();
    }
}
