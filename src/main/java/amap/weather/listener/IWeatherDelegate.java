package amap.weather.listener;

import com.amap.api.services.weather.c;
import com.amap.api.services.weather.d;

public interface IWeatherDelegate {
    void cancelQuery();

    void queryWeather(d searchCondition);

    void setQueryListener(c.a listener);
}
