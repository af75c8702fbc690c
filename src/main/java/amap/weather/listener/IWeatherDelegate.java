/*
 * Wraps a weather lookup: it registers a WeatherSearch listener, starts a query from a
 * WeatherSearchQuery and cancels a pending query.
 */
package amap.weather.listener;

import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;

public interface IWeatherDelegate {
    void cancelQuery();

    void queryWeather(WeatherSearchQuery searchCondition);

    void setQueryListener(WeatherSearch.OnWeatherSearchListener listener);
}
