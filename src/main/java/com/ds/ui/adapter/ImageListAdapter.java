/*
 * Sectioned adapter for ad thumbnails wrapped in AdSectionItem, where header rows carry only a
 * title. addSectionedData groups incoming AdItems by adType into normal, background-music and
 * multi groups, and appends each non-empty group after its own header. appendItems adds rows
 * without headers. convert loads each cell's image via Glide or a bundled drawable and shows the
 * status, used and take-down markers. convertHead picks an icon by comparing header text with
 * string resources. updateStatus edits one row in place and rebinds only that row.
 */
package com.ds.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.ds.launcher.db.R;
import com.ds.util.LauncherUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseSectionQuickAdapter<ImageListAdapter.AdSectionItem, BaseViewHolder> {

    private final Activity activity;


    public ImageListAdapter(Activity activity) {
        super(R.layout.item_image_list, R.layout.item_header, null);
        this.activity = activity;
    }

    /**
     * A status of 0 or below hides the label. The background drawable's level is set to the raw
     * status value. Values 1 to 5 each select a text, while higher values show the label with
     * whatever text the view already had.
     */
    private void bindStatus(TextView statusView, AdItem item) {
        statusView.setVisibility(item.status > 0 ? View.VISIBLE : View.GONE);
        statusView.getBackground().setLevel(item.status);
        switch (item.status) {
            case 1:
                statusView.setText(R.string.status_playing);
                break;
            case 2:
                statusView.setText(R.string.status_expired);
                break;
            case 3:
                statusView.setText(R.string.status_wait_play);
                break;
            case 4:
                statusView.setText(R.string.status_take_down);
                break;
            case 5:
                statusView.setText(R.string.status_play_alone);
                break;
        }
    }

    /**
     * Each group keeps the incoming order, and the groups are always emitted normal, then music,
     * then multi. For example, types [3,1,2,1] become header, 1, 1, header, 2, header, 3. The
     * result is appended through addData, so a second call adds a second set of headers.
     */
    public void addSectionedData(List<AdItem> items) {
        List<AdSectionItem> sectionItems = new ArrayList<>();
        List<AdSectionItem> list1 = new ArrayList<>();
        List<AdSectionItem> list2 = new ArrayList<>();
        List<AdSectionItem> list3 = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            AdItem item = items.get(i);
            AdSectionItem sectionItem = new AdSectionItem(item);
            // 2: background music ad, 3: multi ad, anything else: normal ad
            switch (item.adType) {
                case 2:
                    list2.add(sectionItem);
                    break;
                case 3:
                    list3.add(sectionItem);
                    break;
                default:
                    list1.add(sectionItem);
                    break;
            }
        }
        if (!list1.isEmpty()) {
            sectionItems.add(new AdSectionItem(true, activity.getString(R.string.normal_ad)));
            sectionItems.addAll(list1);
        }
        if (!list2.isEmpty()) {
            sectionItems.add(new AdSectionItem(true, activity.getString(R.string.bgm_ad)));
            sectionItems.addAll(list2);
        }
        if (!list3.isEmpty()) {
            sectionItems.add(new AdSectionItem(true, activity.getString(R.string.multi_ad)));
            sectionItems.addAll(list3);
        }
        addData(sectionItems);
    }

    /**
     * Adds content rows with no headers and no grouping by adType, so they land after whatever
     * section currently ends the list.
     */
    public void appendItems(List<AdItem> items) {
        List<AdSectionItem> sectionItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            AdItem item = items.get(i);
            AdSectionItem sectionItem = new AdSectionItem(item);
            sectionItems.add(sectionItem);
        }
        addData(sectionItems);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdSectionItem sectionItem) {
        AdItem item = sectionItem.t;
        ImageView imageView = helper.getView(R.id.image);
        // Clearing the pending Glide request and the drawable first stops a recycled row from
        // showing, or later receiving, the previous item's image. Padding is reset because the
        // music branch adds 20dp padding.
        Glide.with(activity).clear(imageView);
        imageView.setImageDrawable(null);
        imageView.setPadding(0, 0, 0, 0);

        TextView statusView = helper.getView(R.id.status);
        bindStatus(statusView, item);

        TextView nameView = helper.getView(R.id.name);

        helper.getView(R.id.already_used).setVisibility(item.alreadyUsed ? View.VISIBLE : View.GONE);
        helper.getView(R.id.not_allow_take_down).setVisibility(item.canTakeDown ? View.GONE : View.VISIBLE);

        // The first row, or any item flagged focusFirst, requests focus each time it is bound.
        if (helper.getAdapterPosition() == 0 || item.focusFirst) {
            helper.itemView.requestFocus();
        }

        nameView.setText(item.title);
        nameView.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
        // background music ad
        if (item.adType == 2) {
            Glide.with(activity)
                    .load(R.drawable.icon_music)
                    .into(imageView);
            int padding = LauncherUtils.dpToPx(mContext, 20f);
            imageView.setPadding(padding, padding, padding, padding);
        } else if ("sold_out".equals(item.imageUrl)) {
            imageView.setImageResource(R.drawable.sold_out);
        } else if ("loop_play_all".equals(item.imageUrl)) {
            imageView.setImageResource(R.drawable.icon_cycle_ad);
        } else {
            RoundedCorners roundedCorners = new RoundedCorners(LauncherUtils.dpToPx(mContext, 4f));
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(item.imageUrl);
            // Applies CenterCrop first, then 4dp rounded corners, in that order.
            requestBuilder.apply(new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), roundedCorners)));
            requestBuilder.into(imageView);
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, AdSectionItem item) {
        TextView title = helper.getView(R.id.title);
        ImageView imageView = helper.getView(R.id.iv);
        title.setText(item.header);
        // Headers are told apart only by their text, so this depends on the same string resources
        // that addSectionedData uses. The normal-ad header matches neither branch and gets no
        // image set here.
        if (TextUtils.equals(activity.getString(R.string.bgm_ad), item.header)) {
            imageView.setImageResource(R.drawable.icon_ad_music);
        } else if (TextUtils.equals(activity.getString(R.string.multi_ad), item.header)) {
            imageView.setImageResource(R.drawable.icon_ad_multi);
        }
    }

    /**
     * Null or empty sourceId returns at once. Otherwise this does a linear scan over all rows,
     * skipping headers, and stops at the first matching sourceId, so later duplicates keep their
     * old status.
     */
    public void updateStatus(String sourceId, int status) {
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            AdSectionItem item = getItem(i);
            if (item != null && !item.isHeader) {
                if (TextUtils.equals(sourceId, item.t.sourceId)) {
                    item.t.status = status;
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }


    /**
     * Row wrapper with one constructor for AdItem content rows and one for header rows with a
     * title.
     */
    public static class AdSectionItem extends SectionEntity<AdItem> {

        public AdSectionItem(AdItem item) {
            super(item);
        }

        public AdSectionItem(boolean isHeader, String header) {
            super(isHeader, header);
        }
    }

    /**
     * Mutable row model whose status is changed in place by updateStatus. canTakeDown defaults to
     * true, so the "not allowed" marker stays hidden unless it is set to false. adType 2 and 3
     * choose the music and multi sections.
     */
    public static class AdItem {

        public String imageUrl;
        public String sourceId;
        public boolean alreadyUsed;
        public int status;
        public String title;
        public int adType;
        public boolean canTakeDown = true;
        public boolean focusFirst;

        /**
         * This short form leaves sourceId null, so items built with it are never matched by
         * updateStatus.
         */
        public AdItem(String imageUrl, String title) {
            this.imageUrl = imageUrl;
            this.title = title;
        }

        public AdItem(String imageUrl, String title, String sourceId, boolean alreadyUsed) {
            this.imageUrl = imageUrl;
            this.sourceId = sourceId;
            this.alreadyUsed = alreadyUsed;
            this.title = title;
        }

    }


}
