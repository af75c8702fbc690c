/*
 * Plain settings holder for the order-call display: window placement as screen percentages,
 * background, grid layout and text colors for the ready and preparing lists, repeat and timing
 * values, and where to fetch the call package and its MD5.
 */
package com.ds.net.bean;

public class CallConfig {
    public boolean showPreparing = true;
    public boolean showTitle;
    public boolean monopoly = true;     //true:独占
    public boolean resident = false;    //true：常驻，false:非常驻；
    public int callTimes = 1;
    /**
     * Allowed values for callRepeatMode below; nothing stops another int from being stored there.
     */
    public static final int REPEAT_MODE_CALL = 1;
    public static final int REPEAT_MODE_REMOVE = 2;
    public int callRepeatMode = REPEAT_MODE_CALL;   //1重复呼叫，2重复消除
    public int bgAlpha;
    public float widthPercent;     //相对宽度百分比
    public float heightPercent;     //相对高度百分比
    public float xPercent;          //距离左边百分比
    public float yPercent;          //距离顶边百分比

    public String bgUrl;   //背景网址
    public String kdsZipFileMd5;   //叫号包MD5码
    public String kdsBatchZipUri;    //叫号包下载地址

    public String mealTextColor; //取餐列表文字颜色
    public int mealColumns; //取餐列表列数
    public int mealRows;//取餐列表行数
    public boolean mealTurnPage;//true:自动翻页 false:自动滚屏

    public String preparingTextColor; //待取餐列表文字颜色
    public int prepareColumns; //待取餐列表列数
    public int prepareRows;//待取餐列表行数
    /**
     * dismissTime and prepareTime keep these defaults unless a setter or deserializer overwrites
     * them; prepareTurnPage defaults to true while mealTurnPage defaults to false.
     */
    public int dismissTime = 180;
    public int prepareTime = 1200; //待取列表展示时间
    public boolean prepareTurnPage = true;//true:自动翻页 false:自动滚屏
}
