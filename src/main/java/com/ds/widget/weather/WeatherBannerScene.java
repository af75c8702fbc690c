/*
 * Shows a banner where today's condition drives both a full-scene background and a large icon,
 * while the forecast rows rotate in a ViewFlipper every five seconds while resumed. The base
 * constructor inflates weather_style_scene and binds the shared text views; initViews2 adds the
 * icon and the flipper. Only bindToday is overridden, so tomorrow and the day after show text
 * alone. Icon and background are chosen separately from the getTempLow string, each falling back
 * to a sunny resource.
 */
package com.ds.widget.weather;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.ds.launcher.db.R;

public class WeatherBannerScene extends WeatherScene {

    private ImageView weatherIcon;

    /**
     * Public, unlike SimpleWeatherScene's constructor, so it can also be built outside this
     * package. initViews2 relies on rootView already set by super.
     */
    public WeatherBannerScene(Context context) {
        super(context);
        initViews2();
    }

    private ViewFlipper flipper;
    /**
     * Assumes the layout holds both ids; a missing flipper would make the animation setup and the
     * flip loop fail.
     */
    private void initViews2(){
        weatherIcon = (ImageView) rootView.findViewById(R.id.iv_weather_icon);
        flipper = (ViewFlipper) rootView.findViewById(R.id.vf_recent_weather);
        Animation in = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.push_bottom_in);
        Animation out = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.push_top_out);
        flipper.setInAnimation(in);
        flipper.setOutAnimation(out);
    }

    /**
     * Posted on the flipper and re-posting itself, it advances one child every 5000 ms; onPause
     * removes it, and onResume removes then re-posts, so at most one is pending.
     */
    private Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            flipper.showNext();
            flipper.postDelayed(this, 5 * 1000L);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        flipper.removeCallbacks(flipTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        flipper.removeCallbacks(flipTask);
        flipper.postDelayed(flipTask, 5 * 1000L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weather_style_scene;
    }

    /**
     * Called by bindForecast with data.get(0); the base fills the text views before the background
     * and icon are swapped. setBackgroundResource replaces the whole root background with the
     * chosen drawable.
     */
    @Override
    protected void bindToday(WeatherInfo info) {
        super.bindToday(info);
        rootView.setBackgroundResource(getBackgroundRes(info));
        weatherIcon.setImageResource(getIconRes(info));
    }

    /**
     * Same condition list as SimpleWeatherScene but with the _scene drawables; null info or an
     * unlisted string yields ic_sunny_scene.
     */
    private int getIconRes(WeatherInfo info){
        int iconRes = R.drawable.ic_sunny_scene;
        if (info == null) {
            return iconRes;
        }
        switch (info.getTempLow()) {
            case "晴":iconRes = R.drawable.ic_sunny_scene; break;
            case "阴":iconRes = R.drawable.ic_overcast_scene; break;
            case "雾":iconRes = R.drawable.ic_fog_scene; break;
            case "霾": case "轻霾": iconRes = R.drawable.ic_haze_scene; break;
            case "飑": iconRes = R.drawable.ic_squall_scene; break;
            case "多云": iconRes = R.drawable.ic_cloudy_scene; break;
            case "阵雨": iconRes = R.drawable.ic_shower_scene; break;
            case "中雨": case "小雨-中雨": iconRes = R.drawable.ic_moderate_rain_scene; break;
            case "暴雨": iconRes = R.drawable.ic_storm_rain_scene; break;
            case "大雨": case "中雨-大雨": iconRes = R.drawable.ic_heavy_rain_scene; break;
            case "冻雨": case "小雨": iconRes = R.drawable.ic_light_rain_scene; break;
            case "暴雨-大暴雨": iconRes = R.drawable.ic_storm_rain_scene; break;
            case "小雪": case "弱高吹雪": iconRes = R.drawable.ic_light_snow_scene; break;
            case "中雪": case "小雪-中雪": iconRes = R.drawable.ic_moderate_snow_scene; break;
            case "大雪": case "中雪-大雪": iconRes = R.drawable.ic_heavy_snow_scene; break;
            case "雨夹雪": iconRes = R.drawable.ic_sleet_scene; break;
            case "暴雪": case "大雪-暴雪": iconRes = R.drawable.ic_storm_snow_scene; break;
            case "阵雪": iconRes = R.drawable.ic_snow_shower_scene; break;
            case "雷阵雨": iconRes = R.drawable.ic_thunder_shower_scene; break;
            case "龙卷风": iconRes = R.drawable.ic_tornado_scene; break;
            case "大暴雨": case "特大暴雨": case "大暴雨 - 特大暴雨": case "大雨-暴雨": iconRes = R.drawable.ic_storm_rain_scene; break;
            case "沙尘暴": case "强沙尘暴": iconRes = R.drawable.ic_sand_storm_scene; break;
            case "雷阵雨并伴有冰雹": iconRes = R.drawable.ic_thunder_shower_scene; break;
            case "扬沙": iconRes = R.drawable.ic_blowing_sand_scene; break;
            case "浮尘": iconRes = R.drawable.ic_dust_scene; break;
        }
        return iconRes;
    }

    /**
     * Backgrounds are coarser than icons: every snow-type label shares bg_snow_scene, and every
     * rain-type label, including "雷阵雨" and "冻雨", shares bg_rain_scene. Example: "中雪-大雪" gives the
     * heavy-snow icon but the shared snow background. Null info or no match leaves bg_sunny_scene.
     */
    private int getBackgroundRes(WeatherInfo info) {
        int bgRes = R.drawable.bg_sunny_scene;
        if (info == null) {
            return bgRes;
        }
        switch (info.getTempLow()) {
            case "晴": bgRes = R.drawable.bg_sunny_scene; break;
            case "阴": bgRes = R.drawable.bg_overcast_scene; break;
            case "雾": bgRes = R.drawable.bg_fog_scene; break;
            case "霾": case "轻霾": bgRes = R.drawable.bg_haze_scene; break;
            case "飑": bgRes = R.drawable.bg_squall_scene; break;
            case "多云": bgRes = R.drawable.bg_cloudy_scene; break;
            case "阵雨": bgRes = R.drawable.bg_rain_scene; break;
            case "雨夹雪": case "弱高吹雪": case "暴雪": case "大雪": case "小雪": case "中雪": case "小雪-中雪": case "中雪-大雪": case "大雪-暴雪": case "阵雪": bgRes = R.drawable.bg_snow_scene; break;
            case "雷阵雨": bgRes = R.drawable.bg_rain_scene; break;
            case "龙卷风": bgRes = R.drawable.bg_tornado_scene; break;
            case "暴雨": case "大雨": case "冻雨": case "小雨": case "中雨": case "小雨-中雨": case "中雨-大雨": case "大雨-暴雨": case "暴雨-大暴雨": bgRes = R.drawable.bg_rain_scene; break;
            case "大暴雨": case "特大暴雨": case "大暴雨 - 特大暴雨": bgRes = R.drawable.bg_rain_scene; break;
            case "沙尘暴": bgRes = R.drawable.bg_sand_storm_scene; break;
            case "强沙尘暴":  bgRes = R.drawable.bg_sand_storm_scene; break;
            case "雷阵雨并伴有冰雹": bgRes = R.drawable.bg_rain_scene; break;
            case "扬沙":  bgRes = R.drawable.bg_blowing_sand_scene; break;
            case "浮尘":  bgRes = R.drawable.bg_dust_scene; break;
        }
        return bgRes;
    }
}
