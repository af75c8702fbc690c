/*
 * OkHttp request body that posts one device id, written as the UTF-8 bytes of toString under a
 * form-urlencoded content type.
 */
package com.ds.net.bean;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okhttp3.MediaType;

import okio.BufferedSink;

public class DeviceIdBody extends RequestBody {
    private String deviceId;


    public DeviceIdBody(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/x-www-form-urlencoded");
    }


    public String getDeviceId() {
        return deviceId;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    /**
     * Example: deviceId A1 gives param={"deviceId":"A1"}; a null id gives "null" inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "param={" +
                "\"deviceId\":\"" + deviceId + "\"" +
                '}';
    }

    /**
     * Sends whatever toString returns at write time, so setDeviceId before a write changes the
     * payload.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] postBodyBytes = toString().getBytes(Util.UTF_8);
        sink.write(postBodyBytes, 0, postBodyBytes.length);
    }
}
