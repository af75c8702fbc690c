/*
 * Holds process-wide mutable settings as public static fields that other classes read and write
 * directly, with no synchronization. It also has one lookup of price labels by id.
 */
package com.ds.util;

import com.amap.api.services.weather.LocalWeatherLive;
import com.ds.launcher.MediaPlayerType;
import com.ds.net.bean.LoginBean;
import com.ds.util.device.ChannelBase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class PlayerConfig {
    /**
     * Chosen once when the class loads, from the channel checks.
     */
    public static MediaPlayerType playerType = ChannelBase.isXiaomiLegacy()
            || ChannelBase.isSystemPlayerChannel() ? MediaPlayerType.SYSTEM : MediaPlayerType.IJK;
    public static boolean enableAutoPlay = true;
    /**
     * Set to true by DeviceInfo.saveDeviceSettings when a row/column layout is first saved.
     */
    public static boolean syncStarted = false;
    public static boolean enableSync = true;
    public static boolean debugMode;
    /**
     * Degrees. Other classes test abs(rotation) == 90 to swap width and height or pivots.
     */
    public static int rotation = 0;
    public static String loopPlayBatchNo, loopPlayBgmBatchNo, defaultPictureHorizontal, defaultPictureVertical;
    public static JSONObject imageSettings = new JSONObject(), soldOutSettings = new JSONObject(), priceData = new JSONObject(), loopPlayFileConfig = new JSONObject();
    public static Set<String> unPlayBatchNos = new HashSet<>(), takeUpBatchNos = new HashSet<>();
    public static List<LoginBean.PriceLabel> priceLabels;
    public static String zipSuffix = ".zip";
    public static String scheduleDir = "schedule";
    public static String playPlanKey = "play_plan";
    public static boolean enableFeature;
    public static int screenWidth = 1920, screenHeight = 1080;
    public static LocalWeatherLive liveWeather;
    public static boolean playBgm = true;
    public static boolean callAuthority;
    public static boolean keepCompanyInfo;
    public static boolean lowVolume;

    public static LoginBean.PriceLabel getPriceLabelById(int priceLabelId) {
        // Id 0 counts as "no label" and returns null without searching.
        if (priceLabelId == 0 || priceLabels == null || priceLabels.isEmpty()) {
            return null;
        }
        // Linear scan. If ids repeat, the first match is returned; null means no match.
        for (int i = 0; i < priceLabels.size(); i++) {
            LoginBean.PriceLabel priceLabel = priceLabels.get(i);
            if (priceLabelId == priceLabel.priceLabelId) {
                return priceLabel;
            }
        }
        return null;
    }
}
