package com.ds.net.bean;

import java.io.IOException;

import l.b0;
import l.i0.c;
import l.v;

import m.d;

public class DeviceIdBody extends b0 {
    private String deviceId;


    /**
     * A null deviceId is accepted and ends up in the body as the quoted text "null".
     */
    public DeviceIdBody(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public v contentType() {
        return v.c("application/x-www-form-urlencoded");
    }


    public String getDeviceId() {
        return deviceId;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    @Override
    public String toString() {
        // The whole body is one form field, param, carrying a JSON object with deviceId.
        return "param={" +
                "\"deviceId\":\"" + deviceId + "\"" +
                '}';
    }

    @Override
    public void writeTo(d sink) throws IOException {
        // Exactly the toString() text is sent, so toString defines the request format.
        byte[] postBodyBytes = toString().getBytes(c.i);
        sink.C(postBodyBytes, 0, postBodyBytes.length);
    }
}
