/*
 * Describes one message exchanged on the local network: an integer type taken from the constants,
 * an id, a text payload, a target ip, a protocol tag, and an optional position and raw bytes. The
 * public constructor stamps the id with the local IP followed by the current time in milliseconds.
 * A String payload is stored as it is; any other object is turned into JSON with LanMessenger's
 * shared gson.
 */
package com.ds.net.lan;

import com.ds.util.IpAddressUtils;

public class LanMessage {
    /**
     * Types are matched by value, so each code must stay distinct; the codes listed here are all
     * different, even though they are not in order.
     */
    public static final int TYPE_SYNC_PLAY = 1;//同播
    public static final int TYPE_SWITCH_BATCH = 101;//播放批次内转换
    public static final int TYPE_PLAY_BATCH_SYNC = 102;//分组模式批次转化
    public static final int TYPE_PLAY_ANIM_SYNC = 103;//修改播放动画
    public static final int TYPE_PLAY_ALL = 113;//播放所有的批次
    public static final int TYPE_CLOSE_SETTINGS = 114;//关闭广告机设置界面
    public static final int TYPE_SYNC_AD_SET = 115;//同设
    public static final int TYPE_PLAY_ALONE_BATCH = 112;//单独批次播放
    public static final int TYPE_TAKE_UP_BATCH = 111;//拉起批次
    public static final int TYPE_TAKE_DOWN_BATCH = 110;//取消批次
    public static final int TYPE_SEARCH_GROUP = 120;//查询组队（广播）
    public static final int TYPE_SEARCH_GROUP_BACK = 121;//查询组队（回送设备信息）
    public static final int TYPE_TO_AD_SETTINGS = 130;//跳转到广告机设置界面
    public static final int TYPE_MARQUEE = 3;//跑马灯
    public static final int TYPE_VOLUME_CONTROL = 4;//音量设置
    public static final int TYPE_VOLUME_REDUCE = 5;
    public static final int TYPE_VOLUME_INCREASE = 6;
    public static final int TYPE_CHECK_AUTH = 8;
    public static final int TYPE_SEARCH = 9;
    public static final int TYPE_SEARCH_BACK = 10;
    public static final int TYPE_CALLING = 11;
    public static final int TYPE_CALLING_BACK = 12;
    public static final int TYPE_RECODE_START = 13;//触发光环
    public static final int TYPE_RECODE_START_BACK = 15;//触发光环返回

    public static final int TYPE_RECODE_DATA = 16;//光环虚拟键盘命令
    public static final int TYPE_RECODE_DATA_BACK = 17;//光环虚拟键盘命令返回

    public static final int TYPE_RECODE_STOP = 14;//光环停止
    public static final int TYPE_RECODE_STOP_BACK = 18;//光环停止返回

    public static final int TYPE_KDS_PREPARING = 20;
    public static final int TYPE_KDS_REMOVE_CALL = 21;



    public static final String PRO_TCP = "tcp";

    public static final String PRO_UDP = "udp";
    //消息类型，1同播，3跑马灯，4音量设置
    public int type;

    //消息标号，ip后接时间，时间为消息的发送时间
    public String messageId;

    public String message;

    //客户端ip，指示接受者
    public String ip;

    /**
     * Each message is marked udp unless pro is changed to PRO_TCP after construction.
     */
    public String pro = PRO_UDP;

    public int devicePosition;

    public byte[] dataQueue;

    private LanMessage() {
    }

    public LanMessage(int type, Object message) {
        this.type = type;
        // The IP and time are joined with no separator, so an IP followed by 1234 ms reads as the
        // IP text then "1234"; two messages built in the same millisecond on one host get the same
        // id.
        messageId = IpAddressUtils.localIp + System.currentTimeMillis();
        if (message instanceof String) {
            this.message = (String) message;
        } else {
            // A null payload also takes this branch, and Gson turns it into the text "null".
            this.message = LanMessenger.gson.toJson(message);
        }

    }

}
