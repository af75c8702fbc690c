package satellite;

/**
 * DiSEqC1.2型马达
 *
 */
public abstract class PositionMotor extends MotorControl {

    /**
     * 存储位置
     *
     */
    public abstract int storePos(int pos);

    /**
     * 转到指定位置
     *
     */
    public abstract int gotoPos(int pos);

    /**
     * 零参考重置
     *
     */
    public abstract int reset();

    /**
     * 转到零位
     *
     */
    public abstract int gotoZero();

    /**
     * 校准卫星
     *
     */
    public abstract int recalculate(int nowPos, int newPos,
            int satLongitude, int localLongitude);
}
