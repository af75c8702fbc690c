package com.ds.net.bean;

/**
 * 门店点位：name 为点位编号，value 为点位名称。
 */
public class StorePosition {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
