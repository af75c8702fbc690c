package com.ds.media.ijk;

import android.view.View;

/**
 * 视频画面的渲染视图。
 */
public interface RenderView {
    View getView();
}
