/*
 * Shows an overlay of order numbers in two lists: numbers still being prepared and numbers ready
 * to collect. Calls move a number from the first list to the second and announce it aloud. The
 * view slides in when a number arrives and slides out once both lists are empty. A cached call
 * config is read 5 s after construction, and then the server is asked for calling authority and a
 * fresh config. refreshKdsLayout then builds one of two layouts: web pages played by flippers from
 * a downloaded batch, or the inflated native two-list layout. The status, callConfig and
 * currentBatch fields are shared by every path and decide which calls have any effect.
 */
package com.ds.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ds.batch.BatchParser;
import com.ds.batch.DownloadBatch2;
import com.ds.event.AudioFocusEvent;
import com.ds.event.DownloadBatch;
import com.ds.event.KdsBatchReady;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;
import com.ds.net.bean.BaseResult;
import com.ds.net.bean.CallConfig;
import com.ds.net.bean.GetAdBean;
import com.ds.net.bean.shuaishou.MakeCallResult;
import com.ds.util.AudioDataUtils;
import com.ds.util.AudioPlayer;
import com.ds.util.FileUtil;
import com.ds.util.Logger;
import com.ds.util.LauncherUtils;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;
import com.ds.util.StoragePaths;
import com.ds.util.device.ChannelBase;
import com.tencent.smtt.sdk.WebView;

import app.net.RetrofitManager;
import app.sync.AdDownloader2;
import ds.download.DownloadTask;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MealQueueView extends FrameLayout {
    /**
     * Values for status. checkCallable rejects every call while status is NO_USE or UNINIT.
     * READY_VIEW_H5 means flippers from a downloaded batch fill the view. READY_VIEW means the
     * inflated two-list layout is in place, and only that mode changes the number lists.
     */
    private static final int STATUS_NO_USE = -1;
    private static final int STATUS_UNINIT = 0;
    private static final int STATUS_READY_VIEW_H5 = 1;
    private static final int STATUS_READY_VIEW = 2;

    /**
     * Raw call strings, address prefix included, that have already been announced. Repeat calls
     * can add the same string more than once, and List.remove drops only the first match.
     */
    private final List<String> calledNumbers = new ArrayList<>();
    /**
     * makeCall reposts this after each announcement and removes the pending one first, so audio
     * focus is released only after the window of the latest announcement.
     */
    private final Runnable stopSoundRunnable = () -> EventBus.getDefault().post(new AudioFocusEvent(false, 2));
    /**
     * One flipper per media group while in H5 mode. It is cleared whenever either layout is
     * rebuilt, and it is iterated by showView and hideView.
     */
    private final List<EtbViewFlipper> flippers = new CopyOnWriteArrayList<>();
    private CallingView productionView, mealView;
    private int status = STATUS_UNINIT;
    private CallConfig callConfig;
    /**
     * Handed to every flipper built in initKdsLayout. A message whose obj is a flipper with at
     * least one child advances that flipper, and every other message is ignored.
     */
    private Handler flipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            if (obj != null) {
                if (obj instanceof EtbViewFlipper) {
                    EtbViewFlipper flipper = (EtbViewFlipper) obj;
                    int childTotal = flipper.getChildCount();
                    if (childTotal > 0) {
                        flipper.next();
                    }
                }
            }
        }
    };
    /**
     * Time of the last authority request; requestCallConfig drops any request made within 3000 ms
     * of it.
     */
    private long lastConfigRequestTime;
    /**
     * Created lazily by scheduleHide; showView removes it so a pending hide cannot cancel a new
     * call.
     */
    private Runnable hideRunnable;
    /**
     * Batch behind the H5 layout, set by checkKdsBatchReady or onKdsBatchReadyEvent. The download
     * handler, pausePlayback and the H5 error handler compare against it.
     */
    private DownloadBatch2 currentBatch;
    /**
     * Once applyAdConfig has run, refreshKdsLayout returns early, so server responses no longer
     * rebuild the layout.
     */
    boolean adConfigApplied;

    public MealQueueView(Context context) {
        this(context, null);
    }

    public MealQueueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registers on EventBus at once; onAttachedToWindow checks isRegistered, so registering again
     * there does not happen twice. Loading the config waits 5000 ms.
     */
    public MealQueueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EventBus.getDefault().register(this);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCallConfig(context);
            }
        }, 5000);
    }

    /**
     * Pauses (hide true) or resumes (hide false) the host activity's main playback, but only when
     * this overlay claims the screen exclusively. In native mode the config's monopoly flag
     * decides; in H5 mode the batch resource info decides. In every other case, or when the
     * context is not a HomeActivity, nothing happens.
     */
    private void pausePlayback(boolean hide) {
        boolean shouldPause;
        if (status == STATUS_READY_VIEW && callConfig != null && callConfig.monopoly) {
            shouldPause = true;
        } else if (status == STATUS_READY_VIEW_H5) {
            shouldPause = currentBatch != null && currentBatch.getResourceInfo() != null &&
                    currentBatch.getResourceInfo().isMonopoly();
        } else {
            shouldPause = false;
        }
        if (shouldPause) {
            if (getContext() instanceof HomeActivity) {
                if (hide) {
                    ((HomeActivity) getContext()).pausePlay(false);
                } else {
                    ((HomeActivity) getContext()).resumePlay();
                }
            }
        }
    }

    /**
     * Parses the cached JSON config, if any, and logs parse failures. The finally block asks the
     * server for a fresh config even when the cache is missing or corrupt; the null call means no
     * number is waiting to be retried.
     */
    private void loadCallConfig(Context context) {
        try {
            String call_config = (String) SpUtils.getValue("file_ad_config", "call_config", "");
            if (!TextUtils.isEmpty(call_config)) {
                callConfig = new Gson().fromJson(call_config, CallConfig.class);
            }
        } catch (Exception e) {
            Logger.error("get config error:" + e);
        } finally {
            requestCallConfig(null);
        }
    }

    /**
     * Does nothing visible when the view is already shown, apart from cancelling a pending hide.
     * Otherwise it resumes the current H5 item, slides the view down from 1.5 of its own height
     * above into place over 1000 ms, and pauses main playback.
     */
    private void showView() {
        removeCallbacks(hideRunnable);
        clearAnimation();
        if (!isShown()) {
            if (status == STATUS_READY_VIEW_H5) {
                for (EtbViewFlipper flipper : flippers) {
                    flipper.playCurrent();
                }
            }
            TranslateAnimation mShowAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.5f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(1000);
            mShowAction.setFillAfter(true);
            startAnimation(mShowAction);
            setVisibility(VISIBLE);
            pausePlayback(true);
        }
    }

    /**
     * status moves to READY_VIEW_H5 only if initKdsLayout completes. On an exception it keeps its
     * old value, so a native layout already in place stays usable.
     */
    private void onKdsLayoutReady() {
        try {
            initKdsLayout(currentBatch);
            status = STATUS_READY_VIEW_H5;
            LauncherUtils.showToastText(getResources().getString(R.string.kds_ready));
            Logger.info("h5 kds layout ready");
        } catch (Exception e) {
            Logger.error("init h5 kds layout failed:" + e);
        }
    }

    /**
     * Checked in order: authority, disabled, layout not built, empty content. The first failing
     * check is logged and ends the call.
     */
    private boolean checkCallable(String content) {
        if (!PlayerConfig.callAuthority) {
            Logger.info("kds authority denied");
            return false;
        }
        if (status == STATUS_NO_USE) {
            Logger.info("全局叫号页面已禁用");
            return false;
        }
        if (status == STATUS_UNINIT) {
            Logger.info("kds layout not init");
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            Logger.info("kds number empty");
            return false;
        }
        return true;
    }

    /**
     * Each call restarts the 7000 ms countdown, so the view hides 7 s after the last time the
     * queues were seen empty.
     */
    private void scheduleHide() {
        if (hideRunnable == null) hideRunnable = () -> hideView();
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 7000L);
    }

    /**
     * Uses only the first ad config of the batch, and an empty ad list throws to the caller, which
     * logs it. Each media group becomes one flipper, positioned from the group's size point and
     * given the config's limit as its duration. The view is stretched to fill its parent, which
     * requires FrameLayout params already set by the parent.
     */
    private void initKdsLayout(DownloadBatch2 batch) throws Exception {
        String code = batch.getAdCode();
        AdConfig config = batch.getAdList().get(0);
        List<MediaGroup> mediaGroups = config.getTags();
        // Sorts ascending by duration, e.g. durations 30, 10, 20 become 10, 20, 30. Flippers added
        // later are drawn above earlier ones, so longer groups end up on top.
        Collections.sort(mediaGroups, (group, mediaGroup) -> group.getDuration() - mediaGroup.getDuration());
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        // Old flippers and views are dropped before the new set is added, so rebuilding replaces
        // the layout rather than stacking on it.
        flippers.clear();
        removeAllViews();

        for (MediaGroup group : mediaGroups) {
            List<PlayItem> playItems = group.getItems();
            EtbViewFlipper flipper = new EtbViewFlipper((HomeActivity) getContext(), flipHandler, new EtbViewFlipper.AdListener() {
                @Override
                public void onCycleEnd(EtbViewFlipper flipper) {
                    // When a flipper reaches the end of its items, it restarts so the page loops.
                    flipper.restartIfFinished();
                }
            });
            flipper.stop2();
            flipper.setBatch(batch);
            flipper.setPlayArea(group);
            flipper.setDuration(config.getLimit());
            flipper.setX(group.getSize().x);
            flipper.setY(group.getSize().y);
            LayoutParams params = new LayoutParams(group.getCount(), group.getPageIndex());
            flipper.setLayoutParams(params);
            flipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
            flipper.setAdvertisements(playItems);
            flippers.add(flipper);
            addView(flipper);
            // source type 20 is an H5 page
            if (PlayerConfig.callAuthority && group.getSourceType() == 20) {
                // Page callbacks may arrive off the UI thread, so each one posts its work to this
                // view before touching the layout.
                flipper.setH5Listener(new WebViewLayout.H5Listener() {
                    private void handleError(String code) {
                        // Errors reported for any other batch code are ignored, so a stale page
                        // cannot tear down a newer layout.
                        boolean isCurrentBatch = currentBatch != null && TextUtils.equals(currentBatch.getAdCode(), code);
                        if (isCurrentBatch) {
                            File folder = new File(StoragePaths.advertisementFolder + code);
                            // Deleting the folder makes checkKdsBatchReady fail on the next
                            // refresh, which leads to a fresh download.
                            FileUtil.deleteFile(folder);
                            // Falls back to the native layout only from H5 mode, so repeated
                            // errors do not inflate it again.
                            if (status == STATUS_READY_VIEW_H5) {
                                initLayout();
                                status = STATUS_READY_VIEW;
                            }
                        }
                    }

                    private void handleFinish() {
                        hideView();
                    }

                    @Override
                    public void onPageError(WebView view, String code, String errorInfo) {
                        Logger.info(code + " kds onFileNotFound:" + errorInfo);
                        post(() -> handleError(code));
                    }

                    @Override
                    public void onFinish(WebView view, String code) {
                        Logger.info("kds onH5Finish");
                        post(() -> handleFinish());
                    }

                    @Override
                    public void onPageLoaded(WebView view, String code) {
                        Logger.info("kds h5 load finished");
                    }
                });
                // Only web-page groups start playing here; other groups wait for showView.
                flipper.playCurrent();
            }
        }
    }

    /**
     * Does nothing but log when no batch name can be taken from the URI. Otherwise it deletes any
     * existing folder of that name so leftover files are not taken as complete. It then queues a
     * download bean carrying the URI, expected MD5 and a wide validity window, and starts the
     * downloader.
     */
    private void downloadKdsZip() {
        String name = BatchParser.extractBatchName(callConfig.kdsBatchZipUri);
        if (TextUtils.isEmpty(name)) {
            Logger.error("kds uri config error:" + callConfig.kdsBatchZipUri);
            return;
        }
        Logger.info("download kds zip:" + name);
        FileUtil.deleteFile(new File(StoragePaths.advertisementFolder + name));
        GetAdBean.AdsBean bean = new GetAdBean.AdsBean();
        bean.setBatchNo(name);
        bean.setPublicDate("1900-01-01 00:00:00");
        bean.setEndDate("2200-01-01 00:00:00");
        bean.setUri(callConfig.kdsBatchZipUri);
        bean.setFileMd5(callConfig.kdsZipFileMd5);
        AdDownloader2.enqueueAd(bean);
        AdDownloader2.downloadNext();
    }

    /**
     * Skipped only when a resident config is shown in native mode, which keeps the view on screen
     * permanently. Otherwise the view becomes INVISIBLE and plays a 1000 ms anticipate slide down
     * by 1.5 of its height without keeping the end state. Main playback resumes, and any H5
     * flippers pause.
     */
    private void hideView() {
        if (callConfig == null || !callConfig.resident || status != STATUS_READY_VIEW) {
            TranslateAnimation mHiddenAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.5f);
            mHiddenAction.setDuration(1000);
            mHiddenAction.setInterpolator(new AnticipateInterpolator());
            mHiddenAction.setFillAfter(false);
            setVisibility(INVISIBLE);
            startAnimation(mHiddenAction);
            pausePlayback(false);
            if (status == STATUS_READY_VIEW_H5) {
                for (EtbViewFlipper flipper : flippers) {
                    flipper.pausePlay(false);
                }
            }
        }
    }

    /**
     * Inflates the two-list layout into this view after clearing any H5 flippers. Both lists
     * report an empty queue to onQueueEmpty. Without a config, each list is sized for full screen
     * height and half the screen width. With a config, the background, title, colours, timings,
     * grid, size and position are applied.
     */
    private void initLayout() {
        flippers.clear();
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.meal_queue, this);
        productionView = (CallingView) findViewById(R.id.cl_production);
        ImageView bg = findViewById(R.id.call_bg);
        mealView = (CallingView) findViewById(R.id.cl_meal);
        productionView.setMode("1");
        mealView.setMode("2");
        // Either list going empty triggers the shared check, which hides the view only when both
        // are empty.
        CallingView.OnPlayHideListener hideListener = () -> onQueueEmpty();
        mealView.setOnPlayHideListener(hideListener);
        productionView.setOnPlayHideListener(hideListener);
        if (callConfig == null) {
            productionView.updateTextSize(PlayerConfig.screenHeight, PlayerConfig.screenWidth / 2);
            mealView.updateTextSize(PlayerConfig.screenHeight, PlayerConfig.screenWidth / 2);
            return;
        } else {
            if (!TextUtils.isEmpty(callConfig.bgUrl) && bg != null) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.call_bg_default)
                        .dontAnimate();
                RequestBuilder<Drawable> request = Glide.with(MyApplication.getInstance())
                        .load(callConfig.bgUrl);
                request.apply(options);
                request.into(bg);
            }
            if (callConfig.showTitle) {
                productionView.showTitle();
                mealView.showTitle();
            }
            if (!TextUtils.isEmpty(callConfig.preparingTextColor)) {
                try {
                    // Color.parseColor throws on an unparseable string, which is logged and leaves
                    // the default colour in place.
                    int color = Color.parseColor(callConfig.preparingTextColor);
                    productionView.setTextColor(color);
                } catch (Exception e) {
                    Logger.error("config color error:" + e);
                }
            }
            if (!TextUtils.isEmpty(callConfig.mealTextColor)) {
                try {
                    int color = Color.parseColor(callConfig.mealTextColor);
                    mealView.setTextColor(color);
                } catch (Exception e) {
                    Logger.error("config color error:" + e);
                }
            }
            if (!callConfig.showPreparing) {
                productionView.setVisibility(GONE);

            }
            if (callConfig.dismissTime > 0) {
                mealView.setDismissTime(callConfig.dismissTime);
            }
            if (callConfig.prepareTime > 0) {
                productionView.setPrepareTime(callConfig.prepareTime);
            }
            productionView.setTurnPage(callConfig.prepareTurnPage);
            mealView.setTurnPage(callConfig.mealTurnPage);
            if (callConfig.bgAlpha > 0 && bg != null) {
                // bgAlpha is a transparency percentage, e.g. 40 gives 255 - (int)(0.4 * 255) = 255
                // - 102 = 153. A value of 0 leaves the image opaque.
                bg.setImageAlpha(255 - (int) (callConfig.bgAlpha / 100f * 255));
            }
            FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            if (callConfig.heightPercent > 0) {
                // Percent of screen height, e.g. 1080 at 50 gives 540. A value of 0 keeps the
                // current height.
                layoutParams.height = (int) (PlayerConfig.screenHeight * callConfig.heightPercent / 100);
            }
            if (callConfig.widthPercent > 0) {
                layoutParams.width = (int) (PlayerConfig.screenWidth * callConfig.widthPercent / 100);
            }
            mealView.setCallTimes(callConfig.callTimes);
            // Text is sized for the area each list gets. For example, a 1920-wide screen with no
            // width percent and the preparing list shown gives 960 per list.
            int w = (callConfig.widthPercent > 0 ? layoutParams.width : PlayerConfig.screenWidth);
            if (callConfig.showPreparing) w /= 2;
            int h = (callConfig.heightPercent > 0 ? layoutParams.height : PlayerConfig.screenHeight);

            // Grid size is applied only when either dimension is positive; otherwise the lists
            // keep their own defaults.
            if (callConfig.prepareColumns > 0 || callConfig.prepareRows > 0) {
                productionView.setGridSize(callConfig.prepareColumns, callConfig.prepareRows);
            }
            if (callConfig.mealColumns > 0 || callConfig.mealRows > 0) {
                mealView.setGridSize(callConfig.mealColumns, callConfig.mealRows);
            }
            productionView.updateTextSize(h, w);
            mealView.updateTextSize(h, w);

            setLayoutParams(layoutParams);
            // Offsets are percentages of the screen, e.g. 25 on a 1920-wide screen places the view
            // at x = 480. A value of 0 leaves the position unchanged.
            if (callConfig.xPercent > 0) {
                setX(PlayerConfig.screenWidth * callConfig.xPercent / 100);
            }
            if (callConfig.yPercent > 0) {
                setY(PlayerConfig.screenHeight * callConfig.yPercent / 100);
            }
        }
        Logger.info("kds STATUS_READY_VIEW");
    }

    /**
     * Requires advertisements.xml and html/index.html in the batch folder before loading the
     * batch. It sets currentBatch even when the result is false, so download events can later be
     * matched to it. When media files are missing, it posts a download if there is space, and
     * returns false in either case.
     */
    private boolean checkKdsBatchReady(String uri) {
        String name = BatchParser.extractBatchName(uri);
        File configFile = new File(StoragePaths.advertisementFolder + name + "/advertisements.xml");
        if (!configFile.exists()) {
            Logger.error("kds xml not exists");
            return false;
        }
        File htmlFile = new File(StoragePaths.advertisementFolder + name + "/html/index.html");
        if (!htmlFile.exists()) {
            Logger.error("kds html not exists");
            return false;
        }
        currentBatch = BatchParser.loadBatch(name);
        if (!DownloadBatch2.checkFilesExist(currentBatch)) {
            if (DownloadBatch2.hasEnoughSpace(currentBatch)) {
                EventBus.getDefault().post(new DownloadBatch(currentBatch));
            } else {
                Logger.error("kds download space not enough");
            }
            return false;
        }
        return true;
    }

    /**
     * Schedules a hide only when both lists are empty.
     */
    private void onQueueEmpty() {
        if (productionView.getListData().isEmpty() && mealView.getListData().isEmpty()) {
            scheduleHide();
        }
    }

    /**
     * Accepts either "address,sortnum" or a bare number. For example, "A,12" removes A 12 and
     * stops audio keyed "A12", while "12" uses an empty address and the key "12". A string like
     * "A," splits to one part and is ignored, and "A,,12" is ignored because its second part is
     * empty.
     */
    public void removeCall(String call) {
        Logger.info("移除取餐号:" + call);
        if (!checkCallable(call)) return;
        showView();
        if (status == STATUS_READY_VIEW) {
            String address = "";
            String sortnum = call;
            if (call.contains(",")) {
                String[] split = call.split(",");
                if (split.length < 2) return;
                address = split[0];
                sortnum = split[1];
                if (TextUtils.isEmpty(sortnum)) return;
            }
            if (mealView.removeResult(address, sortnum)) {
                if (productionView.getListData().isEmpty() && mealView.getListData().isEmpty()) {
                    scheduleHide();
                }
                AudioPlayer.getInstance().stopIfPlaying(address + sortnum);
            }
        }
    }

    /**
     * Ignored without authority, for a null config, or when the same instance is passed again. The
     * URI is cleared on the passed config so refreshKdsLayout cannot take the H5 path for it, and
     * the native layout is built at once.
     */
    public void applyAdConfig(CallConfig config) {
        if (PlayerConfig.callAuthority) {
            if (config != null && callConfig != config) {
                Logger.info("apply kds ad config,now status=" + status);
                callConfig = config;
                config.kdsBatchZipUri = null;
                initLayout();
                status = STATUS_READY_VIEW;
                adConfigApplied = true;
            }
        }
    }

    /**
     * Without authority, the call is passed to requestCallConfig, which replays it through
     * handleAuthority once authority is granted. A second call within 3000 ms is dropped by that
     * throttle. In native mode, a number called again under repeat mode 2 is taken off the ready
     * list instead of being announced.
     */
    public void makeCall(String call) {
        if (!PlayerConfig.callAuthority) {
            requestCallConfig(call);
            return;
        }
        Logger.info("叫号:" + call);
        if (!checkCallable(call)) return;
        showView();
        if (status == STATUS_READY_VIEW) {
            String address = "";
            String sortnum = call;
            if (call.contains(",")) {
                String[] split = call.split(",");
                if (split.length < 2) return;
                address = split[0];
                sortnum = split[1];
                if (TextUtils.isEmpty(sortnum)) return;
            }

            // Matches the raw call string, address included, against numbers already announced.
            if (calledNumbers.contains(call) && callConfig != null && callConfig.callRepeatMode == 2) {
                if (mealView.removeResult(address, sortnum)) {
                    if (productionView.getListData().isEmpty() && mealView.getListData().isEmpty()) {
                        scheduleHide();
                    }
                    AudioPlayer.getInstance().stopIfPlaying(address + sortnum);
                }
                Logger.error("移除叫号:" + call);
            } else {
                calledNumbers.add(call);
                // Moves the number from the preparing list to the ready list.
                MakeCallResult result = productionView.takeResult(address, sortnum);
                mealView.addResult(result);
                // Number sounds are loaded on first use, on this thread, and the load time is
                // logged.
                if (AudioDataUtils.oneSound == null || AudioDataUtils.oneSound.length == 0) {
                    long time = System.currentTimeMillis();
                    AudioDataUtils.loadSounds(getContext(), (ArrayList) AudioDataUtils.numberSoundIds);
                    Logger.info("initSound time=" + (System.currentTimeMillis() - time));
                }
                try {
                    removeCallbacks(stopSoundRunnable);
                    // Audio focus is released 6000 ms per repeat, e.g. callTimes 2 gives 12000 ms.
                    // Without a config it is 1 repeat and 6000 ms; callTimes 0 posts the release
                    // with no delay.
                    int repeat = callConfig != null ? callConfig.callTimes : 1;
                    AudioPlayer.getInstance().play(sortnum, address, repeat);
                    //播报结束后释放音频焦点
                    postDelayed(stopSoundRunnable, (5000 + 1000) * repeat);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.info("语音播报error:" + e);
                    // A failed announcement releases audio focus at once instead of waiting.
                    EventBus.getDefault().post(new AudioFocusEvent(false, 2));
                }
            }
        }
    }

    /**
     * Throttled to one request per 3000 ms, and requests inside that window are dropped, call
     * included. Failures rebuild the layout from whatever authority and config are already held.
     * Success stores the authority flag and config, persists them, then rebuilds the layout and,
     * if authority is now granted, replays the waiting call.
     */
    public void requestCallConfig(String call) {
        //1.请求权限
        //2.显示默认或配置的UI
        long time = System.currentTimeMillis();
        if ((time - lastConfigRequestTime) < 3000) return;
        lastConfigRequestTime = time;
        RetrofitManager.getRetrofit()
                .create(RetrofitManager.ApiService.class)
                .getCallingAuthority(ChannelBase.getDeviceId())
                .enqueue(new RetrofitManager.ResponseCallback<BaseResult<CallConfig>>() {
                    private void handleError() {
                        refreshKdsLayout();
                    }

                    private void handleAuthority() {
                        refreshKdsLayout();
                        if (PlayerConfig.callAuthority && !TextUtils.isEmpty(call)) {
                            makeCall(call);
                        } else {
                            // The hint is shown only when a real call was refused, not for the
                            // startup request, which passes null.
                            if (!TextUtils.isEmpty(call)) {
                                LauncherUtils.showToastText(getResources().getString(R.string.call_request_hint));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<CallConfig>> call, Throwable t) {
                        super.onFailure(call, t);
                        post(() -> handleError());
                    }

                    @Override
                    public void handleFailure(Response<BaseResult<CallConfig>> response) {
                        super.handleFailure(response);
                        Logger.error("kds callingAuthority failed:" + response);
                        post(() -> handleError());
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<CallConfig>> response) {
                        PlayerConfig.callAuthority = response.body().isSuccess();
                        // A null data field replaces the in-memory config with null, while the
                        // cached copy in preferences keeps its last value.
                        callConfig = response.body().getData();
                        if (callConfig != null) {
                            SpUtils.putValue("file_ad_config", "call_config", new Gson().toJson(callConfig));
                        }
                        SpUtils.putValue("file_settings", "CALL_AUTHORITY", PlayerConfig.callAuthority);

                        post(() -> handleAuthority());
                    }
                });
    }

    /**
     * Receives every finished download task. Only files that belong to the current batch count,
     * and the H5 layout is built once every file of the batch is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDownloadTaskEvent(DownloadTask task) {
        if (currentBatch == null) return;
        boolean downloadBatchFileDone = currentBatch.hasFile(task.getName());
        if (downloadBatchFileDone) {
            if (DownloadBatch2.checkFilesExist(currentBatch)) {
                Logger.info("kds batch file download finished:" + currentBatch.getAdCode());
                onKdsLayoutReady();
            }
        }
    }

    /**
     * The zip has arrived. If the batch's media files are already present, the H5 layout is built
     * now; otherwise their download is requested and onFileDownloadTaskEvent finishes the job.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKdsBatchReadyEvent(KdsBatchReady event) {
        Logger.info("h5 kds zip download success");
        currentBatch = event.getBatch();
        if (DownloadBatch2.checkFilesExist(currentBatch)) {
            onKdsLayoutReady();
        } else {
            if (DownloadBatch2.hasEnoughSpace(currentBatch)) {
                EventBus.getDefault().post(new DownloadBatch(currentBatch));
            } else {
                Logger.error("kds download space not enough");
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Re-registers after a detach. The isRegistered check covers the registration already made in
     * the constructor.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters so no events reach this view while it is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Picks the layout. It returns early without authority or after applyAdConfig. With a zip URI,
     * it builds the H5 layout when the batch is complete; otherwise it starts the zip download and
     * falls through. The native layout is built only from UNINIT, so repeated refreshes do not
     * rebuild it, and calls can be shown while the download runs.
     */
    public void refreshKdsLayout() {
        if (!PlayerConfig.callAuthority) return;
        if (adConfigApplied) {
            Logger.info("kds use ad config");
            return;
        }
        if (callConfig != null && !TextUtils.isEmpty(callConfig.kdsBatchZipUri)) {
            try {
                if (checkKdsBatchReady(callConfig.kdsBatchZipUri)) {
                    Logger.info("init kds h5 layout");
                    initKdsLayout(currentBatch);
                    status = STATUS_READY_VIEW_H5;
                    return;
                } else {
                    downloadKdsZip();
                }
            } catch (Exception e) {
                Logger.error("init h5 kds config failed:" + e);
            }
        }
        if (status == STATUS_UNINIT) {
            initLayout();
            status = STATUS_READY_VIEW;
        }
    }

    /**
     * A number reported as back in preparation leaves the ready list and calledNumbers, so its
     * next call is announced normally. Removal results do not bring the view up. result.toString()
     * is used only for the empty check.
     */
    public void onMakeCallResult(MakeCallResult result) {
        Logger.info(result.isRemove() + "Lan制作中：" + result.toString());
        if (!checkCallable(result.toString())) return;
        if (!result.isRemove()) showView();
        if (status == STATUS_READY_VIEW) {
            mealView.removeResult(result.getSources(), result.getSortnum());
            calledNumbers.remove(result.getFullNumber());
            productionView.addResult(result);
        }
    }

    /**
     * Because removeCall runs showView itself, the view is brought up here whether or not isRemove
     * is set. A bare number keeps a null address in this method, unlike the empty address used by
     * removeCall.
     */
    public void onMakingCall(String call, boolean isRemove) {
        Logger.info("WAN制作中:" + call);
        if (!checkCallable(call)) return;
        if (!isRemove) showView();
        if (status == STATUS_READY_VIEW) {
            calledNumbers.remove(call);
            removeCall(call);
            String address = null;
            String sortnum = call;
            if (call.contains(",")) {
                String[] split = call.split(",");
                if (split.length < 2) return;
                address = split[0];
                sortnum = split[1];
                if (TextUtils.isEmpty(sortnum)) return;
            }
            mealView.removeResult(address, sortnum);
            MakeCallResult result = new MakeCallResult(sortnum, address);
            if (isRemove) result.setStatusRemove();
            productionView.addResult(result);
        }
    }
}
