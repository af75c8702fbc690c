/*
 * Abstract per-satellite configuration covering longitude, LNB type, power and full LnbConfig
 * data, polarity, the 22k switch, DiSEqC type and ports, tone burst, unicable ids and frequency,
 * and motor type and position. Setters return an int status and each has a matching getter. save
 * and recover are separate calls from the setters. Six of the seven nested enums have a
 * fromOrdinal that maps an int by declaration position and throws IndexOutOfBoundsException out of
 * range; Polarity has none. The DiSEqC2.0 port reuses Diseqc10Port, and the LNB type and unicable
 * ids come from LnbConfig.
 */
package satellite;

/**
 * 卫星设置管理类
 *
 */
public abstract class SatelliteSettings{

    /**
     * LNB电源枚举
     *
     */
    public enum LnbPower
    {
        /**
         * 电源关闭
         */
        OFF(0),

        /**
         * 电源开启
         */
        ON(1),
        /**
         * 电源开启，默认冲击电压
         */
        ENHANCED(2);

        /** 数值未被保存，转换按序号进行 */
        LnbPower(int value) {}

        /**
         * 0 gives OFF, 1 gives ON and 2 gives ENHANCED. Because the bound comes from values(),
         * adding a constant widens the accepted range, and reordering the constants changes which
         * int means what.
         */
        public static LnbPower fromOrdinal(int value) {
            if ((value < 0) || (value >= LnbPower.values().length)) {
                // The message carries the rejected value, so a log shows which int was out of
                // range.
                throw new IndexOutOfBoundsException("LNBPOWERSWITCH Invalid ordinal="
                        + value);
            }
            // values() returns a fresh array copy on each call, so every conversion allocates one
            // small array.
            return LnbPower.values()[value];
        }
    }

    /**
     * 22K开关枚举
     *
     */
    public enum Switch22k
    {
        /**
         * 无
         */
        NONE(0),

        /**
         * Off
         */
        OFF(1),

        /**
         * On
         */
        ON(2);

        /** 数值未被保存，转换按序号进行 */
        Switch22k(int value) {}

        /**
         * Position does not follow a plain on/off flag: 0 is NONE, 1 is OFF and 2 is ON, so a
         * caller passing 0 or 1 as a boolean-style value gets NONE or OFF, never ON.
         */
        public static Switch22k fromOrdinal(int value) {
            if ((value < 0) || (value >= Switch22k.values().length)) {
                // Unlike MmiType.fromOrdinal there is no fallback constant here: an out-of-range
                // int raises rather than becoming NONE.
                throw new IndexOutOfBoundsException("EnSwitchType Invalid ordinal="
                        + value);
            }
            return Switch22k.values()[value];
        }
    }

    /**
     * DiSEqC类型
     *
     */
    public enum DiseqcType
    {

        /**
         * 无
         */
        NONE(0),

        /**
         * DiSEqC1.0
         */
        DISEQC10(1),

        /**
         * DiSEqC1.1
         */
        DISEQC11(2),

        /**
         * DiSEqC1.0 & 1.1
         */
        DISEQC1011(3),

        /**
         * DiSEqC1.1 & 1.0
         */
        DISEQC1110(4),

        /**
         * DiSEqC2.0
         */
        DISEQC20(5);

        /** 数值未被保存，转换按序号进行 */
        DiseqcType(int value) {}

        /**
         * Six constants cover 0..5: 3 gives DISEQC1011 and 4 gives DISEQC1110, while 6 throws.
         */
        public static DiseqcType fromOrdinal(int value) {
            if ((value < 0) || (value >= DiseqcType.values().length)) {
                throw new IndexOutOfBoundsException("DiSEqCType Invalid ordinal ordinal="
                        + value);
            }
            return DiseqcType.values()[value];
        }
    }

    /**
     * DiSEqC1.0端口
     *
     */
    public enum Diseqc10Port
    {

        /**
         * 不支持DiSEqC1.0
         */
        NONE(0),
        /**
         * 对应第1个DiSEqC1.0
         */
        PORT_1(1),

        /**
         * 对应第2个DiSEqC1.0
         */
        PORT_2(2),

        /**
         * 对应第3个DiSEqC1.0
         */
        PORT_3(3),

        /**
         * 对应第4个DiSEqC1.0
         */
        PORT_4(4);

        /** 数值未被保存，转换按序号进行 */
        Diseqc10Port(int value) {}

        /**
         * The index equals the port number because NONE holds position 0: 1 gives PORT_1, 4 gives
         * PORT_4 and 5 throws. The same type also carries the DiSEqC2.0 port through
         * setDiSEqC20Port and getDiSEqC20Port.
         */
        public static Diseqc10Port fromOrdinal(int value) {
            if ((value < 0) || (value >= Diseqc10Port.values().length)) {
                throw new IndexOutOfBoundsException("EnDiSEqC10Port Invalid ordinal ordinal="
                        + value);
            }
            return Diseqc10Port.values()[value];
        }
    }

    /**
     * DiSEqC1.1端口
     *
     */
    public enum Diseqc11Port
    {
        /**
         * 不支持DiSEqC1.1
         */
        NONE(0),
        /**
         * 对应第1个DiSEqC1.1
         */
        PORT_1(1),

        /**
         * 对应第2个DiSEqC1.1
         */
        PORT_2(2),

        /**
         * 对应第3个DiSEqC1.1
         */
        PORT_3(3),

        /**
         * 对应第4个DiSEqC1.1
         */
        PORT_4(4),

        /**
         * 对应第5个DiSEqC1.1
         */
        PORT_5(5),

        /**
         * 对应第6个DiSEqC1.1
         */
        PORT_6(6),

        /**
         * 对应第7个DiSEqC1.1
         */
        PORT_7(7),

        /**
         * 对应第8个DiSEqC1.1
         */
        PORT_8(8),

        /**
         * 对应第9个DiSEqC1.1
         */
        PORT_9(9),

        /**
         * 对应第10个DiSEqC1.1
         */
        PORT_10(10),

        /**
         * 对应第11个DiSEqC1.1
         */
        PORT_11(11),

        /**
         * 对应第12个DiSEqC1.1
         */
        PORT_12(12),

        /**
         * 对应第13个DiSEqC1.1
         */
        PORT_13(13),

        /**
         * 对应第14个DiSEqC1.1
         */
        PORT_14(14),

        /**
         * 对应第15个DiSEqC1.1
         */
        PORT_15(15),

        /**
         * 对应第16个DiSEqC1.1
         */
        PORT_16(16);

        /** 数值未被保存，转换按序号进行 */
        Diseqc11Port(int value) {}

        /**
         * Seventeen constants cover 0 (NONE) through 16 (PORT_16); 17 or any negative value
         * throws.
         */
        public static Diseqc11Port fromOrdinal(int value) {
            if ((value < 0) || (value >= Diseqc11Port.values().length)) {
                throw new IndexOutOfBoundsException("EnDiSEqC11Port Invalid ordinal ordinal="
                        + value);
            }
            return Diseqc11Port.values()[value];
        }
    }

    /**
     * 辅助电流枚举
     *
     */
    public enum ToneBurstSwitch
    {

        /**
         * 自动
         */
        AUTO(0),

        /**
         * 发射0
         */
        PORT_0(1),

        /**
         * 发射1
         */
        PORT_1(2);

        /** 数值未被保存，转换按序号进行 */
        ToneBurstSwitch(int value) {}

        /**
         * AUTO sits at position 0, so the port constants are shifted by one: 1 gives PORT_0 and 2
         * gives PORT_1, and 3 throws.
         */
        public static ToneBurstSwitch fromOrdinal(int value) {
            if ((value < 0) || (value >= ToneBurstSwitch.values().length)) {
                throw new IndexOutOfBoundsException("EnToneBurstSwitchType Invalid ordinal="
                        + value);
            }
            return ToneBurstSwitch.values()[value];
        }
    }

    /**
     * 极化方式枚举
     *
     */
    public enum Polarity
    {

        /**
         * 水平
         */
        H(0),

        /**
         * 垂直
         */
        V(1),

        /**
         * 自动
         */
        AUTO(2);

        /** 数值未被保存 */
        Polarity(int value) {}

    }

    /**
     * 获取卫星id（普通卫星）
     *
     */
    public abstract int getSatelliteID();

    /**
     * 卫星经度
     *
     */
    public abstract int getLongitude();

    /**
     * 设置卫星经度
     *
     */
    public abstract int setLongitude(int longitude);

    /**
     * 设置LNB类型
     *
     */
    public abstract int setLnbType(LnbConfig.LnbType lnbType);

    /**
     * 获取LNB类型
     *
     */
    public abstract LnbConfig.LnbType getLnbType();

    /**
     * 设置LNB电源开关
     *
     */
    public abstract int setLNBPower(LnbPower lnbPower);

    /**
     * 获取极化方式
     *
     */
    public abstract Polarity getPolarity();

    /**
     * 设置极化方式
     *
     */
    public abstract int setPolarity(Polarity polarity);

    /**
     * 获取22k开关
     *
     */
    public abstract Switch22k get22KSwitch();

    /**
     * 设置22k开关
     *
     */
    public abstract int set22KSwitch(Switch22k switch22k);

    /**
     * 获取LNB电源开关
     *
     */
    public abstract LnbPower getLNBPower();

    /**
     * 恢复出厂
     *
     */
    public abstract int recover();

    /**
     * 设置卫星LNB参数
     *
     */
    public abstract int setLNBData(LnbConfig data);

    /**
     * 获取LNB参数
     *
     */
    public abstract LnbConfig getLNBData();

    /**
     * 切换DisEqc类型
     *
     */
    public abstract int setDiSEqCType(DiseqcType diseqcType);

    /**
     * 获取DisEqc类型
     *
     */
    public abstract DiseqcType getDiSEqCType();

    /**
     * 设置DisEqc1.0端口
     *
     */
    public abstract int setDiSEqC10Port(Diseqc10Port diseqcPort);

    /**
     * 获取DisEqc1.0端口
     *
     */
    public abstract Diseqc10Port getDiSEqC10Port();

    /**
     * 设置DisEqc1.1端口
     *
     */
    public abstract int setDiSEqC11Port(Diseqc11Port diseqcPort);

    /**
     * 获取DisEqc1.1端口
     *
     */
    public abstract Diseqc11Port getDiSEqC11Port();

    /**
     * 设置DisEqc2.0端口
     *
     */
    public abstract int setDiSEqC20Port(Diseqc10Port diseqcPort);

    /**
     * 获取DisEqc2.0端口
     *
     */
    public abstract Diseqc10Port getDiSEqC20Port();

    /**
     * 设置辅助电流切换
     *
     */
    public abstract int setToneBurstSwtich(ToneBurstSwitch toneBurstSwitch);

    /**
     * 获取辅助电流类型
     *
     */
    public abstract ToneBurstSwitch getToneBurstSwtich();

    /**
     * 设置卫星ID
     *
     */
    public abstract int setUnicableSatId(LnbConfig.UnicableSatId unicableSatId);

    /**
     * 获取卫星ID
     *
     */
    public abstract LnbConfig.UnicableSatId getUnicableSatId();

    /**
     * 设置通道ID
     *
     */
    public abstract int setUnicableScrNo(LnbConfig.UnicableScrNo unicableScrNo);

    /**
     * 获取通道ID
     *
     */
    public abstract LnbConfig.UnicableScrNo getUnicableScrNo();

    /**
     * 设置用户频率
     *
     */
    public abstract int setUnicableScrFreq(int frequency);

    /**
     * 获取用户频率
     *
     */
    public abstract int getUnicableScrFreq();

    /**
     * 设置卫星的马达类型
     *
     */
    public abstract int setMotorType(MotorControl.MotorType motorType);

    /**
     * 获取卫星的马达类型
     *
     */
    public abstract MotorControl.MotorType getMotorType();

    /**
     * 获取卫星的马达Position ID
     *
     */
    public abstract int getMotorPositionID();

    /**
     * 设置卫星的马达Position ID
     *
     */
    public abstract int setMotorPositionID(int indexID);

    /**
     * 切换到卫星的马达Position ID
     *
     */
    public abstract int gotoMotorPositionID(int indexID);

    /**
     * 保存当前卫星设置
     *
     */
    public abstract int save();
}
