/*
 * Callback for a boolean result flag plus free-form text messages.
 */
package com.ds.util.device;

public interface StatusCallback {
    void onResult(boolean enableNetwork);

    void onMessage(String message);
}
