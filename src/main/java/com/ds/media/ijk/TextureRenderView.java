package com.ds.media.ijk;

import android.content.Context;
import android.view.TextureView;

/**
 * 以 TextureView 渲染视频，可用 getBitmap() 截取当前画面。
 */
public class TextureRenderView extends TextureView implements RenderView {

    public TextureRenderView(Context context) {
        super(context);
    }
}
