/*
 * Gives a live view of scan progress for one tuner. Each count getter resets its own field, then
 * calls refresh, which hands this object and the tuner ID to the front-end executor. It then
 * returns whatever value is in the field. setData is the public way to fill all five counts at
 * once. getProgress does not use the cached fields and asks the executor directly.
 */
package com.huawei.dtv.network;

import com.huawei.dtv.commandexecutor.FECommandExecutor;

import app.tuner.model.ScanProgress;

/**
 * 扫描过程中的状态信息
 * @hide
 */
public class LocalScanStatus extends ScanProgress {
    private static final int INVALIDATE_ID = -1;
    private static final String TAG = "LocalScanStatus";
    /** Tuner ID，在构造时指定 */
    private int mTunerID = INVALIDATE_ID;

    /** 已扫描完的TP数量 */
    private int mAlreadyScanNum = 0;
    /** 已扫描完的含有节目的TP数量 */
    private int mHaveSrvFreqNum = 0;
    /** 扫描到的节目总数 */
    private int mTotalSvrNum = 0;
    /** 在当前频点累计丢失的节目数 */
    private int mTotalDropNum = 0;
    /** 在当前频点新扫到的节目数 */
    private int mCrtFreqNewSrvNum = 0;

    /**
     * Created in the constructor and used for every refresh and progress query.
     */
    private FECommandExecutor mFECommandExecutor = null;

    /**
     * 构造函数，初始化扫描过程中的状态信息
     *
     * @param tunerID - 扫描所用的Tuner ID
     */
    public LocalScanStatus(int tunerID) {
        mTunerID = tunerID;
        mFECommandExecutor = new FECommandExecutor();
    }

    /**
     * 刷新扫描过程中的状态信息
     */
    private void refresh() {
        // Passes this instance so the executor has a target for the counts; each getter reads its
        // field straight after this call.
        mFECommandExecutor.feGetScanStatus(mTunerID, this);
    }

    /**
     * getAlreadyScanMultiplexesNum 获取已经扫描的TP数量
     *
     * @return 已经扫描的TP数量
     * @hide
     */
    @Override
    public int getAlreadyScanMultiplexesNum() {
        // -1 is set first, so if refresh leaves the field as it is, the caller gets -1 and not a
        // stale count. The other getters reset to 0, which looks the same as a real zero.
        mAlreadyScanNum = -1;
        refresh();
        return mAlreadyScanNum;
    }

    /**
     * getCurrentFrequencyNewServiceNum 获取目前为止，在当前频点新扫描到的节目数量
     *
     * @return 在当前频点新扫到的节目数量
     * @hide
     */
    @Override
    public int getCurrentFrequencyNewServiceNum() {
        mCrtFreqNewSrvNum = 0;
        refresh();
        return mCrtFreqNewSrvNum;
    }

    /**
     * getDropServiceNum 获取当前频点丢失的节目数量
     *
     * @return 当前频点丢失的节目数量
     * @hide
     */
    @Override
    public int getDropServiceNum() {
        mTotalDropNum = 0;
        refresh();
        return mTotalDropNum;
    }

    /**
     * getHaveServiceMultiplexesNum 获取到目前为止，已扫描TP中有节目的频点个数
     *
     * @return 到目前为止，已扫描TP中有节目的频点个数
     * @hide
     */
    @Override
    public int getHaveServiceMultiplexesNum() {
        mHaveSrvFreqNum = 0;
        refresh();
        return mHaveSrvFreqNum;
    }

    /**
     * getProgress 获取扫描进度
     *
     * @return 扫描的进度(%1~%100)
     * @hide
     */
    @Override
    public int getProgress() {
        // The executor is asked directly for the tuner's progress, with no refresh or cached
        // field.
        return mFECommandExecutor.feGetSearchProgress(mTunerID);
    }

    /**
     * getTotalServiceNum 获取目前为止，扫描到的频点中节目的总数
     *
     * @return 扫描到的频点中节目的总数
     * @hide
     */
    @Override
    public int getTotalServiceNum() {
        mTotalSvrNum = 0;
        refresh();
        return mTotalSvrNum;
    }

    /**
     * 设置信息数据
     * @hide
     */
    public void setData(int alreadyScanNum, int haveSrvFreqNum, int totalSvrNum, int totalDropNum, int crtFreqNewSrvNum) {
        // All five counts are overwritten together; a later getter call resets its own field again
        // before refreshing.
        mAlreadyScanNum = alreadyScanNum;
        mHaveSrvFreqNum = haveSrvFreqNum;
        mTotalSvrNum = totalSvrNum;
        mTotalDropNum = totalDropNum;
        mCrtFreqNewSrvNum = crtFreqNewSrvNum;
        String status = "==ScanNum(" + mAlreadyScanNum + ")," +
                "HaveNum(" + mHaveSrvFreqNum + ")," +
                "mTotalSvrNum(" + mTotalSvrNum + ")," +
                "NewSrvNum(" + mCrtFreqNewSrvNum + ")," +
                "NewDropNum(" + mTotalDropNum + ")";
    }
}
