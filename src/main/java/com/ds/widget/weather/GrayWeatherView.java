/*
 * A weather scene that uses the gray layout and sets an icon for today, tomorrow and the day
 * after. Each bind override lets WeatherScene bind its own content first, then sets its ImageView
 * from mapIcon. mapIcon turns a WeatherInfo into a drawable by exact string match. The pause and
 * resume hooks do nothing, since the scene has nothing time-driven to stop.
 */
package com.ds.widget.weather;

import android.content.Context;
import android.widget.ImageView;

import com.ds.launcher.db.R;

public class GrayWeatherView extends WeatherScene {
    private ImageView todayIcon;
    private ImageView tomorrowIcon;
    private ImageView dayAfterIcon;

    public GrayWeatherView(Context context) {
        super(context);
        // rootView is inherited and must already be inflated when the super constructor returns,
        // or these lookups fail.
        bindViews();
    }

    private void bindViews() {
        todayIcon = rootView.findViewById(R.id.iv_today_weather_icon);
        dayAfterIcon = rootView.findViewById(R.id.iv_tdat_weather_icon);
        tomorrowIcon = rootView.findViewById(R.id.iv_tmr_weather_icon);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.weather_style_gray;
    }

    @Override
    protected void bindDayAfter(WeatherInfo info) {
        super.bindDayAfter(info);
        // super is called first so the base scene's binding is kept; only the icon is added here.
        dayAfterIcon.setImageResource(mapIcon(info));
    }

    @Override
    protected void bindTomorrow(WeatherInfo info) {
        super.bindTomorrow(info);
        tomorrowIcon.setImageResource(mapIcon(info));
    }

    @Override
    protected void bindToday(WeatherInfo info) {
        super.bindToday(info);
        todayIcon.setImageResource(mapIcon(info));
    }

    /**
     * A null info gives the sunny icon. Otherwise the switch uses the string from getTempLow, so a
     * null string throws NullPointerException.
     */
    private int mapIcon(WeatherInfo info) {
        int weatherIcon = R.drawable.ic_sunny_simple;
        if (info == null) {
            return R.drawable.ic_sunny_simple;
        }
        String dayWeather = info.getTempLow();
        // Matching is exact, including the spaces around the hyphen in one case label. A range
        // label maps to the icon of its heavier end: moderate-to-heavy rain gives the heavy-rain
        // icon, and light-to-moderate rain gives the moderate one.
        switch (dayWeather) {
            case "暴雨-大暴雨":
            case "暴雨":
            case "大暴雨":
            case "大雨-暴雨":
            case "特大暴雨":
            case "大暴雨 - 特大暴雨":
                weatherIcon = R.drawable.ic_storm_rain_simple;
                break;
            case "中雨-大雨":
            case "大雨":
                weatherIcon = R.drawable.ic_heavy_rain_simple;
                break;
            case "中雪-大雪":
            case "大雪":
                weatherIcon = R.drawable.ic_heavy_snow_simple;
                break;
            case "雷阵雨并伴有冰雹":
            case "雷阵雨":
                weatherIcon = R.drawable.ic_thunder_shower_simple;
                break;
            case "阴":
                weatherIcon = R.drawable.ic_overcast_simple;
                break;
            case "雾":
                weatherIcon = R.drawable.ic_fog_simple;
                break;
            case "霾":
            case "轻霾":
                weatherIcon = R.drawable.ic_haze_simple;
                break;
            case "飑":
                weatherIcon = R.drawable.ic_squall_simple;
                break;
            case "中雨":
            case "小雨-中雨":
                weatherIcon = R.drawable.ic_moderate_rain_simple;
                break;
            case "中雪":
            case "小雪-中雪":
                weatherIcon = R.drawable.ic_moderate_snow_simple;
                break;
            case "冻雨":
            case "小雨":
                weatherIcon = R.drawable.ic_light_rain_simple;
                break;
            case "多云":
                weatherIcon = R.drawable.ic_cloudy_simple;
                break;
            case "小雪":
            case "弱高吹雪":
                weatherIcon = R.drawable.ic_light_snow_simple;
                break;
            case "扬沙":
                weatherIcon = R.drawable.ic_blowing_sand_simple;
                break;
            case "暴雪":
            case "大雪-暴雪":
                weatherIcon = R.drawable.ic_storm_snow_simple;
                break;
            case "浮尘":
                weatherIcon = R.drawable.ic_dust_simple;
                break;
            case "阵雨":
                weatherIcon = R.drawable.ic_shower_simple;
                break;
            case "阵雪":
                weatherIcon = R.drawable.ic_snow_shower_simple;
                break;
            case "沙尘暴":
            case "强沙尘暴":
                weatherIcon = R.drawable.ic_sand_storm_simple;
                break;
            case "雨夹雪":
                weatherIcon = R.drawable.ic_sleet_simple;
                break;
            case "龙卷风":
                weatherIcon = R.drawable.ic_tornado_simple;
                break;
            // Clear weather and any unrecognized string both keep the sunny default.
            case "晴":
            default:
                break;
        }
        return weatherIcon;
    }

    /**
     * Left empty because the icons are static and there is nothing to pause or resume.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
