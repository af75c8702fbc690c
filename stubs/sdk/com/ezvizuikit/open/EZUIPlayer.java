// Stand-in for the EZVIZ UIKit player view (com.ezvizuikit.open), not served by Maven Central. The
// EZVIZ cloud (ezopen:// streams) cannot be reached here: setUrl() prepares the player, and
// startPlay() reports onPlayFail through the callback, as the real player does when the stream is
// unavailable.
package com.ezvizuikit.open;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.Calendar;

public class EZUIPlayer extends FrameLayout {

    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }

    public static final int STATUS_INIT = 0;
    public static final int STATUS_PREPARED = 1;
    public static final int STATUS_STOP = 3;

    private EZUIPlayerCallBack callBack;
    private int status = STATUS_INIT;

    public EZUIPlayer(Context context) {
        super(context);
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setUrl(String url) {
        status = STATUS_INIT;
        if (TextUtils.isEmpty(url) || !url.startsWith("ezopen://")) {
            fail();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                status = STATUS_PREPARED;
                if (callBack != null) {
                    callBack.onPrepared();
                }
            }
        });
    }

    public void startPlay() {
        if (status != STATUS_PREPARED && status != STATUS_STOP) {
            return;
        }
        fail();
    }

    private void fail() {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onPlayFail(new EZUIError());
                }
            }
        });
    }

    public void stopPlay() {
        status = STATUS_STOP;
    }

    public void pausePlay() {
        status = STATUS_STOP;
    }

    public void resumePlay() {
        startPlay();
    }

    public void releasePlayer() {
        status = STATUS_INIT;
        callBack = null;
    }
}
