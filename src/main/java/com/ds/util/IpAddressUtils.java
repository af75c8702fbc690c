package com.ds.util;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class IpAddressUtils {
    // Public static variables to store the local IP address and broadcast IP address
    public static String localIp = getLocalIpAddress(); // Obtain local IP address on initialization
    public static String broadcastIp = getBroadcastAddress(); // Obtain broadcast IP address on initialization

    // Method to get the broadcast address of the network
    public static String getBroadcastAddress() {
        try {
            String brdAddressEth0 = "";
            String brdAddressWlan0 = "";
            // Enumerate all network interfaces
            Enumeration<NetworkInterface> eninterfaces = NetworkInterface.getNetworkInterfaces();

            while (eninterfaces.hasMoreElements()) {
                NetworkInterface intf = eninterfaces.nextElement();
                String nameIntf = intf.getDisplayName();

                // Skip loopback and interfaces that are not up
                if (intf.isLoopback() || !intf.isUp()) {
                    continue;
                }

                // Get InterfaceAddress associated with this network interface
                List<InterfaceAddress> enumIpAddrs = intf.getInterfaceAddresses();
                for (InterfaceAddress ipAddr : enumIpAddrs) {
                    // Store the broadcast address for eth0 or wlan0
                    if (ipAddr.getBroadcast() != null) {
                        // break keeps the first address on this interface that has a broadcast.
                        if (nameIntf.equals("eth0")) {
                            brdAddressEth0 = ipAddr.getBroadcast().getHostAddress();
                            break;
                        } else if (nameIntf.equals("wlan0")) {
                            brdAddressWlan0 = ipAddr.getBroadcast().getHostAddress();
                            break;
                        }
                    }
                }
            }

            // Assign broadcast address, prioritize eth0 over wlan0
            broadcastIp = TextUtils.isEmpty(brdAddressEth0) ? brdAddressWlan0 : brdAddressEth0;
        } catch (Exception e) {
            // Ignore exceptions and return last known broadcast IP
        }

        return broadcastIp;
    }

    // Method to get the local IP address of the device
    public static String getLocalIpAddress() {
        try {
            String ipAddressEth0 = "";
            String ipAddressWlan0 = "";
            // Enumerate all network interfaces
            Enumeration<NetworkInterface> eninterfaces = NetworkInterface.getNetworkInterfaces();

            while (eninterfaces.hasMoreElements()) {
                NetworkInterface intf = eninterfaces.nextElement();
                String nameIntf = intf.getDisplayName();
                // Get InetAddress associated with this network interface
                Enumeration<InetAddress> enumIpAddrs = intf.getInetAddresses();

                while (enumIpAddrs.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddrs.nextElement();
                    // Check if address is valid IPv4 address and not a loopback or IPv6 address
                    if (inetAddress != null && inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(":") == -1) {
                        // Store the IP address for eth0 or wlan0
                        if (nameIntf.equals("eth0")) {
                            // break keeps the first matching address on this interface.
                            ipAddressEth0 = inetAddress.getHostAddress();
                            break;
                        } else if (nameIntf.equals("wlan0")) {
                            ipAddressWlan0 = inetAddress.getHostAddress();
                            break;
                        }
                    }
                }
            }

            // Assign local IP address, prioritize eth0 over wlan0
            localIp = TextUtils.isEmpty(ipAddressEth0) ? ipAddressWlan0 : ipAddressEth0;
        } catch (Exception e) {
            // Print stack trace in case of an exception
            e.printStackTrace();
        }

        return localIp;
    }
}
