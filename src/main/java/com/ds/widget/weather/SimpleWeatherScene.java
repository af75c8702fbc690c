/*
 * Shows a three-day forecast where each day gets its own icon and a tinted badge behind its
 * weather text, and cycles a ViewFlipper every five seconds while resumed. The base constructor
 * inflates the layout from getLayoutId and finds the shared text views; initViews3 then finds the
 * flipper and the three icons. Each bind override lets the base fill the text first, then picks an
 * icon and a background colour from the same condition string returned by getTempLow. onResume and
 * onPause start and stop the self-repeating flip task.
 */
package com.ds.widget.weather;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.ds.launcher.db.R;

public class SimpleWeatherScene extends WeatherScene {

    private ImageView todayIcon;
    private ImageView tmrIcon;
    private ImageView dayAfterIcon;

    /**
     * Protected, so it is reached through WeatherSceneFactory in this package. initViews3 must run
     * after super(context), because rootView is only set by the base constructor.
     */
    protected SimpleWeatherScene(Context context) {
        super(context);
        initViews3();
    }

    private ViewFlipper flipper;
    /**
     * Assumes the inflated layout contains all these ids; findViewById returns null otherwise, and
     * later calls on flipper or the icons would fail. The same in/out animation pair is applied to
     * every flip.
     */
    private void initViews3(){
        flipper = (ViewFlipper) rootView.findViewById(R.id.vf_recent_weather);
        Animation in = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.push_bottom_in);
        Animation out = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.push_top_out);
        flipper.setInAnimation(in);
        flipper.setOutAnimation(out);

        todayIcon = (ImageView) rootView.findViewById(R.id.iv_today_weather_icon);
        dayAfterIcon = (ImageView) rootView.findViewById(R.id.iv_tdat_weather_icon);
        tmrIcon = (ImageView) rootView.findViewById(R.id.iv_tmr_weather_icon);
    }

    /**
     * Runs on the flipper's message queue and re-posts itself, so once started it advances one
     * child every 5000 ms until onPause removes it.
     */
    private Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            flipper.showNext();
            flipper.postDelayed(this, 5 * 1000L);
        }
    };

    /**
     * Cancels the pending flip so the loop stops while paused; onResume restarts it from a fresh
     * five-second delay.
     */
    @Override
    public void onPause() {
        super.onPause();
        flipper.removeCallbacks(flipTask);
    }

    /**
     * Removing before posting keeps at most one pending flipTask: two onResume calls in a row
     * still give one flip per five seconds, not two.
     */
    @Override
    public void onResume() {
        super.onResume();
        flipper.removeCallbacks(flipTask);
        flipper.postDelayed(flipTask, 5 * 1000L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weather_simple_style;
    }
    /**
     * super runs first so the text views are filled before the icon and badge colour are applied;
     * the three bind overrides differ only in which views they touch.
     */
    @Override
    protected void bindDayAfter(WeatherInfo info) {
        super.bindDayAfter(info);
        dayAfterIcon.setImageResource(getIconRes(info));
        tintBackground(dayAfterWeatherText, info);
    }

    @Override
    protected void bindTomorrow(WeatherInfo info) {
        super.bindTomorrow(info);
        tmrIcon.setImageResource(getIconRes(info));
        tintBackground(tmrWeatherText, info);
    }

    /**
     * bindForecast calls this with the first list entry, before bindTomorrow and bindDayAfter.
     */
    @Override
    protected void bindToday(WeatherInfo info) {
        super.bindToday(info);
        todayIcon.setImageResource(getIconRes(info));
        tintBackground(todayWeatherText, info);
    }

    /**
     * Maps the condition text to a drawable; null info and any text not listed both fall back to
     * ic_sunny_simple. Several strings share one icon, e.g. "大暴雨" and "大雨-暴雨" both give
     * ic_storm_rain_simple. A String switch compares with equals, so matching is exact: extra
     * spaces or a different dash miss every case.
     */
    private int getIconRes(WeatherInfo info) {
        int iconRes = R.drawable.ic_sunny_simple;
        if (info == null) {
            return iconRes;
        }

        switch (info.getTempLow()) {
            case "晴":iconRes = R.drawable.ic_sunny_simple; break;
            case "阴":iconRes = R.drawable.ic_overcast_simple; break;
            case "雾":iconRes = R.drawable.ic_fog_simple; break;
            case "霾": case "轻霾": iconRes = R.drawable.ic_haze_simple; break;
            case "飑": iconRes = R.drawable.ic_squall_simple; break;
            case "多云": iconRes = R.drawable.ic_cloudy_simple; break;
            case "阵雨": iconRes = R.drawable.ic_shower_simple; break;
            case "中雨": case "小雨-中雨": iconRes = R.drawable.ic_moderate_rain_simple; break;
            case "暴雨": iconRes = R.drawable.ic_storm_rain_simple; break;
            case "大雨": case "中雨-大雨": iconRes = R.drawable.ic_heavy_rain_simple; break;
            case "冻雨": case "小雨": iconRes = R.drawable.ic_light_rain_simple; break;
            case "暴雨-大暴雨": iconRes = R.drawable.ic_storm_rain_simple; break;
            case "小雪": case "弱高吹雪": iconRes = R.drawable.ic_light_snow_simple; break;
            case "中雪": case "小雪-中雪": iconRes = R.drawable.ic_moderate_snow_simple; break;
            case "大雪": case "中雪-大雪": iconRes = R.drawable.ic_heavy_snow_simple; break;
            case "雨夹雪": iconRes = R.drawable.ic_sleet_simple; break;
            case "暴雪": case "大雪-暴雪": iconRes = R.drawable.ic_storm_snow_simple; break;
            case "阵雪": iconRes = R.drawable.ic_snow_shower_simple; break;
            case "雷阵雨": iconRes = R.drawable.ic_thunder_shower_simple; break;
            case "龙卷风": iconRes = R.drawable.ic_tornado_simple; break;
            // "大暴雨 - 特大暴雨" has spaces around the dash, unlike the other ranged labels, so input
            // must carry those spaces to match.
            case "大暴雨": case "特大暴雨": case "大暴雨 - 特大暴雨": case "大雨-暴雨": iconRes = R.drawable.ic_storm_rain_simple; break;
            case "沙尘暴": case "强沙尘暴": iconRes = R.drawable.ic_sand_storm_simple; break;
            case "雷阵雨并伴有冰雹": iconRes = R.drawable.ic_thunder_shower_simple; break;
            case "扬沙": iconRes = R.drawable.ic_blowing_sand_simple; break;
            case "浮尘": iconRes = R.drawable.ic_dust_simple; break;
        }
        return iconRes;
    }

    /**
     * Recolours the view's existing background instead of replacing it, so the shape set in the
     * layout is kept. It does nothing for null arguments or when the background is not a
     * GradientDrawable.
     */
    private void tintBackground(View view, WeatherInfo info){
        if (view == null || info == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background == null || !(background instanceof GradientDrawable)) {
            return;
        }
        GradientDrawable bg = (GradientDrawable) background;
        // Colour groups do not follow the icon groups exactly: "阵雨" shares a colour with "中雨" here
        // but has its own shower icon in getIconRes.
        switch (info.getTempLow()) {
            case "晴":bg.setColor(Color.parseColor("#f39800"));break;
            case "阴":
            case "多云":
                bg.setColor(Color.parseColor("#777fa4")); break;
            case "雾":bg.setColor(Color.parseColor("#afadad")); break;
            case "霾":
            case "轻霾":
                bg.setColor(Color.parseColor("#7d7d7d")); break;
            case "飑":
                bg.setColor(Color.parseColor("#8379a3")); break;
            case "阵雨":
            case "小雨-中雨":
            case "中雨":
                bg.setColor(Color.parseColor("#22ac38")); break;
            case "雷阵雨并伴有冰雹":
                bg.setColor(Color.parseColor("#22ac38")); break;
            case "冻雨":
            case "小雨":
                bg.setColor(Color.parseColor("#8fc31f")); break;
            case "大雨-暴雨":
            case "暴雨-大暴雨":
            case "中雨-大雨":
            case "大雨":
            case "暴雨":
            case "特大暴雨":
            case "大暴雨 - 特大暴雨":
            case "大暴雨":
                bg.setColor(Color.parseColor("#009944")); break;
            case "弱高吹雪":
                bg.setColor(Color.parseColor("#00a0e9")); break;
            case "雨夹雪":
                bg.setColor(Color.parseColor("#00a0e9")); break;
            case "中雪-大雪":
            case "中雪":
            case "小雪-中雪":
                bg.setColor(Color.parseColor("#00a0e9")); break;
            case "大雪":
                bg.setColor(Color.parseColor("#00a0e9")); break;
            case "暴雪":
            case "大雪-暴雪":
                bg.setColor(Color.parseColor("#00a0e9")); break;
            case "阵雪":
                bg.setColor(Color.parseColor("#00a0e9")); break;
            case "雷阵雨":
                bg.setColor(Color.parseColor("#22ac38")); break;
            case "小雪":
                bg.setColor(Color.parseColor("#00a0e9")); break;
            case "龙卷风":
                bg.setColor(Color.parseColor("#cfa972")); break;
            case "扬沙":
                bg.setColor(Color.parseColor("#c0aa88")); break;
            case "浮尘":
                bg.setColor(Color.parseColor("#9b9692")); break;
            case "沙尘暴":
            case "强沙尘暴":
                bg.setColor(Color.parseColor("#a6937c")); break;
            // Unlisted conditions get the same colour as "晴", in line with getIconRes, which also
            // falls back to the sunny icon.
            default:
                bg.setColor(Color.parseColor("#f39800")); break;
        }
    }
}
