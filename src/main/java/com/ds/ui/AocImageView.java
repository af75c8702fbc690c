package com.ds.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image view of a play area; release() drops its picture.
 */
public class AocImageView extends ImageView {

    public AocImageView(Context context) {
        super(context);
    }

    public void release() {
        setImageDrawable(null);
    }
}
