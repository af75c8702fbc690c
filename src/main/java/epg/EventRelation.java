package epg;

/**
 * 事件关系类
 *
 */
public enum EventRelation
{
    /** 多选 */
    ALTERNATIVE,
    /** 序列 */
    SERIES,
    /** 推荐 */
    RECOMMENDATION,
    /** 分割 */
    SPLIT
}
