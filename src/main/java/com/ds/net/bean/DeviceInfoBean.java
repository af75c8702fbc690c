/*
 * Holds one device's reported state and settings: identity and naming, area and time zone, power
 * and online status, update status, display picture settings, volume, resolution, language and its
 * place in a group or multi-screen layout. Every field is private with a plain getter and setter
 * that store and return values unchanged, with no range or value checks. Unset strings read as
 * null, ints as 0 and the boolean as false.
 */
package com.ds.net.bean;

public class DeviceInfoBean {

    /**
     * Codes for deviceStatus: power off, power on, reboot, ad paused and ad playing;
     * setDeviceStatus does not restrict the field to these five values.
     */
    public static final int DEVICE_STATUS_POWER_OFF = 0;
    public static final int DEVICE_STATUS_POWER_ON = 1;
    public static final int DEVICE_STATUS_POWER_REBOOT = 2;
    public static final int DEVICE_STATUS_AD_PAUSE = 3;
    public static final int DEVICE_STATUS_AD_PLAY = 4;
    private String areaCode;
    private String dataStat;
    private int deviceCount;
    private String deviceId;
    private String deviceName;
    private int devicePosition;
    /**
     * Holds one of the DEVICE_STATUS_* codes when set from them; onlineStatus and
     * deviceUpdateStatus have no named codes here.
     */
    private int deviceStatus;
    private int deviceUpdateStatus;
    private int displayBrightness;
    private int displayColor;
    /**
     * Colour temperature is kept as text, while brightness, colour, contrast, sharpness and tone
     * are ints, so callers parse it themselves.
     */
    private String displayColorTemperature;
    private int displayContrast;
    private int displaySharpness;
    private int displayTone;
    private String displayType;
    private String groupServerId;
    /**
     * A boolean field named isGroupServer gets accessors isGroupServer() and setGroupServer(); a
     * mapper that reads fields sees the key isGroupServer, while one that reads bean accessors
     * sees groupServer.
     */
    private boolean isGroupServer;
    private String language;
    /**
     * multiScreenPosition and rowColumn are free text; no format for them is checked or parsed in
     * this class.
     */
    private String multiScreenPosition;
    private int onlineStatus;
    /**
     * Resolution is a string here, the same form UpdateResolutionBody sends.
     */
    private String resolution;
    private String rowColumn;
    private String timeLocation;
    private String umengToken;
    /**
     * Volume is stored as given, with no clamping to any range.
     */
    private int volumeValue;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDataStat() {
        return dataStat;
    }

    public void setDataStat(String dataStat) {
        this.dataStat = dataStat;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDevicePosition() {
        return devicePosition;
    }

    public void setDevicePosition(int devicePosition) {
        this.devicePosition = devicePosition;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getDeviceUpdateStatus() {
        return deviceUpdateStatus;
    }

    public void setDeviceUpdateStatus(int deviceUpdateStatus) {
        this.deviceUpdateStatus = deviceUpdateStatus;
    }

    public int getDisplayBrightness() {
        return displayBrightness;
    }

    public void setDisplayBrightness(int displayBrightness) {
        this.displayBrightness = displayBrightness;
    }

    public int getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(int displayColor) {
        this.displayColor = displayColor;
    }

    public String getDisplayColorTemperature() {
        return displayColorTemperature;
    }

    public void setDisplayColorTemperature(String displayColorTemperature) {
        this.displayColorTemperature = displayColorTemperature;
    }

    public int getDisplayContrast() {
        return displayContrast;
    }

    public void setDisplayContrast(int displayContrast) {
        this.displayContrast = displayContrast;
    }

    public int getDisplaySharpness() {
        return displaySharpness;
    }

    public void setDisplaySharpness(int displaySharpness) {
        this.displaySharpness = displaySharpness;
    }

    public int getDisplayTone() {
        return displayTone;
    }

    public void setDisplayTone(int displayTone) {
        this.displayTone = displayTone;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getGroupServerId() {
        return groupServerId;
    }

    public void setGroupServerId(String groupServerId) {
        this.groupServerId = groupServerId;
    }

    public boolean isGroupServer() {
        return isGroupServer;
    }

    /**
     * Writes the isGroupServer field; the parameter name differs only because of the boolean
     * accessor convention.
     */
    public void setGroupServer(boolean groupServer) {
        isGroupServer = groupServer;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMultiScreenPosition() {
        return multiScreenPosition;
    }

    public void setMultiScreenPosition(String multiScreenPosition) {
        this.multiScreenPosition = multiScreenPosition;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getRowColumn() {
        return rowColumn;
    }

    public void setRowColumn(String rowColumn) {
        this.rowColumn = rowColumn;
    }

    public String getTimeLocation() {
        return timeLocation;
    }

    public void setTimeLocation(String timeLocation) {
        this.timeLocation = timeLocation;
    }

    public String getUmengToken() {
        return umengToken;
    }

    public void setUmengToken(String umengToken) {
        this.umengToken = umengToken;
    }

    public int getVolumeValue() {
        return volumeValue;
    }

    public void setVolumeValue(int volumeValue) {
        this.volumeValue = volumeValue;
    }
}
