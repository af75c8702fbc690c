// Stand-in for the AMap search SDK's weather query (it would reach AMap's servers): answers live and forecast
// queries from the weather set in AMapService, on the main looper; an unknown city gets an error code.
package standin.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(value = WeatherSearch.class, isInAndroidSdk = false)
public class ShadowWeatherSearch {
    /** AMap's code for a query it cannot answer (invalid parameter). */
    static final int ERROR = 1802;
    private WeatherSearchQuery query;
    private WeatherSearch.OnWeatherSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    @Implementation
    protected void setOnWeatherSearchListener(WeatherSearch.OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        final WeatherSearch.OnWeatherSearchListener l = listener;
        if (q == null || l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            String city = q.getCity();
            if (q.getType() == WeatherSearchQuery.WEATHER_TYPE_LIVE) {
                // The city is looked up only as the exact key given to AMapService.putWeather, so
                // an area code, or another spelling of a name stored under its name, finds
                // nothing, whereas AMap's weather query accepts either a city name or an area
                // code.
                LocalWeatherLive live = city == null ? null : AMapService.LIVE.get(city);
                l.onWeatherLiveSearched(live == null ? null : LocalWeatherLiveResult.createPagedResult(q, live),
                        live == null ? ERROR : AMapService.OK);
            } else {
                List<LocalDayWeatherForecast> days = city == null ? null : AMapService.FORECASTS.get(city);
                LocalWeatherForecast forecast = null;
                if (days != null) {
                    forecast = new LocalWeatherForecast();
                    forecast.setCity(city);
                    forecast.setWeatherForecast(days);
                }
                l.onWeatherForecastSearched(forecast == null ? null
                        : LocalWeatherForecastResult.createPagedResult(q, forecast), forecast == null ? ERROR : AMapService.OK);
            }
        });
    }
}
