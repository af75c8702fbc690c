package com.ds.net.bean;

import java.io.IOException;

import l.b0;
import l.i0.c;
import l.v;

import m.d;

public class CheckAdBody extends b0 {
    private int type;
    private String token;


    /**
     * Both values are kept only as given. No check is made on token.
     */
    public CheckAdBody(int type, String token) {
        this.type = type;
        this.token = token;
    }

    @Override
    public v contentType() {
        return v.c("application/x-www-form-urlencoded");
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

    @Override
    public String toString() {
        return "param={" +
                "\"type\":" + 0 +
                ",\"token\":" + "\"" + token + "\"" +
                '}';
    }

    @Override
    public void writeTo(d sink) throws IOException {
        // Exactly the toString() text is sent, so changing toString changes the request.
        byte[] postBodyBytes = toString().getBytes(c.i);
        sink.C(postBodyBytes, 0, postBodyBytes.length);
    }
}
