/*
 * Plays one device's share of a batch spread over a wall of screens. Each item is shown either as
 * this device's tile of an image or as a video, and a TangoSync controller coordinates starts
 * across the group. playBatch stores the batch and reads the wall size and position through
 * accept. It then builds the views, sorts the pages by start second and, on the group server,
 * hands the batch to PlaybackScheduler. Loading an item arms a two-second prepareTimeout, which
 * the image or video ready callbacks cancel before asking the controller to start the current
 * index. After an item completes, the server waits out any gap before playNext. Every completion
 * also arms a 2.5-second normalFallback that leaves multi-screen mode through advance unless
 * startAt removes it first.
 */
package app.multiscreen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ds.batch.DownloadBatch2;
import com.ds.event.BatchFinishEvent;
import com.ds.event.NetEvent;
import com.ds.launcher.HomeActivity;
import com.ds.ui.AdConfig;
import com.ds.ui.IjkVideoView;
import com.ds.ui.MediaGroup;
import com.ds.ui.PlayItem;
import com.ds.ui.SlideView;
import com.ds.util.DeviceInfo;
import com.ds.util.ImageLoader;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.playback.PlayerCallback;
import app.playback.ReleaseCallback;
import app.playback.SyncPlayer;
import app.playback.TangoSync;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MultiScreenController implements SyncPlayer,
        IMediaPlayer.OnPreparedListener, PlayerCallback,
        ImageLoader.LoadCallback, ReleaseCallback, FlagCheck {
    private static final String TAG = "Tango";

    private SlideView slideView;
    private IjkVideoView videoView;
    private ViewGroup container;
    /**
     * Wall size: x is the row count and y the column count, as playOnView uses them to size the
     * full image.
     */
    private Point rowColumn;

    /**
     * This device's 1-based row (x) and column (y) in the wall; playOnView subtracts 1 from each
     * to find its tile's corner.
     */
    private Point position;

    /**
     * Index into the batch's sorted ad list; playNext wraps it modulo the list size.
     */
    private int currentIndex = 0;

    private int deviceCount;

    /**
     * Set by startAt and cleared by advance. While it is set, playBatch drops a batch with the
     * same ad code and scheduleFallback does nothing.
     */
    private boolean batchPlaying;

    private ObjectAnimator fadeInAnimator;

    private ObjectAnimator fadeOutAnimator;

    private ObjectAnimator containerAnimator;

    private HomeActivity activity;

    private boolean isServer;

    private DownloadBatch2 batch;

    /**
     * Set once accept has read complete position data; until then, playBatch calls accept again
     * before playing.
     */
    private boolean deviceInfoReady;

    private TangoSync controller;

    private PlaybackScheduler syncHelper;


    public MultiScreenController(ViewGroup container) {
        this.container = container;
        this.activity = (HomeActivity) container.getContext();

        syncHelper = new PlaybackScheduler(this);

        // Reading device info this early lets a later playBatch skip the check; if it fails here,
        // playBatch retries.
        accept(false);
    }

    /**
     * Returns the gap in seconds before the next page, reading getStatus as a page's start second
     * and getPageIndex as its end second. With pages spanning 0 to 10 and 15 to 20 at index 0, the
     * result is 15 - 10 = 5. After the last page the result is the first page's start second, and
     * with a single page it is that page's own start. An out-of-range index or a missing batch
     * gives 0.
     */
    private int getNextWait() {

        if (batch == null) {
            return 0;
        }

        int nextWait = 0;

        if (currentIndex >= 0 && currentIndex < batch.getAdList().size()) {
            int nextPage = (currentIndex + 1) % batch.getAdList().size();

            AdConfig nextItem = batch.getAdList().get(nextPage);


            if (nextPage == currentIndex) {
                nextWait = nextItem.getStatus();
            } else {
                if (currentIndex == (batch.getAdList().size() - 1)) {

                    nextWait = batch.getAdList().get(0).getStatus();
                } else {
                    AdConfig current = batch.getAdList().get(currentIndex);
                    nextWait = nextItem.getStatus() - current.getPageIndex();
                }
            }
        }
        return nextWait;
    }


    /**
     * The controller is built once, with the first isServer value; later calls only log, while
     * accept keeps its device count current.
     */
    private void initController(boolean isServer) {
        Logger.info(TAG, "initController rowColumn:" + rowColumn.toString() + ",position=" + position.toString() + ",deviceCount=" + deviceCount + ",isServer=" + isServer);
        if (controller == null) {
            controller = new TangoSync(this, isServer, deviceCount);
        }
    }

    private void ensureViews() {

        // The two views are created together and added video first, so the slide view sits on top
        // of the video; the container is emptied first so old children do not stack.
        if (videoView == null || slideView == null) {
            videoView = new IjkVideoView(activity);

            slideView = new SlideView(activity);

            slideView.setBackgroundColor(Color.BLACK);

            videoView.setOnPreparedListener(this);

            videoView.setOnCompletionListener(this);

            videoView.setOnErrorListener(this);

            videoView.initPlayer(activity, PlayerConfig.screenWidth, PlayerConfig.screenHeight);

            slideView.setSlideMode(SlideView.DEFAULT_SLICES);

            fadeInAnimator = ObjectAnimator.ofFloat(slideView, "alpha", 0f, 1f);
            fadeInAnimator.setDuration(500);

            fadeOutAnimator = ObjectAnimator.ofFloat(slideView, "alpha", 1f, 0f);
            fadeOutAnimator.setDuration(500);
            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Dropping the bitmap after a fade-out keeps an old image from showing when
                    // the view fades in again.
                    slideView.setBitmap(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            container.removeAllViews();
            container.addView(videoView);
            container.addView(slideView);
        }
    }

    private void playOnView(SlideView imageView, AdConfig adItem, String photoPath, ImageLoader.LoadCallback callback) {

        // Sort order "1" shows the whole image; any other value crops this device's tile out of
        // the image scaled to the full wall.
        if (TextUtils.equals(adItem.getSortOrder(), "1")) {

            if (imageView != null) {
                imageView.updateMatrix();
            }

            ImageLoader.getInstance().displayRegion(imageView,
                    photoPath, callback, null, null);

        } else {

            if (imageView != null) {
                imageView.updateMatrix();
            }
            int screenWidth = PlayerConfig.screenWidth;
            int screenHeight = PlayerConfig.screenHeight;

            // A rotation of plus or minus 90 degrees swaps the screen width and height before
            // tiles are computed.
            if (Math.abs(PlayerConfig.rotation) == 90) {
                screenWidth = PlayerConfig.screenHeight;
                screenHeight = PlayerConfig.screenWidth;
            }

            // For example, 1920 by 1080 screens in 2 rows and 3 columns make a 5760 by 2160 wall.
            // The device at row 2, column 3 then shows the rect from (3840, 1080) to (5760, 2160).
            Rect originRect = new Rect(0, 0, screenWidth * rowColumn.y, screenHeight * rowColumn.x);

            Rect rect = new Rect((position.y - 1) * screenWidth, (position.x - 1) * screenHeight, position.y * screenWidth, position.x * screenHeight);


            ImageLoader.getInstance().displayRegion(imageView,
                    photoPath, callback, originRect, rect);
        }

    }


    private void playNext() {
        // Without a batch or pages there is nothing to step through, so multi-screen mode ends.
        if (batch == null || batch.getAdList() == null || batch.getAdList().isEmpty()) {
            Logger.error(TAG, "server准备节目失败:mPlayBatch == null");
            advance();
            return;
        }
        // A delayed advance still pending would step a second time, so it is removed.
        container.removeCallbacks(advanceRunnable);

        // With 3 pages, index 2 wraps to 0.
        currentIndex = (currentIndex + 1) % batch.getAdList().size();

        prepareCurrent();
    }


    /**
     * Runs its checks on the calling thread: the index must be valid and the first item of the
     * first tag group must have a file on disk. It then queues the load on the UI thread and
     * returns true; false means nothing was queued. The tag list itself is read with get(0)
     * unchecked.
     */
    @Override
    public boolean prepareAt(final int index) {
        if (batch == null) {
            Logger.w(TAG, "准备多屏节目失败： mPlayBatch == null");
            return false;
        }

        if (index < 0 || index >= batch.getAdList().size()) {
            Logger.w(TAG, "准备多屏节目失败： index out of size" + index);
            return false;
        }

        AdConfig adItem = batch.getAdList().get(index);

        MediaGroup group = adItem.getTags().get(0);
        if (group.getItems() == null || group.getItems().isEmpty()) {
            return false;
        }
        PlayItem playItem = group.getItems().get(0);
        String photoPath = playItem.getPhotoPath();

        File file = new File(photoPath);

        if (!file.exists()) {
            return false;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadProgramFile(index);
            }
        });

        return true;
    }

    private void loadProgramFile(int index) {
        if (batch == null) {
            Logger.error(TAG, " prepareProgramFile empty batch");
            return;
        }
        if (index < 0 || index >= batch.getAdList().size()) {
            Logger.error(TAG, " prepare failed index out of size:" + index);
            return;
        }
        currentIndex = index;

        AdConfig adItem = batch.getAdList().get(currentIndex);

        // Unlike prepareAt, the item lists are read without emptiness checks, so an empty group
        // throws here; prepareCurrent catches that.
        MediaGroup group = adItem.getTags().get(0);
        PlayItem playItem = group.getItems().get(0);
        String photoPath = playItem.getPhotoPath();

        File file = new File(photoPath);

        if (!file.exists()) {
            Logger.error(TAG, " 多屏文件不存在：" + photoPath);
            return;
        }
        Logger.debug(TAG, "prepare Program: " + currentIndex + " file=" + photoPath);

        int type2 = playItem.getType2();
        // 2 = video, 1 = image
        if (type2 == 2) {

            // Only sort order "0" turns on the video view's multi-screen mode.
            videoView.setMultiScreen(TextUtils.equals(adItem.getSortOrder(), "0"));

            videoView.prepareVideo(photoPath, false, playItem.isFullScreen());

        } else if (type2 == 1) {

            // The image is loaded with no target view and this object as callback. onLoaded then
            // starts the controller, and startAt draws the tile into the slide view.
            playOnView(null, adItem, photoPath, this);
        }
    }


    /**
     * prepareTimeout is posted even when loading throws or returns early. A stalled item is
     * therefore skipped after two seconds unless onLoaded or onPrepared removes the timeout first.
     */
    private boolean prepareCurrent() {
        try {
            loadProgramFile(currentIndex);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "Server准备失败----" + e);
        } finally {
            container.postDelayed(prepareTimeout, 2000);
        }

        return false;
    }

    Runnable prepareTimeout = new Runnable() {
        @Override
        public void run() {
            container.removeCallbacks(prepareTimeout);

            // playNext moves currentIndex first, so the file logged below is the next item's, not
            // the one that timed out.
            playNext();

            String photoPath = "";
            try {
                photoPath = batch.getAdList().get(currentIndex).getTags().get(0).getItems().get(0).getPhotoPath();
            } catch (Exception e) {
            }
            Logger.error(TAG, "Server准备超时,file=" + photoPath);
        }
    };


    Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            playNext();
        }
    };

    /**
     * Armed for 2.5 seconds by onComplete and scheduleFallback; startAt and advance remove it, so
     * it fires only when no next item starts in time.
     */
    Runnable normalFallback = new Runnable() {
        @Override
        public void run() {
            LauncherUtils.logDebug(TAG, "播放超时，切换到普通节目");
            advance();
        }
    };

    private Runnable slideHideRunnable = new Runnable() {
        @Override
        public void run() {
            onComplete();
        }
    };

    @Override
    public void startAt(final int index) {

        if (batch == null) {
            Logger.w(TAG, "播放多屏节目失败： mPlayBatch == null");
            return;
        }

        if (index < 0 || index >= batch.getAdList().size()) {
            Logger.error(TAG, "播放多屏节目失败： start failed index out of size:" + index);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Checked again on the UI thread because playBatch(null) can clear the batch
                // between the call and this task.
                if (batch == null) {
                    Logger.w(TAG, "播放多屏节目失败： mPlayBatch == null");
                    return;
                }
                container.removeCallbacks(normalFallback);
                currentIndex = index;

                slideView.removeCallbacks(slideHideRunnable);

                batchPlaying = true;

                activity.clearPlayback();

                fadeContainer(1f);

                AdConfig adItem = batch.getAdList().get(currentIndex);

                MediaGroup group = adItem.getTags().get(0);
                PlayItem playItem = group.getItems().get(0);

                int type2 = playItem.getType2();

                Logger.info(TAG, currentIndex + " start:" + playItem.getPhotoPath());

                if (type2 == 2) {
                    // An unprepared video is not started; the controller is asked to restart sync
                    // instead.
                    if (!videoView.isPrepared()) {
                        Logger.error(TAG, "播放异常:videoView未准备");

                        controller.restartSync();

                        return;
                    }
                    videoView.start();
                    videoView.setVisibility(View.VISIBLE);
                    // After 200 ms, the slide view fades out if it is fully opaque, uncovering the
                    // video beneath it.
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setVisibility(View.VISIBLE);
                            if (slideView.getAlpha() == 1.0f) {
                                fadeOutAnimator.start();
                            }
                        }
                    }, 200);


                } else if (type2 == 1) {

                    videoView.stop();

                    playOnView(slideView, adItem, playItem.getPhotoPath(), null);

                    if (slideView.getAlpha() == 0f) {
                        fadeInAnimator.start();
                    }
                    // The slide stays up for the page's end second minus its start second, at
                    // least one second. For example, start 5 and end 12 give 7000 ms, while a zero
                    // or negative span becomes 1000 ms; slideHideRunnable then calls onComplete.
                    int pageIndex = adItem.getPageIndex();

                    int startSecond = adItem.getStatus();

                    int displayMs = pageIndex - startSecond;
                    displayMs = displayMs * 1000;
                    if (displayMs < 1000) {
                        displayMs = 1000;
                    }
                    slideView.postDelayed(slideHideRunnable, displayMs);
                }
            }
        });
    }

    @Override
    public void advance() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Teardown happens only while a batch is playing, so repeated calls post the
                // finish event once.
                if (batchPlaying) {

                    container.removeCallbacks(normalFallback);

                    videoView.stop();
                    videoView.release(true);
                    fadeContainer(0.0f);

                    batchPlaying = false;

                    // 通知注册了 BatchFinishEvent 事件的类
                    EventBus.getDefault().post(new BatchFinishEvent(null, true));
                }
            }
        });
    }


    @Override
    public void syncPosition(final double pts) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Positions are applied only to a playing video.
                if (videoView.isPlaying()) {
                    videoView.setCurrentPts(pts);
                }
            }
        });
    }

    @Override
    public void onRestart() {
        // Only the server restarts the sequence: pending advances and slide timers are dropped and
        // playNext runs on the UI thread.
        if (isServer) {
            container.removeCallbacks(advanceRunnable);

            if (slideView != null) {
                slideView.removeCallbacks(slideHideRunnable);
            }

            activity.runOnUiThread(advanceRunnable);
        }
    }

    public IjkVideoView getVideoView() {
        return videoView;
    }

    public boolean isBatchPlaying() {
        return batchPlaying;
    }

    public boolean isDeviceInfoReady() {
        return deviceInfoReady;
    }

    /**
     * A null batch stops playback only if one was stored. A batch is dropped if its ad code equals
     * that of the batch playing now. Otherwise the index resets to 0 and the batch is stored
     * before device info is checked, so a later accept(true) can replay it.
     */
    public void playBatch(DownloadBatch2 batch) {
        Logger.info(TAG, "playBatch:" + batch);
        if (batch == null) {
            if (this.batch != null) {
                this.batch = null;
                syncHelper.cancelSchedule();
                stopPlayback();
                Logger.w(TAG, "empty batch stop play");
            }
            return;
        }

        if (batchPlaying && this.batch != null) {
            if (TextUtils.equals(this.batch.getAdCode(), batch.getAdCode())) {
                Logger.w(TAG, "same batch drop");
                return;
            }
        }

        currentIndex = 0;
        this.batch = batch;
        if (!deviceInfoReady) {
            if (!accept(false)) {
                Logger.w(TAG, "设备多屏位置信息未知");
                return;
            }
        }

        List<AdConfig> adList = batch.getAdList();

        if (adList == null || adList.isEmpty()) {
            Logger.w(TAG, "empty play List");
            return;
        }
        Logger.w(TAG, "play multi batch========" + batch.getAdCode());

        ensureViews();

        initController(isServer);

        // Pages are sorted in place by ascending start second, the order getNextWait relies on
        // when it treats the first page as following the last.
        Collections.sort(adList, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                return o1.getStatus() - o2.getStatus();
            }
        });

        if (isServer) {
            syncHelper.setBatch(this.batch);
        }
    }

    @Override
    public void onReadyTimeout() {
        controller.restartSync();
    }

    /**
     * On the server, a gap of two seconds or more makes the controller skip ahead and delays
     * playNext by that gap; a shorter gap moves on at once. For example, a gap of 5 posts
     * advanceRunnable after 5000 ms. Server and client alike then arm normalFallback.
     */
    @Override
    public void onComplete() {
        int wait = getNextWait() * 1000;

        Logger.debug(TAG, currentIndex + " onComplete next wait:" + wait);

        if (isServer) {

            if (wait > 1000) {
                controller.skipToNext();
                container.removeCallbacks(advanceRunnable);
                container.postDelayed(advanceRunnable, wait);
            } else {
                playNext();
            }
        }

        container.removeCallbacks(normalFallback);
        container.postDelayed(normalFallback, 2500);
    }

    public void release() {
        if (controller != null) {
            controller.onStop();
        }
        if (videoView != null) {
            videoView.stop();
            videoView.release(true);
        }
    }

    /**
     * When no batch is playing, loads the current item and arms normalFallback, so multi-screen
     * mode is left if nothing starts within 2.5 seconds.
     */
    public void scheduleFallback() {
        if (!batchPlaying) {
            prepareCurrent();
            container.removeCallbacks(normalFallback);
            container.postDelayed(normalFallback, 2500);
        }
    }

    /**
     * Cancels each timer this class posts and, on the server, skips and resets the controller;
     * batchPlaying and the container's alpha stay as they are.
     */
    public void stopPlayback() {
        if (videoView != null) {
            videoView.stop();
            videoView.release(true);
        }

        container.removeCallbacks(advanceRunnable);

        if (slideView != null) {
            slideView.removeCallbacks(slideHideRunnable);
        }

        container.removeCallbacks(prepareTimeout);
        container.removeCallbacks(normalFallback);

        if (isServer && controller != null) {
            controller.skipToNext();
            controller.reset();
        }
    }


    private void fadeContainer(final float alpha) {

        // A running fade is jumped to its end before the current alpha is compared, so
        // back-to-back calls start from a settled value.
        if (containerAnimator != null && containerAnimator.isRunning()) {
            containerAnimator.end();
        }
        if (container.getAlpha() == alpha) {
            return;
        }

        containerAnimator = ObjectAnimator.ofFloat(container, "alpha", container.getAlpha(), alpha);
        containerAnimator.setStartDelay(100);
        containerAnimator.setDuration(500);
        containerAnimator.start();
        containerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // After a fade to 0, the slide view is cleared and the video hidden. A fade to 1
                // needs no cleanup, and any other target is only logged.
                if (Float.compare(alpha, 1.0f) != 0) {

                    if (Float.compare(alpha, 0f) == 0) {

                        slideView.setAlpha(0);
                        slideView.setBitmap(null);

                        if (videoView.getVisibility() == View.VISIBLE) {
                            videoView.setVisibility(View.GONE);
                        }
                    } else {
                        Logger.error(TAG, "onAnimationEnd透明度异常=" + alpha);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


    @Override
    public void onLoaded() {
        Logger.debug(TAG, "image onPrepared");
        container.removeCallbacks(prepareTimeout);
        startController();
    }

    private void startController() {
        controller.startPlayback(currentIndex);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Logger.debug(TAG, "video onPrepared");
        container.removeCallbacks(prepareTimeout);
        startController();
    }

    /**
     * A video release counts as completion, so the sequence moves on as if the item had ended.
     */
    @Override
    public void onRelease() {
        Logger.debug(TAG, "多屏视频播放异常play video error");
        onComplete();
    }

    /**
     * Both position strings must be non-empty and parse to points; otherwise the method returns
     * false and deviceInfoReady keeps its old value. On success it refreshes the server role and
     * device count. When syncDuty is true and a batch is stored, it also replays that batch on the
     * UI thread.
     */
    @Override
    public boolean accept(boolean syncDuty) {
        String rowColumnValue = DeviceInfo.getRowColumn();
        String multiScreenValue = DeviceInfo.getMultiScreenPosition();

        if (TextUtils.isEmpty(multiScreenValue) || TextUtils.isEmpty(rowColumnValue)) {
            Logger.w(TAG, "多屏信息为空" + multiScreenValue);
            return false;
        }

        rowColumn = DeviceInfo.getRowColumnPoint();
        position = DeviceInfo.getMultiScreenPoint();
        if (rowColumn == null || position == null) {
            Logger.error(TAG, "获取多屏位置失败");
            return false;
        }

        isServer = DeviceInfo.isGroupServerDevice();

        deviceCount = DeviceInfo.getDeviceCount();

        if (controller != null) {
            controller.setDeviceCount(deviceCount);
        }

        deviceInfoReady = true;

        if (syncDuty) {
            if (batch != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playBatch(batch);
                    }
                });
            }
        }
        return true;
    }

    @Override
    public double getPosition() {
        if (videoView.isPlaying() && videoView.getVisibility() == View.VISIBLE) {
            double pts = videoView.getCurrentPts();
            int duration = videoView.getDuration() / 1000;

            Logger.debug(TAG, "duration=" + duration + ",currentPts=" + pts);

            // A pts up to 10 past the divided duration is accepted. For example, with a duration
            // of 120, a pts of 125 passes and 131 ends the item through onComplete.
            if (!Double.isNaN(pts) && (pts - duration) <= 10) {
                return pts;
            } else {
                Logger.error(TAG, "视频pts异常，超出duration,currentPts=" + pts + ",duration=" + duration);
                onComplete();
            }
        }
        // Double.MAX_VALUE signals that there is no usable position: either no visible playing
        // video, or a pts that was NaN or out of range.
        return Double.MAX_VALUE;
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        switch (event.getCommand()) {

            // When the network comes back, an existing controller is started again.
            case "NET_AVAILABLE":
                if (controller != null) {
                    controller.onStart();
                }
                break;
        }
    }
}
