package satellite;

/**
 * USALS类型马达
 *
 */
public abstract class UsalsMotor extends MotorControl{

    /**
     * 设置当地经度
     *
     */
    public abstract int setLocalLongitude(int value);

    /**
     * 获取当地经度
     *
     */
    public abstract int getLocalLongitude();

    /**
     * 设置当地纬度
     *
     */
    public abstract int setLocalLatitude(int value);

    /**
     * 获取当地纬度
     *
     */
    public abstract int getLocalLatitude();

    /**
     * 计算当地卫星角度
     *
     */
    public abstract int calcAngle(int satelliteLongitude);

    /**
     * 转到指定卫星角度
     *
     */
    public abstract int gotoAngle(int angle);
}
