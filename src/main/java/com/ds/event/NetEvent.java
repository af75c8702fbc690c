/*
 * Event made of a command string and an optional msg. Both are mutable, and the constants below
 * hold the known command values.
 */
package com.ds.event;

public class NetEvent {
    private String command;
    private String msg;

    /**
     * With this constructor, msg stays null.
     */
    public NetEvent(String command){
        this.command = command;
    }

    public NetEvent(String command, String msg){
        this.command = command;
        this.msg = msg;
    }

    public String getCommand() {
        return command;
    }

    public String getMsg() {
        return msg;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Each value equals its constant's name, except CHECK_UPDATE, whose value is lowercase, so
     * code that compares strings must use the exact text.
     */
    public static final String NET_AVAILABLE = "NET_AVAILABLE";
    public static final String NET_NOT_AVAILABLE = "NET_NOT_AVAILABLE";
    public static final String CHECK_UPDATE = "check_update";

    public static final String CLIENT_REGISTER_SUCCESS = "CLIENT_REGISTER_SUCCESS";
    public static final String CLIENT_LOGIN_SUCCESS = "CLIENT_LOGIN_SUCCESS";
    public static final String CLIENT_LOGIN_IN = "CLIENT_LOGIN_IN";
    public static final String CLIENT_LOGIN_IN_RETRY = "CLIENT_LOGIN_IN_RETRY";
    public static final String CLIENT_GET_INSERT_MESSAGE = "CLIENT_GET_INSERT_MESSAGE";
    public static final String UMENG_TOKEN_INIT = "UMENG_TOKEN_INIT";

    public static final String CLIENT_GET_AD = "CLIENT_GET_AD";  //获取广告
    public static final String CLIENT_GET_SNAPSHOT = "CLIENT_GET_SNAPSHOT";  //获取截图
    public static final String CLIENT_INIT_TO_SERVER = "CLIENT_INIT_TO_SERVER";

    public static final String CLIENT_GET_DEVICE_INFO = "CLIENT_GET_DEVICE_INFO";
    public static final String CLIENT_NEW_DEVICE = "CLIENT_NEW_DEVICE";  //检测到新设备


}
