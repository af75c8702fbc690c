/*
 * Holds a login response: result and error codes, shop and company details, default and sold-out
 * images, a socket server address, a free flag, price labels, device ids marked invalid and an app
 * version code. Both lists start empty, and each getter returns the stored list itself, so changes
 * a caller makes show up in this bean.
 */
package com.ds.net.bean;

import java.util.ArrayList;
import java.util.List;

public class LoginBean {
    /**
     * One price label: an id, a name, an image URI in normal and small form, and horizontal and
     * vertical position codes.
     */
    public static class PriceLabel {
        public int priceLabelId;
        public String labelName;
        public String labelImgUri;
        public String labelImgUriSmall;
        public int labelPositionH;
        public int labelPositionV;
    }

    private String defaultPictureHorizontal;
    private String companyName;
    private int errorcode;
    private String defaultPictureVertical;
    private int result;
    private String shopNumber;
    private String socketIoServerIp;
    private String soldOutImg;
    private String listSoldOutImg;
    /**
     * The boolean is named isFree, so its accessors are isFree() and setFree(); a mapper that
     * reads fields expects the key isFree.
     */
    private boolean isFree;
    /**
     * These lists start empty so getters do not return null unless a setter or deserializer stores
     * null.
     */
    private List<PriceLabel> priceLabels = new ArrayList<>();
    private List<String> invalidDeviceIds = new ArrayList<>();
    private int appVersionCode;

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDefaultPictureHorizontal() {
        return defaultPictureHorizontal;
    }

    public void setDefaultPictureHorizontal(String defaultPictureHorizontal) {
        this.defaultPictureHorizontal = defaultPictureHorizontal;
    }

    public String getSoldOutImg() {
        return soldOutImg;
    }

    public void setSoldOutImg(String soldOutImg) {
        this.soldOutImg = soldOutImg;
    }

    public String getListSoldOutImg() {
        return listSoldOutImg;
    }

    public void setListSoldOutImg(String listSoldOutImg) {
        this.listSoldOutImg = listSoldOutImg;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public String getDefaultPictureVertical() {
        return defaultPictureVertical;
    }

    public void setDefaultPictureVertical(String defaultPictureVertical) {
        this.defaultPictureVertical = defaultPictureVertical;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PriceLabel> getPriceLabels() {
        return priceLabels;
    }

    /**
     * Stores the reference as given, so null is kept and later changes to the passed list show
     * through.
     */
    public void setPriceLabels(List<PriceLabel> priceLabels) {
        this.priceLabels = priceLabels;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getShopNumber() {
        return shopNumber;
    }

    public void setShopNumber(String shopNumber) {
        this.shopNumber = shopNumber;
    }

    public String getSocketIoServerIp() {
        return socketIoServerIp;
    }

    public void setSocketIoServerIp(String socketIoServerIp) {
        this.socketIoServerIp = socketIoServerIp;
    }

    public List<String> getInvalidDeviceIds() {
        return invalidDeviceIds;
    }

    public void setInvalidDeviceIds(List<String> invalidDeviceIds) {
        this.invalidDeviceIds = invalidDeviceIds;
    }

}
