package com.ds.net.lan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ds.launcher.AppHarness;
import com.ds.util.DeviceInfo;
import com.ds.util.IpAddressUtils;
import com.ds.util.PlayerConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Another screen of the group, on 127.0.0.2, speaking the LanMessage protocol with the app instance
 * (127.0.0.1). The app binds the fixed ports on every address, so the peer sends to 127.0.0.1:15875/15877
 * from its own address and hears the app on 127.0.0.2:15878 (the group port the app uses for its clients).
 * One peer lives as long as the JVM, as the app keeps its group connection to it open.
 */
public class LanPeer {
    public static final String IP = "127.0.0.2";
    public static final String APP = "127.0.0.1";
    private static int seq;
    private static LanPeer peer;

    public final BlockingQueue<LanMessage> heard = new LinkedBlockingQueue<>();
    private final DatagramSocket udp;
    private ServerSocket group;

    /** Points the app's own address fields at loopback and starts its messenger once per JVM. */
    public static void startApp() {
        IpAddressUtils.localIp = APP;
        IpAddressUtils.broadcastIp = "127.0.0.3";
        if (LanMessenger.getInstance() == null) {
            LanMessenger.init();
        }
        try {
            Field socket = LanMessenger.class.getDeclaredField("mDatagramSocket");
            socket.setAccessible(true);
            if (socket.get(LanMessenger.getInstance()) == null) {
                throw new IllegalStateException("another process holds the LAN ports 15875/15877");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the app instance the group server of a group of the given size; returns the group id. */
    public static String joinGroupAsMaster(int deviceCount) {
        String self = AppHarness.deviceId();
        PlayerConfig.syncStarted = true;
        DeviceInfo.saveDeviceSettings("1*1", "1*" + deviceCount, deviceCount, self);
        startApp();
        return self;
    }

    /** The peer screen, with nothing heard yet. */
    public static synchronized LanPeer get() throws IOException {
        if (peer == null) {
            peer = new LanPeer();
        }
        peer.heard.clear();
        return peer;
    }

    private LanPeer() throws IOException {
        udp = new DatagramSocket(new InetSocketAddress(IP, 0));
        group = new ServerSocket();
        group.setReuseAddress(true);
        group.bind(new InetSocketAddress(IP, LanMessenger.TCP_PORT_SYNC));
        Thread t = new Thread(() -> {
            while (!group.isClosed()) {
                try {
                    Socket s = group.accept();
                    Thread r = new Thread(() -> readLines(s));
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void readLines(Socket s) {
        try (Socket c = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
            PrintWriter out = new PrintWriter(c.getOutputStream(), true);
            String line;
            while ((line = in.readLine()) != null) {
                LanMessage m = LanMessenger.gson.fromJson(line, LanMessage.class);
                out.println(m.messageId);
                heard.add(m);
            }
        } catch (IOException ignored) {
        }
    }

    public static LanMessage message(int type, Object body) {
        LanMessage m = new LanMessage(type, body);
        m.messageId = IP + System.currentTimeMillis() + "-" + (seq++);
        return m;
    }

    /** One line to the app's TCP port 15877 from 127.0.0.2; returns the app's acknowledgement line. */
    public String sendTcp(LanMessage m) throws IOException {
        return sendTcp(IP, m);
    }

    public static String sendTcp(String from, LanMessage m) throws IOException {
        try (Socket s = new Socket()) {
            s.bind(new InetSocketAddress(from, 0));
            s.connect(new InetSocketAddress(APP, LanMessenger.TCP_PORT), 2000);
            s.setSoTimeout(2000);
            new PrintWriter(s.getOutputStream(), true).println(LanMessenger.gson.toJson(m));
            return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
        }
    }

    public void sendUdp(LanMessage m) throws IOException {
        sendUdp(udp, m);
    }

    public static void sendUdp(DatagramSocket from, LanMessage m) throws IOException {
        byte[] data = LanMessenger.gson.toJson(m).getBytes();
        from.send(new DatagramPacket(data, data.length, InetAddress.getByName(APP), LanMessenger.UDP_PORT));
    }

    /** The next message of this type the app sent to the peer, or null after the wait. */
    public LanMessage next(int type, long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            LanMessage m = heard.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (m != null && m.type == type) {
                return m;
            }
        }
        return null;
    }
}
