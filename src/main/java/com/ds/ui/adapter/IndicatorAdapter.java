/*
 * Row of indicator images where the row at selectedIndex is tinted calling_orange and every other
 * row color_text_03. The Integer item values are never read; only their count and positions
 * matter. setSelectedIndex does not refresh the list, so callers must notify the adapter for the
 * tint to change.
 */
package com.ds.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.launcher.db.R;

public class IndicatorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int selectedIndex = 0;

    public IndicatorAdapter() {
        super(R.layout.item_indicator);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView imageView = helper.getView(R.id.img_status);
        if (selectedIndex == helper.getLayoutPosition()) {
            imageView.setColorFilter(imageView.getResources().getColor(R.color.calling_orange));
        } else {
            imageView.setColorFilter(imageView.getResources().getColor(R.color.color_text_03));
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
