package com.ds.widget.weather;

import android.content.Context;
import android.util.SparseArray;

/**
 * Creates weather scenes on first request and caches one per type code for the factory's lifetime.
 */
public class WeatherSceneFactory {
    private Context context;
    private SparseArray<WeatherScene> scenes = new SparseArray<>();

    public WeatherSceneFactory(Context context) {
        this.context = context;
    }

    /**
     * Type 0 builds GrayWeatherView, 2 SimpleWeatherScene, and 1 or any other code
     * WeatherBannerScene; each code is cached under its own key, so codes 1 and 7 give two
     * separate banner instances.
     */
    public WeatherScene getScene(int type){
        WeatherScene scene = scenes.get(type);
        if (scene == null) {
            switch (type) {
                case 0: scene = new GrayWeatherView(context); break;
                case 1: scene = new WeatherBannerScene(context); break;
                case 2: scene = new SimpleWeatherScene(context); break;
                default: scene = new WeatherBannerScene(context);
            }
            scenes.put(type, scene);
        }
        return scene;
    }
}
