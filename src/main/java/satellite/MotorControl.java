/*
 * Base for dish motor drivers: stopMove, move in a direction at a MotorSpeed, the auto-rotation
 * switch and east/west limits each return an int status. MotorType names the motor kind, and
 * TunerManager.getMotor takes one and returns a MotorControl. PositionMotor and UsalsMotor extend
 * this class with position-based and angle-based operations.
 */
package satellite;

/**
 * 马达控制类（父类）
 *
 */
public abstract class MotorControl{

    /**
     * 马达移动速度
     */
    public enum MotorSpeed
    {
        /**
         * 连续移动，必须手动停止
         */
        CONTINUE(0),
        /**
         * 1步/秒
         */
        SLOW(1),
        /**
         * 5步/秒
         */
        FAST(5);

        /**
         * Unlike the other enums here, MotorSpeed keeps its number, which is steps per second;
         * CONTINUE has 0 and moves until stopMove is called.
         */
        private int value=0;
        private MotorSpeed(int value)
        {
            this.value = value;
        }

        /**
         * Returns the stored number, not the ordinal: FAST gives 5 although its ordinal is 2.
         */
        public int getValue()
        {
            return this.value;
        }

    }

    /**
     * 电机类型
     *
     */
    public enum MotorType
    {

        /**
         * 仅DiSEqC1.0
         */
        NONE(0),

        /**
         * DisEqC1.2
         */
        DISEQC12(1),

        /**
         * USALS
         */
        USALS(2);

        /** 数值未被保存，转换按序号进行 */
        MotorType(int value) {}

        /**
         * Ordinals 0, 1 and 2 map to NONE, DISEQC12 and USALS; any other int throws.
         */
        public static MotorType fromOrdinal(int value) {
            if ((value < 0) || (value >= MotorType.values().length)) {
                throw new IndexOutOfBoundsException("MotorType Invalid ordinal="
                        + value);
            }
            return MotorType.values()[value];
        }
    }

    /**
     * 电机移动的极限类型
     *
     */
    public enum MotorLimitType
    {
        /** 取消极限 */
        DISABLE(0),
        /** 东向极限 */
        EAST(1),
        /** 西向极限 */
        WEST(2);

        /** 数值未被保存 */
        MotorLimitType(int value) {}
    }

    /**
     * 停止电机移动
     *
     */
    public abstract int stopMove();

    /**
     * 移动马达
     *
     */
    public abstract int move(MotorSpeed speed, boolean isWest);

    /**
     * 打开或关闭自动运行
     *
     */
    public abstract int setAutoRolationSwitch(boolean open);

    /**
     * 设置转向的极限
     *
     */
    public abstract int setLimit(MotorLimitType motorType);
}
