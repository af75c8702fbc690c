/*
 * Wraps one command string and lists the known values as constants: display and price commands,
 * plus clear, pause and play. The command field has a setter, so the value can change after
 * construction.
 */
package com.ds.event;

public class RemoteCommand {
    /**
     * Only this value starts with a command_ prefix; the other values are plain words.
     */
    public static final String COMMAND_UPDATE_PRICE        = "command_update_price";
    public static final String COMMAND_SHOW_DEVICE_INFO        = "show_device_info";
    public static final String COMMAND_SHOW_SET_TIME_DIALOG        = "show_set_time_dialog";
    public static final String COMMAND_SHOW_LICENCE = "show_licence";

    public static final String COMMAND_CLEAR = "clear";
    public static final String COMMAND_PAUSE = "pause";
    public static final String COMMAND_PLAY = "play";


    private String command;


    public RemoteCommand(String command){
        this.command = command;
    }


    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

}
