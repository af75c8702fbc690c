package com.ds.batch;

/**
 * 广告条目的一段属性动画（由 Gson 从 Anim JSON 列表读入）：属性名、取值、时长与延时（ms）、重复次数（-1 无限）、
 * 插值器编号（1..6）及周期数、支点（0..1，小于 0 表示未设置）。
 */
public class AnimInfo {
    public String anim;
    public float[] animValues;
    public long duration;
    public long startDelay;
    public int repeatCount;
    public int interpolator;
    public float interpolatorCycles;
    public float pivotX = -1;
    public float pivotY = -1;
}
