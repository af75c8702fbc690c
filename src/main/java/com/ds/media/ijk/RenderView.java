package com.ds.media.ijk;

/**
 * 视频画面的渲染视图。
 */
public interface RenderView {
}
