/*
 * Extends IjkMediaPlayer to remember the path last given to setDataSource. reset and release clear
 * it to an empty string, and MusicPlayerManager compares against it to decide whether to reload.
 */
package app.playback;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DataSourcePlayer extends IjkMediaPlayer {

    private String dataSource;

    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void release() {
        super.release();
        dataSource = "";
    }

    @Override
    public void reset() {
        super.reset();
        dataSource = "";
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(path);
        dataSource = path;
    }
}
