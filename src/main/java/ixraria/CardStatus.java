package ixraria;

/**
 * CI卡状态枚举类
 *
 */
public enum CardStatus
{
    /** 未插入卡 */
    NOTINSERT(0),
    /** 卡可用 */
    READY(1),
    /** 卡忙 */
    BUSY(2),
    /** 状态未知 */
    UNKNOW(-1);

    /** 数值未被保存，转换按序号进行 */
    CardStatus(int value) {}

    /**
     * 通过int数值转换成卡状态枚举
     *
     * @param value 数值
     * @return 卡状态枚举
     */
    public static CardStatus fromOrdinal(int value) {
        // Matches by declaration index, not by the constructor value, so -1, 3 and any other int
        // fall through to UNKNOW.
        if (value == NOTINSERT.ordinal()) {
            return NOTINSERT;
        }
        if (value == READY.ordinal()) {
            return READY;
        }
        if (value == BUSY.ordinal()) {
            return BUSY;
        }
        return UNKNOW;
    }
}
