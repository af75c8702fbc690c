/*
 * A RelativeLayout that wraps one video player, either the system-based EtbVideoView or the
 * IjkVideoView, with a cover image and a loading spinner stacked above it. initPlayer must run
 * first: it creates the player and both overlays, and every other method checks for a null player
 * or overlay and does nothing without them. playVideo keeps the PlayItem in the view tag, using it
 * to turn a quick replay of the same item into a loop. On some devices it fills the cover with a
 * video frame, either cached or extracted on a background executor and posted back to the UI
 * thread. toggleLoading shows or hides the cover and spinner together while the player loads.
 */
package com.ds.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ds.launcher.MediaPlayerType;
import com.ds.media.ijk.DecoderCheck;
import com.ds.util.ImageLoader;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.RotateTransformation;
import com.ds.util.device.ChannelBase;

import app.net.RetrofitManager;
import app.playback.PlayerCallback;
import app.playback.ReleaseCallback;

public class EtbVideoLayout extends RelativeLayout {
    /**
     * Null until initPlayer; the wrappers below are no-ops or return 0 or null while it is.
     */
    VideoPlayer player;

    ProgressBar loadingBar;

    ImageView coverImage;

    boolean playFailed;

    public EtbVideoLayout(Context context) {
        super(context);
    }

    public EtbVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EtbVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Samples a grid every stride pixels and compares each sample to the top-left pixel, e.g.
     * 100x60 with stride 4 checks 25 x 15 = 375 points. A null bitmap counts as blank, and so does
     * any bitmap narrower or shorter than the stride, because its loops do not run.
     */
    private boolean isBlankBitmap(Bitmap bitmap, int stride){
        if (bitmap==null) {
            return true;
        }
        int color1 = bitmap.getPixel(0, 0);
        for (int i = 0; i < bitmap.getWidth() / stride; i++) {
            for (int j = 0; j < bitmap.getHeight() / stride; j++) {
                int color = bitmap.getPixel(i * stride, j * stride);
                if (color!=color1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Glide is called here only on the UI thread, via post from loadVideoCover; the cover is
     * rotated by PlayerConfig.rotation like the video.
     */
    private void showCover(Bitmap bitmap) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(bitmap);
        RequestOptions options = RequestOptions.bitmapTransform(new RotateTransformation(getContext(), PlayerConfig.rotation));
        requestBuilder.apply(options);
        requestBuilder.into(coverImage);
    }

    /**
     * Runs on the executor thread started by playVideo. The frame is cached under the video path,
     * so the next playVideo for that path loads it straight from the cache.
     */
    private void loadVideoCover(String path) {
        Bitmap bitmap = extractNearEndFrame(path);
        if (bitmap==null) {
            bitmap = extractLastFrame(path);
        }
        if (bitmap==null) {
            return;
        }
        ImageLoader.getInstance().putBitmapToCache(path, bitmap);

        // Copied into an effectively final local so the lambda can capture it.
        Bitmap frame = bitmap;
        post(() -> showCover(frame));
    }

    /**
     * Takes whatever frame getFrameAtTime() picks when given no time; any exception is logged, the
     * retriever is released and null is returned.
     */
    public Bitmap extractLastFrame(String path){
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
            retriever.release();
        } catch (Exception e) {
            Logger.error("getVideoLastFramePic error:" + e);
            releaseRetriever(retriever);
        }
        return bitmap;
    }

    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            Logger.error("release retriever error:" + e);
        }
    }

    /**
     * Returns null when the duration is missing, when the frame is blank, or on any exception such
     * as a non-numeric duration.
     */
    public Bitmap extractNearEndFrame(String path){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(duration)) {
                retriever.release();
                return null;
            }
            // frame 100 ms before the end; a single-coloured frame counts as none
            long time = Long.parseLong(duration) - 100;
            // getFrameAtTime takes microseconds, e.g. duration "15000" gives 14,900 ms, so
            // 14,900,000 µs. OPTION_PREVIOUS_SYNC takes the key frame at or before that time.
            Bitmap bitmap = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            // Released before the blank check, since only the bitmap is needed after this.
            retriever.release();
            if (isBlankBitmap(bitmap, 4)) {
                return null;
            }
            return bitmap;
        } catch (Exception e) {
            Logger.error("getVideoLastFramePic error:" + e);
            releaseRetriever(retriever);
        }
        return null;
    }

    public void initPlayer(Context context, int viewWidth, int viewHeight) {
        Logger.info("使用播放器:" + PlayerConfig.playerType.displayName);
        // The system player is used only when it is configured and the channel is not "skwtv";
        // every other case gets the ijk player.
        if (PlayerConfig.playerType == MediaPlayerType.SYSTEM && !TextUtils.equals(ChannelBase.channelName, "skwtv")) {
            player = new EtbVideoView(context);
        } else {
            player = new IjkVideoView(context);
        }
        // Add order sets stacking: player, then cover, then spinner on top.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        // Both player classes are added as views, so they must be View subclasses.
        View view = (View) player;
        view.setLayoutParams(layoutParams);
        player.initPlayer(context, viewWidth, viewHeight);
        addView(view);

        coverImage = new ImageView(context);
        LayoutParams coverLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(coverLayoutParams);
        coverImage.setVisibility(GONE);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(coverImage);

        loadingBar = new ProgressBar(context);
        LayoutParams loadingLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingLayoutParams.addRule(CENTER_IN_PARENT);
        loadingBar.setLayoutParams(loadingLayoutParams);
        loadingBar.setVisibility(GONE);
        loadingBar.setAlpha(.4f);

        addView(loadingBar);
    }

    public boolean hasSpecialTag() {
        Object tag = getTag();
        // A PlayItem tag with type2 equal to 10 skips the quick-replay loop and the cover in
        // playVideo.
        return tag instanceof PlayItem && ((PlayItem)tag).getType2()==10;
    }

    public boolean isPlayingVideo() {
        return player!=null && player.isPlaying();
    }

    public boolean isSameTag(PlayItem tag) {
        Object tag1 = getTag();
        // Reference identity, so a different PlayItem with the same content does not match.
        return tag1 instanceof PlayItem && tag==tag1;
    }

    public PlayerCallback getCompletionListener() {
        if (player!=null) {
            return player.getOnCompletionListener();
        }
        return null;
    }

    public int getCurrentPosition() {
        if (player!=null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (player!=null) {
            return player.getDuration();
        }
        return 0;
    }

    public View getVideoView() {
        return (View) player;
    }

    public void pauseVideo() {
        if (player!=null) {
            player.pause();
        }
    }

    public void setMuted(boolean isMute) {
        if (player!=null) {
            player.setMuted(isMute);
        }
    }

    public void seekToPosition(int offset){
        // Only the ijk player is seeked; with the system player the call does nothing.
        if (player!=null && player instanceof IjkVideoView) {
            player.seekTo(offset);
        }
    }

    @SuppressLint("CheckResult")
    public void playVideo(String path, boolean loopPlayVideo, PlayItem tag) {
        if (player==null) {
            return;
        }
        // If the same PlayItem object is played again within 1,000 ms of the last completion, it
        // is switched to looping, e.g. a completion at t followed by playVideo at t+400 ms.
        long preEndTime = Math.abs(System.currentTimeMillis() - player.getLastCompleteTime());
        if (preEndTime < 1000 && !hasSpecialTag() && isSameTag(tag)) {
            Logger.info("play same video loopPlay =true");
            loopPlayVideo = true;
        }

        // Must come after the checks above, which compare against the previous tag; from here on
        // hasSpecialTag reads the new one. tag must be non-null, because it is dereferenced on the
        // next line.
        setTag(tag);
        player.setMultiScreen(tag.isAutoPlay());
        player.load(path, loopPlayVideo, tag.isFullScreen());

        DecoderCheck decoderCheck = new DecoderCheck(getContext());
        // The cover is prepared only on legacy Xiaomi devices or devices that fail the decoder
        // check, after initPlayer, and for non-special items. Whether it is visible is left to
        // toggleLoading.
        if ((ChannelBase.isXiaomiLegacy() || !decoderCheck.isSupportedDevice()) && (coverImage != null && !hasSpecialTag())) {
            Bitmap bitmap = ImageLoader.getInstance().getBitmapFromCache(path);
            // A recycled cached bitmap cannot be drawn, so it is treated like a cache miss and a
            // frame is extracted again.
            if (bitmap != null && !bitmap.isRecycled()) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(bitmap);
                RequestOptions options = RequestOptions.bitmapTransform(new RotateTransformation(getContext(), PlayerConfig.rotation));
                requestBuilder.apply(options);
                requestBuilder.into(coverImage);
            } else {
                RetrofitManager.getExecutor().execute(() -> loadVideoCover(path));
            }
        }
    }

    public void startVideo(){
        if (player!=null) {
            player.start();
        }
    }

    public void stopVideo(){
        if (player!=null) {
            player.stop();
        }
    }

    /**
     * false shows the spinner and cover while the video loads; true hides both so the player shows
     * through.
     */
    public void toggleLoading(boolean completed) {
        if (coverImage == null || loadingBar == null) {
            return;
        }
        loadingBar.setVisibility(completed ? GONE : VISIBLE);
        coverImage.setVisibility(completed ? GONE : VISIBLE);
    }

    public void setOnCompletionListener(PlayerCallback onCompletionListener) {
        if (player!=null) {
            player.setOnCompletionListener(onCompletionListener);
        }
    }

    public void setPlayFailed(boolean playFailed) {
        this.playFailed = playFailed;
    }

    public void setOnErrorListener(ReleaseCallback onErrorListener){
        if (player!=null) {
            player.setOnErrorListener(onErrorListener);
        }
    }
}
