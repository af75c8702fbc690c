package com.ds.net.bean;

/**
 * 通用返回：{"success":true,"data":...}。失败时 data 携带错误信息。
 */
public class BaseResult<T> {

    private boolean success;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
