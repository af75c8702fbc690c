package ixraria;

/**
 * 条件接收管理类
 *
 */
public abstract class IxraRia{

    /**
     * 获取卡的状态
     *
     * @return
     */
    public abstract CardStatus ciGetCardStatus();
    /**
     * 获取菜单的标题
     *
     * @return
     */
    public abstract String ciGetMenuTitle();
    /**
     * 获取菜单的副标题
     *
     * @return
     */
    public abstract String ciGetMenuSubTitle();
    /**
     * 获取菜单的底部标题
     *
     * @return
     */
    public abstract String ciGetMenuBottomTitle();
    /**
     * 获取选择项的数量
     *
     * @return
     */
    public abstract int ciGetMenuChoiceNum();
    /**
     * 菜单选项数据内容
     *
     */
    public abstract String ciGetMenuChoiceText(int id);
    /**
     * 进入二级菜单选项
     *
     */
    public abstract int ciEnterSubMenu(int index);

    /**
     * 返回到上级菜单
     *
     */
    public abstract int ciBackToPreMenu();

    /**
     * 进入CI主菜单
     *
     */
    public abstract int ciEnterMainMenu();

    /**
     * 关闭当前菜单
     *
     */
    public abstract int ciCloseMenu();

    /**
     * 获取是否有菜单显示
     *
     */
    public abstract boolean ciIsMenuShow();

    /**
     * 获取当前菜单类型
     *
     */
    public abstract MmiType ciGetCurMMIType();
    /**
     * 部分Menu带有日期,此接口获取是否带有日期
     *
     */
    public abstract boolean ciIsMenuHaveDate();

    /**
     * 获取输入的最大长度
     *
     */
    public abstract int ciGetEnqLength();


    /**
     * ENQ模式不同，输入时处理也不同
     * @return true  0x00：显示为* 。0x01：显示所输数字算 false
     */
    public abstract boolean ciGetEnqBlindMode();

    /**
     * 获取提示内容
     *
     */
    public abstract String ciGetEnqContent();

    /**
     * 输入认证的密码
     *
     */
    public abstract int ciSetEnqAnswer(String enqAnswer);

    /**
     * 设置ci绕过模式
     *
     */
    public abstract int ciSetTsPassbyMode(boolean enable);
}
