package com.ds.event;

/**
 * 屏幕日志：log 为 HTML 文本，由首页追加到日志视图。
 */
public class LogEvent {
    private String log;

    public LogEvent(String log) {
        this.log = log;
    }

    public String getLog() {
        return log;
    }
}
