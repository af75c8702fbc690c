package epg;

/** 扩展事件描述  */
public interface ExtendedEventDescription {
}
