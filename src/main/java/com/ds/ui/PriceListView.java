/*
 * Shows a row or column of product price images, one inflated item per PriceItem, and lets the
 * user edit that list through dialogs. The constructor sizes and places the view from the
 * MediaGroup. It then loads the list saved under the key, or builds one from looping type-15
 * PlayItems, and inflates one child per entry. Clicking a focused child opens a PriceOprDialog
 * whose buttons come back to onClick and whose label choice comes back to onPriceLabelSelected.
 * The child tags hold the same PriceItem objects as priceItems, in the same order, and every
 * change is saved with saveItems.
 */
package com.ds.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.db.R;
import com.ds.net.bean.LoginBean;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.ui.adapter.ImageListAdapter.AdItem;
import com.ds.ui.dialog.ImageListDialog;
import com.ds.ui.dialog.PriceOprDialog;
import com.ds.util.FocusManager;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PriceListView extends LinearLayout implements View.OnClickListener, PriceOprDialog.PriceLabelListener {
    /**
     * Entries in display order. Index i matches child view i, because the constructor appends in
     * list order and every insert adds to both at the same index.
     */
    List<PriceItem> priceItems = new ArrayList<>();;

    /**
     * One displayed entry, stored as JSON by Gson. labelId 0 means no label. Other ids are looked
     * up with PlayerConfig.getPriceLabelById, and 1 falls back to the bundled sold-out drawable
     * when no label image is found.
     */
    public static class PriceItem{
        public int labelId;
        public String productId;
        public String imageUrl;

        public PriceItem(String productId, String imageUrl) {
            this.productId = productId;
            this.imageUrl = imageUrl;
        }

        /**
         * Equality uses productId and imageUrl only, ignoring labelId, so a product counts as
         * already used whatever its label. contains in getImgList and remove in removeItem rely on
         * this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()){
                return false;
            }
            PriceItem priceItem = (PriceItem) o;
            return TextUtils.equals(productId , priceItem.productId)
                    && TextUtils.equals(imageUrl , priceItem.imageUrl);
        }
    }
    private final HomeActivity activity;
    List<PlayItem> products;
    private final MediaGroup config;
    private final FocusManager adapter;
    private PriceOprDialog dialog;
    private final String configKey;
    private Gson gson = new Gson();

    /**
     * key names this view's entry in the price_list preferences. all is the product pool, used
     * both for the default list and for the picker.
     */
    public PriceListView(HomeActivity context, FocusManager adapter, List<PlayItem> all, String key, MediaGroup config) {
        super(context);
        this.adapter = adapter;
        this.activity = context;
        this.products = all;
        this.configKey = key;
        this.config = config;
        // A cover URL of "1" lays the items side by side; any other value, null included, stacks
        // them.
        setOrientation("1".equals(config.getCoverUrl()) ? HORIZONTAL : VERTICAL);

        // With the screen rotated by plus or minus 90, width and height are swapped and the view
        // is moved so that, rotated about its centre, it covers the configured rectangle. Example:
        // x=0, y=0, count=300, pageIndex=100 gives centre (150,50), position (100,-100) and a
        // 100x300 view that rotates into 300x100 at the origin.
        if (Math.abs(PlayerConfig.rotation) == 90){
            int centerX = config.getSize().x + (config.getCount() / 2);
            int centerY = config.getSize().y + (config.getPageIndex() / 2);
            setX(centerX - (config.getPageIndex() / 2));
            setY(centerY - (config.getCount() / 2));

            setLayoutParams(new FrameLayout.LayoutParams(config.getPageIndex(),config.getCount()));
            setRotation( PlayerConfig.rotation);
        }else {
            setX(config.getSize().x);
            setY(config.getSize().y);

            setLayoutParams(new FrameLayout.LayoutParams(config.getCount(),config.getPageIndex()));
        }


        // Saved list from earlier edits. If parsing throws, the stack trace is printed and
        // priceItems stays the empty list it was initialised with.
        String json = (String) SpUtils.getValue("price_list", key, "");
        if(!TextUtils.isEmpty(json)){
            Logger.debug(key+"价目配置:\n"+json);
            try {
                priceItems = gson.fromJson(json,new TypeToken<ArrayList<PriceItem>>(){}.getType());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With nothing saved, the default list is every PlayItem whose getType2() is 15 and
        // isLoop() is true, in pool order.
        if (priceItems == null || priceItems.isEmpty()){
            for (PlayItem item : products){
                if (item.getType2() == 15
                        && item.isLoop()){
                    PriceItem temp = new PriceItem(item.getProductId2(), item.getPhotoPath());
                    priceItems.add(temp);
                }
            }
        }

        // Index -1 appends, so the children end up in list order.
        for (int i = 0; i < priceItems.size(); i++) {
            PriceItem priceItem = priceItems.get(i);
            addPriceView(-1, priceItem);
        }
    }

    /**
     * Builds picker entries for the whole pool and marks each one whose productId and imageUrl
     * pair is already in priceItems.
     */
    private ArrayList<AdItem> getImgList() {
        ArrayList<AdItem> list = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            PlayItem item = products.get(i);
            list.add(new AdItem(
                item.getPhotoPath(),
                item.getContentJson(),
                item.getProductId2(),
                priceItems.contains(new PriceItem(item.getProductId2() ,item.getPhotoPath()))
            ));
        }
        // Boolean.compare puts unused entries (false) before used ones, and Collections.sort is
        // stable, so pool order is kept within each group. Below KitKat every comparison is 0 and
        // the order is unchanged.
        Collections.sort(list, new Comparator<ImageListAdapter.AdItem>() {
            @Override
            public int compare(ImageListAdapter.AdItem o1, ImageListAdapter.AdItem o2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return Boolean.compare(o1.alreadyUsed, o2.alreadyUsed);
                }
                return 0;
            }
        });
        return list;
    }

    /**
     * Reads the layout params set in the constructor; when rotated they are swapped, so the params
     * width is the on-screen height. Stacked items share it: 300 with 3 items gives 100 each.
     * Side-by-side items each get all of it, and an empty list gives 0.
     */
    private int getItemHeight() {
        int length;
        if (Math.abs(PlayerConfig.rotation) == 90){
            length = getLayoutParams().width;
        }else {
            length = getLayoutParams().height;
        }
        int size = priceItems.size();
        if (size == 0){
            return 0;
        }
        return getOrientation() == HORIZONTAL ? length : length / size;
    }

    /**
     * Mirror of getItemHeight: side-by-side items split the width, stacked items each get all of
     * it, and an empty list gives 0.
     */
    private int getItemWidth() {
        int length;
        if (Math.abs(PlayerConfig.rotation) == 90){
            length = getLayoutParams().height;
        }else {
            length = getLayoutParams().width;
        }
        int size = priceItems.size();
        if (size == 0){
            return 0;
        }

        //竖向布局要用宽度做计算
        return getOrientation() == VERTICAL ? length : length / size;
    }

    /**
     * Inflates one item, tags it with priceItem and adds it at index (-1 appends), then registers
     * it with the FocusManager using config.getDuration(). The caller keeps priceItems in step.
     */
    private void addPriceView(int index, PriceItem priceItem){
        View inflate = View.inflate(getContext(), R.layout.item_price, null);
        // Weight 1 along the layout axis, so all items share the length equally.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        if ("1".equals(config.getCoverUrl())){
            layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        }
        inflate.setLayoutParams(layoutParams);
        inflate.setTag(priceItem);
        addView(inflate, index);

        ImageView view = inflate.findViewById(R.id.price);
        ImageView soldOutView = inflate.findViewById(R.id.sout_out);

        // Sizes divide by priceItems.size() as it is at this moment. insertItemBefore and
        // insertItemAfter add the entry to the list only after this call.
        updateSoldOutLabel(soldOutView, priceItem.labelId , getItemWidth() , getItemHeight());

        loadPriceImage(priceItem.imageUrl,view, false);
        adapter.register(inflate,
                 config.getDuration());

        inflate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an item that has focus opens the edit dialog. The dialog is kept in the
                // field so later handlers can dismiss it.
                if (v.hasFocus()){
                    dialog = new PriceOprDialog(activity, PriceListView.this, priceItem.labelId, true , PriceListView.this );
                    dialog.show();
                    activity.setInfoDialog(dialog);
                }
            }
        });
    }

    private void insertItemAfter(View focused, AdItem adItem) {
        int target = indexOfChild(focused);

        PriceItem priceItem = new PriceItem(adItem.sourceId, adItem.imageUrl);
        // If focused is not a child, indexOfChild gives -1 and the new item goes first. min keeps
        // the index within 0..childCount.
        int index = Math.min(getChildCount(), target + 1);
        addPriceView(index, priceItem);

        priceItems.add(index, priceItem);
        saveItems();
    }

    private void insertItemBefore(View focused, AdItem adItem) {
        // Inserts at the focused item's own index, pushing it one place down. A missing child (-1)
        // is clamped to 0.
        int target = Math.max(0,indexOfChild(focused));

        PriceItem priceItem = new PriceItem(adItem.sourceId, adItem.imageUrl);
        addPriceView(target, priceItem);
        priceItems.add(target, priceItem);
        saveItems();
    }

    private void removeItem(View focused) {
        Object tag = focused.getTag();
        if (tag instanceof PriceItem) {
            // Removes the first entry equal to the tag, that is, the one with the same productId
            // and imageUrl.
            priceItems.remove(tag);
        }
        focused.clearFocus();
        adapter.unregister(focused);
        removeView(focused);
        saveItems();
        // 100 ms later, every remaining item image is loaded again with skipMemoryCache true.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadImages();
            }
        },100);
    }

    /**
     * Loads url into view with the img_load_error placeholder and no animation. skipMemoryCache
     * true makes Glide bypass its memory cache.
     */
    private void loadPriceImage(String url,ImageView view, boolean skipMemoryCache) {
        RequestOptions baseRequestOption = new RequestOptions()
            .skipMemoryCache(skipMemoryCache)
            .placeholder(R.drawable.img_load_error)
            .dontAnimate();
        RequestBuilder<Drawable> load = Glide.with(getContext()).load(url);
        load.apply(baseRequestOption);
            load.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the url is treated as a local path. The length is read before the
                // delete so the log shows the size of the failed file; File.length gives 0 if the
                // file does not exist.
                File file = new File(url);
                long fileLength = file.length();
                if (file.exists()) {
                    file.delete();
                }
                Logger.error(" Glide图片加载失败,文件大小：" + fileLength + "=" + url);
                // Both callbacks return false, so Glide still updates the target itself.
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(view);
    }

    private void reloadImages() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            Object tag = childAt.getTag();
            if (tag instanceof PriceItem) {
                ImageView image = childAt.findViewById(R.id.price);
                // A tagged child with no price ImageView ends the whole loop, not just that child.
                if (image == null){
                    return;
                }
                PriceItem priceItem = (PriceItem) tag;
                loadPriceImage(priceItem.imageUrl,image, true);
            }
        }
    }

    private void saveItems() {
        // Writes the whole list as JSON under configKey, labels included; the constructor reads it
        // back from the same price_list store.
        SpUtils.putValue("price_list",configKey , gson.toJson(priceItems));
    }

    /**
     * type picks the action applied to the chosen product: 1 replaces, 2 inserts before, 3 inserts
     * after. Nothing opens when the pool is null or empty.
     */
    private void showProductPicker(View focused, int type, String title) {
        if (products == null || products.isEmpty()){
            return;
        }
        ArrayList<AdItem> imgList = getImgList();
        ImageListDialog imageListDialog = new ImageListDialog(activity, title, imgList, new ImageListDialog.ImageSelectListener() {
            @Override
            public boolean onImageSelected(AdItem data) {
                // A product already in the list is refused with a toast and false. Otherwise the
                // edit dialog is dismissed before the change is applied.
                if (data.alreadyUsed){
                    Toast.makeText(activity, R.string.product_already_exists, Toast.LENGTH_SHORT).show();
                    return false;
                }else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    switch (type) {
                        case 1: replaceItem(focused, data);break;
                        case 2: insertItemBefore(focused, data);break;
                        case 3: insertItemAfter(focused, data);break;
                        default:break;
                    }
                    return true;
                }
            }
        });
        imageListDialog.show();
    }

    /**
     * labelId 0 hides the label and clears its image. A strip wider than three times its height
     * uses the small image when one exists; for example 600x150 qualifies, since 600 > 450. With
     * no URL and labelId 1, the bundled sold-out drawable is used, in its list form for strips.
     */
    private void updateSoldOutLabel(ImageView soldOutView , int labelId ,int width ,int height) {
        String url = null;
        if (labelId == 0) {
            if (soldOutView != null) {
                soldOutView.setImageBitmap(null);
                soldOutView.setVisibility(View.GONE);
            }
            return;
        } else {
            soldOutView.setVisibility(View.VISIBLE);
            LoginBean.PriceLabel priceLabel = PlayerConfig.getPriceLabelById(labelId);
            if (priceLabel != null){
                url = priceLabel.labelImgUri;
                //长条形用小图
                if (width > height * 3  && !TextUtils.isEmpty(priceLabel.labelImgUriSmall)){
                    url = priceLabel.labelImgUriSmall;
                }
                //标签位置
                int orientation = height > width ? priceLabel.labelPositionV : priceLabel.labelPositionH;
                switch (orientation) {
                    case 0:
                        soldOutView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    case 1:
                        soldOutView.setScaleType(ImageView.ScaleType.FIT_START);
                        break;
                    case 2:
                        soldOutView.setScaleType(ImageView.ScaleType.FIT_END);
                        break;
                    default:
                        break;
                }
            }
        }
        if (!TextUtils.isEmpty(url)){
            //加载标签
            Glide.with(soldOutView).load(url).into(soldOutView);
        }else if (labelId == 1){
            if (width > height * 3){
                //长条形用长资源
                Glide.with(soldOutView).load(R.drawable.sold_out_list).into(soldOutView);
            }else {
                Glide.with(soldOutView).load(R.drawable.sold_out).into(soldOutView);
            }
        }

    }

    /**
     * Changes the focused entry's product and image in place. The tag is the same object held in
     * priceItems, so saving writes the change. The label id is kept and only the label view's
     * visibility is refreshed, without reloading its image.
     */
    private void replaceItem(View focused, AdItem data) {
        Object tag = focused.getTag();
        if (tag instanceof PriceItem) {
            PriceItem priceItem = (PriceItem) tag;
            priceItem.productId = data.sourceId;
            priceItem.imageUrl = data.imageUrl;
            ImageView view = focused.findViewById(R.id.price);
            View height = focused.findViewById(R.id.sout_out);
            loadPriceImage(priceItem.imageUrl, view, false);
            height.setVisibility(priceItem.labelId > 0 ? View.VISIBLE : View.GONE);
            saveItems();
        }
    }

    private void setSoldOut(View focused) {
        Object tag = focused.getTag();
        if (tag instanceof PriceItem) {
            PriceItem priceItem = (PriceItem) tag;
            // Toggles the sold-out mark: 1 becomes 0, and any other value, including another label
            // such as 3, becomes 1.
            priceItem.labelId = priceItem.labelId == 1 ? 0 : 1;
            ImageView view = focused.findViewById(R.id.sout_out);
            if (view == null){
                return;
            }
            updateSoldOutLabel(view, priceItem.labelId , getItemWidth() , getItemHeight());
            saveItems();
        }
    }
    @Override
    public void onPriceLabelSelected(LoginBean.PriceLabel labelItemData) {
        if (dialog != null){
            dialog.dismiss();
        }
        View focused = findFocus();
        if (focused == null) {
            return;
        }
        Object tag = focused.getTag();
        if (tag instanceof PriceItem) {
            PriceItem priceItem = (PriceItem) tag;
            // Choosing the label the item already has clears it. With labelId 2, picking 2 gives 0
            // and picking 5 gives 5.
            priceItem.labelId = priceItem.labelId == labelItemData.priceLabelId ? 0 : labelItemData.priceLabelId;
            ImageView view = focused.findViewById(R.id.sout_out);
            if (view == null){
                return;
            }
            updateSoldOutLabel(view, priceItem.labelId , getItemWidth() , getItemHeight());
            saveItems();
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons of the edit dialog arrive here by id and act on the focused descendant of this
        // view. change and the two add buttons leave the dialog open until a product is picked.
        View focused = findFocus();
        if (focused == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.sold_out:
                if (dialog != null){
                    dialog.dismiss();
                }
                setSoldOut(focused);break;
            case R.id.change:
                showProductPicker(focused, 1 , getContext().getString(R.string.change));break;
            case R.id.add_top:
                showProductPicker(focused, 2 , getContext().getString(R.string.add_top));break;
            case R.id.add_bottom:
                showProductPicker(focused, 3 , getContext().getString(R.string.add_bottom));break;
            case R.id.delete:
                if (dialog != null){
                    dialog.dismiss();
                }
                // The last remaining item cannot be deleted, so the list never becomes empty
                // through this path.
                if (getChildCount() == 1) {
                    Toast.makeText(getContext(), R.string.can_not_delete_all, Toast.LENGTH_SHORT).show();
                    return;
                }
                removeItem(focused);break;
            default:break;
        }
    }
}
