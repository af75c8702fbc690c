/*
 * Carries a store code, an IP and a server port as one mutable value, filled by the constructor
 * and read or replaced through plain getters and setters.
 */
package com.ds.net.bean.shuaishou;

public class BindDeviceBody {
    //门店编码
    private String storeCode;
    private String ip;
    /**
     * The port is held as text, not as a number.
     */
    private String serverPort;

    public BindDeviceBody(String storeCode, String ip, String serverPort) {
        this.storeCode = storeCode;
        this.ip = ip;
        this.serverPort = serverPort;
    }

    public String getIp() {
        return ip;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
