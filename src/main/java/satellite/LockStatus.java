package satellite;

/**
 * 卫星锁定状态枚举类
 *
 */
public enum LockStatus
{
    /** 未锁定 */
    UNLOCK(0),
    /** 锁定 */
    LOCK(1),
    /** 未知 */
    UNKNOW(-1);

    /** 数值未被保存 */
    LockStatus(int value) {}

}
