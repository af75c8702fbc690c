/*
 * Keeps the recorders it creates in one list, allows at most two at a time, and gives each
 * LocalRecorder a slot ID of 0 or 1. Recorders leave the list only through destroyRecorder, which
 * refuses one that is still running.
 */
package com.huawei.dtv.record;

import app.recorder.model.Recorder;
import app.recorder.model.Recorder.RecordState;
import app.recorder.model.RecorderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地录像管理器实现类<BR>
 *
 * <BR>
 * 此类实现了录像管理接口<BR>
 */
public class LocalRecorderManager extends RecorderManager{
    private static final String TAG = "LocalPlayerManager";

    private ArrayList<Recorder> mRecorderList = null;


    public LocalRecorderManager(){
        mRecorderList = new ArrayList<Recorder>();

    }

    /**
     * Looks only at the first recorder: if it is a LocalRecorder with ID 0, the new one gets 1;
     * otherwise it gets 0. For example, an empty list gives 0.
     */
    private int obtainNewRecoedID(){
        int newRecoedID = 0;
        if (mRecorderList.size() > 0) {
            if (mRecorderList.get(0) instanceof LocalRecorder) {
                LocalRecorder localRecorder = ((LocalRecorder) mRecorderList.get(0));
                if (localRecorder.getRecordID() == 0) {
                    newRecoedID = 1;
                }
            }
        }
        return newRecoedID;
    }

    @Override
    public Recorder createRecorder() {
        if(mRecorderList == null){
            mRecorderList = new ArrayList<Recorder>();
        }

        //同一时间录像最多执行两路
        if (mRecorderList.size() < 2 ) {
            int newrecordID = obtainNewRecoedID();
            String log = "createRecorder:newPlayerID = " + newrecordID;

            LocalRecorder newRecorder = new LocalRecorder(newrecordID);
            //把新建立的录像器添加到录像管理器队列中
            mRecorderList.add(newRecorder);
            return newRecorder;
        }
        return null;
    }

    /**
     * Returns -3 for null, -2 while the recorder reports RUNNING, -1 if it is not in the list, and
     * 0 once it is removed.
     */
    @Override
    public int destroyRecorder(Recorder recorder) {
        //如果录像器存在，且满足录像器的状态不是正在录像那么销毁录像器，否则录像器销毁失败
        if (null != recorder) {
            if (recorder.getRecordStatus() == RecordState.RUNNING) {
                return -2;
            }

            if (mRecorderList.remove(recorder)) {
                return 0;
            } else {
                return -1;
            }

        } else {
            return -3;
        }
    }

    @Override
    public List<Recorder> getAllRecorders() {
        // Returns the internal list itself, so changes made through it affect this manager.
        return mRecorderList;
    }
}
