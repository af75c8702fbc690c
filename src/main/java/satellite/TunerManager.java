package satellite;

import java.util.List;

/**
 * 调谐器管理类
 *
 */
public abstract class TunerManager {
    /**
     * 获取所有调谐器
     *
     */
    public abstract List<Tuner> getAllTuners();

    /**
     * 通过状态获取对应的调谐器
     *
     */
    public abstract List<Tuner> getTunersByStatus(LockStatus status);

    /**
     * 通过调谐器ID获取对应的调谐器
     *
     */
    public abstract Tuner getTunerByID(int id);

    /**
     * 获取调谐器数量
     *
     */
    public abstract int getTunerNum();


    /**
     * 获取马达
     *
     */
    public abstract MotorControl getMotor(MotorControl.MotorType type);
}
