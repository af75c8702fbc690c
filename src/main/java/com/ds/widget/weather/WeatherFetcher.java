/*
 * Gets weather for a city from the AMap services. If a city and an area code were saved in
 * preferences, loadWeather queries straight away. Otherwise it starts a one-shot location, and
 * onLocationChanged stores the result and queries. Each query starts two asynchronous
 * WeatherSearch requests that report back to this object. Live results go into
 * PlayerConfig.liveWeather; forecast results become WeatherInfo items passed to ForecastCallback.
 * The chosen city goes to CityCallback. currentCity and currentAreaCode are static, so every
 * instance shares them.
 */
package com.ds.widget.weather;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.ds.launcher.db.R;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeatherFetcher implements AMapLocationListener, com.amap.api.services.weather.WeatherSearch.OnWeatherSearchListener {
    private ForecastCallback forecastCallback;
    private CityCallback cityCallback;

    /**
     * Static and shared by all instances; each constructor reloads it from preferences.
     */
    public static String currentCity = "";
    public static String currentAreaCode = "";
    public static String cityKey = "current_city", areaCodeKey = "areaCode";
    private AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    private com.amap.api.services.weather.WeatherSearch liveQuery;
    private com.amap.api.services.weather.WeatherSearch forecastQuery;
    private String dateFormat;

    public static String getCurrentCity(){
        return currentCity;
    }
    
    /**
     * Uses separate live and forecast WeatherSearch objects so the two requests do not replace
     * each other's query.
     */
    public WeatherFetcher(Context context) {
        liveQuery = new com.amap.api.services.weather.WeatherSearch(context);
        forecastQuery = new com.amap.api.services.weather.WeatherSearch(context);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single high-accuracy fix; the client is then torn down in onLocationChanged.
        locationOption.setInterval(Long.MAX_VALUE);
        locationOption.setOnceLocation(true);
        dateFormat = context.getString(R.string.date_format);
        currentCity = (String) SpUtils.getValue("config_file", cityKey, "");
        currentAreaCode = (String) SpUtils.getValue("config_file", areaCodeKey, "");
    }

    @Override
    public void onWeatherLiveSearched(com.amap.api.services.weather.LocalWeatherLiveResult result, int rCode) {
        // Only rCode 1000 with a non-null live result is accepted; anything else is dropped
        // without a callback.
        if (rCode == 1000 && result != null && result.getLiveResult() != null) {
            PlayerConfig.liveWeather = result.getLiveResult();
            Logger.info("实时天气温度：" + PlayerConfig.liveWeather.getWeather() + PlayerConfig.liveWeather.getTemperature());
        }
    }

    @Override
    public void onWeatherForecastSearched(com.amap.api.services.weather.LocalWeatherForecastResult forecastResult, int rCode) {
        // On a failed or empty result ForecastCallback is never called, so the caller keeps
        // whatever it had.
        if (rCode == 1000 && forecastResult != null && forecastResult.getForecastResult() != null) {
            List<WeatherInfo> forecasts = new ArrayList<>();
            for (LocalDayWeatherForecast forecast : forecastResult.getForecastResult().getWeatherForecast()) {
                String dayTemp = forecast.getDayTemp();
                // An empty night temperature falls back to the day temperature, and an empty day
                // weather falls back to the night weather.
                String nightTemp = TextUtils.isEmpty(forecast.getNightTemp()) ? dayTemp : forecast.getNightTemp();
                String nightWeather = forecast.getNightWeather();
                String dayWeather = TextUtils.isEmpty(forecast.getDayWeather()) ? nightWeather : forecast.getDayWeather();
                String date = forecast.getDate();
                LauncherUtils.logInfo("AMapUtils", date + "," + nightWeather + ",白天:" + dayWeather + ",temp=" + dayTemp + "-" + nightTemp);
                try {
                    // Turns the service's year-month-day date into the pattern from the
                    // date_format resource. If parsing fails, the raw date string is kept and the
                    // item is still added.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.CHINA);
                    SimpleDateFormat sdfDay = new SimpleDateFormat(dateFormat, Locale.CHINA);
                    date = sdfDay.format(sdf.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                WeatherInfo weatherInfo = new WeatherInfo(date, dayTemp, nightTemp, dayWeather);
                forecasts.add(weatherInfo);
            }
            if(forecastCallback != null){
                forecastCallback.onForecastLoaded(forecasts);
            }
        }
    }

    public void queryWeather(String city) {
        // Both searches use the same city with query types 2 and 1 and the same listener. Each
        // result comes back through whichever callback matches its result type.
        com.amap.api.services.weather.WeatherSearchQuery query = new com.amap.api.services.weather.WeatherSearchQuery(city, 2);
        liveQuery.setOnWeatherSearchListener(this);
        liveQuery.setQuery(query);
        liveQuery.searchWeatherAsyn();

        com.amap.api.services.weather.WeatherSearchQuery forecastQueryP = new com.amap.api.services.weather.WeatherSearchQuery(city, 1);
        forecastQuery.setOnWeatherSearchListener(this);
        forecastQuery.setQuery(forecastQueryP);
        forecastQuery.searchWeatherAsyn();
    }

    public void setCityCallback(CityCallback cityCallback) {
        this.cityCallback = cityCallback;
    }

    public void setForecastCallback(ForecastCallback forecastCallback) {
        this.forecastCallback = forecastCallback;
    }

    public void loadWeather(Context context) {
        // A query is issued only when both a cached city and an area code are non-empty; otherwise
        // a fresh location fix is requested.
        if (!TextUtils.isEmpty(currentCity) && !TextUtils.isEmpty(currentAreaCode)) {
            LauncherUtils.logInfo("AMapUtils", "startQuery" + currentCity);
            queryWeather(currentCity);
            if(cityCallback != null){
                cityCallback.onCityLoaded(currentCity);
            }
        } else {
            // Any earlier client is stopped and destroyed before a new one is made, so at most one
            // location request is active.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location is ignored, with no callback and no cleanup.
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                currentCity = aMapLocation.getCity();
                currentAreaCode = aMapLocation.getAdCode();
                Logger.info("AMapUtils", currentAreaCode + " onLocationChanged city=" + currentCity);
                // Only the area code is written back here under areaCodeKey.
                SpUtils.putValue("config_file", areaCodeKey, currentAreaCode);
                queryWeather(currentCity);
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
            } else {
                Logger.warn("AMapUtils", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                    locationClient = null;
                }
            }
            if(cityCallback != null){
                // CityCallback is called after both success and failure; when no city is known it
                // gets a fixed fallback city name.
                cityCallback.onCityLoaded(TextUtils.isEmpty(currentCity)?"南京市": currentCity);
            }
        }
    }

    public interface CityCallback {
        void onCityLoaded(String city);
    }

    public interface ForecastCallback {
        void onForecastLoaded(List<WeatherInfo> forecasts);
    }
}
