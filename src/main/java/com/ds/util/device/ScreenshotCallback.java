/*
 * Receives the outcome of an asynchronous screenshot, each with a path.
 */
package com.ds.util.device;

public interface ScreenshotCallback {
    void onSuccess(String path);
    void onError(String path);
}
