// Stand-in for AMap's location and weather servers (unreachable here): the device's fix and each city's weather,
// set by the test or runner, read by ShadowAMapLocationClient and ShadowWeatherSearch.
package standin.amap;

import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherLive;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AMapService {
    /** Success code of AMap's results. */
    public static final int OK = 1000;

    /** City and area code the device is located in; null: no fix (error 12, as without location permission). */
    public static volatile String city;
    public static volatile String adCode;
    static final Map<String, LocalWeatherLive> LIVE = new ConcurrentHashMap<>();
    static final Map<String, List<LocalDayWeatherForecast>> FORECASTS = new ConcurrentHashMap<>();

    public static void locate(String city, String adCode) {
        AMapService.city = city;
        AMapService.adCode = adCode;
    }

    public static void putWeather(String city, LocalWeatherLive live, List<LocalDayWeatherForecast> forecasts) {
        LIVE.put(city, live);
        FORECASTS.put(city, forecasts);
    }

    public static void clear() {
        city = null;
        adCode = null;
        LIVE.clear();
        FORECASTS.clear();
    }
}
