/*
 * Holds one satellite transponder in memory (ID, frequency, symbol rate, polarity, version) and
 * keeps it in step with the program store through the PM executor. Each setter returns 0 at once
 * when the value is unchanged. Otherwise it sends a full SatelliteTpInfo record built from the
 * parent's ID, this ID and all current values with the one new value swapped in. It updates its
 * own field only when editSatelliteTP returns 0. The constructors just fill fields and make an
 * executor; they write nothing to the store.
 */
package com.huawei.dtv.network;

import android.util.Log;

import com.huawei.dtv.commandexecutor.PMCommandExecutor;

import app.tuner.model.SatelliteNetwork;
import app.tuner.model.SatelliteMultiplex;
import app.tuner.model.NetworkType;
import app.tuner.model.Multiplex;
import app.tuner.model.Network;

/**
 * 广播卫星上的一个转发器
 * @hide
 */
public class LocalDVBSTransponder extends SatelliteMultiplex {
    private final static String TAG = "TP";
    private static final int MIN_DATE_VALUE = 0;

    /**
     * Defaults to 16 when only a parent is given; setID changes this field alone and sends nothing
     * to the store.
     */
    private int mLocalID = 16;
    private int mFrequency = 0;
    private int mSymbolRate = 0;
    private SatelliteMultiplex.Polarity mPolarity = SatelliteMultiplex.Polarity.HORIZONTAL;
    private Multiplex.MultiplexVersion mVersion = Multiplex.MultiplexVersion.Version_1;
    /**
     * Its ID goes into every edit record, so the setters need a parent set before they change any
     * value.
     */
    private SatelliteNetwork mParentNetwork = null;

    /** 调用PM的命令执行对象 */
    private PMCommandExecutor mPMCommandExecutor = null;

    /**
     * LocalDVBSTransponder的构造函数
     *
     * @param parent 父网络
     */
    public LocalDVBSTransponder(SatelliteNetwork parent) {
        mParentNetwork = parent;
        mPMCommandExecutor = new PMCommandExecutor();
    }

    /**
     * LocalDVBSTransponder的构造函数
     *
     * @param parent     父网络
     * @param id         转发器的ID
     * @param frequence  频率
     * @param symbolRate 符号率
     * @param polarity   偏振方式
     * @param version    版本信息
     */
    public LocalDVBSTransponder(SatelliteNetwork parent,
                                int id,
                                int frequence,
                                int symbolRate,
                                SatelliteMultiplex.Polarity polarity,
                                Multiplex.MultiplexVersion version) {
        mParentNetwork = parent;
        mLocalID = id;
        mFrequency = frequence;
        mSymbolRate = symbolRate;
        mPolarity = polarity;
        mVersion = version;
        mPMCommandExecutor = new PMCommandExecutor();
    }

    /**
     * 设置multiplex的ID
     *
     * @param id TP ID
     */
    public void setID(int id) {
        mLocalID = id;
    }

    /**
     * 该TP属于哪个网络
     *
     * @return 返回TP属于的网络
     */
    @Override
    public Network getBelongNetwork() {
        return mParentNetwork;
    }

    /**
     * 获取频点频率
     *
     * @return 频率
     */
    @Override
    public int getFrequency() {
        return mFrequency;
    }

    /**
     * setFrequency 设置频点频率
     *
     * @param frequency 频率
     * @return 0 for success<br>
     * 其他 for failed
     */
    @Override
    public int setFrequency(int frequency) {
        // An unchanged value returns 0 without a store call, even when it is zero or negative.
        if (frequency == mFrequency) {
            return 0;
        }

        // Zero and negative frequencies are refused with -1 and no store call.
        if (frequency > 0) {
            // The record always carries every field, so unchanged values come from the getters;
            // changing 11000 to 12000 sends 12000 with the current symbol rate and the polarity
            // and version ordinals.
            PMCommandExecutor.SatelliteTpInfo tpInfo = new PMCommandExecutor.SatelliteTpInfo(
                    mParentNetwork.getID(),
                    getID(),
                    frequency,
                    getSymbolRate(),
                    getPolarity().ordinal(),
                    getVersion().ordinal());
            int ret = mPMCommandExecutor.editSatelliteTP(tpInfo);
            // The field changes only after the store accepts the edit, so on failure the object
            // keeps its previous frequency.
            if (ret == 0) {
                mFrequency = frequency;
            }
            return ret;
        } else {
            Log.e(TAG, "error : set frequency is small than 0,and not set,frequency=" + frequency);
            return -1;
        }
    }

    /**
     * getID 获取TP的ID
     *
     * @return TP的ID
     */
    @Override
    public int getID() {
        return mLocalID;
    }

    /**
     * getName 获取TP的名称
     *
     * @return TP的名称
     */
    @Override
    public String getName() {
        // The name is keyed on satellite type and frequency, not on the transponder ID.
        return mPMCommandExecutor.getTpName(NetworkType.SATELLITE, mFrequency);
    }

    /**
     * getNetworkType 获取TP所属网络的类型
     *
     * @return TP所属网络的类型
     */
    @Override
    public NetworkType getNetworkType() {
        return NetworkType.SATELLITE;
    }

    /**
     * setPolarity 设置卫星的偏振方式
     *
     * @param polarity 偏振方式
     * @return 0 for success<br>
     * 其他 for failed
     */
    @Override
    public int setPolarity(SatelliteMultiplex.Polarity polarity) {
        // A null polarity returns -1 before any comparison or store call.
        if (null == polarity) {
            return -1;
        }
        if (polarity == mPolarity) {
            return 0;
        }
        // Enums travel as ordinals, so reordering the Polarity or MultiplexVersion constants would
        // change the values sent to the store.
        PMCommandExecutor.SatelliteTpInfo tpInfo = new PMCommandExecutor.SatelliteTpInfo(
                mParentNetwork.getID(),
                getID(),
                getFrequency(),
                getSymbolRate(),
                polarity.ordinal(),
                getVersion().ordinal());
        int ret = mPMCommandExecutor.editSatelliteTP(tpInfo);
        if (ret == 0) {
            mPolarity = polarity;
        }
        return ret;
    }

    /**
     * getPolarity 获取卫星的偏振方式
     *
     * @return 卫星的偏振方式
     */
    @Override
    public SatelliteMultiplex.Polarity getPolarity() {
        return mPolarity;
    }

    /**
     * setSymbolRate 设置频点的符号率
     *
     * @param symbolRate 符号率
     * @return 0 for success<br>
     * 其他 for failed
     */
    @Override
    public int setSymbolRate(int symbolRate) {
        // A matching value short-circuits with 0 before the range check.
        if (symbolRate == mSymbolRate) {
            return 0;
        }

        // Only positive rates reach the store; 0 or below logs an error and returns -1.
        if (symbolRate > 0) {
            PMCommandExecutor.SatelliteTpInfo tpInfo = new PMCommandExecutor.SatelliteTpInfo(
                    mParentNetwork.getID(),
                    getID(),
                    getFrequency(),
                    symbolRate,
                    getPolarity().ordinal(),
                    getVersion().ordinal());
            int ret = mPMCommandExecutor.editSatelliteTP(tpInfo);
            if (ret == 0) {
                mSymbolRate = symbolRate;
            }
            return ret;
        } else {
            Log.e(TAG, "error : set symbolRate is small than 0,and not set,frequency=" + symbolRate);
            return -1;
        }
    }

    /**
     * getSymbolRate 获取卫星频点的符号率
     *
     * @return 频点的符号率
     */
    @Override
    public int getSymbolRate() {
        return mSymbolRate;
    }

    /**
     * getVersion 获取频点多频网的版本信息
     *
     * @return 频点多频网的版本信息
     */
    @Override
    public Multiplex.MultiplexVersion getVersion() {
        return mVersion;
    }

    /**
     * setVersion 给频点多频网设置版本信息
     *
     * @param version - 多频网版本信息
     * @return 0 for success<br>
     * 其他 for failed
     */
    @Override
    public int setVersion(Multiplex.MultiplexVersion version) {
        // Same pattern as setPolarity: null gives -1, an equal version gives 0, and the field is
        // updated only after the store returns 0.
        if (null == version) {
            return -1;
        }
        if (version == mVersion) {
            return 0;
        }
        PMCommandExecutor.SatelliteTpInfo tpInfo = new PMCommandExecutor.SatelliteTpInfo(
                mParentNetwork.getID(),
                getID(),
                getFrequency(),
                getSymbolRate(),
                getPolarity().ordinal(),
                version.ordinal());
        int ret = mPMCommandExecutor.editSatelliteTP(tpInfo);
        if (ret == 0) {
            mVersion = version;
        }
        return ret;
    }
}
