/*
 * Runs one shared LAN messenger that swaps JSON-encoded LanMessage objects with other devices. It
 * uses UDP on 15875 for unicast and broadcast, a TCP server on 15877 that takes one message per
 * connection, and a sync TCP server on 15878 that keeps connections open for sync-group members.
 * The UDP loop and both TCP accept loops all pass received messages to onMessage. onMessage drops
 * loopback and duplicate ids, handles device-info queries, group discovery, shout open/close and
 * streamed audio itself, and posts every other type to EventBus. init must run before getInstance
 * returns an instance. Outgoing socket writes run on a shared cached thread pool, off the caller's
 * thread.
 */
package com.ds.net.lan;

import android.os.Build;
import android.text.TextUtils;

import com.ds.event.AudioFocusEvent;
import com.ds.event.RemoteCommand;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.IpAddressUtils;
import com.ds.util.PlayerConfig;
import com.ds.util.DeviceInfo;
import com.ds.util.device.ChannelBase;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class LanMessenger {
	public static final String TAG = "Tango";
	/**
	 * Used in milliseconds as the shout watchdog's first delay, its repeat interval and the
	 * silence limit after which it closes the shout.
	 */
	private static final int PERIOD = 15000;
	/**
	 * Static, but only created by the constructor, so no send works before init.
	 */
	private static ExecutorService executorService;
	public static final int UDP_PORT = 15875;
	public static final int TCP_PORT = 15877;
	public static final int TCP_PORT_SYNC = 15878;
	private static LanMessenger lanMessenger = null;
	public static Gson gson = new Gson();
	private Timer timer;
	private Timer searchTimer;
	/**
	 * Holds the peer IP only while the sync server is serving a connection; isServerConnect reads
	 * it.
	 */
	private String connectServerIp;
	/**
	 * Time of the last audio acknowledgement; the shout watchdog measures silence from it, and it
	 * is refreshed at most every 500 ms.
	 */
	private long audioTime = 0;
	/**
	 * Recent message ids used to drop copies of a message that arrives by both UDP and TCP; it is
	 * capped at about 101 entries.
	 */
	private Vector<String> mMessageList = new Vector<>();
	/**
	 * IPs of group members that answered a type-120 search with type 121; sendTcpToGroup and the
	 * search stop condition use it.
	 */
	private List<String> mClientList = new Vector<>();
	private DatagramSocket mDatagramSocket;
	private Thread syncAdThread;
	OnClientFindListener onClientFindListener;
	/**
	 * Open sync-port connections keyed by IP, reused by sendTcpKeepAlive; synchronized because
	 * pool threads read and write it.
	 */
	Map<String, TCPClient> tcpClientMap = Collections.synchronizedMap(new HashMap<>());
	AudioPlayerHandler audioPlayerHandler;

	private LanMessenger() {
		executorService = Executors.newCachedThreadPool();
		// Resolves the broadcast address only if it is not already known.
		if (TextUtils.isEmpty(IpAddressUtils.broadcastIp))
			IpAddressUtils.getBroadcastAddress();
		Logger.logInfo(TAG, " broadCast IP = " + IpAddressUtils.broadcastIp);
		try {
			// If binding fails the socket stays null; startTcpUdpServer then returns at once, so
			// no listener thread starts and sendUdp sends nothing.
			mDatagramSocket = new DatagramSocket(UDP_PORT);
		} catch (SocketException e) {
			Logger.logError(TAG, "new DatagramSocket SocketException", e);
		}
		startTcpUdpServer();
	}

	// 维持的 socket 服务端 server
	// 默认启动后 的行为是： 接受客户端的连接 == 接到信息 ---> 给客户端反馈 收到啦 ---> 任务结束，断开当前连接
	// 服务端单线程，一次最多服务一个客户端，新的客户端需要等待之前的任务完成
	private void runSyncServer() {
		// Initialize serverSocket
		ServerSocket serverSocket = null;
		try {
			// If the port cannot be bound, the sync server thread just ends and this device
			// accepts no sync connections.
			serverSocket = new ServerSocket(TCP_PORT_SYNC);
		} catch (IOException e) {
			Logger.logWarn("socket tcp 启动失败：" + e.toString());
			return;
		}

		// 阻塞等待客户端连接，每次一个客户端，新的来了等待之前的完成
		while (true) {
			Socket socket = null;
			try {
				socket = serverSocket.accept();
				String ip = socket.getInetAddress().getHostAddress();
				// Connections from this device's own address or loopback are closed without
				// reading.
				if (isSelf(ip)) {
					Logger.logWarn("sync TCP connect self error ip=" + ip);
					socket.close();
					continue;
				}
				Logger.logVerbose(ip + " server connected............");

				// 尝试拿到 输入输出流
				// 客户端发来信息后做处理，然后给客户端一个反馈信息
				connectServerIp = ip;
				// A client that sends nothing for 30 seconds causes a timeout exception; the catch
				// logs it, finally closes the socket and the loop accepts the next client.
				socket.setSoTimeout(30000);
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				String readline;
				// readLine() 只有在捕捉到一个换行或回车时才会给出值
				while ((readline = in.readLine()) != null) {
					LanMessage msg = gson.fromJson(readline, LanMessage.class);
					Logger.logDebug(ip + " sync TCP receive:" + msg.messageId);
					msg.pro = "tcp";
					// The acknowledgement is the message id on its own line, sent before onMessage
					// runs, so the sender's readLine returns even when handling is slow.
					out.println(msg.messageId);
					out.flush();
					onMessage(ip, msg);
				}
				Logger.logWarn(ip + " server disconnect............");

				// 读不到说明客户端断开了连接==搞定，准备等待下一个客户端
			} catch (Exception e) {
				Logger.logWarn("TCP sync server accept socket error:\n" + e.toString());
			} finally {
				// 准备等待下一个客户端
				connectServerIp = null;
				try {
					if (socket != null)
						socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static LanMessenger getInstance() {
		return lanMessenger;
	}

	public static void init() {
		Logger.logDebug(TAG, "new LanMessenger = " + Thread.currentThread().getName());
		// Only the first call constructs, since the constructor binds fixed ports; later calls do
		// nothing.
		if (lanMessenger == null)// 端口已由第一个实例占用
			lanMessenger = new LanMessenger();
	}

	private boolean isSelf(String ip) {
		// Compares against the local IP and both loopback forms, IPv6 ::1 and IPv4 127.0.0.1.
		return TextUtils.equals(ip, IpAddressUtils.localIp) || "::1".equals(ip) || "127.0.0.1".equals(ip);
	}

	private void onMessage(String ip, final LanMessage msg) {
		if (isSelf(ip)) {
			Logger.logTrace("on localhost Message: " + msg.type);
			return;
		}
		Logger.logDebug(TAG, mMessageList.contains(msg.messageId) + " " + msg.pro + "收到=" + msg.messageId);
		// Repeated ids are dropped, except for types 20 and 21, which go through even when
		// repeated.
		if (mMessageList.contains(msg.messageId)) {
			if (msg.type != 20 && msg.type != 21) {
				Logger.logDebug(TAG, "重复消息==" + msg.messageId);
				return;
			}
		}
		// Keeps the id history bounded: at 100 entries the add makes 101, and from then on each
		// new id removes the oldest first, so the size stays at 101.
		if (mMessageList.size() > 100) {
			mMessageList.remove(0);
		}
		mMessageList.add(msg.messageId);
		msg.ip = ip;
		// A type-9 query is answered only when call authority is on and the query text equals this
		// device's company name. The reply is a type-10 message carrying id, volume, name and call
		// flag, sent by UDP to the asker.
		if (msg.type == 9 && PlayerConfig.callAuthority && TextUtils.equals(msg.message, DeviceInfo.getCompanyName())) {
			Map<String, Object> infoMap = new HashMap<>();
			infoMap.put("deviceId", ChannelBase.getDeviceId());
			infoMap.put("volume", DeviceInfo.getVolumePercent());
			String name = DeviceInfo.getDeviceName();
			try {
				name = new String(name.getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			infoMap.put("name", name);
			infoMap.put("call", PlayerConfig.callAuthority);
			LanMessage reply = new LanMessage(10, infoMap);
			getInstance().sendUdpMessage(reply, msg.ip);
			EventBus.getDefault().post(new RemoteCommand("show_device_info"));
		} else if (msg.type == 120 && PlayerConfig.syncStarted && !DeviceInfo.isGroupServerDevice()) {
			// 找同步组内成员
			if (TextUtils.equals(DeviceInfo.getGroupServerId(), msg.message)) {
				sendMessage(new LanMessage(121, ChannelBase.getDeviceId()), msg.ip);
			}
		} else if (msg.type == 121) {
			// Each IP is counted once, even though every 3-second search round draws a new reply
			// with a new message id.
			if (!mClientList.contains(msg.ip)) {
				mClientList.add(msg.ip);
				Logger.logVerbose("find device " + msg.message + "，ip=" + msg.ip + ",count=" + mClientList.size() + "/" + DeviceInfo.getDeviceCount());
				if (onClientFindListener != null)
					onClientFindListener.onClientFind(msg.ip);
			}
		} else if (msg.type == 13) {
			Logger.logNotice(TAG, "打开喊麦");
			openShout(msg);
		} else if (msg.type == 14) {// 喊麦
			Logger.logNotice(TAG, "关闭喊麦");
			closeShout(msg);
		} else if (msg.type == 16) {
			// Locks the same monitor as openShout and closeShout, so the player cannot be released
			// while a packet is being written to it.
			synchronized (this) {
				if (audioPlayerHandler != null) {
					audioPlayerHandler.onPlaying(msg.dataQueue, 0, msg.dataQueue.length);
				}
			}
			// Acknowledges audio with type 17 at most every 500 ms and refreshes audioTime. For
			// example, packets arriving every 100 ms give about one acknowledgement per 500 ms.
			if ((System.currentTimeMillis() - audioTime) > 500) {
				audioTime = System.currentTimeMillis();
				sendUdpMessage(new LanMessage(17, msg.message), msg.ip);
			}
		} else {
			// Every other type goes to EventBus subscribers, such as MarqueeController for type 3.
			EventBus.getDefault().post(msg);
		}
	}

	/**
	 * Runs on the network thread for a type-14 message, or on the watchdog timer thread after
	 * silence. It cancels the watchdog, releases audio focus, frees the player and replies with
	 * type 18.
	 */
	private synchronized void closeShout(final LanMessage msg) {
		if (timer != null)
			timer.cancel();
		timer = null;
		EventBus.getDefault().post(new AudioFocusEvent(false, 2));
		if (audioPlayerHandler != null) {
			audioPlayerHandler.stop();
			audioPlayerHandler.release();
			audioPlayerHandler = null;
		}
		sendUdpMessage(new LanMessage(18, msg.message), msg.ip);
	}

	/**
	 * Frees any earlier player and restarts the watchdog before taking audio focus. A new player
	 * is created only on API 16 or later; below that, type-16 audio is ignored. It replies with
	 * type 15.
	 */
	private synchronized void openShout(final LanMessage msg) {
		if (audioPlayerHandler != null) {
			audioPlayerHandler.stop();
			audioPlayerHandler.release();
			audioPlayerHandler = null;
		}
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// For example, if the last acknowledgement was at time T, the check at T plus
				// 15000 ms does not close, and a later check with no newer audio does.
				if ((System.currentTimeMillis() - audioTime) > PERIOD) {// 未收到声音时停止
					closeShout(msg);
				}
			}
		}, PERIOD, PERIOD);
		EventBus.getDefault().post(new AudioFocusEvent(true, 2));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			audioPlayerHandler = new AudioPlayerHandler();
			audioPlayerHandler.prepare();
		}
		sendUdpMessage(new LanMessage(15, msg.message), msg.ip);
	}

	/**
	 * Opens a new connection to the peer's 15877 server for each message. A reply equal to the
	 * message id means the message was delivered. The finally block always disconnects.
	 */
	private void sendTcp(final LanMessage msg, final String ip) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// 声明一个TCPClient 在finally中关闭
				TCPClient mTcpClient = null;
				try {
					long t = System.currentTimeMillis();
					Logger.logVerbose("TCP send to " + ip + ":" + msg.messageId);
					mTcpClient = new TCPClient();
					// 调用connect连接服务端，如果连接失败，connect会抛出Socket错误
					mTcpClient.connect(ip, TCP_PORT);
					// 连接成功，调用send发送消息
					mTcpClient.sendMessage(gson.toJson(msg));

					// 服务端回传 messageId 作为确认
					String ret = mTcpClient.readLine();
					if (TextUtils.equals(ret, msg.messageId)) {
						Logger.logVerbose(msg.messageId.substring(msg.messageId.length() - 5) + " TCP send to " + ip + " success in "
								+ (System.currentTimeMillis() - t) + "ms");
					} else if (ret == null) {
						Logger.logWarn(msg.messageId.substring(msg.messageId.length() - 5) + " TCP send to " + ip + " failed in "
								+ (System.currentTimeMillis() - t) + "ms");
						mTcpClient.disconnect();
					}
				} catch (Exception e) {
					Logger.logWarn("send " + msg.messageId + " to " + ip + " error:" + e.toString());
				} finally {
					if (mTcpClient != null)
						mTcpClient.disconnect();
				}
			}

		});
	}

	/**
	 * Sends on a long-lived connection to the peer's sync port, creating it on first use. When a
	 * reused connection fails, it is dropped and the message is sent again once on a new
	 * connection.
	 */
	private void sendTcpKeepAlive(final LanMessage msg, final String ip) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// 复用已建立的连接
				TCPClient mTcpClient = tcpClientMap.get(ip);
				final boolean reused = mTcpClient != null;
				try {
					long t = System.currentTimeMillis();
					if (mTcpClient == null) {
						mTcpClient = new TCPClient();
						// 调用connect连接服务端，如果连接失败，connect会抛出Socket错误
						mTcpClient.connect(ip, TCP_PORT_SYNC);
						// Stored before the first send so later messages to this IP reuse the
						// connection.
						tcpClientMap.put(ip, mTcpClient);
					}
					// 连接成功，调用send发送消息
					mTcpClient.sendMessage(gson.toJson(msg));

					// 服务端回传 messageId 作为确认
					String ret = mTcpClient.readLine();
					if (TextUtils.equals(ret, msg.messageId)) {
						Logger.logVerbose(msg.messageId.substring(msg.messageId.length() - 5) + " TCP send to " + ip + " success in "
								+ (System.currentTimeMillis() - t) + "ms");
					} else if (ret == null) {
						Logger.logWarn(msg.messageId.substring(msg.messageId.length() - 5) + " TCP send to " + ip + " failed in "
								+ (System.currentTimeMillis() - t) + "ms");
						mTcpClient.disconnect();
						tcpClientMap.remove(ip);
						// Retries only when the failed connection was a reused one; the retry
						// opens a new connection with reused false, so each message is retried at
						// most once.
						if (reused)
							sendTcpKeepAlive(msg, ip);
					}
				} catch (Exception e) {
					Logger.logWarn("send " + msg.messageId + " to " + ip + " error:" + e.toString());
					mTcpClient.disconnect();
					tcpClientMap.remove(ip);
					if (reused)
						sendTcpKeepAlive(msg, ip);
				}
			}

		});
	}

	/**
	 * A null address is ignored, and the datagram is always sent to UDP_PORT, the same port every
	 * device listens on.
	 */
	private void sendUdp(final LanMessage msg, final InetAddress address) {
		if (address == null)
			return;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (mDatagramSocket == null)
					return;
				// Encoded with the platform default charset; the receiver decodes with the default
				// charset too.
				byte[] data = gson.toJson(msg).getBytes();
				final DatagramPacket packet = new DatagramPacket(data, data.length, address, UDP_PORT);
				try {
					mDatagramSocket.send(packet);
				} catch (IOException e) {
					LauncherUtils.logDebug(TAG, "send udp error'" + e.toString());
				}
			}
		});
	}

	private void startTcpUdpServer() {
		if (mDatagramSocket == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Datagrams longer than 8000 bytes are cut to the buffer length, so their JSON
				// fails to parse and the error is logged.
				int MAX_SIZE = 8000;// 最大接收字符串大小
				byte[] buf = new byte[MAX_SIZE];
				DatagramPacket datagramPacket = new DatagramPacket(buf, MAX_SIZE);
				// Runs until the socket is closed; a bad packet is logged and the loop keeps
				// receiving.
				while (!mDatagramSocket.isClosed()) {
					try {
						mDatagramSocket.receive(datagramPacket);
						String strMsg = new String(datagramPacket.getData(), 0, datagramPacket.getLength());
						LanMessage msg = gson.fromJson(strMsg, LanMessage.class);
						Logger.logTrace(datagramPacket.getAddress().getHostAddress() + " UDP receive:" + msg.messageId);
						onMessage(datagramPacket.getAddress().getHostAddress(), msg);
					} catch (Exception e) {
						Logger.logCritical(TAG, "socket error:", e);
					}
				}
				Logger.logCritical(TAG, "socket closed ,stop listening============");
			}
		}, "sync_group_thread").start();
		// The per-message server on 15877 serves one client at a time, with the same
		// acknowledge-then-dispatch order as the sync server, but it does not set connectServerIp.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Initialize serverSocket
				ServerSocket serverSocket = null;
				try {
					serverSocket = new ServerSocket(TCP_PORT);
				} catch (IOException e) {
					Logger.logError("socket tcp 启动失败：" + e.toString());
					return;
				}
				// 阻塞等待客户端连接，每次一个客户端，新的来了等待之前的完成
				while (true) {
					Socket socket = null;
					try {
						socket = serverSocket.accept();
						String ip = socket.getInetAddress().getHostAddress();
						if (isSelf(ip)) {
							Logger.logWarn("TCP connect self error ip=" + ip);
							socket.close();
							continue;
						}
						socket.setSoTimeout(30000);
						PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						String readline;
						// readLine() 只有在捕捉到一个换行或回车时才会给出值
						while ((readline = in.readLine()) != null) {
							LanMessage msg = gson.fromJson(readline, LanMessage.class);
							Logger.logTrace(ip + " TCP receive:" + msg.messageId);
							msg.pro = "tcp";
							out.println(msg.messageId);
							out.flush();
							onMessage(ip, msg);
						}
					} catch (Exception e) {
						Logger.logVerbose("TCP server accept socket error:\n" + e.toString());
					} finally {
						// 准备等待下一个客户端
						try {
							if (socket != null)
								socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, "tcp_server_thread").start();
		// Starts the sync server last, subject to the checks in startSyncThread.
		startSyncThread();
	}

	public boolean isServerConnect() {
		return !TextUtils.isEmpty(connectServerIp);
	}

	/**
	 * Broadcasts a type-120 search every 3 seconds until enough members have answered. For
	 * example, with a device count of 4, the search stops once 3 other devices are in mClientList.
	 * It does nothing when there is no group server id.
	 */
	public void searchGroupClients(final OnClientFindListener onClientFindListener) {
		this.onClientFindListener = onClientFindListener;
		if (!TextUtils.isEmpty(DeviceInfo.getGroupServerId()) && mClientList.size() < (DeviceInfo.getDeviceCount() - 1)) {
			Logger.logVerbose(" search group in " + DeviceInfo.getGroupServerId() + ",count=" + mClientList.size() + "/" + DeviceInfo.getDeviceCount());
			sendBroadcast(new LanMessage(120, DeviceInfo.getGroupServerId()));
			if (searchTimer != null)
				searchTimer.cancel();
			searchTimer = new Timer();
			// Cancels any earlier timer first, so only one search round is ever pending.
			searchTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					searchGroupClients(onClientFindListener);
				}
			}, 3000);
		}
	}

	/**
	 * Resolves the broadcast address on demand; resolution errors are logged, not thrown.
	 */
	public void sendBroadcast(final LanMessage msg) {
		try {
			if (TextUtils.isEmpty(IpAddressUtils.broadcastIp))
				IpAddressUtils.getBroadcastAddress();
			sendUdp(msg, InetAddress.getByName(IpAddressUtils.broadcastIp));
			Logger.logDebug(TAG, "UDP send msg '" + msg.messageId + "' to all");
		} catch (Exception e) {
			Logger.logError("发送消息error:" + e.toString());
		}
	}

	/**
	 * Sends the same message by both UDP and TCP; the receiver's id history drops whichever copy
	 * arrives second.
	 */
	public void sendMessage(LanMessage msg, String IP) {
		try {
			sendUdp(msg, InetAddress.getByName(IP));
			sendTcp(msg, IP);
		} catch (Exception e) {
			Logger.logWarn("sendMessage error:" + e.toString());
		}
	}

	/**
	 * Uses the kept-alive sync connections for each listed IP, independent of mClientList.
	 */
	public void sendTcpBroadcast(final LanMessage msg, List<String> ipList) {
		try {
			for (String ip : ipList) {
				sendTcpKeepAlive(msg, ip);
			}
			Logger.logDebug(TAG, "send msg '" + msg.type + "' to all");
		} catch (Exception e) {
			Logger.logError("发送消息error:" + e.toString());
		}
	}

	public void sendTcpToGroup(final LanMessage msg) {
		if (mClientList.isEmpty())
			return;
		for (String ip : mClientList) {
			sendTcpKeepAlive(msg, ip);
		}
	}

	public void sendUdpMessage(LanMessage msg, String ip) {
		try {
			sendUdp(msg, InetAddress.getByName(ip));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logWarn("发送消息error:" + e.toString());
		}
	}

	// 非同步组服务端设备上启动同步 TCP 服务线程
	public void startSyncThread() {
		// The sync server is started only once per process.
		if (syncAdThread != null)
			return;
		// Only a non-server member of a started sync group runs the sync server.
		if (!PlayerConfig.syncStarted || DeviceInfo.isGroupServerDevice()) {
			return;
		}
		syncAdThread = new Thread(() -> {
			runSyncServer();
		}, "tcp_server_thread2");
		syncAdThread.start();
	}

	public interface OnClientFindListener {
		void onClientFind(String ip);
	}
}
