/*
 * Runs the home screen of a signage player. It shows a default view until a scheduled batch
 * arrives, then lays out timed media flippers, price lists, overlay text, a marquee and clock,
 * date and weather widgets for each ad item. Commands arrive over EventBus from the network, LAN
 * peers and remote control, and keypad input is collected into meal-call numbers. A ShowBatch
 * event leads to showBatch, which hands the batch to BatchScheduler; its onItemChanged callback
 * builds the layout through buildFlippers and starts playback, and onCycleEnd advances the
 * scheduler once every flipper has finished. Almost nothing is set up in onCreate: views,
 * schedulers and timers are created in initContent only after the platform listener's onMessage
 * fires, and the event handlers use fields that stay null until then.
 */
package com.ds.launcher;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.batch.AdBatchScheduler;
import com.ds.batch.BatchScheduler;
import com.ds.batch.DownloadBatch2;
import com.ds.event.BatchFinishEvent;
import com.ds.event.LogEvent;
import com.ds.event.MultiBatch;
import com.ds.event.NetEvent;
import com.ds.event.OnKeyEvent;
import com.ds.event.Pauseable;
import com.ds.event.RemoteCommand;
import com.ds.event.ShowBatch;
import com.ds.launcher.db.R;
import com.ds.launcher.register.RegisterActivityNew;
import com.ds.messge_push.MessagePushBean;
import com.ds.messge_push.PushManager;
import com.ds.messge_push.SocketIoClientService;
import com.ds.net.bean.AdSyncMessage;
import com.ds.net.bean.BaseResult;
import com.ds.net.bean.InsertMessageBean;
import com.ds.net.bean.shuaishou.MakeCallResult;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.EtbViewFlipper;
import com.ds.ui.MarqueeText;
import com.ds.ui.MealQueueView;
import com.ds.ui.PriceListView;
import com.ds.ui.OverlayStyle;
import com.ds.ui.MediaGroup;
import com.ds.ui.AdConfig;
import com.ds.ui.AdArea;
import com.ds.ui.AdLayout;
import com.ds.ui.dialog.AdListDialog;
import com.ds.ui.dialog.SettingsDialogFragment;
import com.ds.ui.dialog.NetworkConnectDialog;
import com.ds.ui.dialog.DeviceInfoDialog;
import com.ds.ui.dialog.LoadingDialog;
import com.ds.util.device.ChannelBase;
import com.ds.util.device.ScreenshotCallback;
import com.ds.util.device.StatusCallback;
import com.ds.util.BitmapFileUtil;
import com.ds.util.DeviceInfo;
import com.ds.util.KeyCodeMapper;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.FocusManager;
import com.ds.util.FontTagHandler;
import com.ds.util.StoragePaths;
import com.ds.util.SpUtils;
import com.ds.widget.Widget;
import com.ds.widget.date.DateLayout;
import com.ds.widget.time.ClockLayout;
import com.ds.widget.weather.WeatherLayout;
import com.ds.widget.weather.WeatherFetcher;
import com.ds.widget.weather.WeatherInfo;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.PushAgent;

import ds.download.DownloadManager;
import app.playback.BgmPlayer;
import app.playback.MusicPlayerManager;
import app.multiscreen.DeviceSyncManager;
import app.multiscreen.MultiScreenController;
import app.net.RetrofitManager;
import app.sync.AdDownloader;
import app.sync.ApkUpgrader;
import app.sync.DeviceSync;
import app.sync.InsertMessageManager;
import app.sync.ProductPrices;
import app.sync.ScreenShotUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Flippers report play errors and finished cycles back here, the weather fetcher delivers
 * forecasts, and Pauseable lets the lifecycle and remote commands drive pausePlay and resumePlay.
 */
public class HomeActivity extends Activity implements
        EtbViewFlipper.PlayErrorListener, Pauseable, WeatherFetcher.ForecastCallback, EtbViewFlipper.AdListener {

    // 幻灯片正文组件
    private FrameLayout adsRootLayout = null;
    /**
     * Container handed to MultiScreenController, so multi-screen batches draw here rather than in
     * adsRootLayout.
     */
    private FrameLayout syncPlayLayout = null;
    /**
     * Shown by resetToDefault when no real batch plays, and hidden by hideDefaultAds once an ad
     * item is laid out.
     */
    private ViewGroup defaultAdsView;
    private MarqueeText marqueeText = null;
    /**
     * Separate marquee for insert messages, shown and hidden by onInsertMessageEvent and
     * hideInsertTask independently of the batch marquee.
     */
    private MarqueeText insertMarqueeText = null;
    /**
     * Hidden in findViews; onLogEvent appends to it and keeps only its most recent text.
     */
    private TextView logView;
    /**
     * Logo that updateTrailLogo shows and flips for free users.
     */
    private ImageView trailLogo;
    // 正式版幻灯片组件
    private List<EtbViewFlipper> flippers = new CopyOnWriteArrayList<>();
    /**
     * Views for groups of source type 15, refilled by each buildFlippers call.
     */
    private List<View> priceListViews = new ArrayList<>();
    /**
     * Pool of flipper instances reused across layouts: the n-th flipper built for an item is
     * always cache slot n, and the pool is trimmed at the end of buildFlippers.
     */
    private List<EtbViewFlipper> flipperCache = new ArrayList<>();
    /**
     * Starts as the "D8888888" placeholder batch; showBatch compares the next batch's code with
     * this one to decide whether the layout can be reused.
     */
    private DownloadBatch2 currentBatch = new DownloadBatch2("D8888888", "1970-01-01 00:00:00", "2083-01-01 00:00:00");
    // 播放任务
    private boolean showingBatch = false;
    private WeatherFetcher weatherQuery;
    private BatchScheduler batchPlayer;
    private MultiScreenController multiBatchController;
    /**
     * Built over the flippers list in initContent; getSyncPlayer exposes it to other code.
     */
    DeviceSyncManager syncPlayer;
    /**
     * PlayPlanManager singleton, unregistered from EventBus and released in onDestroy.
     */
    private PlayPlanManager kdsManager = null;
    // 媒体播放管理
    private DownloadManager mediaController;
    // 天气组件
    private Widget weatherLayout;
    private Widget clockLayout;
    private Widget dateLayout;
    /**
     * Meal-queue display fed call numbers from the keypad, LAN messages and net events.
     */
    private MealQueueView mealQueueView;

    /**
     * Handler bound to the main thread, on which the activity is created; a message whose obj is a
     * flipper advances that flipper, and removeMessages(0, null) elsewhere clears what-0 messages
     * for every flipper at once.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object object = msg.obj;
            // Messages that carry no flipper are dropped.
            if (object == null || !(object instanceof EtbViewFlipper)) {
                return;
            }

            EtbViewFlipper flipper = (EtbViewFlipper) object;
            // A flipper with no children has nothing to move on to, so next is not called on it.
            if (flipper.getChildCount() > 0) {
                flipper.next();
            }
        }
    };

    /**
     * Tag handler passed to Html.fromHtml in showOverlayTexts to render font tags.
     */
    private FontTagHandler htmlHelper = new FontTagHandler();
    /**
     * Text views added by the last showOverlayTexts call, tracked so the next call removes exactly
     * these and nothing else.
     */
    private List<View> overlayTextViews = new ArrayList<>();

    /**
     * Replaces earlier overlay texts with one TextView per area, placed by the area's position,
     * with getCount as width and getIndex as height; each area is wrapped in its own try so a bad
     * area skips only itself.
     */
    private void showOverlayTexts(List<AdArea> areas) {
        // Old overlays are removed first, otherwise they would pile up across ad items.
        for (View oldView : overlayTextViews) {
            adsRootLayout.removeView(oldView);
        }
        overlayTextViews.clear();
        for (final AdArea area : areas) {
            try {
                TextView richTextView = new TextView(this);
                richTextView.setTextColor(Color.DKGRAY);
                // Size is in raw pixels, so the text is 32 px whatever the screen density.
                richTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
                richTextView.setX(area.getPosition().x);
                richTextView.setY(area.getPosition().y);
                richTextView.setLayoutParams(new ViewGroup.LayoutParams(area.getCount(), area.getIndex()));

                // Legacy font-size markup is rewritten before parsing, then htmlHelper handles the
                // font tags Html does not.
                CharSequence sequence = Html.fromHtml(FontTagHandler.replaceLegacyFontSize(area.getLabel()), null, htmlHelper);

                richTextView.setText(sequence);
                adsRootLayout.addView(richTextView);
                overlayTextViews.add(richTextView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the logo for the placeholder batch or for non-free users. Otherwise, after a 10 s
     * delay, it runs a repeating 12 s rotation to 7200 degrees; the interpolator holds output at 0
     * until input 0.95, then jumps to 6840 degrees (19 full turns, so no visible change) and turns
     * the last 360 degrees in 0.6 s. The logo therefore sits still for about 11.4 s and then flips
     * once.
     */
    private void updateTrailLogo(String batchId) {
        // Unset flag reads as false, which keeps the logo hidden.
        boolean isFree = (boolean) SpUtils.getValue("file_device_info", "is_free_user", false);
        if ("D8888888".equals(batchId) || !isFree) {
            trailLogo.setVisibility(View.GONE);
        } else {
            trailLogo.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(trailLogo, "rotationX", 0.0f, 720.0f * 10);
            animator.setStartDelay(10 * 1000);
            animator.setDuration(12 * 1000).setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    return input < 0.95 ? 0 : input;
                }
            });
            animator.start();
        }
    }

    /**
     * Device-info dialog; showLicenceDialog opens a new one only when none is showing.
     */
    private DeviceInfoDialog infoDialog;
    // 快捷键弹出的弹窗
    private Dialog popupDialog;
    /**
     * Timestamp of the last back press, read by onBackPressed's 2000 ms double-press exit and by
     * onKeyLongPress.
     */
    private long lastBackPressTime;
    /**
     * Timestamp of the last empty confirm key; a second one within 1000 ms opens the ad list
     * dialog.
     */
    private long lastMenuKeyTime;
    // 设置对话框
    private SettingsDialogFragment settingsFragment;
    /**
     * Created lazily by getSessionManager; onDestroy cancels its download.
     */
    private ApkUpgrader sessionManager;
    /**
     * Loading dialog shown from onCreate until settingsListener.onMessage starts the real
     * initialisation.
     */
    private LoadingDialog initDialog;
    /**
     * Set in onStop so that onStart resumes playback after the activity comes back.
     */
    private boolean wasStopped;
    /**
     * Set before switching to registration so onDestroy does not exit the whole app.
     */
    private boolean goingToRegister;
    /**
     * Replaced on every scheduleLogin call.
     */
    private Timer loginTimer;

    // 检查屏幕亮屏广播
    private ScreenOnReceiver screenOnReceiver;

    // 网络异常弹窗
    private NetworkConnectDialog networkErrorDialog;

    /**
     * Deletes this device's log file, named base path + device id + "_log.txt", once during
     * initContent; the result of delete is ignored.
     */
    private void deleteLogFile() {
        File logFile = new File(StoragePaths.basepath + ChannelBase.getDeviceId() + "_log.txt");
        if (logFile.exists()) {
            logFile.delete();
        }
    }

    /**
     * Builds one layout from an ad item. Groups are sorted by ascending duration; then each group
     * of type 15 with items becomes a PriceListView, each group of type 13 with first show type -1
     * is skipped, and every other group is bound to the next cached flipper. Example: groups [type
     * 15, A, type 13 with -1, B] give one price list, with A in cache slot 0 and B in slot 1,
     * because index counts only flippers.
     */
    private void buildFlippers(DownloadBatch2 batch, List<MediaGroup> mediaGroups, AdConfig adConfig) {
        String batchName = batch.getAdCode();
        // The sort reorders the caller's list in place, and the order decides which cache slot
        // each group gets.
        Collections.sort(mediaGroups, new Comparator<MediaGroup>() {
            @Override
            public int compare(MediaGroup o1, MediaGroup o2) {
                return o1.getDuration() - o2.getDuration();
            }
        });
        // Old flipper, focus and price-list bindings are dropped first so views from the previous
        // item are neither played nor navigable.
        flippers.clear();
        focusHandler.clear();
        priceListViews.clear();
        try {
            int index = 0;
            for (MediaGroup group : mediaGroups) {
                List tags = group.getItems();

                // Label is code + "[" + position of this ad in the batch + "]" + title, e.g.
                // "B1[0]Menu"; indexOf gives -1 if the ad is not in the list.
                if (group.getSourceType() == 15 && tags != null) {
                    PriceListView priceListView = new PriceListView(this, focusHandler, tags, batch.getAdCode()
                            + "[" + batch.getAdList().indexOf(adConfig) + "]" + group.getTitle(), group);
                    priceListViews.add(priceListView);
                    continue;
                } else if (group.getSourceType() == 13
                        && group.getFirstShowType() == -1) {
                    continue;
                }

                EtbViewFlipper child;
                // Grows the pool until slot index exists; with 2 cached and index 3, two new
                // flippers are added.
                while (index > flipperCache.size() - 1) {
                    flipperCache.add(new EtbViewFlipper(this, messageHandler, this));
                }

                child = flipperCache.get(index);
                child.setPlayArea(group);
                child.setBatch(batch);
                // Every flipper of the item gets the ad's limit as its duration.
                child.setDuration(adConfig.getLimit());
                focusHandler.bindFlipper(child, group, batch);
                index++;
                // Marked unfinished so onCycleEnd waits for this flipper to report its cycle end
                // again.
                child.setFinished(false);
                child.setX(group.getSize().x);
                child.setY(group.getSize().y);
                // Width comes from getCount and height from getPageIndex.
                FrameLayout.LayoutParams loutParams = new FrameLayout.LayoutParams(group.getCount(), group.getPageIndex());
                child.setLayoutParams(loutParams);
                child.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
                child.setOnPlayErrorListener(this);
                child.setAdvertisements(tags);
                flippers.add(child);
            }

            // Keeps at most 5 more pooled flippers than the group count; with 12 cached and 4
            // groups it trims down to 9. The count includes price-list and skipped groups.
            while (flipperCache.size() > 0 && flipperCache.size() - mediaGroups.size() > 5) {
                flipperCache.remove(flipperCache.size() - 1);
            }

            LauncherUtils.logInfo("HomeActivity", "after construct ,cache flipper list size="
                    + flipperCache.size());
        } catch (Exception e) {
            LauncherUtils.logError("HomeActivity", "occure exception when construct " + batchName
                    + " Batch Layout ", e);
        }

    }

    /**
     * Registry of content views that can take focus; flippers and price lists are bound to it, and
     * isRegistered checks decide whether keys go to the focused content.
     */
    private FocusManager focusHandler = new FocusManager(this);
    /**
     * Posted two idle minutes after a key by resetFocusTimer; closes the popup and settings
     * dialogs and drops focus from content views, so the screen falls back to passive playback.
     */
    private final Runnable clearFocusTask = new Runnable() {
        @Override
        public void run() {
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }

            dismissSettingsFragment();

            View view = adsRootLayout.findFocus();
            if (view != null && focusHandler.isRegistered(view)) {
                view.clearFocus();
            }
        }
    };

    /**
     * Acts only when the fragment is attached, then clears the field so later checks see no open
     * settings.
     */
    private void dismissSettingsFragment() {
        if (settingsFragment != null
                && settingsFragment.isAdded()) {
            settingsFragment.dismiss();
            settingsFragment = null;
        }
    }

    /**
     * Runs on the background thread of onNetEvent. The path is base path + device id with "/"
     * replaced by "-" + "_etb_shot.png", and any earlier file there is deleted first so a stale
     * shot cannot be uploaded.
     */
    private void takeSnapshot() {
        try {
            String outfile = StoragePaths.basepath + ChannelBase.getDeviceId().replaceAll("/", "-") + "_etb_shot.png";
            Logger.info("HomeActivity", "doSnapshot start time===" + System.currentTimeMillis());
            File file = new File(outfile);
            if (file.exists())
                file.delete();
            captureWebSnapshot(outfile);
        } catch (Exception e) {
            Logger.error("doSnapshot error:" + e);
        }
    }

    /**
     * Parses the JSON sync message and looks the batch up by number, thumbnail and group id;
     * returns null if anything throws, and every caller checks for null.
     */
    private DownloadBatch2 parseBatch(String json) {
        DownloadBatch2 result = null;
        try {
            AdSyncMessage message = new Gson().fromJson(json, AdSyncMessage.class);
            result = AdBatchScheduler.findBatch(message.batchNo, message.adThumbnail, message.adGroupId);
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * getRealSize includes system bar areas; updateMarquee uses these values to keep the marquee
     * on screen.
     */
    private void updateScreenSize() {
        Point outPoint = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(outPoint);
        PlayerConfig.screenWidth = outPoint.x;
        PlayerConfig.screenHeight = outPoint.y;
    }

    /**
     * An empty company name counts as not registered: registration is started, and onCreate
     * returns without initialising anything else.
     */
    private boolean redirectIfUnregistered() {
        if (TextUtils.isEmpty(DeviceInfo.getCompanyName())) {
            goToRegister();
            return true;
        }
        return false;
    }

    /**
     * Clearing the tag makes updateMarquee apply the next style even if it is the same object as
     * before.
     */
    private void clearMarquee() {
        marqueeText.stopScroll();
        marqueeText.setText("");
        marqueeText.setTag(null);
        marqueeText.setVisibility(View.GONE);
    }

    /**
     * API 12 to 18 hides navigation and goes fullscreen; API 19 and up adds sticky immersive mode
     * so bars hide again after a swipe. onResume calls this each time because the system can clear
     * these flags.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    /**
     * Loads weather now and posts itself again after a delay computed from the current second of
     * the day and 60, never less than 1000 ms, so the chain repeats while the view exists.
     */
    private void scheduleWeatherQuery() {
        int delay = LauncherUtils.getDelayMillis(LauncherUtils.currentSecondsOfDay(), 60);
        delay = Math.max(delay, 1000);
        LauncherUtils.logInfo("HomeActivity", "query weather delay=" + (delay / 1000));

        weatherQuery.loadWeather(this);
        adsRootLayout.postDelayed(new Runnable() {
            public void run() {
                scheduleWeatherQuery();
            }
        }, delay);
    }

    // 控件存在则布局，否则隐藏
    private void updateWidgets(AdLayout adLayout) {
        // A null layout hides all three widgets; otherwise each is configured separately, so a
        // failure hides only that widget.
        if (adLayout == null) {
            weatherLayout.hide();
            clockLayout.hide();
            dateLayout.hide();
        } else {
            setWidgetInfoSafely(weatherLayout, adLayout);
            setWidgetInfoSafely(clockLayout, adLayout);
            setWidgetInfoSafely(dateLayout, adLayout);
        }
    }

    /**
     * Loading the native player can raise UnsatisfiedLinkError, an Error and not an Exception,
     * hence Throwable; on failure the system player is chosen and stored in settings. It then
     * starts the LAN messenger, records screen size, clears the manual-exit flag and registers the
     * screen on/off receiver that onDestroy unregisters.
     */
    private void initRuntime() {
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable e) {
            Logger.error("Ijk load lib failed: " + e);
            PlayerConfig.playerType = MediaPlayerType.SYSTEM;
            SpUtils.putValue("file_settings",
                    "media_player_type", PlayerConfig.playerType.name());
            Toast.makeText(this, "视频库加载失败", Toast.LENGTH_LONG).show();
        }
        LanMessenger.init();
        updateScreenSize();
        SpUtils.putValue("file_user_config", "exit_app_by_manual", false);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOnReceiver = new ScreenOnReceiver();
        registerReceiver(screenOnReceiver, filter);
    }

    /**
     * Sets X5 loader options and calls QbSdk.forceSysWebView before starting the X5 environment;
     * the callbacks only log init results.
     */
    private void initWebEngine() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        QbSdk.forceSysWebView();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                Logger.info("x5 onViewInitFinished=" + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Logger.debug("x5 onCoreInitFinished");
            }
        };
        QbSdk.initX5Environment(MyApplication.getInstance(), cb);
    }

    /**
     * Runs once the platform reports ready. Order matters: the layout is set before findViews,
     * views and schedulers exist before resetToDefault and scheduleWeatherQuery use them, and
     * EventBus registration comes before the timers that post events.
     */
    private void initContent() {
        // Keeps the display on while this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.home);

        // 初始化控件,环境,定时任务
        initRuntime();
        findViews();
        batchPlayer = new BatchScheduler();
        weatherQuery = new WeatherFetcher(this);
        weatherQuery.setForecastCallback(this);
        mediaController = DownloadManager.getInstance();
        // Guarded because EventBus throws when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        kdsManager = PlayPlanManager.getInstance(this);
        multiBatchController = new MultiScreenController(syncPlayLayout);
        EventBus.getDefault().register(multiBatchController);
        // The sync manager gets the same list object that buildFlippers clears and refills.
        syncPlayer = new DeviceSyncManager(flippers);
        InsertMessageManager.postPendingInsertMessage();
        resetToDefault();
        scheduleWeatherQuery();
        // First login after 2 s, then repeated every 24 hours.
        scheduleLogin(false);
        deleteLogFile();
        initWebEngine();
    }

    private void findViews() {
        adsRootLayout = (FrameLayout) findViewById(R.id.custom_advertisements_root);
        syncPlayLayout = (FrameLayout) findViewById(R.id.sync_play_layout);
        defaultAdsView = (ViewGroup) findViewById(R.id.default_advertisements);
        marqueeText = (MarqueeText) findViewById(R.id.marquee_text);
        logView = (TextView) findViewById(R.id.tv_log);
        trailLogo = (ImageView) findViewById(R.id.trail_logo);
        // The log view scrolls on its own content and starts hidden.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        logView.setVisibility(View.GONE);
        insertMarqueeText = (MarqueeText) findViewById(R.id.insert_message_marquee_text);
        weatherLayout = (WeatherLayout) findViewById(R.id.weather_view);
        clockLayout = (ClockLayout) findViewById(R.id.clock_layout);
        dateLayout = (DateLayout) findViewById(R.id.date_layout);
        mealQueueView = (MealQueueView) findViewById(R.id.kds_layout);
    }

    /**
     * Runs on the UI thread: refreshes what each flipper shows, closes the network error dialog
     * and fetches product prices if they are not loaded yet.
     */
    private void onNetworkAvailable() {
        for (EtbViewFlipper flipper : flippers) {
            flipper.refreshCurrent();
        }
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
        }

        if (!ProductPrices.isProductsLoaded()) {
            ProductPrices.fetchProducts(this, flippers);
        }
    }

    /**
     * Creates a new dialog for each error, with auto-dismiss enabled.
     */
    private void showNetworkError() {
        networkErrorDialog = new NetworkConnectDialog(this);
        networkErrorDialog.showWithAutoDismiss(true);
    }

    private void handleCheckUpdate(NetEvent event) {
        // Passes false only when the message is "auto", then closes the settings dialog.
        getSessionManager().checkUpgrade(!"auto".equals(event.getMsg()));
        dismissSettingsFragment();
    }

    private void handlePreparing(NetEvent event) {
        // The second argument marks a cancellation: false here, true in handlePreparingCancel.
        mealQueueView.onMakingCall(event.getMsg(), false);
    }

    private void handlePreparingCancel(NetEvent event) {
        mealQueueView.onMakingCall(event.getMsg(), true);
    }

    private void handleCall(NetEvent event) {
        mealQueueView.makeCall(event.getMsg());
    }

    private void handleRemoveCall(NetEvent event) {
        mealQueueView.removeCall(event.getMsg());
    }

    /**
     * Static, so the retry count carries over to later instances of this activity in the same
     * process.
     */
    private static int retryCount = 0;

    /**
     * A cancelled Timer cannot take new tasks, so a fresh one is made each time. The first login
     * waits 2 s; retries wait 30 s times the retry count: retries 1 to 10 give 30 s to 300 s, the
     * 11th gives 330 s, and from then on it is 300 s. Every timer then repeats daily (86,400,000
     * ms), posting the login event that onNetEvent handles.
     */
    private void scheduleLogin(boolean reLogin) {
        if (loginTimer == null) {
            loginTimer = new Timer();
        } else {
            loginTimer.cancel();
            loginTimer = new Timer();
        }
        long delay = 1000 * 2;
        if (reLogin) {
            if (retryCount > 10) {
                delay = 30 * 1000 * 10;
            } else {
                delay = 30 * 1000 * (++retryCount);
            }
        }
        loginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new NetEvent("CLIENT_LOGIN_IN"));
            }
        }, delay, 24 * 3600 * 1000l);
    }

    /**
     * Restarts the two-minute idle countdown; called on key up, long press, OnKeyEvent and LAN
     * settings requests.
     */
    public void resetFocusTimer() {
        Logger.debug("clearFocusTask start timer");
        adsRootLayout.removeCallbacks(clearFocusTask);
        adsRootLayout.postDelayed(clearFocusTask, 2 * 60 * 1000);
    }

    public ApkUpgrader getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new ApkUpgrader(this);
        }
        return sessionManager;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<EtbViewFlipper> getFlippers() {
        return flippers;
    }

    public DeviceSyncManager getSyncPlayer() {
        return syncPlayer;
    }

    public void dismissInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
    }

    @Override
    public void onForecastLoaded(List<WeatherInfo> result) {
        // Only a WeatherLayout can show forecasts.
        if (weatherLayout != null && weatherLayout instanceof WeatherLayout) {
            ((WeatherLayout) weatherLayout).setWeather(result);
        }
    }

    /**
     * Advances the scheduler only when every flipper reports finished; while any is still running,
     * the reporting flipper is restarted if it is done and the method waits. With an empty list
     * nothing advances.
     */
    @Override
    public void onCycleEnd(EtbViewFlipper flipper) {
        if (flippers != null && flippers.size() > 0) {
            for (EtbViewFlipper viewFlipper : flippers) {
                if (!viewFlipper.isFinished()) {
                    flipper.restartIfFinished();
                    return;
                }
            }

            batchPlayer.advance();
        }
    }

    /**
     * Play errors from flippers trigger no action here.
     */
    @Override
    public void onPlayError() {
    }

    private boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    /**
     * Keypad characters collected for a meal-call number; lastInput keeps the last one sent so an
     * empty confirm calls it again.
     */
    private String inputBuffer = "";
    private String lastInput = "";

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An empty buffer plus confirm while content has focus goes through normal dispatch, so
        // the focused view gets the click.
        if (TextUtils.isEmpty(inputBuffer) && isConfirmKey(event.getKeyCode())
                && adsRootLayout.findFocus() != null
                && focusHandler.isRegistered(adsRootLayout.findFocus())) {
            return super.dispatchKeyEvent(event);
        }

        // Only key-up events are handled here; consumed ones never reach onKeyUp, so they do not
        // restart the focus timer.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (isConfirmKey(event.getKeyCode())) {
                // Example: typing 1, 2 then confirm calls "12", posts a local kds_call message and
                // empties the buffer; a later empty confirm calls "12" again.
                if (inputBuffer.trim().length() > 0) {
                    lastInput = inputBuffer;
                    mealQueueView.makeCall(lastInput);
                    MessagePushBean bean = PushManager.createLocalMessage("kds_call", inputBuffer);
                    EventBus.getDefault().post(bean);
                    inputBuffer = "";
                } else if (!TextUtils.isEmpty(lastInput)) {
                    mealQueueView.makeCall(lastInput);
                    MessagePushBean bean = PushManager.createLocalMessage("kds_call", lastInput);
                    EventBus.getDefault().post(bean);
                } else if (isConfirmKey(event.getKeyCode())) {
                    long currTime = System.currentTimeMillis();
                    if (currTime - lastMenuKeyTime < 1000) {
                        Dialog dialog = new AdListDialog(this);
                        dialog.show();
                        // Stored as popupDialog so clearFocusTask can close it.
                        setInfoDialog(dialog);
                    }
                    lastMenuKeyTime = currTime;
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                inputBuffer = "";
                return true;
            } else if (inputBuffer.trim().length() > 10) {
                return true;
            } else {
                // Keys with no text mapping fall through to normal dispatch.
                String key = KeyCodeMapper.toText(event.getKeyCode());
                if (!TextUtils.isEmpty(key)) {
                    inputBuffer += key;
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Stops audio and disables and releases every flipper but leaves them in the list and on
     * screen, then clears pending advances, widgets and the marquee and resets the scheduler.
     */
    public void clearPlayback() {
        MusicPlayerManager.getInstance().releaseAll();
        if (flippers != null && !flippers.isEmpty()) {
            for (EtbViewFlipper flipper : flippers) {
                flipper.disable();
                flipper.release();
            }
        }
        // A null object removes what-0 messages for every flipper.
        messageHandler.removeMessages(0, null);
        updateWidgets(null);
        clearMarquee();
        batchPlayer.reset();
    }

    /**
     * Removes all views from the root, flippers, price lists and overlays alike, and empties the
     * flipper list while keeping the pool, then shows the default view.
     */
    public void resetToDefault() {
        messageHandler.removeMessages(0, null);
        adsRootLayout.removeAllViews();
        flippers.clear();
        updateWidgets(null);
        clearMarquee();
        defaultAdsView.setVisibility(View.VISIBLE);
    }

    public void setInfoDialog(Dialog dialog) {
        // Stored so clearFocusTask can close it after two idle minutes.
        popupDialog = dialog;
    }

    @Override
    public void onBackPressed() {
        long currTime = System.currentTimeMillis();
        View view = adsRootLayout.findFocus();
        // When content has focus, back only clears focus and does not count toward exit.
        if (view != null) {
            if (focusHandler.isRegistered(view)) {
                view.clearFocus();
                return;
            }
        }
        // When the platform is not disabled, a second press within 2000 ms sends the background
        // broadcast, finishes and exits the app; a first press only shows a hint. The time is
        // recorded in both cases.
        if (!MyApplication.platform.isDisabled()) {
            if (currTime - lastBackPressTime < 2000) {
                sendBroadcast(new Intent("com.ds.launcher.home_background"));
                finish();
                LauncherUtils.exitApp();
            } else {
                Toast.makeText(this, R.string.press_to_exit_app, Toast.LENGTH_SHORT).show();
            }
        }
        lastBackPressTime = currTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered devices leave at once, without the loading dialog or listener.
        if (redirectIfUnregistered()) {
            return;
        }
        initDialog = new LoadingDialog(this);
        initDialog.show();
        initDialog.setMessage("初始化中...");
        // The rest of setup waits for this listener's onMessage, while the loading dialog covers
        // the wait.
        MyApplication.platform.addListener(settingsListener);
    }

    @Override
    protected void onDestroy() {
        // Every cleanup below checks for null because initContent may never have run.
        super.onDestroy();
        Logger.info("Home onDestroy");
        if (adsRootLayout != null) {
            adsRootLayout.removeCallbacks(clearFocusTask);
        }
        EventBus.getDefault().unregister(this);
        if (kdsManager != null) {
            EventBus.getDefault().unregister(kdsManager);
        }

        if (mediaController != null) {
            EventBus.getDefault().unregister(mediaController);
        }
        if (syncPlayer != null) {
            EventBus.getDefault().unregister(syncPlayer);
        }

        if (sessionManager != null) {
            sessionManager.cancelDownload();
        }
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        if (kdsManager != null) {
            kdsManager.release();
        }
        // Stops a pending insert-message hide from running after the activity is gone.
        if (insertMarqueeText != null && hideInsertTask != null) {
            insertMarqueeText.removeCallbacks(hideInsertTask);
        }

        if (multiBatchController != null) {
            multiBatchController.release();
            EventBus.getDefault().unregister(multiBatchController);
        }
        // Leaving for registration must not kill the process, since the registration screen is
        // still starting.
        if (!goingToRegister) {
            LauncherUtils.exitApp();
        }
        if (screenOnReceiver != null) {
            unregisterReceiver(screenOnReceiver);
        }
        MyApplication.platform.removeListener(settingsListener);
    }

    /**
     * Clears the insert marquee when its duration ends and asks for the next pending message, so
     * queued inserts play one after another.
     */
    Runnable hideInsertTask = new Runnable() {
        @Override
        public void run() {
            insertMarqueeText.stopScroll();
            insertMarqueeText.setText("");
            insertMarqueeText.setVisibility(View.GONE);
            InsertMessageManager.postPendingInsertMessage();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInsertMessageEvent(InsertMessageBean bean) {
        // Empty content cancels the current insert message and its hide timer.
        if (TextUtils.isEmpty(bean.getContent())) {
            insertMarqueeText.stopScroll();
            insertMarqueeText.setText("");
            insertMarqueeText.removeCallbacks(hideInsertTask);
            insertMarqueeText.setVisibility(View.GONE);
            return;
        }

        // The same text already on screen is ignored, so repeated events do not restart the
        // scroll.
        if (TextUtils.equals(insertMarqueeText.getText().toString(), bean.getContent())) {
            return;
        }
        insertMarqueeText.stopScroll();
        insertMarqueeText.setVisibility(View.VISIBLE);
        insertMarqueeText.setInsertMessage(bean);
        insertMarqueeText.setScrollConfig(200, -1);
        insertMarqueeText.setVisibility(View.VISIBLE);
        insertMarqueeText.startInsertScroll();
        // The old hide timer is removed first so a previous message's deadline cannot cut this one
        // short; for example, a duration of 60000 hides it after 60 s.
        insertMarqueeText.removeCallbacks(hideInsertTask);
        insertMarqueeText.postDelayed(hideInsertTask, bean.getLastDurationTime());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Focus navigation gets first chance at key-down events.
        if (focusHandler.handleKeyNavigation(keyCode, event, adsRootLayout.findFocus())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Long menu or F6 opens the platform settings. Long back opens platform settings if a back
     * press came within the last 2 s, and otherwise opens this app's settings at page 0. Failures
     * to open show a toast.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        resetFocusTimer();
        try {
            if (keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_F6) {
                MyApplication.platform.openSettings(this);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                long currTime = System.currentTimeMillis();
                if (currTime - lastBackPressTime < 2000) {
                    MyApplication.platform.openSettings(this);
                } else {
                    dismissInfoDialog();
                    Logger.info("open settings");
                    settingsFragment = SettingsDialogFragment.newInstance(0);
                    settingsFragment.show(getFragmentManager(), "settings_dialog");
                }
                return true;
            }
        } catch (Exception ex) {
            Toast.makeText(this, R.string.start_error, Toast.LENGTH_SHORT).show();
            Logger.error("startActivity error:" + ex);
        }

        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        resetFocusTimer();
        // True when focus sits in registered content; left and right then belong to that content
        // and do not page the flippers.
        boolean isPopupFocus = adsRootLayout.findFocus() != null
                && focusHandler.isRegistered(adsRootLayout.findFocus());
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isPopupFocus) {
                    return true;
                }

                // The multi-screen controller is restarted even when no flipper is showing.
                multiBatchController.onRestart();
                if (flippers != null && !flippers.isEmpty()) {
                    // Flippers step only on a group server or while sync is not running, so
                    // followers move only through the leader's sync.
                    if (DeviceInfo.isGroupServerDevice() || !PlayerConfig.syncStarted) {
                        for (EtbViewFlipper flipper : flippers) {
                            flipper.setLongDelay();
                            // The flipper's queued auto-advance is removed so it does not advance
                            // twice.
                            messageHandler.removeMessages(0, flipper);
                            flipper.next();
                        }
                    }
                    // The sync server then pushes the new position to the other devices.
                    if (syncPlayer.isServer()) {
                        syncPlayer.triggerSync();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isPopupFocus) {
                    return true;
                }
                if (flippers != null && !flippers.isEmpty()) {
                    if (DeviceInfo.isGroupServerDevice() || !PlayerConfig.syncStarted) {
                        for (EtbViewFlipper flipper : flippers) {
                            flipper.setLongDelay();
                            flipper.previous();
                        }
                    }
                    if (syncPlayer.isServer()) {
                        syncPlayer.triggerSync();
                    }
                }

                break;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_F6: {
                dismissInfoDialog();
                Logger.info("open settings");
                settingsFragment = SettingsDialogFragment.newInstance(0);
                settingsFragment.show(getFragmentManager(), "settings_dialog");
            }
            break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Starts a batch unless a multi-screen batch is playing. The placeholder "D8888888" resets to
     * the default view. Any other batch goes to the scheduler, whose callback lays out each ad
     * item; onBatchEnd posts a BatchFinishEvent.
     */
    private void showBatch(final DownloadBatch2 batch ) {
        if (batch == null || TextUtils.isEmpty(batch.getAdCode())) {
            LauncherUtils.logDebug("HomeActivity", "find that batch is empty when show the batch");
            return;
        }
        Logger.warn(PlayerConfig.scheduleDir, "<<===showBatch===>>  id= " + batch.getAdCode());

        final String batchId = batch.getAdCode();
        if (multiBatchController.isBatchPlaying()) {
            Logger.warn(PlayerConfig.scheduleDir, "playing multi ad returned");
            return;
        }

        MusicPlayerManager.getInstance().releaseAll();
        // Compared with the previous batch before it is replaced: same code and exactly one ad
        // means the flippers are reused. Example: current "B1" with one ad and new "B1" gives
        // true; "B1" with two ads gives false, so each item is rebuilt.
        boolean sameLayout = currentBatch != null
                && TextUtils.equals(currentBatch.getAdCode(), batch.getAdCode())
                && currentBatch.getAdList() != null
                && currentBatch.getAdList().size() == 1;
        LauncherUtils.logWarn("HomeActivity", "same page will not construct Layout=" + sameLayout);
        // Old flippers are released only when a new layout will be built.
        if (!sameLayout && flippers != null && !flippers.isEmpty()) {
            for (EtbViewFlipper flipper : flippers) {
                flipper.disable();
                flipper.release();
            }
        }

        currentBatch = batch;
        // 默认批次只显示默认画面
        if (batchId.equals("D8888888")) {
            resetToDefault();
            if (batchPlayer != null) {
                batchPlayer.reset();
            }

            // Even on the default view a sync round is started.
            syncPlayer.startSyncRound();
            return;
        }

        batchPlayer.scheduleBatch(batch, new BatchScheduler.Callback() {

            @Override
            public void onItemChanged(AdConfig nextAd) {
                // Each ad item can carry its own call-queue settings.
                if (nextAd.getCallConfig() != null) {
                    mealQueueView.applyAdConfig(nextAd.getCallConfig());
                }

                MusicPlayerManager.getInstance().releaseAll();
                // Only the first style drives the marquee; no styles clears it.
                List<OverlayStyle> styles = nextAd.getItems();
                if (styles != null && !styles.isEmpty()) {
                    OverlayStyle style = styles.get(0);
                    updateMarquee(style);
                } else {
                    clearMarquee();
                }

                showingBatch = true;
                messageHandler.removeMessages(0, null);
                hideDefaultAds();
                if (sameLayout) {
                    // Reused flippers are re-enabled and played from the start instead of being
                    // rebuilt.
                    if (flippers != null && !flippers.isEmpty()) {
                        for (EtbViewFlipper flipper : flippers) {
                            flipper.enable();
                            flipper.restart();
                        }
                    }
                } else {
                    List<MediaGroup> tags = nextAd.getTags();
                    // With one group and one flipper on screen, only non-flipper views are
                    // removed, so the flipper in cache slot 0 stays attached and is reused;
                    // otherwise all views go. i-- keeps the index right after each removal shifts
                    // the children.
                    if (tags != null && tags.size() == 1 && tags.size() == flippers.size()) {
                        for (int i = 0; i < adsRootLayout.getChildCount(); i++) {
                            View view = adsRootLayout.getChildAt(i);

                            if (view instanceof EtbViewFlipper) {
                                continue;
                            }

                            adsRootLayout.removeView(view);
                            i--;
                        }

                    } else {
                        adsRootLayout.removeAllViews();
                    }
                    if (tags != null && !tags.isEmpty()) {
                        buildFlippers(batch, tags, nextAd);
                        for (int i = 0; i < flippers.size(); i++) {
                            EtbViewFlipper flipper = flippers.get(i);
                            // Only flippers not already attached are added, which avoids adding
                            // the kept one twice.
                            if (flipper.getParent() == null) {
                                adsRootLayout.addView(flipper);
                            }
                            flipper.enable();
                        }
                        for (int i = 0; i < priceListViews.size(); i++) {
                            View priceListView = priceListViews.get(i);
                            if (priceListView.getParent() == null) {
                                adsRootLayout.addView(priceListView);
                            }
                        }
                    }
                }
                List<AdArea> areas = nextAd.getAreas();
                if (areas != null && !areas.isEmpty()) {
                    showOverlayTexts(areas);
                }

                // Cleared just before startFlipperSwitching so it can start playback.
                showingBatch = false;
                if (!sameLayout) {
                    startFlipperSwitching();
                }

                AdLayout adLayout = nextAd.getLayoutInfo();
                updateWidgets(adLayout);

                // With sync running, a reused layout starts a new round while a rebuilt one
                // triggers a full sync.
                if (PlayerConfig.syncStarted) {
                    if (sameLayout) {
                        syncPlayer.startSyncRound();
                    } else {
                        syncPlayer.triggerSync();
                    }
                }
            }

            @Override
            public void onBatchEnd(DownloadBatch2 currentBatch) {
                Logger.warn(PlayerConfig.scheduleDir, "<<===BatchFinishEvent===>>  id= " + currentBatch.getAdCode());
                EventBus.getDefault().post(new BatchFinishEvent(currentBatch));
            }
        });

    }

    // 系统截屏失败时改用视图截图
    private void captureWebSnapshot(String outpath) {
        // On success the file is compressed toward 150 × 1024 = 153,600 bytes and uploaded. On
        // error, view drawing has to happen on the UI thread, so the fallback capture is posted
        // there.
        final long startTime = System.currentTimeMillis();
        MyApplication.platform.takeScreenshot(new ScreenshotCallback() {
            @Override
            public void onSuccess(String outfile) {
                Logger.info("doSnapshot by system finish=" + (System.currentTimeMillis() - startTime));
                BitmapFileUtil.compressBitmapFile(outfile, 150 * 1024);

                ScreenShotUploader.uploadScreenShot(outfile);
            }

            @Override
            public void onError(String outfile) {
                Logger.info("doSnapshot by view finish=" + (System.currentTimeMillis() - startTime));
                retrySnapshotOnUi(outfile);
            }
        }, outpath);
    }

    private void retrySnapshotOnUi(final String outpath) {
        runOnUiThread(() -> showSnapshot(outpath));
    }


    /**
     * Uploads only when saving from the views succeeds; this path does not compress the file.
     */
    private void showSnapshot(String outpath) {
        if (LauncherUtils.saveScreenshot(this, outpath, flippers, multiBatchController)) {
            ScreenShotUploader.uploadScreenShot(outpath);
        }
    }

    private void updateMarquee(OverlayStyle style) {
        if (style == null) {
            clearMarquee();
        } else {
            // Applied only for a new style object or a hidden marquee, so consecutive items that
            // share a style keep scrolling without a restart.
            if (marqueeText.getTag() != style || !marqueeText.isShown()) {
                marqueeText.stopScroll();
                marqueeText.setTag(style);
                marqueeText.setTextColor(style.getTextColor());
                marqueeText.setBackgroundColor(style.getBackgroundColor());
                marqueeText.setTextSize(style.getTextSize());
                marqueeText.setAlpha(style.getScale());
                int textY = style.getHeight();
                marqueeText.setSpeed(style.getPadding());
                marqueeText.setFontStyle(style.getFontName());
                marqueeText.setText(style.getText());
                // Measured first so its height is known before clamping.
                marqueeText.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                boolean rotation90 = (Math.abs(PlayerConfig.rotation) == 90);
                // At ±90 degrees the screen width is the vertical extent. Example: 1080 px high,
                // textY 1060 and 60 px text gives 1120 > 1080, so textY becomes 1020.
                int maxHeight = rotation90 ? PlayerConfig.screenWidth : PlayerConfig.screenHeight;
                if (textY + marqueeText.getMeasuredHeight() > maxHeight) {
                    textY = maxHeight - marqueeText.getMeasuredHeight();
                }
                marqueeText.setY(textY);
                marqueeText.startScroll();
            }
        }
    }

    /**
     * Plays the current entry of every flipper; does nothing with an empty list or during a
     * rebuild.
     */
    private void startFlipperSwitching() {
        if (flippers == null || flippers.size() == 0) {
            LauncherUtils.logWarn("HomeActivity", "It can't set timer because of empty flipper list");
            return;
        }

        if (showingBatch) {
            return;
        }

        LauncherUtils.logWarn("HomeActivity", "startToSwitch now.");
        for (EtbViewFlipper flipper : flippers) {
            flipper.playCurrent();
        }

    }

    private void goToRegister() {
        // Set before finish so onDestroy skips exiting the app.
        goingToRegister = true;
        startActivity(new Intent(this, RegisterActivityNew.class));
        finish();
    }

    /**
     * Handles LAN commands by type: volume, call requests with an echo reply, preparing and
     * removal results, settings pages, and batch take-down, take-up, play-alone, play-all and
     * sync, each forwarded to an open settings fragment. Unlisted types, and 102, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanMessage message) {
        switch (message.type) {
            case 102:
                break;
            case 4:
                try {
                    // A non-numeric volume is only logged.
                    DeviceInfo.setVolumePercent(Integer.parseInt(message.message));
                } catch (NumberFormatException e) {
                    Logger.error("\u97f3\u91cf\u63a7\u5236\u5931\u8d25\uff1a" + e);
                }
                break;
            case 5:
                DeviceInfo.volumeUp();
                break;
            case 6:
                DeviceInfo.volumeDown();
                break;
            case 8:
                mealQueueView.requestCallConfig(null);
                break;
            case 11: {
                // The reply echoes the number to the sender's address before local handling, even
                // when the number is empty.
                LanMessage reply = new LanMessage(12, "");
                reply.message = message.message;
                LanMessenger.getInstance().sendUdpMessage(reply, message.ip);
                if (!TextUtils.isEmpty(message.message)) {
                    mealQueueView.makeCall(message.message);
                }
                MessagePushBean bean = PushManager.createLocalMessage("kds_call", message.message);
                EventBus.getDefault().post(bean);
                break;
            }
            case 130:
                dismissSettingsFragment();
                Logger.info("open settings");
                settingsFragment = SettingsDialogFragment.newInstance(1);
                settingsFragment.show(getFragmentManager(), "settings_dialog");
                resetFocusTimer();
                break;
            case 20:
                try {
                    MakeCallResult result = new Gson().fromJson(message.message, MakeCallResult.class);
                    mealQueueView.onMakeCallResult(result);
                    // isRemove picks the cancel topic; otherwise the result is published as
                    // preparing.
                    MessagePushBean bean = PushManager.createLocalMessage(result.isRemove()
                            ? "kds_preparing_cancel" : "kds_preparing", result.toString());
                    EventBus.getDefault().post(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("\u53eb\u53f7\u5236\u4f5c\u4e2d\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff1a"
                            + message.message);
                }
                break;
            case 21:
                try {
                    MakeCallResult result = new Gson().fromJson(message.message, MakeCallResult.class);
                    MessagePushBean bean = PushManager.createLocalMessage("kds_remove_call", message.message);
                    EventBus.getDefault().post(bean);
                    mealQueueView.removeCall(result.getFullNumber());
                } catch (Exception e) {
                    Logger.error("\u79fb\u9664\u53d6\u9910\u53f7\u5f02\u5e38\uff1a" + message.message);
                }
                break;
            case 110: {
                Logger.verbose("receive take down batch=" + message.message);
                DownloadBatch2 target = parseBatch(message.message);
                if (target != null) {
                    PlayPlanManager.getInstance(MyApplication.getInstance()).getBatchManager()
                            .takeDownBatch(target.getAdCode());
                    if (settingsFragment != null && settingsFragment.isAdded()) {
                        settingsFragment.sendToProgramFragment(message.type, target.getAdCode());
                    }
                }
                break;
            }
            case 111: {
                Logger.verbose("receive take up batch=" + message.message);
                DownloadBatch2 target = parseBatch(message.message);
                if (target != null) {
                    PlayPlanManager.getInstance(MyApplication.getInstance()).getBatchManager()
                            .takeUpBatch(target.getAdCode());
                    if (settingsFragment != null && settingsFragment.isAdded()) {
                        settingsFragment.sendToProgramFragment(message.type, target.getAdCode());
                    }
                }
                break;
            }
            case 112: {
                Logger.verbose("receive play alone batch=" + message.message);
                // No batch means play-alone was cancelled: the selection is cleared. An open ad
                // list is rebuilt as for 113, since the fragment's 112 only marks a given batch.
                if (TextUtils.isEmpty(message.message) || "null".equals(message.message)) {
                    PlayPlanManager.getInstance(MyApplication.getInstance()).getBatchManager()
                            .setLoopPlayBatch("");
                    if (settingsFragment != null && settingsFragment.isAdded()) {
                        settingsFragment.sendToProgramFragment(113, "");
                    }
                    break;
                }
                DownloadBatch2 target = parseBatch(message.message);
                if (target != null) {
                    PlayPlanManager.getInstance(MyApplication.getInstance()).getBatchManager()
                            .setLoopPlayBatch(target.getAdCode());
                    if (settingsFragment != null && settingsFragment.isAdded()) {
                        settingsFragment.sendToProgramFragment(message.type, target.getAdCode());
                    }
                }
                break;
            }
            case 113:
                Logger.verbose("receive play all batch");
                PlayPlanManager.getInstance(MyApplication.getInstance()).getBatchManager().resetAdSettings();
                if (settingsFragment != null && settingsFragment.isAdded()) {
                    settingsFragment.sendToProgramFragment(message.type, "");
                }
                break;
            case 114:
                Logger.verbose("receive close settings");
                dismissSettingsFragment();
                break;
            case 115:
                Logger.verbose("receive sync ad settings:\n" + message.message);
                PlayPlanManager.getInstance(MyApplication.getInstance()).getBatchManager()
                        .syncAdSettings(message.message);
                if (settingsFragment != null && settingsFragment.isAdded()) {
                    settingsFragment.sendToProgramFragment(message.type, "");
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiBatchEvent(MultiBatch batch) {
        DownloadBatch2 multiBatch = batch.getBatch();
        // Device info is requested only when the controller lacks it; the request runs in
        // onNetEvent on a background thread.
        if (multiBatch != null && !multiBatchController.isDeviceInfoReady()) {
            EventBus.getDefault().post(new NetEvent("CLIENT_GET_DEVICE_INFO"));
        }
        if (multiBatch != null) {
            // Resetting to the placeholder ensures the next single batch never counts as the same
            // layout.
            currentBatch = new DownloadBatch2("D8888888", "1970-01-01 00:00:00", "2083-01-01 00:00:00");
        }
        multiBatchController.playBatch(multiBatch);
    }

    /**
     * Delivered off the main thread: network calls run directly, and anything touching views is
     * passed to runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNetEvent(NetEvent event) {
        switch (event.getCommand()) {
            case "CLIENT_GET_DEVICE_INFO":
                DeviceSync.fetchDeviceInfo(ChannelBase.getDeviceId(), this, multiBatchController);
                break;
            case "CLIENT_GET_SNAPSHOT":
                takeSnapshot();
                break;
            case "NET_NOT_AVAILABLE":
                runOnUiThread(() -> showNetworkError());
                break;
            case "kds_remove_call":
                runOnUiThread(() -> handleRemoveCall(event));
                break;
            case "CLIENT_LOGIN_IN_RETRY":
                // A failed login schedules a retry with a growing delay.
                scheduleLogin(true);
                break;
            case "NET_AVAILABLE":
                runOnUiThread(() -> onNetworkAvailable());
                break;
            case "product_changed":
                // Runs on this background thread with the shared flippers list.
                ProductPrices.onProductChanged(this, flippers, event.getMsg());
                break;
            case "kds_preparing_cancel":
                runOnUiThread(() -> handlePreparingCancel(event));
                break;
            case "CLIENT_NEW_DEVICE":
                // A new-device notice stops the push service and starts registration again.
                stopService(new Intent(this, SocketIoClientService.class));
                goToRegister();
                break;
            case "CLIENT_LOGIN_IN":
                DeviceSync.login(ChannelBase.getDeviceId());
                break;
            case "kds_call":
                runOnUiThread(() -> handleCall(event));
                break;
            case "kds_preparing":
                runOnUiThread(() -> handlePreparing(event));
                break;
            case "check_update":
                runOnUiThread(() -> handleCheckUpdate(event));
                break;
            case "CLIENT_LOGIN_SUCCESS":
                // After login the push service starts and device info is sent; when the platform
                // asks, the flavor is reported and, on success, a per-version flag "flavor_ok" +
                // version is stored.
                startService(new Intent(this, SocketIoClientService.class));
                DeviceSync.updateDeviceInfo(null, null);
                if (MyApplication.platform.shouldReportFlavor()) {
                    final String version = LauncherUtils.getVersionInfo(MyApplication.getInstance())[0];
                    RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                            .getFlavor(Build.MANUFACTURER + version)
                            .enqueue(new RetrofitManager.ResponseCallback<BaseResult>() {
                                @Override
                                public void onSuccess(Response<BaseResult> response) {
                                    if (response.isSuccessful() && response.body().isSuccess()) {
                                        SpUtils.putValue("file_device_info", "flavor_ok" + version, true);
                                    }
                                }
                            });
                }
                break;
            case "CLIENT_GET_INSERT_MESSAGE":
                InsertMessageManager.fetchInsertMessages(ChannelBase.getDeviceId());
                break;
            case "CLIENT_INIT_TO_SERVER":
                DeviceSync.initDeviceInfo(this);
                break;
            case "CLIENT_GET_AD":
                AdDownloader.loadAds(ChannelBase.getDeviceId());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowBatchEvent(ShowBatch event) {
        final DownloadBatch2 batch = event.getBatch();
        if (batch != null) {
            // Already on the main thread, so runOnUiThread runs the block at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBatch(batch);
                    updateTrailLogo(batch.getAdCode());
                    // Prices are fetched only for batches that list product ids and while no fetch
                    // is in progress.
                    if (!TextUtils.isEmpty(batch.getProductIds()) && !ProductPrices.isFetching()) {
                        ProductPrices.fetchProducts(HomeActivity.this, flippers);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteCommandEvent(RemoteCommand command) {
        switch (command.getCommand()) {
            case "show_device_info":
            case "show_licence":
                // Both commands open the same dialog.
                showLicenceDialog();
                break;
            case "pause":
                pausePlay(true);
                break;
            case "play":
                resumePlay();
                break;
            case "command_update_price":
                ProductPrices.fetchProducts(this, flippers);
                break;
            default:
                break;
        }
    }

    public void hideDefaultAds() {
        defaultAdsView.setVisibility(View.GONE);
    }

    public void showLicenceDialog() {
        // Opens a new dialog only when none is showing.
        if (infoDialog == null || !infoDialog.isShowing()) {
            infoDialog = new DeviceInfoDialog(this);
            infoDialog.show();
        }
    }

    /**
     * A widget whose configuration throws is hidden, and the error is logged.
     */
    private void setWidgetInfoSafely(Widget widget, AdLayout info) {
        try {
            widget.setWidgetInfo(info);
        } catch (Exception e) {
            LauncherUtils.logError("HomeActivity", "setWidgetInfo failed", e);
            widget.hide();
        }
    }

    /**
     * Playback is paused in onStop, not here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void pausePlay(boolean doLogic) {
        // doLogic also pauses music and background audio; the marquee, scheduler and flippers are
        // paused in every case.
        if (doLogic) {
            MusicPlayerManager.getInstance().pauseAll();
            BgmPlayer.getInstance().pause();
        }
        if (marqueeText != null) {
            marqueeText.stopScroll();
        }
        if (batchPlayer != null) {
            batchPlayer.pausePlay(doLogic);
        }
        for (EtbViewFlipper flipper : flippers) {
            flipper.pausePlay(doLogic);
        }
    }

    /**
     * Resumes everything without a flag, background audio included.
     */
    @Override
    public void resumePlay() {
        if (marqueeText != null) {
            marqueeText.resumeScroll(-1);
        }
        BgmPlayer.getInstance().resume();
        if (batchPlayer != null) {
            batchPlayer.resumePlay();
        }
        MusicPlayerManager.getInstance().resumeAll();
        for (EtbViewFlipper flipper : flippers) {
            flipper.resumePlay();
        }

    }

    private boolean firstStart = true;

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("Home onStart");
        // The very first start skips resuming because nothing was paused; every later start
        // resumes.
        if (!firstStart || wasStopped) {
            resumePlay();
        }
        firstStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("Home onStop");
        // Announces the background state, then pauses playback and records the stop for onStart.
        sendBroadcast(new Intent("com.ds.launcher.home_background"));
        pausePlay(true);
        wasStopped = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogEvent(LogEvent event) {
        // Keeps the last 1000 characters before appending.
        if (logView.getText().length() > 1000) {
            logView.setText(logView.getText().subSequence(logView.getText().length() - 1000,
                    logView.getText().length()));
        }
        logView.append(Html.fromHtml(event.getLog()));
        logView.append("\n");
        // Scrolls to the bottom: 40 lines of 20 px is 800 px, and in a 300 px view it scrolls to
        // 500.
        final int offset = logView.getLineCount() * logView.getLineHeight();
        if (offset > logView.getHeight()) {
            logView.scrollTo(0, offset - logView.getHeight());
        }
    }

    /**
     * Overload for key events reported from elsewhere; they only restart the idle timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogEvent(OnKeyEvent event) {
        resetFocusTimer();
    }


    /**
     * Screen on reconnects push messaging; screen off finishes the activity on devices for which
     * isPreRomOrSmartOs is true.
     */
    public class ScreenOnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Logger.info("receive screen on");
                PushManager.reconnect();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Logger.info("receive screen off");
                if (ChannelBase.isPreRomOrSmartOs()) {
                    finish();
                }
            }
        }
    }

    /**
     * Added in onCreate and removed in onDestroy; onMessage closes the loading dialog and runs
     * initContent, while onResult is ignored.
     */
    private StatusCallback settingsListener = new StatusCallback() {
        @Override
        public void onMessage(String mesg) {
            initDialog.dismiss();
            initContent();
        }

        @Override
        public void onResult(boolean isSuccess) {

        }
    };


}
