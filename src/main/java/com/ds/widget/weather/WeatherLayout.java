/*
 * Hosts one weather scene, chosen by style, and keeps the last non-empty forecast list so a newly
 * chosen scene can be bound at once. shown records whether show was requested. The view only
 * becomes visible once forecasts exist, either in show or later in setWeather. setStyle swaps
 * scenes through WeatherSceneFactory, pausing and detaching the old one, and rebinds cached data
 * to the new one.
 */
package com.ds.widget.weather;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ds.ui.AdLayout;
import com.ds.widget.BaseWidgetLayout;

import java.util.List;

public class WeatherLayout extends BaseWidgetLayout{
    private WeatherSceneFactory viewFactory;
    /**
     * 期间天气信息缓存
     */
    private List<WeatherInfo> forecasts;
    private WeatherScene weatherView;
    /**
     * Tracks requested visibility apart from the real one, because show stays invisible until
     * forecasts arrive.
     */
    private boolean shown;

    public WeatherLayout(Context context) {
        this(context, null);
    }

    public WeatherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        viewFactory = new WeatherSceneFactory(getContext());
    }

    @Override
    protected Point resolvePosition(AdLayout ownInfo) {
        // Position, width and height come from getOrigin, getRadius and getPadding.
        return ownInfo.getOrigin();
    }

    @Override
    protected int resolveWidth(AdLayout ownInfo) {
        return ownInfo.getRadius();
    }

    @Override
    protected int resolveHeight(AdLayout ownInfo) {
        return ownInfo.getPadding();
    }

    @Override
    public void show() {
        shown = true;
        // With no cached forecasts the view stays as it is; setWeather makes it visible once data
        // arrives.
        if (forecasts != null && !forecasts.isEmpty()) {
            setVisibility(VISIBLE);
            if (weatherView != null) {
                weatherView.onResume();
            }
        }
    }

    @Override
    public void hide() {
        shown = false;
        setVisibility(INVISIBLE);
        if (weatherView != null) {
            weatherView.onPause();
        }
    }

    private void setStyle(int newStyle) {
        if (weatherView != null) {
            View oldView = weatherView.getView();
            weatherView.onPause();
            // The old scene's view is removed only if it is still attached.
            if (oldView.getParent() != null) {
                removeView(oldView);
            }
        }
        weatherView = viewFactory.getScene(newStyle);
        View newView = weatherView.getView();
        // Added only when it has no parent, since addView on a view that already has a parent
        // would throw.
        if (newView.getParent() == null) {
            addView(newView);
        }
        // Cached forecasts are rebound right away so a style change does not leave the new scene
        // empty.
        if (forecasts != null && !forecasts.isEmpty()) {
            weatherView.bindForecast(forecasts);
            weatherView.onResume();
        }
    }

    @Override
    protected void setOwnInfo(AdLayout ownInfo) {
        // The style number is taken from getDepth.
        int style = ownInfo.getDepth();
        setStyle(style);
    }

    public void setWeather(List<WeatherInfo> forecasts) {
        // Null or empty input is ignored, so the last good forecast stays cached and displayed.
        if (forecasts == null || forecasts.isEmpty()) {
            return;
        }
        // Finishes a show that was requested while no data was available.
        if (shown && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        this.forecasts = forecasts;
        if (weatherView != null) {
            weatherView.bindForecast(forecasts);
            if (shown) {
                weatherView.onResume();
            }
        }
    }
}
