/*
 * Keeps one Socket.IO connection to the command server while the service runs. The host comes from
 * stored preferences, and the port is fixed. On connect or reconnect it logs in with the device id
 * and company name. Incoming custom_message payloads are parsed, acknowledged if asked, filtered
 * for duplicates and passed to PushManager.dispatch. Connection state goes out as SocketIoEvent on
 * EventBus, and download progress events go back to the server. A static copy of the socket lets
 * PushManager.reconnect reach it until onDestroy clears it.
 */
package com.ds.messge_push;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.ds.event.DownloadInfo;
import com.ds.event.GetSocketStatusEvent;
import com.ds.event.NetEvent;
import com.ds.event.SocketIoEvent;
import com.ds.util.device.ChannelBase;
import com.ds.util.DeviceInfo;
import com.ds.util.Logger;
import com.ds.util.SpUtils;

import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocketIoClientService extends Service {
    private Socket socket;
    private Manager namespaceSocket;
    /**
     * Fallback host, used only when neither stored preference has a value.
     */
    private String serverIp = "203.0.113.65";
    private String serverPort = "8088";
    private String ipConfigKey = "base_ip";
    private final IBinder binder = new LocalBinder();
    /**
     * Time of the last login emit in milliseconds. It starts at 0, so the first login always goes
     * out.
     */
    long lastLoginTime ;
    /**
     * Set in onCreate and cleared in onDestroy, so reconnect only ever touches the live service's
     * socket.
     */
    private static Socket runningSocket;

    // Connects the running service's socket again if it is not connected
    static void reconnect() {
        Socket s = runningSocket;
        if (s != null && !s.connected()) {
            s.connect();
        }
    }

    // Emits the login at most once every 3 seconds
    private void sendLogin(){
        long currentTime = System.currentTimeMillis();
        // Example: a login at time t followed by a reconnect at t+1000 ms sends nothing the second
        // time; a reconnect at t+3001 ms sends a login.
        if (currentTime-lastLoginTime>3000){
            socket.emit("login", ChannelBase.getDeviceId(), DeviceInfo.getCompanyName());
            lastLoginTime = currentTime;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void GetSocketStatusEvent(GetSocketStatusEvent event) {
        // Answers a status query with the current state; a socket that was never created reports
        // false.
        EventBus.getDefault().post(new SocketIoEvent(socket != null && socket.connected()));
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (socket == null) {
            try {
                // The socketio_server_ip device setting takes priority. When it is empty, the
                // base_ip entry of config_file is used, and failing that the default host.
                String serverLan = (String) SpUtils.getValue("file_device_info", "socketio_server_ip", "");
                if (TextUtils.isEmpty(serverLan))
                    serverLan = (String) SpUtils.getValue("config_file", ipConfigKey, serverIp);
                String host = "http://" + serverLan + ":" + serverPort;
                // A malformed host leaves socket null, so the whole listener block below is
                // skipped and the service stays idle.
                socket = IO.socket(host);
                runningSocket = socket;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if (socket != null) {
            socket.connect();
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Logger.info("connect");
                    sendLogin();
                    EventBus.getDefault().post(new SocketIoEvent(socket.connected()));
                }

            });
            socket.on("publish",new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (PushManager.isDuplicateMessage(String.valueOf(args[0]))) return;
                    EventBus.getDefault().post(new NetEvent("CLIENT_GET_AD"));
                }

            });
            socket.on("custom_message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {


                    try {
                        if (args.length <= 0) return;
                        String messageString = (String) args[0];
                        MessagePushBean messagePushBean = new Gson().fromJson(messageString, MessagePushBean.class);
                        // The acknowledgement is sent before the duplicate check, so repeated
                        // deliveries are acknowledged too.
                        if (messagePushBean.isAck()) {
                            socket.emit("messageReceived", ChannelBase.getDeviceId(), messagePushBean.getMessageId());
                        }
                        messagePushBean.setMessageString(messageString);
                        // Ids are checked against the same history as the Umeng path and the
                        // publish event.
                        boolean received = PushManager.isDuplicateMessage(messagePushBean.getMessageId());
                        Logger.info("receive SocketIo message=" + messagePushBean.getMessageType() + ",received:" + received);
                        if (received) return;
                        PushManager.dispatch(messagePushBean);
                    } catch (Exception e) {
                        Logger.error("parse message error:" + e);
                    }
                }
            });
            socket.on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    EventBus.getDefault().post(new SocketIoEvent(socket.connected()));
                    Logger.info("SocketIoService", "disconnect");
                }
            });
            // The connection-level events below, such as reconnect and connect_error, are emitted
            // by the Manager, not by the socket.
            namespaceSocket = socket.io();
            namespaceSocket.on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Logger.error("SocketIoService", "connect_error");
                }
            });
            namespaceSocket.on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Logger.info("SocketIoService","connect_timeout");
                }
            });
            namespaceSocket.on("reconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Logger.info("SocketIoService","reconnect, client id: " + socket.id());
                    EventBus.getDefault().post(new SocketIoEvent(socket.connected()));
                    // Logs in again after every reconnect, subject to the same 3-second limit as
                    // on connect.
                    sendLogin();
                }
            });
            namespaceSocket.on("reconnect_attempt", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });
            namespaceSocket.on("reconnecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                }
            });
            namespaceSocket.on("reconnect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    String s = "reconnect_error: " + args[0];
                }
            });
            namespaceSocket.on("reconnect_failed", new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (socket != null) {
            // Cleared before disconnecting, so a later PushManager.reconnect cannot reopen this
            // socket.
            runningSocket = null;
            socket.off();
            socket.disconnect();
        }
        if (namespaceSocket != null) {
            namespaceSocket.off();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (socket != null) {
            // Each start request re-announces the current connection state to subscribers.
            EventBus.getDefault().post(new SocketIoEvent(socket.connected()));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private class LocalBinder extends Binder {

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void sendDownLoadProgress(DownloadInfo info) {
        Logger.debug("SocketIoService", info.name + " sendDownLoadProgress=" + info.percent);
        if (socket == null) return;
        // Forwards each DownloadInfo with the company name and device id. With no socket, the
        // progress is dropped.
        socket.emit("client_download_progress", DeviceInfo.getCompanyName(), ChannelBase.getDeviceId(), info.name, info.percent);
    }
}
