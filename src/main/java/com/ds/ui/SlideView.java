/*
 * Shows one bitmap at a time and, when a new bitmap replaces a shown one, animates the change over
 * one second using a SlideMode transition. The mode is either fixed or picked at random for each
 * change. setBitmap keeps the old image in previousBitmap. The animator drives progress from 0 to
 * 1 and invalidates, and onDraw dispatches on mode to a method that combines both bitmaps with
 * clips, translation or alpha. onLayout supplies the bounds, centres and slice sizes these methods
 * read. An optional price label comes from setPriceInfo, and content is rotated when
 * PlayerConfig.rotation is plus or minus 90.
 */
package com.ds.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ds.launcher.MyApplication;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;


public class SlideView extends ImageView {
    public static int DEFAULT_SLICES = 16;

    private SlideMode mode;
    private Rect bounds = new Rect();
    private Rect placeholderBounds = new Rect();
    private Matrix transform;
    private Bitmap previousBitmap;
    private Bitmap currentBitmap;

    /**
     * When true, setBitmap picks a new mode at random for each transition; setSlideMode with an
     * in-range index turns this off.
     */
    private boolean randomMode=true;
    private int width, height;
    private int centerX, centerY;

    private boolean showPlaceholder;

    private Paint bitmapPaint;
    private Paint textPaint;

    /**
     * One tenth of the width and height, set in onLayout; the blinds and carding transitions use
     * them as band sizes.
     */
    private float sliceWidth, sliceHeight;

    /**
     * A shared scratch path that each blinds, carding or spoke frame rebuilds before clipping.
     */
    private Path clipPath;
    private ValueAnimator animator;
    /**
     * The current transition position from 0 to 1, written by the animator and read by every draw
     * method.
     */
    private float progress;

    /**
     * Label placement stored by setPriceInfo and cleared by reset; drawText treats offset and
     * sizeRatio as fractions of the view.
     */
    private float offset;
    private float sizeRatio;
    private float extent;
    private int productId;
    private String price;
    private boolean isRotated;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * bounds is empty here, so width, height and the centres stay 0 until onLayout fills them.
     */
    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new Rect();
        width = bounds.width();
        height = bounds.height();
        centerX = bounds.centerX();
        centerY = bounds.centerY();
        randomMode = true;
        mode = SlideMode.NONE;
        showPlaceholder = false;
        initPaints();
    }

    /**
     * setSlideMode selects by ordinal, so reordering these values changes what a stored index
     * picks; for example, 16 is FADE_IN and 17 is NONE.
     */
    public enum SlideMode {
        HORIZONTAL_BLINDS, VERTICAL_BLINDS, PUSH_TO_BOTTOM, PUSH_TO_TOP, PUSH_TO_RIGHT, PUSH_TO_LEFT,
        HORIZONTAL_CARDING, VERTICAL_CARDING, SHRINK_CENTER_HORIZONTAL, SHRINK_CENTER_HORIZONTAL_R, SHRINK_CENTER_VERTICAL, SHRINK_CENTER_VERTICAL_R,
        SPOKE_1, SPOKE_2, SPOKE_3, SPOKE_4, FADE_IN, NONE
    }

    protected void initPaints() {
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);
        textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);

        clipPath = new Path();
        // Each frame of the 1000 ms animator stores its value in progress and invalidates; this is
        // what repaints the transition.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animator.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * From KitKat on, the transition is frozen at its current progress; on older versions, end
     * jumps straight to progress 1 and finishes the change.
     */
    public void pauseAnimation(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!animator.isPaused() && animator.isRunning()) {
                animator.pause();
            }
        } else {
            animator.end();
        }
    }

    public void resumeAnimation(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && animator.isPaused()){
            animator.resume();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showPlaceholder) {
            canvas.drawBitmap(MyApplication.getInstance().getDefaultBitmap(), null, placeholderBounds, bitmapPaint);
        }
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            return;
        }

        // Rotates about the centre, then scales x by height/width and y by width/height. For
        // 1920x1080 bounds, the drawn area becomes 1080x1920 and shows as 1920x1080 after the
        // quarter turn.
        if(isRotated) {
            canvas.save();
            canvas.rotate(PlayerConfig.rotation, bounds.centerX(), bounds.centerY());
            canvas.scale(bounds.height() / (float) bounds.width(), bounds.width() / (float) bounds.height(), bounds.centerX(), bounds.centerY());
        }

        // With no transition running, the whole current bitmap is drawn with the price label on
        // top; transition frames never draw the label.
        if (!animator.isRunning()) {
            canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
            if(isRotated){
                canvas.restore();
            }
            drawText(canvas);
            return;
        }

        // A transition needs both bitmaps; without a previous one, nothing more is drawn in this
        // frame.
        if (previousBitmap == null || previousBitmap.isRecycled()) {
            return;
        }

        switch (mode) {
            case HORIZONTAL_BLINDS:
                drawBlinds(canvas, true);
                break;
            case VERTICAL_BLINDS:
                drawBlinds(canvas, false);
                break;

            case PUSH_TO_BOTTOM:
                drawPushVertical(canvas, false);
                break;
            case PUSH_TO_TOP:
                drawPushVertical(canvas, true);
                break;
            case PUSH_TO_RIGHT:
                drawPushHorizontal(canvas, false);
                break;
            case PUSH_TO_LEFT:
                drawPushHorizontal(canvas, true);
                break;

            case HORIZONTAL_CARDING:
                drawCarding(canvas, true);
                break;
            case VERTICAL_CARDING:
                drawCarding(canvas, false);
                break;

            case SHRINK_CENTER_HORIZONTAL:
                drawShrinkHorizontal(canvas, false);
                break;
            case SHRINK_CENTER_HORIZONTAL_R:
                drawShrinkHorizontal(canvas, true);
                break;
            case SHRINK_CENTER_VERTICAL:
                drawShrinkVertical(canvas, false);
                break;
            case SHRINK_CENTER_VERTICAL_R:
                drawShrinkVertical(canvas, true);
                break;

            case SPOKE_1:
                drawSpoke(canvas, 1);
                break;
            case SPOKE_2:
                drawSpoke(canvas, 2);
                break;
            case SPOKE_3:
                drawSpoke(canvas, 3);
                break;
            case SPOKE_4:
                drawSpoke(canvas, 4);
                break;

            // NONE shows the new bitmap at once and ends the animator, so later frames take the
            // static path.
            case NONE:
                canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
                animator.end();
                break;
            case FADE_IN:
                drawFadeIn(canvas);
                break;
        }
    }

    /**
     * The old bitmap is drawn whole, and the new one is painted only inside the growing bands.
     */
    private void drawBlinds(Canvas canvas, boolean horizontal) {
        canvas.drawBitmap(previousBitmap, null, bounds, bitmapPaint);

        canvas.save();
        buildSlicePath(horizontal);
        canvas.clipPath(clipPath);
        canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
        canvas.restore();
    }

    /**
     * Even bands slide the new bitmap in from the left or top, and odd bands slide it in from the
     * right or bottom. At progress 0.25 with width 1000, the even clip is 0..250 and the image is
     * shifted by -750, so its rightmost 250 pixels show.
     */
    private void drawCarding(Canvas canvas, boolean horizontal) {
        canvas.drawBitmap(previousBitmap, null, bounds, bitmapPaint);
        canvas.save();
        buildCardingPath(horizontal, false);
        canvas.clipPath(clipPath);
        float dx = horizontal ? (width * (progress - 1)) : 0;
        float dy = horizontal ? 0 : (height * (progress - 1));
        canvas.translate(dx, dy);
        canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
        canvas.restore();

        canvas.save();
        buildCardingPath(horizontal, true);
        canvas.clipPath(clipPath);
        dx = horizontal ? (width * (1 - progress)) : 0;
        dy = !horizontal ? (height * (1 - progress)) : 0;
        canvas.translate(dx, dy);
        canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
        canvas.restore();
    }

    /**
     * Builds ten bands, each growing from its leading edge by progress times sliceSize. The last
     * band uses whatever is left of the side, which covers the integer-division remainder: with
     * height 1085, bands 0 to 8 reach 108 and band 9 reaches 113, so at progress 0.5 they are 54
     * and 56 pixels.
     */
    private void buildSlicePath(boolean horizontal) {
        clipPath.reset();
        float sliceSize;
        int t, l, r, b;
        if (horizontal) {
            sliceSize = sliceHeight;
        } else {
            sliceSize = sliceWidth;
        }
        for (int i = 0; i < 10; i++) {
            int linear = 0;
            if(i == 9){
                linear = (int) (progress * ((horizontal ? height : width) - i * sliceSize));
            }else {
                linear = (int) (progress * sliceSize);
            }
            if(horizontal) {
                l = 0;
                r = width;
                t = (int) (i * sliceSize);
                b = (int) (t + linear);
            }else {
                t = 0;
                b = height;
                l = (int) (i * sliceSize);
                r = (int) (l + linear);
            }
            if(horizontal) {
                clipPath.addRect(bounds.left, bounds.top + t, bounds.right, bounds.top + b, Path.Direction.CCW);
            }else {
                clipPath.addRect(bounds.left + l, bounds.top, bounds.left + r, bounds.bottom, Path.Direction.CCW);
            }
        }
    }

    /**
     * With side false, bands 0, 2, 4, 6 and 8 grow from the left or top edge; with side true,
     * bands 1, 3, 5, 7 and 9 grow from the right or bottom edge. Each band extends by progress
     * times the full width or height.
     */
    private void buildCardingPath(boolean horizontal, boolean side) {
        clipPath.reset();

        float sliceSize;
        if (horizontal) {
            sliceSize = sliceHeight;
        } else {
            sliceSize = sliceWidth;
        }
        for (int i = side ? 1 : 0; i < 10; i = i + 2) {
            if(horizontal) {
                if (side) {
                    clipPath.addRect(bounds.right - width * progress, bounds.top + i * sliceSize, bounds.right, bounds.top + (i + 1) * sliceSize, Path.Direction.CCW);
                } else {
                    clipPath.addRect(bounds.left, bounds.top + i * sliceSize, bounds.left + width * progress, bounds.top + (i + 1) * sliceSize, Path.Direction.CCW);
                }
            }else {
                if (side) {
                    clipPath.addRect(bounds.left + i * sliceSize, bounds.bottom - height * progress, bounds.left + (i + 1) * sliceSize, bounds.bottom, Path.Direction.CCW);
                } else {
                    clipPath.addRect(bounds.left + i * sliceSize, bounds.top, bounds.left + (i + 1) * sliceSize, bounds.top + height * progress, Path.Direction.CCW);
                }
            }
        }
    }


    /**
     * Nothing is drawn until setPriceInfo gives a non-zero productId and a non-empty price.
     */
    private void drawText(Canvas canvas) {
        if (productId == 0 || TextUtils.isEmpty(price)) {
            return;
        }

        if (!isRotated) {
            // Subtracting half of descent plus ascent (ascent is negative) centres the text
            // vertically. x centres the text at offset + sizeRatio/2 of the width, so 0.2 and 0.2
            // place it at 0.3 of the width.
            final int y = (int) (getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
            int x = (int) ((offset + sizeRatio / 2) * getWidth() - textPaint.measureText(price) / 2);
            canvas.drawText(price, x, y, textPaint);
        } else {
            int x = (int) (getWidth() / 2 - textPaint.measureText(price) / 2);
            float centerY = (offset + sizeRatio / 2) * getHeight();
            // For -90 the position is mirrored along the height, so offset 0.2 and sizeRatio 0.2
            // centre the label at 0.7 of the height instead of 0.3.
            if (PlayerConfig.rotation == -90) {
                centerY = (1 - offset - sizeRatio / 2) * getHeight();
            }
            final int y = (int) (centerY - (textPaint.descent() + textPaint.ascent()) / 2);

            // Rotating about the label centre turns the text to match the rotated content without
            // moving it.
            canvas.rotate(PlayerConfig.rotation, getWidth() / 2f, centerY);
            canvas.drawText(price, x, y, textPaint);
        }
    }

    private void drawFadeIn(Canvas canvas) {
        // bitmapPaint is shared by all draw methods, so its alpha goes back to 255 after the new
        // bitmap is drawn at 255 times progress.
        bitmapPaint.setAlpha(255);
        canvas.drawBitmap(previousBitmap, null, bounds, bitmapPaint);
        bitmapPaint.setAlpha((int) (255 * progress));
        canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
        bitmapPaint.setAlpha(255);
    }

    /**
     * The old bitmap slides out and the new one follows in from the opposite edge. For
     * PUSH_TO_BOTTOM with height 1000 at progress 0.3, dy is 300. The old image is shifted down
     * 300 and clipped to 300..1000, while the new image is shifted by -700 and clipped to 0..300.
     */
    private void drawPushVertical(Canvas canvas, boolean up) {
        final float dy = height * progress;
        final int direction = up ? -1 : 1;

        canvas.save();
        // The clip is set before the translate, so it stays in view coordinates.
        canvas.clipRect(bounds.left, up ? bounds.top : dy, bounds.right, up ? (bounds.bottom - dy) : bounds.bottom);
        canvas.translate(0, dy * direction);
        canvas.drawBitmap(previousBitmap, null, bounds, bitmapPaint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(bounds.left, up ? (height - dy) : bounds.top, bounds.right, up ? bounds.bottom : (bounds.top + dy));
        canvas.translate(0, (dy - height) * direction);
        canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
        canvas.restore();
    }

    /**
     * The horizontal counterpart of drawPushVertical: with left true the old bitmap leaves through
     * the left edge and the new one enters from the right; with left false it is the reverse.
     */
    private void drawPushHorizontal(Canvas canvas, boolean left) {
        final float dx = width * progress;
        final int direction = left ? -1 : 1;

        canvas.save();
        canvas.clipRect(left ? bounds.left : dx, bounds.top, left ? (bounds.right - dx) : bounds.right, bounds.bottom);
        canvas.translate(dx * direction, 0);
        canvas.drawBitmap(previousBitmap, null, bounds, bitmapPaint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(left ? (width - dx) : bounds.left, bounds.top, left ? bounds.right : (bounds.left + dx), bounds.bottom);
        canvas.translate((dx - width) * direction, 0);
        canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
        canvas.restore();
    }

    /**
     * With out true, the new bitmap appears in a centred band that widens by dx on each side. With
     * out false, the old bitmap stays in a band that narrows from both edges over the new one.
     * Width 1000 at progress 0.5 gives dx 250 and a band of 250..750.
     */
    private void drawShrinkHorizontal(Canvas canvas, boolean out) {
        final float dx = width / 2f * progress;
        if (out) {
            canvas.drawBitmap(previousBitmap, null, bounds, bitmapPaint);
            canvas.save();
            canvas.clipRect(centerX - dx, bounds.top, centerX + dx, bounds.bottom);
            canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
            canvas.restore();
        } else {
            canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
            canvas.save();
            canvas.clipRect(bounds.left + dx, bounds.top, bounds.right - dx, bounds.bottom);
            canvas.drawBitmap(previousBitmap, null, bounds, bitmapPaint);
            canvas.restore();
        }
    }

    /**
     * The vertical counterpart of drawShrinkHorizontal, using height and centerY.
     */
    private void drawShrinkVertical(Canvas canvas, boolean out) {
        final float dy = height / 2f * progress;
        if (out) {
            canvas.drawBitmap(previousBitmap, null, bounds, bitmapPaint);
            canvas.save();
            canvas.clipRect(bounds.left, centerY - dy, bounds.right, centerY + dy);
            canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
            canvas.restore();
        } else {
            canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);
            canvas.save();
            canvas.clipRect(bounds.left, bounds.top + dy, bounds.right, bounds.bottom - dy);
            canvas.drawBitmap(previousBitmap, null, bounds, bitmapPaint);
            canvas.restore();
        }
    }

    /**
     * The new bitmap is drawn, and the old one is painted over it except inside area wedges spaced
     * 360/area degrees apart. Each wedge sweeps clockwise from the top by progress times that
     * angle, so area 4 at progress 0.5 gives four 45-degree wedges. Before Lollipop, only the new
     * bitmap is drawn.
     */
    private void drawSpoke(Canvas canvas, int area) {
        canvas.drawBitmap(currentBitmap, null, bounds, bitmapPaint);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return;
        }

        clipPath.reset();
        clipPath.moveTo(centerX, centerY);
        // A radius of height plus width is longer than any centre-to-corner distance, so each
        // wedge reaches the edges.
        clipPath.rLineTo(0, -(height + width));
        clipPath.arcTo(centerX - (height + width),
                centerY - (height + width),
                centerX + (height + width),
                centerY + (height + width),
                -90, progress * (360 / area), false);
        clipPath.close();

        canvas.save();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        for (int i = 0; i < area; i++) {
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.rotate(360 / area, centerX, centerY);
        }
        canvas.drawBitmap(previousBitmap, null, bounds, bitmapPaint);
        canvas.restore();
    }

    /**
     * Clears the price fields so drawText skips the label until setPriceInfo is called again.
     */
    public void reset() {
        offset = 0;
        sizeRatio = 0;
        extent = 0;
        productId = 0;
        price = null;
    }

    public String getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * For a rotation of plus or minus 90 on a view that has a size, builds the same
     * rotate-then-scale mapping that onDraw applies; otherwise transform becomes null.
     */
    public void updateMatrix() {
        boolean rotated = Math.abs(PlayerConfig.rotation) == 90;
        transform = null;
        int width = this.getWidth();
        int height = this.getHeight();
        if (rotated && width != 0 && height != 0) {
            int w = width / 2;
            int h = height / 2;
            transform = new Matrix();
            transform.postRotate(PlayerConfig.rotation, w, h);
            transform.postScale((float) width / height, (float) height / width, w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.set(0, 0, right - left, bottom - top);
        width = bounds.width();
        height = bounds.height();
        centerX = bounds.centerX();
        centerY = bounds.centerY();

        Bitmap defaultBitmap = MyApplication.getInstance().getDefaultBitmap();
        // The placeholder is centred at its own pixel size instead of being stretched to bounds.
        placeholderBounds.set(centerX - defaultBitmap.getWidth() / 2, centerY - defaultBitmap.getHeight() / 2, centerX + defaultBitmap.getWidth() / 2,  centerY + defaultBitmap.getHeight() / 2);

        // A sizeRatio above the view width is capped to the width, and extent is scaled by the
        // same factor; then extent is capped to the height in the same way. Width 500, sizeRatio
        // 1000 and extent 400 give 500 and 200.
        if (getWidth() < sizeRatio) {
            extent = (int) ((float) getWidth() / sizeRatio * extent);
            sizeRatio = getWidth();
        }

        if (getHeight() < extent) {
            sizeRatio = (int) ((float) getHeight() / extent * sizeRatio);
            extent = getHeight();
        }

        isRotated = Math.abs(PlayerConfig.rotation) == 90;

        // A third of the side that runs vertically on screen after any rotation.
        textPaint.setTextSize((isRotated ? getWidth() : getHeight()) / 3f);

        // width and height are ints, so these tenths are truncated; buildSlicePath's last band
        // covers the leftover.
        sliceWidth = width / 10;
        sliceHeight = height / 10;

        updateMatrix();
    }

    public void setPriceInfo(float offset, float others, float sizeRatio, float rectangle, int productId, String color, String price) {
        this.offset = offset;
        this.sizeRatio = sizeRatio;
        this.extent = rectangle;
        this.productId = productId;
        this.price = price;
        // A colour that cannot be parsed, including null, leaves the previous text colour in
        // place.
        try {
            int textColor = Color.parseColor(color);
            textPaint.setColor(textColor);
        } catch (Exception e) {
        }
    }


    public void setBitmap(Bitmap bitmap) {
        showPlaceholder = false;

        // A null or recycled bitmap clears both bitmaps and the tag, and the redraw then paints
        // nothing.
        if (bitmap == null || bitmap.isRecycled()) {
            currentBitmap = null;
            previousBitmap = null;
            setTag(null);

            invalidate();
            return;
        }
        // Setting the same bitmap again neither animates nor redraws.
        if (bitmap == currentBitmap) {
            return;
        }

        previousBitmap = currentBitmap;
        currentBitmap = bitmap;

        // The first bitmap after an empty state is shown directly, without a transition.
        if (previousBitmap == null || previousBitmap == bitmap) {
            invalidate();
            return;
        }

        // The random pick can land on any value, including NONE and FADE_IN.
        if (randomMode) {
            SlideMode[] modes = SlideMode.values();
            mode = modes[(int) (Math.random() * modes.length)];
        }
        animator.start();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only a BitmapDrawable is handled; null and other drawable types are ignored, and the
        // shown bitmap stays.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            Logger.log("bitmap size =" + bm.getWidth() +"," + bm.getHeight());
            setBitmap(bm);
        }
    }

    /**
     * Replaces the matrix built by updateMatrix until the next layout rebuilds it.
     */
    public void setMatrix(Matrix matrix){
        this.transform = matrix;
        invalidate();
    }

    /**
     * An index outside the SlideMode ordinals switches back to random picks; an index in range
     * fixes the mode.
     */
    public void setSlideMode(int style) {
        SlideMode[] mode = SlideMode.values();
        if(style < 0 || style >= mode.length){
            randomMode = true;
        } else {
            randomMode = false;
            this.mode = mode[style];
        }
    }

    public void setSoldOut(boolean show) {
        invalidate();
    }

}
