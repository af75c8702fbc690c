/*
 * Carries one push or socket command, filled by Gson from JSON or built by
 * PushManager.createLocalMessage. The string constants are the message_type values that
 * PushManager.dispatch switches on. The underscore field names also serve as the JSON keys, since
 * Gson maps fields by name by default. params holds a single string whose meaning depends on the
 * type: for example, a number for device status, volume or orientation.
 */
package com.ds.messge_push;

public class MessagePushBean {
    /**
     * INSERT_MESSAGE_CLEAN:清除插播消息
     * UPDATE_PRICE 更新价格
     */
    public static final String INSERT_MESSAGE_CLEAN = "insert_message_clean";
    public static final String INSERT_MESSAGE_PUSH = "insert_message_push";
    public static final String CHECK_UPDATE = "check_update";
    public static final String AD_REVERT = "ad_revert";
    public static final String AD_PUSH = "ad_push";
    public static final String CTL_DEVICE_STATUS = "ctl_device_status";
    public static final String DECODING_TYPE = "decoding_type";
    public static final String UPDATE_PRICE = "update_price";
    public static final String RESET_AD_SETTINGS = "reset_ad_settings";
    public static final String TURN_OFF_SYNC = "turn_off_sync";
    public static final String TURN_ON_SYNC = "turn_on_sync";
    public static final String REBOOT_APP = "reboot_app";
    public static final String SET_POWER_ON = "set_power_on";
    public static final String PRODUCT_CHANGED = "product_changed";
    public static final String CANCEL_POWER_ON = "cancel_power_on";
    /**
     * dispatch maps this type to the IJK player. Senders must use the string value shown here, not
     * the constant's name.
     */
    public static final String TURN_MEDIAPLAYER_IJK = "turn_off_mediaplayer";//关闭
    /**
     * dispatch maps this type to the system player; the same rule about the string value applies.
     */
    public static final String TURN_MEDIAPLAYER_SYSTEM = "turn_on_mediaplayer";//打开
    public static final String TURN_MEDIAPLAYER_EXO = "turn_mediaplayer_exo";
    public static final String INSERT_MESSAGE_REVERT = "insert_message_revert";
    public static final String CTL_VOLUME_ADJUST = "ctl_volume_adjust";
    public static final String AD_CLEAN = "ad_clean";
    public static final String DEVICE_GET_LOG = "device_get_log";
    public static final String DEVICE_START_LOG = "device_start_log";
    public static final String DEVICE_REGISTER_SUCCESS = "device_register_success";
    public static final String SET_ORIENTATION = "set_orientation";
    public static final String DEVICE_SNAPSHOT = "device_snapshot";
    public static final String DEVICE_INFO_ALL = "device_info_all";

    public static final String UPDATE_DEVICE_INFO = "update_device_info";

    public static final String KDS_PREPARING="kds_preparing";
    public static final String KDS_CALL="kds_call";
    public static final String KDS_REMOVE_CALL="kds_remove_call";
    public static final String KDS_PREPARING_CANCEL="kds_preparing_cancel";

    /**
     * These match the JSON keys of the message_id and message_type fields.
     */
    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE_TYPE = "message_type";

    private String message_type;
    /**
     * When true, SocketIoClientService sends a messageReceived acknowledgement for this message,
     * even if it later turns out to be a duplicate.
     */
    private boolean ack;
    private ParamsBean message_params;
    private String message_id;
    /**
     * The raw JSON of the whole message. Receivers and createLocalMessage set it after parsing.
     */
    private String messageString;
    /**
     * Gson runs the no-argument constructor here, so this stays true when the JSON has no toH5
     * key.
     */
    private boolean toH5 = true;

    public MessagePushBean() {
    }

    public MessagePushBean(String message_id, String message_type, ParamsBean message_params) {
        this.message_id = message_id;
        this.message_type = message_type;
        this.message_params = message_params;
    }

    public String getMessageId() {
        return message_id;
    }

    public String getMessageString() {
        return messageString;
    }

    public String getMessageType() {
        return message_type;
    }

    public ParamsBean getParams() {
        return message_params;
    }

    public boolean isAck() {
        return ack;
    }

    public boolean isToH5() {
        return toH5;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }

    public void setMessageId(String message_id) {
        this.message_id = message_id;
    }

    public void setMessageString(String messageString) {
        this.messageString = messageString;
    }

    public void setMessageType(String message_type) {
        this.message_type = message_type;
    }

    public void setParams(ParamsBean message_params) {
        this.message_params = message_params;
    }

    public void setToH5(boolean toH5) {
        this.toH5 = toH5;
    }

    /**
     * Holds one string value that each handler parses for its own type; for example,
     * CTL_DEVICE_STATUS with "2" becomes the int 2.
     */
    public static class ParamsBean {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
