/*
 * Adapter listing MakeCallResult numbers, each with an optional source logo drawn in a font loaded
 * from assets. The constructor picks the default text color from mode. Mode "2" also enables a
 * scale pulse on the top row: addData at position 0 sets a flag, and the next bind of layout
 * position 0 consumes it. setTextSize only affects rows bound later, while setTextColor rebinds
 * every row.
 */
package com.ds.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.launcher.db.R;
import com.ds.net.bean.shuaishou.MakeCallResult;

public class CallingAdapter extends BaseQuickAdapter<MakeCallResult, BaseViewHolder> {

    /**
     * Zero means the layout's own text size is kept, because convert only overrides the sizes when
     * this value is non-zero.
     */
    int textSize = 0;
    int textColor = Color.BLACK;
    Context context;
    Typeface logoFont;
    private String mode;
    Typeface numberFont;
    private boolean shouldAnimate;
    private int repeatTimes = 1;


    public CallingAdapter(Context context, String mode, Typeface font) {
        super(R.layout.item_calling);
        this.context = context;
        this.mode = mode;
        this.numberFont = font;
        logoFont = Typeface.createFromAsset(context.getAssets(), "fonts/call_channel.ttf");
        // mode must be non-null because equals is called on it. "1" picks the dark color, and any
        // other value picks the yellow one.
        if (mode.equals("1")) {
            textColor = context.getResources().getColor(R.color.background_material_dark);
        } else {
            textColor = context.getResources().getColor(R.color.call_yellow);
        }
    }

    /**
     * Returns 0 for an unknown or null source, which convert treats as "use textColor". "ELM" and
     * "EL" both map to the same color.
     */
    private int getSourceColor(String source) {
        if (TextUtils.equals("MT", source)) {
            return context.getResources().getColor(R.color.meituan);
        } else if (TextUtils.equals("ELM", source) || TextUtils.equals("EL", source)) {
            return context.getResources().getColor(R.color.eleme);
        }
        return 0;
    }

    /**
     * Returns 0 when no logo matches, and convert then hides the logo view instead of setting
     * text. As with the color lookup, "ELM" and "EL" share one logo.
     */
    private int getLogoResId(String source) {
        if (TextUtils.equals("MT", source)) {
            return R.string.logo_meituan;
        } else if (TextUtils.equals("ELM", source) || TextUtils.equals("EL", source)) {
            return R.string.logo_eleme;
        }
        return 0;
    }

    @Override
    public void addData(int position, MakeCallResult data) {
        // Only an insert at the very top arms the pulse. Inserts at any other position leave the
        // flag as it was.
        super.addData(position, data);
        if (position == 0) {
            shouldAnimate = true;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MakeCallResult item) {
        TextView textView = helper.getView(R.id.tv_calling);
        TextView logo = helper.getView(R.id.tv_logo);

        textView.setTypeface(numberFont);
        logo.setTypeface(logoFont);

        int resId = getLogoResId(item.getSources());
        if (resId > 0) {
            logo.setText(resId);
            logo.setVisibility(View.VISIBLE);
        } else {
            logo.setVisibility(View.GONE);
        }

        if (textSize != 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The logo is scaled to 60% of the number size, so textSize 50 gives a 30px logo.
            logo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.6f);
        }

        textView.setTextColor(textColor);
        int logoColor = getSourceColor(item.getSources());
        if (logoColor != 0) {
            logo.setTextColor(logoColor);
        } else {
            logo.setTextColor(textColor);
        }


        textView.setText(item.getSortnum());
        // The flag is cleared on first use, so the pulse runs once per top insertion rather than
        // on every rebind of row 0. In mode "1" the flag stays set but never fires.
        if (shouldAnimate && helper.getLayoutPosition() == 0 && this.mode.equals("2")) {
            shouldAnimate = false;
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setInterpolator(new CycleInterpolator(1.0f));
            // With CycleInterpolator(1) each 600 ms run swings the scale from 1x up to 1.1x, down
            // to 0.9x and back to 1x. A repeat count of repeatTimes*6 gives 6*repeatTimes+1 runs,
            // so repeatTimes 1 yields 7 runs, about 4.2 s.
            scaleAnimation.setRepeatCount(repeatTimes * 6);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setDuration(600);
            helper.itemView.startAnimation(scaleAnimation);
        }
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
        notifyDataSetChanged();
    }
}
