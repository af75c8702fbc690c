package com.ds.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.ds.media.ijk.RenderView;
import com.ds.media.ijk.TextureRenderView;
import com.ds.util.DeviceInfo;
import com.ds.util.Logger;

import app.playback.PlayerCallback;
import app.playback.ReleaseCallback;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view on the IJK player: the picture goes to a TextureRenderView child. load() plays as soon
 * as the file is prepared; prepareVideo() only prepares and reports onPrepared, for the multi-screen
 * controller to start it in step with the other screens.
 */
public class IjkVideoView extends FrameLayout implements VideoPlayer, TextureView.SurfaceTextureListener {

    private IjkMediaPlayer mediaPlayer;
    private TextureRenderView renderView;
    private Surface surface;
    private PlayerCallback onCompletionListener;
    private ReleaseCallback onErrorListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean looping;
    private boolean muted;
    private boolean multiScreen;
    private Matrix matrix;
    private long lastCompleteTime;

    public IjkVideoView(Context context) {
        super(context);
    }

    @Override
    public void initPlayer(Context context, int width, int height) {
        if (renderView != null) {
            return;
        }
        renderView = new TextureRenderView(context);
        renderView.setSurfaceTextureListener(this);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RenderView getRenderView() {
        return renderView;
    }

    @Override
    public void setOnCompletionListener(PlayerCallback callback) {
        this.onCompletionListener = callback;
    }

    @Override
    public PlayerCallback getOnCompletionListener() {
        return onCompletionListener;
    }

    @Override
    public void setOnErrorListener(ReleaseCallback callback) {
        this.onErrorListener = callback;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void load(String path, boolean loop, boolean fullScreen) {
        open(path, loop, true);
    }

    public void prepareVideo(String path, boolean loop, boolean fullScreen) {
        open(path, loop, false);
    }

    private void open(String path, boolean loop, boolean autoStart) {
        release(false);
        looping = loop;
        startWhenPrepared = autoStart;
        mediaPlayer = new IjkMediaPlayer();
        final IjkMediaPlayer player = mediaPlayer;
        player.setOnPreparedListener(mp -> {
            if (player != mediaPlayer) {
                return;
            }
            prepared = true;
            if (startWhenPrepared) {
                player.start();
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        });
        player.setOnCompletionListener(mp -> {
            lastCompleteTime = System.currentTimeMillis();
            if (onCompletionListener != null) {
                onCompletionListener.onComplete();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Logger.error("IjkVideoView play error what=" + what + ", extra=" + extra + ", path=" + path);
            if (onErrorListener != null) {
                onErrorListener.onRelease();
            }
            return true;
        });
        try {
            player.setDataSource(path);
            player.setLooping(loop);
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error("IjkVideoView open failed: " + e);
            if (onErrorListener != null) {
                onErrorListener.onRelease();
            }
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        startWhenPrepared = true;
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    @Override
    public void setMultiScreen(boolean able) {
        this.multiScreen = able;
        applyTransform();
    }

    /** A matrix set here replaces the multi-screen crop; null goes back to it. */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        applyTransform();
    }

    /**
     * Multi-screen crop: the video is scaled to the whole wall (rows x columns from the device
     * settings) and shifted so this screen's cell (1-based row/column) fills the view.
     */
    private void applyTransform() {
        if (renderView == null) {
            return;
        }
        if (matrix != null) {
            renderView.setTransform(matrix);
            return;
        }
        Matrix crop = new Matrix();
        Point cellPoint = DeviceInfo.getRowColumnPoint();
        Point position = DeviceInfo.getMultiScreenPoint();
        if (multiScreen && cellPoint != null && position != null && cellPoint.x > 0 && cellPoint.y > 0) {
            int width = getWidth();
            int height = getHeight();
            crop.setScale(cellPoint.y, cellPoint.x);
            crop.postTranslate(-(position.y - 1) * width, -(position.x - 1) * height);
        }
        renderView.setTransform(crop);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyTransform();
    }

    @Override
    public void seekTo(int currentPosition) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(currentPosition);
        }
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /** Playback position in seconds. */
    public double getCurrentPts() {
        return getCurrentPosition() / 1000.0;
    }

    /** Seeks to a position given in seconds. */
    public void setCurrentPts(double pts) {
        seekTo((int) (pts * 1000));
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setMuted(boolean isMute) {
        muted = isMute;
        if (mediaPlayer != null) {
            float volume = isMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public long getLastCompleteTime() {
        return lastCompleteTime;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        applyTransform();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
