/*
 * A dialog of actions for a price label: sold out, change, add above, add below and delete, plus
 * one extra row for each configured price label. The fixed buttons all report to one shared click
 * listener that the caller passes in. The label rows report to PriceLabelListener instead. A focus
 * listener on the view tree turns the text of the focused row white and enlarges that row, and
 * turns the text of the row that lost focus gray. When the player is rotated by ±90 degrees,
 * show() turns the window and makes it a square.
 */
package com.ds.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ds.launcher.db.R;
import com.ds.net.bean.LoginBean;
import com.ds.util.PlayerConfig;

/**
 * labelType is the id of the label the item already has. That label's row shows a "remove" wording
 * instead of its plain name.
 */
public class PriceOprDialog extends Dialog {

    private final boolean canEdit;
    private final int labelType;
    private final View.OnClickListener clickListener;
    private PriceLabelListener listener;

    public PriceOprDialog(Context context, View.OnClickListener clickListener, int labelType, boolean canEdit, PriceLabelListener listener) {
        super(context);
        this.clickListener = clickListener;
        this.listener = listener;
        this.labelType = labelType;
        this.canEdit = canEdit;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        // The window is set to full width, content height and centered in the constructor, before
        // onCreate builds the layout.
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCancelable(true);
    }

    /**
     * Label id 1 does not get a new row. It restyles the built-in sold-out button with its image
     * and name. Each other label becomes a new row inserted at index 2 of the root. Because each
     * new row goes in at the same index, it ends up above the rows added before it, so these rows
     * appear in reverse list order.
     */
    private void addPriceLabels(ViewGroup viewGroup) {
        if (PlayerConfig.priceLabels == null || PlayerConfig.priceLabels.isEmpty())
            return;
        for (int i = 0; i < PlayerConfig.priceLabels.size(); i++) {
            LoginBean.PriceLabel priceLabel = PlayerConfig.priceLabels.get(i);
            if (priceLabel.priceLabelId == 1) {
                ImageView deleteImg = findViewById(R.id.sold_out_img);
                TextView delete = findViewById(R.id.sold_out_text);
                if (!TextUtils.isEmpty(priceLabel.labelImgUri)) {
                    Glide.with(deleteImg)
                            .load(priceLabel.labelImgUri)
                            .into(deleteImg);
                }
                if (!TextUtils.isEmpty(priceLabel.labelName)) {
                    // If the item already carries this label, the "remove" string format wraps the
                    // label name.
                    if (labelType == priceLabel.priceLabelId)
                        delete.setText(String.format(getContext().getString(R.string.remove), priceLabel.labelName));
                    else
                        delete.setText(priceLabel.labelName);
                }
            } else {
                View view = View.inflate(getContext(), R.layout.price_opr_item, null);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margins are 10dp on top and 15dp on each side, converted from dp to pixels
                // with the display metrics.
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, getContext().getResources().getDisplayMetrics());
                layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        15, getContext().getResources().getDisplayMetrics());
                layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        15, getContext().getResources().getDisplayMetrics());
                view.setLayoutParams(layoutParams);
                TextView textView = view.findViewById(R.id.item_name);
                ImageView imageView = view.findViewById(R.id.item_img);
                if (labelType == priceLabel.priceLabelId){
                    textView.setText(String.format(getContext().getString(R.string.remove), priceLabel.labelName));
                }else{
                    textView.setText(priceLabel.labelName);
                }
                Glide.with(imageView)
                        .load(priceLabel.labelImgUri)
                        .into(imageView);
                // A final copy is needed so the anonymous listener can capture the label for this
                // pass of the loop.
                LoginBean.PriceLabel finalPriceLabel = priceLabel;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPriceLabelSelected(finalPriceLabel);
                        }
                    }
                });
                viewGroup.addView(view, 2);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_price_opr);
        LinearLayout root = findViewById(R.id.root);
        root.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
        // Every fixed button shares clickListener, so the caller tells them apart by view id.
        findViewById(R.id.sold_out).setOnClickListener(clickListener);
        findViewById(R.id.change).setOnClickListener(clickListener);
        View addFront = findViewById(R.id.add_top);
        addFront.setOnClickListener(clickListener);
        View addBehind = findViewById(R.id.add_bottom);
        addBehind.setOnClickListener(clickListener);
        View deleteBtn = findViewById(R.id.delete);
        deleteBtn.setOnClickListener(clickListener);
        // Type 1 is the sold-out label. The button is switched to its remove wording and sale
        // image. addPriceLabels runs after this and can replace both from a configured label with
        // id 1.
        if (labelType == 1) {
            TextView delete = findViewById(R.id.sold_out_text);
            ImageView deleteImg = findViewById(R.id.sold_out_img);
            delete.setText(String.format(getContext().getString(R.string.remove),
                    getContext().getString(R.string.sold_out)));
            deleteImg.setImageResource(R.drawable.sale);
        }
        // With no edit rights, only sold out, change and the label rows stay visible.
        if (!canEdit) {
            addBehind.setVisibility(View.GONE);
            addFront.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
        }
        addPriceLabels(root);
    }

    /**
     * It is registered on the root's ViewTreeObserver, so it sees every focus change in the
     * window. Only LinearLayout views are restyled, and only their first child's text color
     * changes.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {

                    if (oldFocus instanceof LinearLayout) {
                        View view = ((LinearLayout) oldFocus).getChildAt(0);
                        if (view instanceof TextView)
                            ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.gray));
                        applyFocusScale(oldFocus, false, true);
                    }
                    if (newFocus instanceof LinearLayout) {
                        View view = ((LinearLayout) newFocus).getChildAt(0);
                        if (view instanceof TextView)
                            ((TextView) view).setTextColor(Color.WHITE);
                        // When the first view gets focus, oldFocus is null. The scale is then set
                        // at once instead of being animated.
                        applyFocusScale(newFocus, true, oldFocus != null);
                    }
                }
            };

    /**
     * A focused view grows to 1.1 times its height and 1.02 times its width. With animate set, the
     * change runs over 100 ms with an accelerating curve. Without it, the scale is set at once.
     */
    public static void applyFocusScale(View mFocusView, boolean hasFocus, boolean animate) {
        if (animate) {
            mFocusView.animate().scaleY(hasFocus ? 1.1f : 1.0f)
                    .scaleX(hasFocus ? 1.02f : 1.0f)
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(100);
        } else {
            mFocusView.setScaleY(hasFocus ? 1.1f : 1f);
            mFocusView.setScaleX(hasFocus ? 1.02f : 1f);
        }
    }

    /**
     * 旋转屏幕时旋转窗口并设为正方形
     */
    @Override
    public void show() {
        // super.show() must run first, so the window and decor view exist before they are
        // measured.
        super.show();
        Window window = getWindow();
        View view = window.getDecorView();
        if (view == null)
            return;
        boolean rotation = Math.abs(PlayerConfig.rotation) == 90;
        if (rotation) {
            // The decor view is measured with no limits, and the square side is the larger of the
            // two sizes. For example, 900×400 gives 900×900, so the content fits after a 90° turn.
            // If the measured size is 0, the window layout is not changed.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width1 = view.getMeasuredHeight();
            int height1 = view.getMeasuredWidth();
            int width2 = Math.max(width1, height1);

            view.setRotation(PlayerConfig.rotation);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (width2 != 0) {
                window.setLayout(width2, width2);
            }
        }
    }


    public interface PriceLabelListener {
        void onPriceLabelSelected(LoginBean.PriceLabel priceLabel);
    }

}
