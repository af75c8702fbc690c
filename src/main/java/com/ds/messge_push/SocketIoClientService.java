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

import h.c.a.f_2;

import i.a.b.b;
import i.a.b.c;
import i.a.b.e_2;
import i.a.c.a.a_2;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocketIoClientService extends Service {
    private e_2 socket;
    private c namespaceSocket;
    private String serverIp = "203.0.113.65";
    private String serverPort = "8088";
    private String ipConfigKey = "base_ip";
    private final IBinder binder = new LocalBinder();
    long lastLoginTime ;

    // Emits the login at most once every 3 seconds
    private void sendLogin(){
        long currentTime = System.currentTimeMillis();
        if (currentTime-lastLoginTime>3000){
            socket.a("login", ChannelBase.getDeviceId(), DeviceInfo.getCompanyName());
            lastLoginTime = currentTime;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void GetSocketStatusEvent(GetSocketStatusEvent event) {
        EventBus.c().j(new SocketIoEvent(socket.x()));
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!EventBus.c().h(this)) {
            EventBus.c().o(this);
        }
        if (socket == null) {
            try {
                String serverLan = (String) SpUtils.getValue("file_device_info", "socketio_server_ip", "");
                if (TextUtils.isEmpty(serverLan))
                    serverLan = (String) SpUtils.getValue("config_file", ipConfigKey, serverIp);
                String host = "http://" + serverLan + ":" + serverPort;
                socket = b.a(host);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if (socket != null) {
            socket.w();
            socket.e("connect", new a_2() {
                @Override
                public void call(Object... args) {
                    Logger.info("connect");
                    sendLogin();
                    EventBus.c().j(new SocketIoEvent(socket.x()));
                }

            });
            socket.e("publish",new a_2() {
                @Override
                public void call(Object... args) {
                    if (PushManager.isDuplicateMessage(String.valueOf(args[0]))) return;
                    EventBus.c().j(new NetEvent("CLIENT_GET_AD"));
                }

            });
            socket.e("custom_message", new a_2() {
                @Override
                public void call(Object... args) {


                    try {
                        if (args.length <= 0) return;
                        String messageString = (String) args[0];
                        MessagePushBean messagePushBean = new f_2().i(messageString, MessagePushBean.class);
                        if (messagePushBean.isAck()) {
                            socket.a("messageReceived", ChannelBase.getDeviceId(), messagePushBean.getMessageId());
                        }
                        messagePushBean.setMessageString(messageString);
                        boolean received = PushManager.isDuplicateMessage(messagePushBean.getMessageId());
                        Logger.info("receive SocketIo message=" + messagePushBean.getMessageType() + ",received:" + received);
                        if (received) return;
                        PushManager.dispatch(messagePushBean);
                    } catch (Exception e) {
                        Logger.error("parse message error:" + e);
                    }
                }
            });
            socket.e("disconnect", new a_2() {
                @Override
                public void call(Object... args) {
                    EventBus.c().j(new SocketIoEvent(socket.x()));
                    Logger.info("SocketIoService", "disconnect");
                }
            });
            namespaceSocket = socket.B();
            namespaceSocket.e("connect_error", new a_2() {
                @Override
                public void call(Object... args) {
                    Logger.error("SocketIoService", "connect_error");
                }
            });
            namespaceSocket.e("connect_timeout", new a_2() {
                @Override
                public void call(Object... args) {
                    Logger.info("SocketIoService","connect_timeout");
                }
            });
            namespaceSocket.e("reconnect", new a_2() {
                @Override
                public void call(Object... args) {
                    Logger.info("SocketIoService","reconnect, client id: " + socket.A());
                    EventBus.c().j(new SocketIoEvent(socket.x()));
                    sendLogin();
                }
            });
            namespaceSocket.e("reconnect_attempt", new a_2() {
                @Override
                public void call(Object... args) {
                }
            });
            namespaceSocket.e("reconnecting", new a_2() {
                @Override
                public void call(Object... args) {

                }
            });
            namespaceSocket.e("reconnect_error", new a_2() {
                @Override
                public void call(Object... args) {
                    String s = "reconnect_error: " + args[0];
                }
            });
            namespaceSocket.e("reconnect_failed", new a_2() {
                @Override
                public void call(Object... args) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.c().r(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (socket != null) {
            EventBus.c().j(new SocketIoEvent(socket.x()));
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
        socket.a("client_download_progress", DeviceInfo.getCompanyName(), ChannelBase.getDeviceId(), info.name, info.percent);
    }
}
