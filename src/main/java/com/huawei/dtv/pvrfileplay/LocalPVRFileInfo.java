/*
 * Describes a recorded file for playback by answering MediaInfo queries. Only getFullPath uses the
 * stored file name. The other getters forward to a SubtCommandExecutor or PVRCommandExecutor that
 * each instance creates for itself, and none of those calls passes the name, so their answers come
 * from whatever the executors report.
 */
package com.huawei.dtv.pvrfileplay;

import com.huawei.dtv.commandexecutor.PVRCommandExecutor;
import com.huawei.dtv.commandexecutor.SubtCommandExecutor;

import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.SubtitleComponent;
import app.player.model.MediaInfo;
import app.player.model.VideoResolution;

import java.util.List;

public class LocalPVRFileInfo extends MediaInfo {
    private String mFileName;

    private SubtCommandExecutor mSubtCommandExecutor = null;

    private PVRCommandExecutor mPVRCommandExecutor = null;

    public LocalPVRFileInfo(String fileName) {
        mFileName = fileName;
        mSubtCommandExecutor = new SubtCommandExecutor();
        mPVRCommandExecutor = new PVRCommandExecutor();
    }


    @Override
    public List<AudioTrack2> getAudioComponents() {
        return mPVRCommandExecutor.pvrPlayGetAudioComponents();
    }

    @Override
    public int getDuration() {
        //ms---s
        int duration = mPVRCommandExecutor.pvrPlayGetDuration();
        // Rounds milliseconds to the nearest second, with an exact half going down: 90501 ms gives
        // 90 with remainder 501, so 91, while 90500 ms gives 90.
        int result = duration % 1000;
        duration = duration / 1000;

        return (result > 500) ? duration + 1 : duration;
    }

    @Override
    public String getFullPath() {
        return mFileName;
    }

    @Override
    public long getSize() {
        return mPVRCommandExecutor.pvrPlayGetSize();
    }

    @Override
    public List<SubtitleComponent> getSubtitleComponents() {
        return mSubtCommandExecutor.subtGetList();
    }

    @Override
    public VideoResolution getVideoResolution() {
        return mPVRCommandExecutor.pvrPlayGetVideoResolution();
    }

    @Override
    public boolean isRadio() {
        return mPVRCommandExecutor.pvrPlayIsRadio();
    }

}
