// Stand-in for the box's network interfaces as com.ds.util.IpAddressUtils reads them (java.net.NetworkInterface of the
// JVM host would give this machine's real eth0 and its LAN broadcast address): the box's eth0 is on loopback, address
// 127.0.0.1, broadcast address 127.0.0.3 (nobody listens there), so LAN messages never leave this machine. Tests that
// play another box set LOCAL_IP / BROADCAST_IP. Registered in src/test/resources/robolectric.properties.
package standin.net;

import com.ds.util.IpAddressUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = IpAddressUtils.class, isInAndroidSdk = false)
public class ShadowIpAddressUtils {
    public static volatile String LOCAL_IP = "127.0.0.1";
    public static volatile String BROADCAST_IP = "127.0.0.3";

    @Implementation
    protected static String getBroadcastAddress() {
        IpAddressUtils.broadcastIp = BROADCAST_IP;
        return BROADCAST_IP;
    }

    @Implementation
    protected static String getLocalIpAddress() {
        IpAddressUtils.localIp = LOCAL_IP;
        return LOCAL_IP;
    }
}
