package com.ds.net.lan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 局域网 TCP 客户端：一行一条 JSON 消息，服务端回一行 messageId 作为确认。
 * 连接在多次发送之间保持打开，直到 disconnect。
 */
public class TCPClient {
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 30000;

	private Socket socket;
	private PrintWriter out;
	private BufferedReader in;

	public void connect(String ip, int port) throws IOException {
		socket = new Socket();
		socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
		socket.setSoTimeout(READ_TIMEOUT);
		out = new PrintWriter(socket.getOutputStream(), true);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	public String readLine() throws IOException {
		return in.readLine();
	}

	public void disconnect() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
	}
}
