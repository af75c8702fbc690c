/*
 * OkHttp request body that posts a type code and a token. writeTo sends the text that toString
 * builds, as UTF-8 bytes, under a form-urlencoded content type, so the wire format and toString
 * are the same thing.
 */
package com.ds.net.bean;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okhttp3.MediaType;

import okio.BufferedSink;

public class CheckAdBody extends RequestBody {
    private int type;
    private String token;


    public CheckAdBody(int type, String token) {
        this.type = type;
        this.token = token;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/x-www-form-urlencoded");
    }


    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Example: type 2 and token abc give param={"type":2,"token":"abc"}; the token is inserted as
     * is, and a null token becomes the text null in quotes.
     */
    @Override
    public String toString() {
        return "param={" +
                "\"type\":" + type +
                ",\"token\":" + "\"" + token + "\"" +
                '}';
    }

    /**
     * The bytes are rebuilt from toString on every write, so a setter called between writes
     * changes what is sent; contentLength is not overridden, so OkHttp treats the length as
     * unknown.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] postBodyBytes = toString().getBytes(Util.UTF_8);
        sink.write(postBodyBytes, 0, postBodyBytes.length);
    }
}
