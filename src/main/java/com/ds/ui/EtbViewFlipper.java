/*
 * Plays a list of PlayItems in one screen area by switching between child views, each created on
 * first use: slide, video, image, web, GIF, EZUIPlayer and Lottie. playItem picks the view from
 * the item's type code, and most show methods then start a timer with scheduleNext, a delayed
 * Handler message (what 0, obj this flipper). next, previous, seekTo and playPendingPriority move
 * the shared currentIndex, while priorityPlaying pins it to one item. paused and pendingMessage
 * hold back an advance until resumePlay. The three-argument constructor, setBatch and setPlayArea
 * must come before items that read the handler, the batch code or the play area.
 */
package com.ds.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.airbnb.lottie.LottieAnimationView;
import com.ds.batch.AnimJson;
import com.ds.batch.DownloadBatch2;
import com.ds.event.Pauseable;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.db.R;
import com.ds.net.bean.LoginBean;
import com.ds.util.DeviceInfo;
import com.ds.util.FileUtil;
import com.ds.util.FlipperAnimations;
import com.ds.util.ImageLoader;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.StoragePaths;
import com.ezvizuikit.open.EZUIPlayer;

import app.playback.MusicPlayerManager;
import app.playback.PlayerCallback;
import app.playback.ReleaseCallback;
import app.sync.ProductPrices;
import app.multiscreen.ProgressSync;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

/**
 * 广告素材播放控件
 */
@SuppressLint("NewApi")
public class EtbViewFlipper extends ViewFlipper implements View.OnTouchListener, GestureDetector.OnGestureListener, ReleaseCallback, Pauseable, EZUIPlayer.EZUIPlayerCallBack {

    /**
     * Called by next or previous when they reach the end or start of the list, or on any step
     * while a priority item is playing. When a listener is set, the flipper then stops advancing
     * and keeps a pending message for resumePlay.
     */
    public interface AdListener {
        void onCycleEnd(EtbViewFlipper vf);
    }

    /**
     * Notified from onRelease when the video layout reports a playback error, before the 10 second
     * retry timer is set.
     */
    public interface PlayErrorListener {
        void onPlayError();
    }

    /**
     * Carries every timed advance. Each message uses what 0 and this flipper as obj, and
     * scheduleNext removes only messages with that obj, so several flippers can share one handler.
     */
    private Handler handler;
    /**
     * Set when a cycle ends and by image and Lottie items, which schedule no timer;
     * restartIfFinished reads it.
     */
    private boolean finished = false;
    private List<PlayItem> advertisements;
    private HomeActivity activity;
    /**
     * Fixed display time in milliseconds for price slides (types 13 and 14), which ignore the
     * item's own count.
     */
    private int delay = 60 * 1000; // 展示成功的广告默认播放60S
    private SlideView slideView;
    private ImageView imageView;
    private EtbVideoLayout videoLayout;

    /**
     * Set from outside through setAnimation; playItem and stop2 end it, so at most one set is live
     * at a time.
     */
    private AnimatorSet animation;
    /**
     * Index into advertisements of the item on screen; setAdvertisements, restart,
     * restartIfFinished and stop2 reset it to 0.
     */
    private int currentIndex;
    private GestureDetector gestureDetector;
    private AdListener listener;
    private MediaGroup playArea;
    private WebViewLayout webLayout;
    private GifImageView gifView;
    private Rect screenRect;
    private Rect targetRect;
    /**
     * Reference time for getCurrentAdPosition on types 1, 9, 11 and 20. showSlide adds extraDelay,
     * so after setLongDelay the position starts at -300000 ms and only reaches 0 once the extra
     * five minutes have passed.
     */
    private long startTime;
    /**
     * Only stored and returned through its getter and setter in this class.
     */
    private int duration;
    private DownloadBatch2 batch;
    private EZUIPlayer player;
    private AocImageView aocImageView;
    private PlayErrorListener playErrorListener;
    /**
     * Advance held back while paused or after a cycle end. resumePlay sends it at once, and
     * pausePlay discards it.
     */
    private Message pendingMessage;
    /**
     * When false, playItem returns before showing anything or scheduling a timer, so playback
     * stays on the current view.
     */
    private boolean enabled = true;
    private WebViewLayout.H5Listener h5Listener;
    private LottieAnimationView lottieView;
    /**
     * Set by pausePlay and cleared by resumePlay. While true, next and previous only store a
     * pending message, and showVideoAndPlay loads the video without starting it.
     */
    private boolean paused;
    /**
     * Extra milliseconds added once to the next slide's timer and start time; next, previous and
     * playCurrent reset it to 0 after playing.
     */
    private int extraDelay;
    /**
     * 是否正在优先播放
     */
    private boolean priorityPlaying;

    /**
     * Leaves handler, listener and the gesture detector unset, so timers and touch handling only
     * work after the three-argument constructor.
     */
    public EtbViewFlipper(Context context) {
        super(context);
    }

    public EtbViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * init runs after the handler and listener are stored; it sets up touch gestures and the
     * multi-screen rectangles used by slides.
     */
    public EtbViewFlipper(final HomeActivity activity, Handler handler, AdListener listener) {
        this(activity);
        this.handler = handler;
        this.listener = listener;
        init(activity);
    }

    /**
     * Dispatches one item to its show method, then restarts the page animations for it.
     * currentIndex is not changed here; callers set it.
     */
    private void playItem(PlayItem adivertisement) {
        if (!enabled) return;
        if (adivertisement == null)
            return;
        // The type code selects the view. Types 2, 16 and 21 schedule no timer here: video
        // completion advances type 2, while image and Lottie items stay until an outside call.
        int type = adivertisement.getType2();
        // The background music keyed by this list's hashCode is paused for every non-slide item;
        // showSlide starts it again with the item's remark.
        if (type != 1)
            MusicPlayerManager.getInstance().pause(advertisements.hashCode());
        switch (type) {
            case 1:
                showSlide(adivertisement);
                break;
            case 2:
                showVideoAndPlay(adivertisement);
                break;
            case 16:
                showImage(adivertisement);
                break;
            case 13:
                showPriceSlide(adivertisement);
                break;
            case 14:
                showSlideProduct(adivertisement);
                break;
            // Type 9 loads contentJson as a URL, while type 20 builds a local file URL under the
            // batch folder.
            case 9:
            case 20:
                showWeb(adivertisement);
                break;
            case 11:
                showGif(adivertisement);
                break;
            case 10:
                // contentJson starting with "ezopen" goes to the EZUIPlayer; any other value is
                // played by the video layout.
                if (!TextUtils.isEmpty(adivertisement.getContentJson()) && adivertisement.getContentJson().startsWith("ezopen"))
                    playUrlVideo(adivertisement);
                else
                    showVideo(adivertisement);
                break;
            case 21:
                showLottie(adivertisement);
                break;
            // Unknown types show nothing and schedule no timer, so the list only moves on through
            // another call.
            default:
                break;
        }
        // end() jumps a running set to its final values; the reference is dropped so that only the
        // new item's animations run.
        AnimatorSet set = animation;
        if (set != null) {
            set.end();
            animation = null;
        }
        // Animations need the page count and index of the play area, so they are skipped when
        // setPlayArea was never called.
        MediaGroup playArea = this.playArea;
        if (playArea != null) {
            //手动添加动效
            FlipperAnimations.startAnimations(this, playArea.getCount(), playArea.getPageIndex(), adivertisement.getAnimInfos());
        }
    }

    /**
     * 商品标签
     *
     * @param priceLabel
     * @param spanX
     * @param spanY
     */
    private void showPriceLabel(int priceLabel, int spanX, int spanY) {
        // Label 0 means no overlay: the shared image view is cleared and hidden, but only if it
        // already exists.
        if (priceLabel == 0) {
            if (imageView != null) {
                imageView.setImageBitmap(null);
                imageView.setVisibility(GONE);
            }
            return;
        }
        // The overlay reuses the same image view that type 16 items use, created on first need.
        ensureImage(activity);
        imageView.setVisibility(VISIBLE);
        String url = null;
        // The label config supplies the image URL and the anchor. Without a config entry, only
        // label 1 gets a bundled image below.
        LoginBean.PriceLabel label = PlayerConfig.getPriceLabelById(priceLabel);
        if (label != null) {
            url = label.labelImgUri;
            // 判断屏幕尺寸大小来决定是否使用小图
            if (spanX > spanY * 3 && !TextUtils.isEmpty(label.labelImgUriSmall))
                url = label.labelImgUriSmall;
            // The width and height here are the flipper's layout parameters. A strip 1920 wide and
            // 400 high passes 1920 > 1200 and takes the small image when one is configured.
            int pos;
            // Areas taller than wide use the vertical anchor setting, all others use the
            // horizontal one.
            if (spanY > spanX) {
                pos = label.labelPositionV;
            } else {
                pos = label.labelPositionH;
            }
            // 1 anchors the label at the start, 0 centres it and 2 anchors it at the end; any
            // other value keeps the previous scale type.
            switch (pos) {
                case 1:
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 0:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 2:
                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                default:
                    break;
            }
        }
        // A configured URL wins. With no URL, label 1 falls back to the bundled sold-out drawable,
        // and its list variant is used for wide strips.
        if (!TextUtils.isEmpty(url)) {
            com.bumptech.glide.Glide.with(imageView).load(url).into(imageView);
        } else if (priceLabel == 1) {
            int id = R.drawable.sold_out;
            if (spanX > spanY * 3)
                id = R.drawable.sold_out_list;
            com.bumptech.glide.Glide.with(imageView).load(id).into(imageView);
        }
    }

    /**
     * 展示带预览的图
     *
     * @param adivertisement
     */
    private void showSlideProduct(PlayItem adivertisement) {
        ensureSlide(activity);
        // The slide view is switched to only when it is not already current; reset then runs in
        // either case before new content.
        if (getCurrentView() != slideView) {
            switchToView(slideView);
        }
        slideView.reset();
        String path = adivertisement.getPath();
        slideView.setSlideMode(SlideView.DEFAULT_SLICES);
        // The price overlay is drawn only for a nonzero product id. The current price comes from
        // ProductPrices, with the item's unit price as the fallback.
        if (adivertisement.getContentInfo() != null && adivertisement.getContentInfo().getProductId() != 0) {
            String price = ProductPrices.getPriceOrDefault(adivertisement.getContentInfo().getProductId(),
                    adivertisement.getContentInfo().getUnitPrice());
            this.slideView.setPriceInfo(adivertisement.getContentInfo().getX(),
                    adivertisement.getContentInfo().getY(),
                    adivertisement.getContentInfo().getWidth(),
                    adivertisement.getContentInfo().getHeight(),
                    adivertisement.getContentInfo().getProductId(),
                    adivertisement.getContentInfo().getTextColor(),
                    price);
            this.slideView.invalidate();
        }
        // Price slides always use the fixed delay, 60 s by default, whatever the item's count.
        scheduleNext(delay);
        // A String tag equal to the path means this image is already shown, so the reload is
        // skipped.
        if (!(slideView.getTag() instanceof String && TextUtils.equals((String) slideView.getTag(), path))) {
            ImageLoader.getInstance().displayImage(slideView, path, getLayoutParams().width, getLayoutParams().height);
        }
    }

    private void showGif(PlayItem adivertisement) {
        // Marks the start for getCurrentAdPosition before any decoding, so a failed GIF still
        // reports elapsed time.
        startTime = System.currentTimeMillis();
        ensureGif(activity);
        try {
            // When the same file is already loaded, the drawable is resumed if stopped, so a
            // repeated GIF is not decoded again.
            if (gifView.getTag() != null && TextUtils.equals((String) gifView.getTag(), adivertisement.getPhotoPath())) {
                Drawable drawable = gifView.getDrawable();
                if (drawable != null && drawable instanceof pl.droidsonroids.gif.GifDrawable && !((pl.droidsonroids.gif.GifDrawable) drawable).isPlaying())
                    ((pl.droidsonroids.gif.GifDrawable) drawable).start();
                switchToView(gifView);
                // count is in seconds: a count of 15 schedules the next item after 15000 ms.
                scheduleNext(adivertisement.getCount() * 1000);
                return;
            }
            // Decodes straight from the file path. A missing or bad file throws, which is logged
            // below, and the view is not switched.
            pl.droidsonroids.gif.GifDrawable gif = new pl.droidsonroids.gif.GifDrawable(adivertisement.getPhotoPath());
            // A loop count of 0 makes the GIF repeat without end; the timer, not the animation,
            // ends the item.
            gif.setLoopCount(0);
            gifView.setTag(adivertisement.getPhotoPath());
            gifView.setImageDrawable(gif);
            gif.start();
            switchToView(gifView);
        } catch (Exception e) {
            LauncherUtils.logError("EtbViewFlipper", "play gif failed", e);
        }
        // Scheduled even after a decode failure, so the list keeps moving past a broken GIF.
        scheduleNext(adivertisement.getCount() * 1000);
    }

    private void showSlide(PlayItem item) {
        ensureSlide(activity);
        if (getCurrentView() != slideView) {
            switchToView(slideView);
        }
        slideView.reset();
        MusicPlayerManager.getInstance().play(advertisements.hashCode(), item.getRemark());
        // selectedIndex is passed on as the slide mode of this item.
        slideView.setSlideMode(item.getSelectedIndex());
        startTime = System.currentTimeMillis() + extraDelay;
        // With setLongDelay active, a 10 s slide waits 10000 + 300000 = 310000 ms before
        // advancing.
        scheduleNext(item.getCount() * 1000 + extraDelay);
        // The timer and music are set before this check, so a repeated identical image still
        // restarts its timing.
        if (slideView.getTag() instanceof String && TextUtils.equals((String) slideView.getTag(), item.getPhotoPath()))
            return;
        // For autoPlay items on a multi-screen wall, only this screen's region of the full image
        // is drawn. Copies of the rects are passed so the loader cannot change the stored ones.
        if (screenRect != null && targetRect != null && item.isAutoPlay())
            ImageLoader.getInstance().displayRegion(slideView, item.getPhotoPath(), null, new Rect(screenRect), new Rect(targetRect));
        else
            ImageLoader.getInstance().displayImage(slideView, item.getPhotoPath(), getLayoutParams().width, getLayoutParams().height);
    }

    /**
     * Type 10 without an ezopen URL plays contentJson in the video layout. switchToView is skipped
     * when the layout is already current, because it would stop it; either way it is started.
     */
    private void showVideo(PlayItem adivertisement) {
        // The completion listener and error callback are attached once, when the layout is
        // created.
        ensureVideo(activity);
        View orig = getCurrentView();
        videoLayout.playVideo(adivertisement.getContentJson(), false, adivertisement);
        videoLayout.toggleLoading(true);
        if (orig != videoLayout) {
            switchToView(videoLayout);
        }
        videoLayout.startVideo();
        // Both this timer and the layout's completion callback can move the list on, whichever
        // happens first.
        scheduleNext(adivertisement.getCount() * 1000);
    }

    private void showLottie(PlayItem adivertisement) {
        ensureLottie(activity);
        View orig = getCurrentView();
        if (orig != lottieView) {
            switchToView(lottieView);
        }
        // Lottie items mark the cycle finished at once and schedule no timer.
        setFinished(true);
        String fileName = FileUtil.getFileName(adivertisement.getPhotoPath());
        AnimJson animJson = adivertisement.getAnimJson();
        // Without a file name or an AnimJson the view is switched but nothing is played.
        if (TextUtils.isEmpty(fileName) || animJson == null) {
            return;
        }
        ProgressSync.getInstance(this);
        try {
            // The file is opened and passed with its name; a missing file is logged and the
            // animation is not configured or started.
            lottieView.setAnimation(new java.io.FileInputStream(adivertisement.getPhotoPath()), fileName);
        } catch (java.io.FileNotFoundException e) {
            Logger.error("lottie file not found: " + e);
            return;
        }
        lottieView.setSpeed(animJson.getSpeed());

        Point cellPoint = DeviceInfo.getRowColumnPoint();
        Point multiScreenPoint = DeviceInfo.getMultiScreenPoint();
        // On a video wall with autoPlay, the animation is scaled to the whole wall and shifted so
        // this screen shows its own part. On a 2x2 wall of 1920x1080 screens, the top-left screen
        // scales by 2 about (960, 540), then translates by (960, 540), which puts the animation's
        // centre on this screen's bottom-right corner.
        if (adivertisement.isAutoPlay() && cellPoint != null && multiScreenPoint != null) {
            Matrix matrix = new Matrix();
            int screenWidth = PlayerConfig.screenWidth;
            int screenHeight = PlayerConfig.screenHeight;
            int centerX = PlayerConfig.screenWidth / 2;
            int centerY = PlayerConfig.screenHeight / 2;
            // A rotation of plus or minus 90 swaps the width and height used for the shifts, and
            // the sign of the shift follows the direction of rotation.
            boolean swapped = Math.abs(PlayerConfig.rotation) == 90;
            if (swapped) {
                screenWidth = PlayerConfig.screenHeight;
                screenHeight = PlayerConfig.screenWidth;
            }
            // The larger grid dimension is used for the scale, so a 2x3 wall scales by 3.
            float scale = Math.max(cellPoint.y, cellPoint.x);
            matrix.postRotate(PlayerConfig.rotation, centerX, centerY);
            matrix.postScale(scale, scale, centerX, centerY);
            int flag = 1;
            if (swapped)
                flag = PlayerConfig.rotation / 90;
            // cellPoint.x is the row count and multiScreenPoint.x is this screen's 1-based row;
            // the 0.5 offsets measure from the middle of the cell.
            float horizontal = (cellPoint.x / 2f - (multiScreenPoint.x - 0.5f)) * screenHeight * flag;
            if (swapped)
                horizontal = -horizontal;
            float vertical = (cellPoint.y / 2f - (multiScreenPoint.y - 0.5f)) * screenWidth * flag;
            matrix.postTranslate(swapped ? horizontal : vertical, swapped ? vertical : horizontal);
            lottieView.setAnimationMatrix(matrix);
        } else {
            lottieView.setAnimationMatrix(null);
        }
        // With no interval, Lottie repeats by itself: playTimes 3 gives a repeat count of 2, and
        // playTimes 0 gives -1, which Lottie treats as endless.
        if (animJson.getInterval() == 0) {
            lottieView.setRepeatCount(animJson.getPlayTimes() - 1);
            animJson.repeatCount = 0;
        } else {
            lottieView.setRepeatCount(0);
            animJson.repeatCount = animJson.getPlayTimes() - 1;
            // 无限重复
            if (animJson.getPlayTimes() == 0) {
                animJson.repeatCount = Integer.MAX_VALUE;
            }
        }
        // The single pending start is replaced, so a quick second call cannot start the animation
        // twice.
        removeCallbacks(lottieStartTask);
        postDelayed(lottieStartTask, animJson.getStartDelay());
    }

    /*
     * 播放萤石URL视频
     */
    private void playUrlVideo(PlayItem adivertisement) {
        // Each call tears down and rebuilds the EZUIPlayer; playback begins in onPrepared.
        initPlayer();
        LauncherUtils.logWarn("EtbViewFlipper", "setUrl =" + adivertisement.getContentJson() + " duration=" + adivertisement.getCount());
        player.setUrl(adivertisement.getContentJson());
        switchToView(player);
        scheduleNext(adivertisement.getCount() * 1000);
    }

    private void showPriceSlide(PlayItem adivertisement) {
        ensureSlide(activity);
        if (getCurrentView() != slideView) {
            switchToView(slideView);
        }
        String path = adivertisement.getPath();
        slideView.setSlideMode(SlideView.DEFAULT_SLICES);
        this.slideView.reset();
        // The sold-out state of the product picks the label overlay, and 0 removes any label.
        int priceLabel = ProductPrices.getSoldOutState(adivertisement.getProductIntId());
        showPriceLabel(priceLabel, getLayoutParams().width, getLayoutParams().height);
        // 判断是否使用裁剪后的图片
        try {
            // A mapped path in imageSettings replaces the item path. Empty or "sold_out" values
            // fall back to it, and a throwing lookup or cast leaves the path unchanged.
            path = (String) PlayerConfig.imageSettings.get(path);
            if (TextUtils.isEmpty(path) || "sold_out".equals(path)) {
                path = adivertisement.getPath();
            }
        } catch (Exception e) {
        }
        scheduleNext(delay);

        if (slideView.getTag() instanceof String && TextUtils.equals((String) slideView.getTag(), path))
            return;
        ImageLoader.getInstance().displayImage(slideView, path, getLayoutParams().width, getLayoutParams().height);
    }

    private void showImage(PlayItem adivertisement) {
        ensureImage(activity);
        View cur = getCurrentView();
        if (cur != imageView)
            switchToView(imageView);
        // When this check is false the image is cleared and nothing is loaded; the item still
        // counts as finished.
        boolean visible = ProductPrices.isSoldOut2(adivertisement.getProductIntId());
        setFinished(true);
        if (!visible) {
            imageView.setImageBitmap(null);
            return;
        }
        // A String tag equal to the photo path means the same image is already shown, so the load
        // is skipped.
        if (imageView.getTag() instanceof String && TextUtils.equals((String) imageView.getTag(), adivertisement.getPhotoPath()))
            return;
        // Items without a photo path show the bundled sold-out image through showPriceLabel.
        if (!TextUtils.isEmpty(adivertisement.getPhotoPath()))
            ImageLoader.getInstance().displayImage(imageView, adivertisement.getPhotoPath(), getLayoutParams().width, getLayoutParams().height);
        else
            showPriceLabel(1, getLayoutParams().width, getLayoutParams().height);
    }

    private void showVideoAndPlay(PlayItem advertisement) {
        ensureVideo(activity);
        View orig = getCurrentView();
        // Type 2 plays the local photo path, while type 10 plays contentJson.
        videoLayout.playVideo(advertisement.getPhotoPath(), false, advertisement);
        if (orig != videoLayout) {
            switchToView(videoLayout);
            // The loading indicator is only turned on when coming from another view.
            videoLayout.toggleLoading(true);
        }
        // While paused the video stays loaded but unstarted, and resumePlay starts it.
        if (paused) {
            return;
        }
        videoLayout.startVideo();
        // No timer is set: this item ends when the completion listener calls next, and the
        // activity's sync player is restarted for it.
        activity.getSyncPlayer().restartSync();
    }

    private void switchToView(View view) {
        View cur = getCurrentView();
        // A current video layout is stopped on any switch request, even one to itself, because the
        // stop comes before the same-view check.
        if (cur instanceof EtbVideoLayout) {
            EtbVideoLayout videoLayout = (EtbVideoLayout) cur;
            if (videoLayout.player != null) {
                videoLayout.stopVideo();
            }
        }
        if (view == cur) {
            return;
        }
        // The flipper is made non-focusable during the child change and restored only if it was
        // focusable before.
        boolean focusable = isFocusable();
        if (focusable) {
            setFocusable(false);
            setFocusableInTouchMode(false);
        }
        // A null view falls back to showing the next child in order.
        if (view != null)
            setDisplayedChild(indexOfChild(view));
        else
            showNext();
        if (focusable) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    /**
     * 展示网页内容
     *
     * @param item
     */
    private void showWeb(PlayItem item) {
        startTime = System.currentTimeMillis();
        ensureWeb(activity);
        String url = item.getContentJson();
        if (item.getType2() == 20)
            url = "file://" + StoragePaths.advertisementFolder + batch.getAdCode() + "/" + item.getContentJson();
        if (!TextUtils.isEmpty(url) && webLayout != null) {
            if (!url.startsWith("http") && !url.startsWith("file"))
                url = "http://" + url;
            // The tag holds the PlayItem last loaded, so showing the same item again keeps the
            // page state instead of reloading.
            if (webLayout.getTag() != item) {
                webLayout.setInitJavascript(item.getVoiceKey());
                webLayout.setTag(item);
                webLayout.load(url, batch.getAdCode());
            }
            // A positive selectedIndex is used as the page's initial scale.
            if (item.getSelectedIndex() > 0) {
                webLayout.setInitialScale(item.getSelectedIndex());
            }
            switchToView(webLayout);
            scheduleNext(item.getCount() * 1000);
        } else {
            LauncherUtils.logDebug("EtbViewFlipper", "show web error:" + url);
            switchToView(webLayout);
            scheduleNext(item.getCount() * 1000);
        }
    }

    /**
     * Clears legacy view animations on every child; used by stop2 and pausePlay.
     */
    private void clearChildAnimations() {
        for (int item = 0; item < getChildCount(); item++) {
            View v = getChildAt(item);
            v.clearAnimation();
        }
    }

    /**
     * Any earlier timer of this flipper is cancelled first. A negative duration only cancels, and
     * 0 posts at once.
     */
    private void scheduleNext(int duration) {
        handler.removeMessages(0, this);
        if (duration < 0)
            return;
        Message message = handler.obtainMessage(0, this);
        handler.sendMessageDelayed(message, duration);
    }

    /**
     * Any previous player is stopped, released and removed, so only one EZUIPlayer is ever a
     * child.
     */
    private void initPlayer() {
        if (player != null) {
            player.stopPlay();
            player.releasePlayer();
            removeView(player);
            player = null;
        }
        // The SDK is set up with the app key and access token each time a player is created.
        com.ezvizuikit.open.EZUIKit.initWithAppKey(activity.getApplication(), "YOUR_EZVIZ_APP_KEY");
        com.ezvizuikit.open.EZUIKit.setAccessToken("YOUR_EZVIZ_ACCESS_TOKEN");
        player = new EZUIPlayer(activity);
        player.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Player events come back to this flipper: onPrepared starts playback, and the other
        // callbacks do nothing.
        player.setCallBack(this);
        this.addView(player);
    }

    /**
     * Each ensure method creates its view once and adds it as a child, so every kind of view
     * exists at most once.
     */
    private void ensureGif(Context context) {
        if (gifView != null)
            return;
        gifView = new GifImageView(context);
        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(gifView);
    }

    private void ensureImage(Context context) {
        if (imageView != null)
            return;
        imageView = new ImageView(context);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(imageView);
    }

    private void ensureLottie(HomeActivity context) {
        if (lottieView == null) {
            lottieView = new LottieAnimationView(context);
            lottieView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(lottieView);
            // Starts hidden; startLottie shows it and onAnimationEnd hides it again.
            lottieView.setVisibility(GONE);
            lottieView.setFailureListener(new com.airbnb.lottie.LottieListener<Throwable>() {

                @Override
                public void onResult(Throwable result) {
                    Logger.error("lottie onResult failure=" + result);
                }
            });
            lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    Logger.debug("lottie onAnimationEnd");
                    lottieView.setVisibility(GONE);
                    ProgressSync.getInstance(EtbViewFlipper.this).stop();
                    // Repeat state is read from the item at currentIndex. A list that stop2 cleared
                    // gives no AnimJson, and the null check covers a missing AnimJson.
                    AnimJson animJson = advertisements == null || advertisements.isEmpty() ? null
                            : advertisements.get(currentIndex).getAnimJson();
                    // Only items with an interval re-post the start; each re-post uses one of the
                    // remaining runs.
                    if (animJson != null && animJson.getInterval() > 0) {
                        if (animJson.repeatCount > 0) {
                            removeCallbacks(lottieStartTask);
                            postDelayed(lottieStartTask, animJson.getInterval());
                            animJson.repeatCount--;
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    Logger.debug("lottie onAnimationStart");
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    private void ensureSlide(Context context) {
        if (slideView != null)
            return;
        slideView = new SlideView(context);
        slideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(slideView);
    }

    private void ensureVideo(Context context) {
        if (videoLayout != null)
            return;
        videoLayout = new EtbVideoLayout(context);
        videoLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The player is sized from the flipper's layout parameters, so they must be set before the
        // first video item.
        videoLayout.initPlayer(context, getLayoutParams().width, getLayoutParams().height);
        videoLayout.setOnCompletionListener(new VideoCompletionListener(videoLayout, EtbViewFlipper.this));
        videoLayout.setOnErrorListener(this);
        addView(videoLayout);
    }

    private void ensureWeb(Context context) {
        if (webLayout != null) {
            return;
        }
        webLayout = new WebViewLayout(context);
        webLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener is taken when the layout is created, so a later setH5Listener does not
        // reach an existing web layout.
        webLayout.setH5Listener(h5Listener);
        addView(webLayout);
    }

    public void next() {
        // While paused, any timer is cancelled and a single pending message is kept for
        // resumePlay.
        if (paused) {
            handler.removeMessages(0, this);
            pendingMessage = handler.obtainMessage(0, this);
            return;
        }
        if (advertisements == null || advertisements.isEmpty())
            return;
        // At the last index, or while priority plays, the cycle ends. With a listener the method
        // returns without advancing; without one, index 2 of 3 wraps to (2 + 1) % 3 = 0.
        if (currentIndex == advertisements.size() - 1 || priorityPlaying) {
            setFinished(true);
            if (listener != null) {
                listener.onCycleEnd(EtbViewFlipper.this);
                // The message is only stored here; resumePlay sends it, unless pausePlay cleared
                // it first.
                pendingMessage = handler.obtainMessage(0, this);
                return;
            }
        }
        // A priority item keeps its index, so it plays again.
        if (!priorityPlaying)
            currentIndex = (currentIndex + 1) % advertisements.size();
        playItem(advertisements.get(currentIndex));
        //还原时间
        extraDelay = 0;
    }

    /**
     * 刷新播放
     */
    public void refreshCurrent() {
        // A current web page is reloaded in place.
        if (webLayout != null && getCurrentView() == webLayout) {
            webLayout.reload();
        }
        // A type 10 video that is current but not playing is started again from contentJson; this
        // needs the layout's tag to hold the PlayItem.
        if (videoLayout != null && getCurrentView() == videoLayout && !videoLayout.isPlayingVideo() && videoLayout.getTag() != null && videoLayout.getTag() instanceof PlayItem) {
            PlayItem item = (PlayItem) videoLayout.getTag();
            if (item.getType2() == 10 && !TextUtils.isEmpty(item.getContentJson())) {
                videoLayout.stopVideo();
                videoLayout.playVideo(item.getContentJson(), false, item);
                videoLayout.startVideo();
            }
        }
    }

    /**
     * One shared Runnable, so removeCallbacks can cancel the pending start.
     */
    private final Runnable lottieStartTask = () -> startLottie();

    private void startLottie() {
        if (lottieView == null) {
            return;
        }
        // Progress sync is started only when sync is enabled globally.
        if (PlayerConfig.syncStarted)
            ProgressSync.getInstance(this).start(this);
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
    }

    public void previous() {
        if (paused) {
            handler.removeMessages(0, this);
            pendingMessage = handler.obtainMessage(0, this);
            return;
        }
        if (advertisements == null || advertisements.isEmpty())
            return;
        // Mirrors next: index 0 ends the cycle when a listener is set. The added size keeps the
        // modulo positive, so index 0 of 3 would become 2.
        if (currentIndex == 0 || priorityPlaying) {
            setFinished(true);
            if (listener != null) {
                listener.onCycleEnd(EtbViewFlipper.this);
                pendingMessage = handler.obtainMessage(0, this);
                return;
            }
        }
        if (!priorityPlaying)
            currentIndex = (currentIndex - 1 + advertisements.size()) % advertisements.size();
        playItem(advertisements.get(currentIndex));
        //还原时间
        extraDelay = 0;
    }

    /**
     * Stops media and drops bitmaps but keeps the list, index and timers; Lottie is left
     * untouched.
     */
    public void release() {
        if (videoLayout != null)
            videoLayout.stopVideo();
        if (slideView != null)
            slideView.setBitmap(null);
        if (gifView != null) {
            Drawable drawable = gifView.getDrawable();
            if (drawable != null && drawable instanceof pl.droidsonroids.gif.GifDrawable) {
                ((pl.droidsonroids.gif.GifDrawable) drawable).stop();
            }
        }
        if (player != null)
            player.releasePlayer();
        if (aocImageView != null)
            aocImageView.release();
    }

    /**
     * Plays item 0 without changing currentIndex and without checking priority items.
     */
    public void playFirst() {
        if (advertisements == null || advertisements.isEmpty()) {
            return;
        }
        playItem(advertisements.get(0));
    }

    public void restart() {
        this.finished = false;
        currentIndex = 0;
        // playCurrent checks priority items before the item at index 0.
        playCurrent();
    }

    public void restartIfFinished() {
        if (this.finished) {
            currentIndex = 0;
            playCurrent();
        }
    }

    /**
     * Full reset: animations, media and bitmaps are cleared, the list is dropped and the index,
     * priority and finished flags are reset. Any later playback needs setAdvertisements again.
     */
    public void stop2() {
        clearAnimation();
        if (animation != null) {
            animation.end();
            animation = null;
        }
        clearChildAnimations();
        if (videoLayout != null) {
            videoLayout.stopVideo();
            // The video matrix applied for wall playback is removed along with the video.
            if (videoLayout.getVideoView() instanceof IjkVideoView)
                ((IjkVideoView) videoLayout.getVideoView()).setMatrix(null);
        }
        if (slideView != null) {
            slideView.setBitmap(null);
        }
        if (imageView != null)
            imageView.setImageBitmap(null);
        advertisements = null;
        currentIndex = 0;
        priorityPlaying = false;
        setFinished(false);
        if (lottieView != null) {
            lottieView.cancelAnimation();
            removeCallbacks(lottieStartTask);
            ProgressSync.getInstance(this).stop();
        }
    }

    /**
     * 调整进度，保证与视频同步
     *
     * @param index
     * @param timeI 视频播放的时间
     */
    public void seekTo(int index, int timeI) {
        // Aligns this flipper to a given item index and elapsed time in milliseconds; indexes
        // outside the list are ignored.
        Logger.debug("index=" + index + "，time =" + timeI);
        if (advertisements == null || advertisements.isEmpty() || index >= advertisements.size() || index < 0)
            return;
        PlayItem item = advertisements.get(index);
        // A different item is shown first; its own timer is then adjusted below for the timed
        // types.
        if (currentIndex != index) {
            // 要显示的Item与当前显示的不一致
            handler.removeMessages(0, this);
            playItem(item);
            currentIndex = index;
        }
        switch (item.getType2()) {
            case 2:
                EtbVideoLayout video = videoLayout;
                if (video != null) {
                    long errPos = video.getCurrentPosition();
                    // 30 ms is added to the target, and only drift above 20 ms causes a seek.
                    // Target 5000 becomes 5030: a position of 5040 is left alone, while 5100 is
                    // seeked back to 5030.
                    timeI += 30;
                    Logger.debug("seekTo=" + timeI + "，误差 =" + (errPos - timeI));
                    if (Math.abs(errPos - timeI) > 20) {
                        video.seekToPosition(timeI);
                    }
                }
                break;
            case 20:
            case 9:
            case 11:
            case 1:
                // The timer is set to the time left: a 10 s item at 4000 ms gets 6000 ms. Past the
                // end, the existing timer stays.
                int delayAgain = item.getCount() * 1000;
                if (delayAgain > timeI)
                    scheduleNext(delayAgain - timeI);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the first item only, or 0 for no list.
     */
    public int getProductId() {
        if (advertisements == null || advertisements.isEmpty())
            return 0;
        return advertisements.get(0).getProductIntId();
    }

    public int getAdCount() {
        return advertisements != null ? advertisements.size() : 0;
    }

    public int getCurrentAdPosition() {
        if (advertisements == null || advertisements.isEmpty() || currentIndex >= advertisements.size())
            return 0;
        PlayItem item = advertisements.get(currentIndex);
        switch (item.getType2()) {
            case 2:
                return videoLayout != null ? videoLayout.getCurrentPosition() : 0;
            case 1:
            case 9:
            case 11:
            case 20:
                // Elapsed time since the show method set startTime; it is negative for a slide
                // under setLongDelay.
                int position = (int) (System.currentTimeMillis() - startTime);
                Logger.debug("getCurrentAdPosition 剩余=" + (item.getCount() * 1000 - position));
                return position;
            default:
                return 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rotation depends on the measured size, so it is applied again after each layout once a
        // GIF has been loaded.
        if (gifView != null && gifView.getTag() != null) {
            setGifRotation(gifView);
        }
    }

    public void setLongDelay() {
        // 300000 ms, used by the next showSlide and then reset after the next play.
        extraDelay = 5 * 60 * 1000;
    }

    public void updateRects() {
        Point cellPoint = DeviceInfo.getRowColumnPoint();
        Point multiScreenPoint = DeviceInfo.getMultiScreenPoint();
        if (cellPoint != null && multiScreenPoint != null) {
            int width = PlayerConfig.screenWidth;
            int height = PlayerConfig.screenHeight;
            if (Math.abs(PlayerConfig.rotation) == 90) {
                width = PlayerConfig.screenHeight;
                height = PlayerConfig.screenWidth;
            }
            // The whole wall in rotated screen sizes, with y as columns and x as rows: a 2-row,
            // 3-column wall of 1920x1080 screens gives (0, 0, 5760, 2160).
            screenRect = new Rect(0, 0, cellPoint.y * width, cellPoint.x * height);
            // targetRect is this screen's cell in the same (rotated) sizes. Example:
            // multiScreenPoint (2,3) gives (3840, 1080, 5760, 2160).
            targetRect = new Rect((multiScreenPoint.y - 1) * width, (multiScreenPoint.x - 1) * height, multiScreenPoint.y * width, multiScreenPoint.x * height);
        }
    }

    public void playCurrent() {
        if (advertisements == null || advertisements.isEmpty())
            return;
        // A priority item, when one applies, replaces the item at currentIndex.
        if (playPendingPriority())
            return;
        PlayItem item = advertisements.get(currentIndex);
        playItem(item);
        //还原时间
        extraDelay = 0;
    }

    /**
     * 重新播放lottie
     */
    public void showLottieAgain() {
        if (lottieView == null) {
            return;
        }
        removeCallbacks(lottieStartTask);
        // A running animation is rewound to the start. Otherwise it is shown and played at once,
        // skipping the start delay and sync start.
        if (lottieView.isShown() && lottieView.isAnimating()) {
            lottieView.setProgress(0);
            return;
        }
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
    }

    /**
     * 播放优先素材
     */
    public boolean playPendingPriority() {
        if (advertisements == null || advertisements.isEmpty())
            return false;
        // The key needs both setBatch and setPlayArea.
        String key = getBatchNo() + "-" + getPlayArea().getTitle();
        // Without a config entry, the first looping item of type 2, 1 or 11 becomes the priority
        // item; with none, priority is cleared.
        if (!PlayerConfig.loopPlayFileConfig.has(key)) {
            for (int i = 0; i < advertisements.size(); i++) {
                PlayItem item = advertisements.get(i);
                if (!item.isLoop() || !(item.getType2() == 2 || item.getType2() == 1 || item.getType2() == 11)) {
                    continue;
                }
                handler.removeMessages(0, this);
                priorityPlaying = true;
                currentIndex = i;
                playItem(item);
                return true;
            }
            priorityPlaying = false;
            return false;
        }
        String adId = null;
        try {
            // Unreadable config returns false and leaves priorityPlaying unchanged.
            adId = PlayerConfig.loopPlayFileConfig.getString(key);
        } catch (JSONException e) {
            return false;
        }
        // "loop_play_all" turns priority off so the whole list plays.
        if ("loop_play_all".equals(adId)) {
            priorityPlaying = false;
            return false;
        }
        for (int i = 0; i < advertisements.size(); i++) {
            PlayItem item = advertisements.get(i);
            // The item whose product id equals the configured id is pinned. With no match,
            // priorityPlaying keeps its old value.
            if (TextUtils.equals(item.getProductId2(), adId)) {
                handler.removeMessages(0, this);
                priorityPlaying = true;
                currentIndex = i;
                playItem(item);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPrepared() {
        LauncherUtils.logWarn("EtbViewFlipper", "on prepared start");
        if (player != null)
            player.startPlay();
    }

    /**
     * 视频播放发生错误
     */
    @Override
    public void onRelease() {
        // Error path of the video layout: the failure is marked, the listener is told, and the
        // timer advances after 10 s.
        LauncherUtils.logDebug("EtbViewFlipper", "MediaPlayer onError file:" + advertisements.get(currentIndex).getPhotoPath());
        videoLayout.setPlayFailed(true);
        if (playErrorListener != null) {
            playErrorListener.onPlayError();
        }
        scheduleNext(10000);
    }

    public static class VideoCompletionListener implements PlayerCallback {
        int playCount = 0;
        View view;
        EtbViewFlipper videoPlayArea;

        public VideoCompletionListener(View view, EtbViewFlipper videoPlayArea) {
            this.view = view;
            this.videoPlayArea = videoPlayArea;
        }

        @Override
        public void onComplete() {
            LauncherUtils.logWarn("EtbViewFlipper", "onCompletion playCount = " + playCount + ", videoPlayArea = " + videoPlayArea);
            EtbViewFlipper local = videoPlayArea;
            if (local != null) {
                local.next();
            } else {
                LauncherUtils.logWarn("EtbViewFlipper", "videoPlayArea is null when video complete!");
            }
        }
    }

    public int getCurrentAdvIndex() {
        return currentIndex;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A leftward swipe of more than 120 px cancels the timer and advances; the fling is always
        // consumed.
        if (e1.getX() - e2.getX() > 120) {
            handler.removeMessages(0, this);
            next();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every touch goes to the gesture detector, where only onFling acts.
        return gestureDetector.onTouchEvent(event);
    }

    public LottieAnimationView getLottieView() {
        return lottieView;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getPrice() {
        return slideView != null ? slideView.getPrice() : null;
    }

    public PlayItem getAdvertisement() {
        if (advertisements == null || advertisements.isEmpty())
            return new PlayItem();
        return advertisements.get(0);
    }

    public void init(HomeActivity activity) {
        this.activity = activity;
        setLongClickable(true);
        setOnTouchListener(this);
        // Long press is enabled, though onLongPress does nothing.
        gestureDetector = new GestureDetector(activity, this);
        gestureDetector.setIsLongpressEnabled(true);
        updateRects();
    }

    public boolean isPriceAd() {
        if (advertisements == null || advertisements.isEmpty()) {
            return false;
        }
        PlayItem item = advertisements.get(0);
        // Decided by the first item only: type 13 or 16.
        return item.getType2() == 13 || item.getType2() == 16;
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    public EtbVideoLayout getVideoLayout() {
        return videoLayout;
    }

    public void setAdvertisements(List<PlayItem> adivertisements) {
        // A null or empty list is ignored and the previous list stays. A new list resets the index
        // but not priorityPlaying or finished.
        if (adivertisements == null || adivertisements.isEmpty())
            return;
        this.advertisements = adivertisements;
        currentIndex = 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < adivertisements.size(); i++) {
            PlayItem item = adivertisements.get(i);
            builder.append(item.getTitle());
            builder.append("\n");
        }
        Logger.info("adv List =" + builder.toString());
    }

    @Override
    public void pausePlay(boolean fromIdle) {
        clearChildAnimations();
        // Clearing here drops any advance stored by an earlier cycle end.
        pendingMessage = null;
        paused = true;
        if (player != null) {
            player.pausePlay();
        }
        if (videoLayout != null) {
            videoLayout.pauseVideo();
        }
        if (slideView != null) {
            slideView.pauseAnimation();
        }
    }

    @Override
    public void resumePlay() {
        paused = false;
        if (pendingMessage != null) {
            // The held advance is sent at once rather than after its original delay.
            handler.sendMessage(pendingMessage);
            pendingMessage = null;
        }
        if (videoLayout != null) {
            videoLayout.startVideo();
        }
        if (slideView != null) {
            slideView.resumeAnimation();
        }
        if (player != null) {
            player.resumePlay();
        }
    }

    /**
     * Player failures cause no action here; only the scheduled timer moves on.
     */
    @Override
    public void onPlayFail(com.ezvizuikit.open.EZUIError error) {

    }

    @Override
    public void onPlaySuccess() {

    }

    @Override
    public void onVideoSizeChange(int width, int height) {

    }

    @Override
    public void onPlayFinish() {

    }

    @Override
    public void onPlayTime(Calendar calendar) {

    }

    public DownloadBatch2 getBatch() {
        return batch;
    }

    public void setBatch(DownloadBatch2 batch) {
        this.batch = batch;
    }

    public String getBatchNo() {
        // Needs setBatch; showWeb and playPendingPriority use it for paths and config keys.
        return batch.getAdCode();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setH5Listener(WebViewLayout.H5Listener h5Listener) {
        this.h5Listener = h5Listener;
    }

    public void setOnPlayErrorListener(PlayErrorListener playErrorListener) {
        this.playErrorListener = playErrorListener;
    }

    public void setAnimation(AnimatorSet animation) {
        this.animation = animation;
    }

    public void setPlayArea(MediaGroup playArea) {
        this.playArea = playArea;
    }

    public void setGifRotation(View view) {
        boolean swapped = Math.abs(PlayerConfig.rotation) == 90;
        int width = getWidth();
        int height = getHeight();
        // Applies only for a rotation of plus or minus 90 and after the flipper has a size.
        if (!swapped || width == 0 || height == 0)
            return;
        view.setRotation(PlayerConfig.rotation);
        // The scales swap the aspect so the rotated view fills the area: at 1920x1080, scaleY is
        // 1.78 and scaleX is 0.5625.
        view.setScaleY((float) width / (float) height);
        view.setScaleX((float) height / (float) width);
    }

    public MediaGroup getPlayArea() {
        return playArea;
    }
}
