/*
 * Contract for receiving a message id, two int arguments and a Parcel payload; the listener
 * classes implement it by switching on the id.
 */
package com.selnelor.android.tvapi.listener;

import android.os.Parcel;

public interface MessageCallback {
    public void notifyMessage(int msgId, int cmdId, int arg3, Parcel parcel);
}
