/*
 * Base for forecast views: inflates a subclass-chosen layout, finds nine text views for today,
 * tomorrow and the day after, and fills them from a list of WeatherInfo. Subclasses override the
 * bind hooks and the lifecycle callbacks, calling super to keep the text binding.
 */
package com.ds.widget.weather;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ds.launcher.db.R;

import java.util.List;

/**
 * 绑定数据的基础类
 */
public abstract class WeatherScene {


    public void onPause() {

    }

    public void onResume() {
    }
    protected abstract int getLayoutId();

    /**
     * getLayoutId is called here, before subclass field initializers and constructor bodies run,
     * so overrides must return a constant and not read subclass fields.
     */
    protected WeatherScene(Context context) {
        rootView = View.inflate(context, getLayoutId(), null);
        initViews();
    }

    private void initViews() {
        todayWeatherText = (TextView) rootView.findViewById(R.id.tv_today_weather);
        todayTempText = (TextView) rootView.findViewById(R.id.tv_today_tmp);
        todayDateText = (TextView) rootView.findViewById(R.id.tv_today_date);
        tmrDateText = (TextView) rootView.findViewById(R.id.tv_tmr_date);
        tmrTempText = (TextView) rootView.findViewById(R.id.tv_tmr_tmp);
        tmrWeatherText = (TextView) rootView.findViewById(R.id.tv_tmr_weather);
        dayAfterDateText = (TextView) rootView.findViewById(R.id.tv_tdat_date);
        dayAfterTempText = (TextView) rootView.findViewById(R.id.tv_tdat_tmp);
        dayAfterWeatherText = (TextView) rootView.findViewById(R.id.tv_tdat_weather);
    }


    public View getView(){
        return rootView;
    }

    protected View rootView;

    protected TextView todayWeatherText;
    protected TextView todayTempText;
    protected TextView todayDateText;

    protected TextView tmrWeatherText;
    protected TextView tmrTempText;
    protected TextView tmrDateText;

    protected TextView dayAfterWeatherText;
    protected TextView dayAfterTempText;
    protected TextView dayAfterDateText;

    /**
     * Hook for the text shown in each weather TextView; the subclasses use the same getTempLow
     * value to pick icons and colours.
     */
    protected String getWeatherText(WeatherInfo info) {
        return info.getTempLow();
    }

    protected void bindDayAfter(WeatherInfo info){
        dayAfterDateText.setText(info.getDate());
        // temperature_format receives getTempHigh and getWeather as its two arguments, in that
        // order; the other bind methods use the same pattern.
        dayAfterTempText.setText(String.format(rootView.getResources().getString(R.string.temperature_format), info.getTempHigh(), info.getWeather()));
        dayAfterWeatherText.setText(getWeatherText(info));

    }

    protected void bindTomorrow(WeatherInfo info){
        tmrDateText.setText(info.getDate());
        tmrTempText.setText(String.format(rootView.getResources().getString(R.string.temperature_format), info.getTempHigh(), info.getWeather()));
        tmrWeatherText.setText(getWeatherText(info));
    }

    protected void bindToday(WeatherInfo info){
        todayWeatherText.setText(getWeatherText(info));
        todayDateText.setText(info.getDate());
        todayTempText.setText(String.format(rootView.getResources().getString(R.string.temperature_format), info.getTempHigh(), info.getWeather()));
    }

    /**
     * Needs at least three entries and ignores any beyond the third; a shorter or null list leaves
     * the views unchanged. Any exception is printed and swallowed, so a failure in bindTomorrow
     * leaves today bound and the day after untouched.
     */
    public void bindForecast(List<WeatherInfo> data){
        if (data == null || data.size() < 3) {
            return;
        }
        try{
            bindToday(data.get(0));
            bindTomorrow(data.get(1));
            bindDayAfter(data.get(2));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
