/*
 * Lists the kinds of MMI screen reported by IxraRia.ciGetCurMMIType and converts raw ints into
 * them.
 */
package ixraria;

/**
 * MMI类型枚举类
 *
 */
public enum MmiType
{
    /** 消息 */
    MESSAGE(0),
    /** 菜单 */
    MENU(1),
    /** 列表 */
    LIST(2),
    /** ENQ */
    ENQ(3),
    /** 关闭MMI */
    CLOSE(4),
    /** 状态未知 */
    UNKNOW(-1);

    /** 数值未被保存，转换按序号进行 */
    MmiType(int value) {}

    /**
     * 通过int数值转换成MMI类型枚举
     *
     * @param value 数值
     * @return MMI类型枚举
     */
    public static MmiType fromOrdinal(int value) {
        // Ordinals 0 to 4 equal the declared numbers, so 0..4 map directly; every other int,
        // including -1 and 5, falls through to UNKNOW instead of throwing.
        if (value == MESSAGE.ordinal()) {
            return MESSAGE;
        }
        if (value == MENU.ordinal()) {
            return MENU;
        }
        if (value == LIST.ordinal()) {
            return LIST;
        }
        if (value == ENQ.ordinal()) {
            return ENQ;
        }
        if (value == CLOSE.ordinal()) {
            return CLOSE;
        }
        return UNKNOW;
    }

}
