/*
 * OkHttp request body that posts a device id and a resolution string, written as the UTF-8 bytes
 * of toString under a form-urlencoded content type.
 */
package com.ds.net.bean;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okhttp3.MediaType;

import okio.BufferedSink;

public class UpdateResolutionBody extends RequestBody {
    private String deviceId;
    private String resolution;


    public UpdateResolutionBody(String deviceId, String resolution) {
        this.deviceId = deviceId;
        this.resolution = resolution;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/x-www-form-urlencoded");
    }


    public String getDeviceId() {
        return deviceId;
    }

    public String getResolution() {
        return resolution;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }


    /**
     * Example: deviceId A1 and resolution 1920x1080 give
     * param={"deviceId":"A1","resolution":"1920x1080"}; values are inserted as is, and null
     * becomes "null".
     */
    @Override
    public String toString() {
        return "param={" +
                "\"deviceId\":\"" + deviceId + "\"" +
                ",\"resolution\":\"" + resolution + "\"" +
                '}';
    }

    /**
     * Builds the bytes from toString on every write, so setters change the next payload;
     * contentLength is not overridden, so the length is unknown to OkHttp.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] postBodyBytes = toString().getBytes(Util.UTF_8);
        sink.write(postBodyBytes, 0, postBodyBytes.length);
    }
}
