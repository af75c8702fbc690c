package com.ds.media.ijk;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

/**
 * 以 TextureView 渲染视频，可用 getBitmap() 截取当前画面。
 */
public class TextureRenderView extends TextureView implements RenderView {

    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
