/*
 * Abstract handle on one tuner. connect tunes to a Multiplex, either plainly or with a PLP id and
 * a search-lock flag, and disconnect releases it. Getters report the signal type, strength,
 * quality, SNR, a list of BER values, the Modulation, lock state as LockStatus, and the multiplex
 * being tuned. getTunerID returns the tuner's id. Terrestrial antenna power is read and set
 * through the nested TerAntennaPower enum.
 */
package satellite;

import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;
import java.util.ArrayList;

/**
 * Tuner接口类
 *
 */
public abstract class Tuner{
    /**
     * 连接调谐器
     *
     */
    public abstract int connect(Multiplex multiplex);

    /**
     * Tuner连接调谐器
     *
     */
    public abstract int connect(Multiplex multiplex, int plpId, boolean isSearchLock);

    /**
     * 断开调谐器
     *
     */
    public abstract int disconnect();

    /**
     * 获取信号类型
     *
     */
    public abstract NetworkType getSignalType();

    /**
     * 获取信号强度
     *
     */
    public abstract int getSignalStrength();

    /**
     * 获取信号质量
     *
     */
    public abstract int getSignalQuality();

    /**
     * 判断是否锁定信号
     *
     */
    public abstract LockStatus getTunerStatus();

    /**
     * 设置地面天线电源
     *
     */
    public abstract int setTerAntennaPower(TerAntennaPower power);

    /**
     * 获取地面天线电源
     *
     */
    public abstract TerAntennaPower getTerAntennaPower();

    /**
     * 获取Tuner的ID
     *
     */
    public abstract int getTunerID();

    /**
     * 获取正在搜索的信号
     *
     */
    public abstract Multiplex getTuningMultiplexe();
    /**
     * 获取正在搜索的BER值
     *
     */
    public abstract ArrayList<Integer> getBER();
    /**
     * 获取正在搜索的SNR
     *
     */
    public abstract int getSNR();

    /**
     * 获取正在搜索的Modulation
     *
     */
    public abstract Modulation getModulation();
    /**
     * 地面天线电源设置
     *
     */
    public enum TerAntennaPower
    {
        OFF(0),
        ON(1),
        INVALID(2);

        /** 数值未被保存，转换按序号进行 */
        TerAntennaPower(int value) {}

        /**
         * Maps 0 to OFF, 1 to ON and 2 to INVALID by position; anything else throws, so INVALID
         * comes only from an explicit 2 and never from a bad input value.
         */
        public static TerAntennaPower fromOrdinal(int value) {
            if ((value < 0) || (value >= TerAntennaPower.values().length)) {
                throw new IndexOutOfBoundsException("TERANTENNAPOWER Invalid ordinal="
                        + value);
            }
            return TerAntennaPower.values()[value];
        }
    }

}
