/*
 * Plays one looping music file per program id, each on its own DataSourcePlayer kept in a
 * SparseArray. play compares the requested path with the player's current data source to decide
 * whether to resume it, keep it or reload it, and pauses the player when the file is missing.
 * pauseAll sets a flag that makes play ignore requests until resumeAll clears it. Every
 * AudioFocusEvent reapplies the gain volume to the players that are playing.
 */
package app.playback;

import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ds.event.AudioFocusEvent;
import com.ds.util.FileUtil;
import com.ds.util.LauncherUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MusicPlayerManager {

    private static MusicPlayerManager instance = new MusicPlayerManager();
    /**
     * One player per program id, created on the first play and removed only on a load error or by
     * releaseAll.
     */
    private SparseArray<DataSourcePlayer> players = new SparseArray<>();
    private boolean paused = false;

    private MusicPlayerManager() {
        EventBus.getDefault().register(this);
    }

    public static MusicPlayerManager getInstance() {
        return instance;
    }

    private DataSourcePlayer getOrCreatePlayer(int programId) {
        DataSourcePlayer player = players.get(programId);
        if (player == null) {
            player = new DataSourcePlayer();
            players.put(programId, player);
        }
        return player;
    }

    public void pauseAll() {
        // Set before pausing, so play calls that arrive meanwhile return early.
        paused = true;
        for (int i = 0; i < players.size(); i++) {

            DataSourcePlayer player = players.valueAt(i);
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    public void pause(int id) {
        DataSourcePlayer player = players.get(id);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void play(int programId, String path) {
        if (paused) {
            return;
        }
        LauncherUtils.logInfo("MusicPlayer", "playMusic:" + path);
        DataSourcePlayer player = getOrCreatePlayer(programId);
        try {
            // A missing file pauses this program's music instead of resetting it, so its data
            // source is kept and a later play of the same path resumes it.
            if (TextUtils.isEmpty(path) || !FileUtil.exists(path)) {
                if (player.isPlaying()) {
                    player.pause();
                }
            } else if (TextUtils.equals(path, player.getDataSource())) {
                if (player.isPlaying()) {
                    LauncherUtils.logInfo("MusicPlayer", "current file is playing:");
                } else {
                    player.start();
                }
            } else {
                // Any other path reloads the player, and setLooping makes the track repeat until
                // the next change.
                player.reset();
                player.setLooping(true);
                player.setDataSource(path);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                float vol = AudioFocusEvent.getVolume(AudioManager.AUDIOFOCUS_GAIN);
                player.setVolume(vol, vol);
                player.prepareAsync();
                player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        iMediaPlayer.start();
                    }
                });
            }
        } catch (IOException ex) {
            LauncherUtils.logError("MusicPlayer", ex.toString(), ex);
            // The entry is removed so that the next play for this id builds a new player.
            player.release();
            players.remove(programId);
        }
    }

    public void releaseAll() {
        for (int i = 0; i < players.size(); i++) {
            players.valueAt(i).release();
        }
        // Cleared after releasing, so later play calls create new players.
        players.clear();
    }

    public void resumeAll() {
        paused = false;
        try {
            for (int i = 0; i < players.size(); i++) {
                players.valueAt(i).start();
            }
        } catch (IllegalStateException ex) {
            // A failure of start is logged rather than thrown.
            LauncherUtils.logError("MusicPlayer", "resumeAll failed", ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioFocusEvent(AudioFocusEvent event) {
        for (int i = 0; i < players.size(); i++) {
            DataSourcePlayer player = players.valueAt(i);
            if (player != null && player.isPlaying()) {
                // The volume is recomputed for gain whatever the event carries.
                float vol = AudioFocusEvent.getVolume(AudioManager.AUDIOFOCUS_GAIN);
                player.setVolume(vol, vol);
            }
        }
    }
}
