/*
 * Holds a command and the batch number of an ad to revoke, with a toString that prints both fields
 * in quotes, e.g. RevokeAdBean{command='x', batchNo='1'}.
 */
package com.ds.net.bean;

public class RevokeAdBean {
    private String command;
    private String batchNo;

    /**
     * Leaves both fields null; the two-argument constructor below sets both.
     */
    public RevokeAdBean() {
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    @Override
    public String toString() {
        return "RevokeAdBean{" +
                "command='" + command + '\'' +
                ", batchNo='" + batchNo + '\'' +
                '}';
    }

    public RevokeAdBean(String command, String batchNo) {
        this.command = command;
        this.batchNo = batchNo;
    }
}
