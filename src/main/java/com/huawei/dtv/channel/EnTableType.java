package com.huawei.dtv.channel;

/**
 * Tables of the channel database. The server receives the ordinal, so the order is the wire format.
 */
public enum EnTableType {
    /** every table */
    ALL,
    /** the programme (channel) table */
    PROGRAME,
    /** the transponder (multiplex) table */
    TP
}
