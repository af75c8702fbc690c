/*
 * Creates, tracks and removes at most two LocalPlayer instances that share one LocalDTV.
 * mPlayerList is the only state, and getPlayers creates a first player on demand when the list is
 * empty.
 */
package com.huawei.dtv.play;

import com.huawei.dtv.LocalDTV;

import tv.player.api.VideoPlayer;
import tv.player.api.PlayerManager;

import java.util.ArrayList;
import java.util.List;

public class LocalPlayerManager extends PlayerManager {
    private static final String TAG = "LocalPlayerManager";

    private LocalDTV mLocalDTV = null;
    private ArrayList<VideoPlayer> mPlayerList = null;

    public LocalPlayerManager(LocalDTV localdtv) {
        mLocalDTV = localdtv;
        mPlayerList = new ArrayList<VideoPlayer>();
    }

    /**
     * Looks only at the first listed player. An empty list gives ID 0, a first player with ID 0
     * gives 1, and anything else gives 0. For example, after destroying player 0 while player 1
     * remains, the next player gets ID 0 again.
     */
    private int obtainNewPlayerID() {
        int playerID = 0;
        if (mPlayerList.size() > 0) {
            VideoPlayer player = mPlayerList.get(0);
            if (player instanceof LocalPlayer) {
                LocalPlayer localPlayer = (LocalPlayer) player;
                if (localPlayer.getPlayerID() == 0) {
                    playerID = 1;
                }
            }
        }
        return playerID;
    }

    @Override
    public VideoPlayer createPlayer() {
        if (mPlayerList == null) {
            mPlayerList = new ArrayList<VideoPlayer>();
        }
        // 只允许打开两个播放器
        LocalPlayer newPlayer = null;
        if (mPlayerList.size() < 2) {
            int newPlayerID = obtainNewPlayerID();
            newPlayer = new LocalPlayer(mLocalDTV, newPlayerID);
            mPlayerList.add(newPlayer);
        }
        return newPlayer;
    }

    /**
     * Returns 0 when the player was in the list and was removed, -1 when it was not found, and -2
     * for null.
     */
    @Override
    public int destroyPlayer(VideoPlayer player) {
        int ret = -1;
        if (player != null) {
            if (mPlayerList.remove(player)) {
                ret = 0;
            }
        } else {
            ret = -2;
        }
        return ret;
    }

    @Override
    public List<VideoPlayer> getPlayers() {
        if (mPlayerList == null || mPlayerList.size() == 0) {
            createPlayer();
        }
        return mPlayerList;
    }
}
