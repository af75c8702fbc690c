/*
 * Plays background music as one global queue of tracks taken from download batches. addBgm
 * registers a batch in bgmMap and in the ProgramQueue playlist. Once startBgmList sets started,
 * playCurrentList asks the playlist for the next batch id and fills playQueue with that batch's
 * existing files, shuffled when its version is 1; playNext then walks the queue. Completion and
 * error callbacks call playNext, which reloads the list when the queue runs out. Starting a track
 * posts an AudioFocusEvent that gains focus, stopping posts one that releases it, and focus events
 * from elsewhere reapply the volume.
 */
package app.playback;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.ds.batch.BatchItem;
import com.ds.batch.DownloadBatch2;
import com.ds.event.AudioFocusEvent;
import com.ds.util.FileUtil;
import com.ds.util.PlayerConfig;

import app.multiscreen.ProgramQueue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放背景音乐
 */
public class BgmPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

    /**
     * Static and keyed by ad code; addBgm rejects a code that is already present, and only batches
     * found here can be played.
     */
    public static Map<String, DownloadBatch2> bgmMap = new LinkedHashMap<>();
    private static BgmPlayer instance = new BgmPlayer();
    private DataSourcePlayer player;

    /**
     * File paths of the batch being played, in play order; the index of currentPath in this list
     * gives the next track.
     */
    private List<String> playQueue = new ArrayList<>();
    private ProgramQueue playlist;
    private String currentPath;
    /**
     * Set by startBgmList; until then addBgm only queues batches and does not start playback.
     */
    private boolean started;

    private BgmPlayer() {
        playlist = new ProgramQueue();
        EventBus.getDefault().register(this);
    }

    public static BgmPlayer getInstance() {
        return instance;
    }

    private void startPlayback(String resourcePath) {
        if (player == null) {
            player = new DataSourcePlayer();
        }
        try {
            com.ds.util.Logger.info("play music=" + resourcePath);
            // reset returns a reused player to the idle state that setDataSource needs.
            player.reset();
            currentPath = resourcePath;
            player.setDataSource(resourcePath);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            float vol = AudioFocusEvent.getVolume(AudioManager.AUDIOFOCUS_GAIN);
            player.setVolume(vol, vol);
            // The track starts asynchronously from onPrepared, not in this method.
            player.prepareAsync();
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    iMediaPlayer.start();
                }
            });
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } catch (IOException ex) {
            com.ds.util.Logger.exception("BgmPlayer", "start bgm error:" + ex.toString(), ex);
            // Dropping the player makes the next call build a new one, and clearing currentPath
            // makes a later playNext start from the first queued path.
            player.release();
            player = null;
            currentPath = null;
        }
    }

    private void playNext() {
        if (playQueue.isEmpty()) {
            currentPath = null;
            return;
        }
        String nextPath;
        // When currentPath is null, as right after playCurrentList, indexOf gives -1, so index
        // becomes 0 and the first path plays. With three paths, finishing the third gives index 3,
        // which reaches the size, so the list is rebuilt instead.
        int index = playQueue.indexOf(currentPath);
        index += 1;
        currentPath = null;

        if (!playQueue.isEmpty() && index >= playQueue.size()) {
            playCurrentList();
            return;
        } else {
            nextPath = playQueue.get(index);
        }
        EventBus.getDefault().post(new AudioFocusEvent(true, AudioManager.AUDIOFOCUS_GAIN));
        startPlayback(nextPath);
    }

    public void addBgm(DownloadBatch2 batch) {
        if (bgmMap.containsKey(batch.getAdCode())) {
            com.ds.util.Logger.warn("add Bgm repeat:" + batch.getAdCode());
            return;
        }
        bgmMap.put(batch.getAdCode(), batch);
        // Playback restarts only if the playlist accepted the batch and startBgmList has already
        // run.
        if (playlist.add(batch.getResourceInfo(), batch.getResourceInfo().getEndDate()) && started) {
            playCurrentList();
        }
    }

    public void resumeOrPlay() {
        playlist.refreshPriorities();
        if (player == null || !player.isPlaying()) {
            playCurrentList();
        }
    }

    public boolean isBgmSelected(String id) {
        return playlist.containsId(id);
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void playCurrentList() {
        if (!PlayerConfig.playBgm) {
            com.ds.util.Logger.info("bgm play disabled");
            return;
        }
        currentPath = null;
        playQueue.clear();
        // The next batch is chosen relative to the current id; no id, or an id missing from
        // bgmMap, stops playback.
        String currId = playlist.nextBatchId(playlist.getCurrentId());
        if (TextUtils.isEmpty(currId)) {
            stopPlayback();
            return;
        }
        DownloadBatch2 batch = bgmMap.get(currId);
        if (batch == null) {
            stopPlayback();
            return;
        }
        // Empty paths and paths whose file does not exist are skipped, so a batch with nothing on
        // disk leaves the queue empty and playNext plays nothing.
        for (BatchItem item : batch.getItems()) {
            String path = item.path;
            if (!TextUtils.isEmpty(path) && FileUtil.exists(path)) {
                playQueue.add(path);
            }
        }
        if (batch.getVersion() == 1 && !playQueue.isEmpty()) {
            Collections.shuffle(playQueue);
        }
        playNext();
    }

    public void reset() {
        bgmMap.clear();
        playQueue.clear();
        currentPath = null;
        playlist.clear();
        stopPlayback();
    }

    public void removeBgm(DownloadBatch2 batch) {
        bgmMap.remove(batch.getAdCode());
        playlist.remove(batch.getAdCode());
        playlist.logList();

        // 当前播放的音乐
        if (TextUtils.equals(batch.getAdCode(), playlist.getCurrentId())) {
            playCurrentList();
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void switchMusic(String id) {
        playlist.force(id);
        // The list is rebuilt only when, after force, the current id still differs from the
        // requested one.
        if (!TextUtils.equals(id, playlist.getCurrentId())) {
            playCurrentList();
        }
    }

    public void startBgmList() {
        started = true;
        com.ds.util.Logger.info("bgm list===>");
        playlist.logList();
        playCurrentList();
    }

    public void stopPlayback() {
        if (player != null) {
            // stop followed by reset leaves the player instance idle so startPlayback can reuse
            // it.
            player.stop();
            player.reset();
        }
        // Posted even when no player exists, so focus is released in every case.
        EventBus.getDefault().post(new AudioFocusEvent(false, AudioManager.AUDIOFOCUS_GAIN));
    }

    public void onMusicRemoved(String adCode) {
        playlist.block(adCode);
        if (TextUtils.equals(adCode, playlist.getCurrentId())) {
            playCurrentList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioFocusEvent(AudioFocusEvent event) {
        // focus events of the background music itself leave the volume alone
        if (event.requestType == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }
        // Only a track that is playing gets the volume reapplied.
        if (player != null && player.isPlaying()) {
            float vol = AudioFocusEvent.getVolume(AudioManager.AUDIOFOCUS_GAIN);
            player.setVolume(vol, vol);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        com.ds.util.Logger.error(what + " play bgm error:" + currentPath);
        // The failed player is discarded, and startPlayback will create a fresh one.
        player.release();
        player = null;
        // With one path or none there is nothing else to try, so playback stays stopped. Otherwise
        // playNext uses currentPath, which is still set, to move past the failing track.
        if (playQueue.size() > 1) {
            playNext();
        }
        return false;
    }

    public void onMusicAdded(String adCode) {
        playlist.unblock(adCode);
        // A newly unblocked item starts the list only if nothing is playing.
        if (player == null || !player.isPlaying()) {
            playCurrentList();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        playNext();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        com.ds.util.Logger.error(what + " play bgm error:" + currentPath);
        player.release();
        player = null;
        if (playQueue.size() > 1) {
            playNext();
        }
        return false;
    }
}
