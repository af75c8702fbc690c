/*
 * Carries one public connected flag, which the constructor sets.
 */
package com.ds.event;

public class SocketIoEvent {
    //socket是否连接
    public boolean connected;

    public SocketIoEvent(boolean connected) {
        this.connected = connected;
    }
}
