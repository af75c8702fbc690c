/*
 * Groups an osbuid, a store code and an enterprise code into one mutable value that the
 * constructor fills and the getters and setters read or replace.
 */
package com.ds.net.bean.shuaishou;

public class OrderStatusBody {
    /**
     * Stored and returned unchanged, with no check for null or empty.
     */
    private String osbuid;
    //门店编码
    private String storeCode;
    private String enterpriseCode;

    public OrderStatusBody(String osbuid, String storeCode, String enterpriseCode) {
        this.osbuid = osbuid;
        this.storeCode = storeCode;
        this.enterpriseCode = enterpriseCode;
    }


    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public String getOsbuid() {
        return osbuid;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public void setOsbuid(String osbuid) {
        this.osbuid = osbuid;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
