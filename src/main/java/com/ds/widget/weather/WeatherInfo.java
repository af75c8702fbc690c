/*
 * Holds one day's forecast as four strings and offers a static check of the current live weather
 * against a numeric category code.
 */
package com.ds.widget.weather;

import android.text.TextUtils;

import com.amap.api.services.weather.LocalWeatherLive;
import com.ds.util.PlayerConfig;

/**
 * 天气实体类
 */
public class WeatherInfo {
    private String date;
    private String weather;
    private String tempHigh;
    private String tempLow;

    /**
     * Argument order differs from field order: callers pass date, tempHigh, weather, then tempLow.
     */
    public WeatherInfo(String date, String tempHigh, String weather, String tempLow) {
        this.date = date;
        this.tempHigh = tempHigh;
        this.weather = weather;
        this.tempLow = tempLow;
    }

    public String getDate() {
        return date;
    }

    public String getWeather() {
        return weather;
    }

    public String getTempHigh() {
        return tempHigh;
    }

    public String getTempLow() {
        return tempLow;
    }

    /**
     * Reads the shared PlayerConfig.liveWeather, so the answer follows whatever last set it, and
     * is false while it is null. Rain-type labels count as 2, snow-type labels as 3, and all
     * others, "晴" included, as 1; the code is compared as a string. Example: live "雷阵雨" gives 2,
     * so "2" matches while "1" or null does not.
     */
    public static boolean matchesWeatherCode(String weatherCode){

        LocalWeatherLive liveWeather = PlayerConfig.liveWeather;
        if (liveWeather == null) {
            return false;
        }

        int weatherCodeVal;
        switch (liveWeather.getWeather()){
            case "暴雨-大暴雨":
            case "中雨-大雨":
            case "雷阵雨并伴有冰雹":
            case "中雨":
            case "冻雨":
            case "大雨":
            case "小雨":
            case "暴雨":
            case "阵雨":
            case "大暴雨":
            case "雷阵雨":
            case "大雨-暴雨":
            case "特大暴雨":
            case "小雨-中雨":
            case "大暴雨 - 特大暴雨":
                weatherCodeVal = 2;
                break;
            case "中雪-大雪":
            case "中雪":
            case "大雪":
            case "小雪":
            case "暴雪":
            case "阵雪":
            case "雨夹雪":
            case "大雪-暴雪":
            case "弱高吹雪":
            case "小雪-中雪":
                weatherCodeVal = 3;
                break;
            case "晴":
            default:
                weatherCodeVal = 1;
        }

        return TextUtils.equals(weatherCode, weatherCodeVal + "");
    }
}
