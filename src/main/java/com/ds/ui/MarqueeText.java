package com.ds.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ds.net.bean.InsertMessageBean;

/**
 * One line of text that scrolls from the right edge to the left until it has left the view, then
 * starts again. position is the x offset of the text in pixels; speed is in pixels per second;
 * times is the number of passes (-1 repeats until stopScroll).
 */
public class MarqueeText extends TextView {

    private static final int DEFAULT_SPEED = 100;
    private static final int FRAME_MS = 16;

    private float position;
    private int speed = DEFAULT_SPEED;
    private int times = -1;
    private boolean scrolling;
    private long lastFrameTime;

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(null);
    }

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            float elapsed = (now - lastFrameTime) / 1000f;
            lastFrameTime = now;
            position -= speed * elapsed;
            if (position < -textWidth()) {
                // one pass done: the text has left the view on the left
                if (times > 0) {
                    times--;
                }
                if (times == 0) {
                    scrolling = false;
                    invalidate();
                    return;
                }
                position = getWidth();
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    private float textWidth() {
        CharSequence text = getText();
        return text == null ? 0 : getPaint().measureText(text.toString());
    }

    public void setSpeed(int speed) {
        this.speed = speed > 0 ? speed : DEFAULT_SPEED;
    }

    public void setScrollConfig(int speed, int times) {
        setSpeed(speed);
        this.times = times;
    }

    /** Font family name from the batch; an empty name keeps the default font. */
    public void setFontStyle(String fontName) {
        if (!TextUtils.isEmpty(fontName)) {
            setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        }
    }

    public void setInsertMessage(InsertMessageBean bean) {
        setText(bean.getContent());
        setTextColor(bean.getFontColor());
        if (bean.getFontSize() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, bean.getFontSize());
        }
        setBackgroundColor(bean.getBgColor());
        setAlpha(bean.getAlpha());
        setFontStyle(bean.getFontStyle());
        try {
            setSpeed(Integer.parseInt(bean.getSpeed()));
        } catch (NumberFormatException e) {
            // keeps the current speed
        }
    }

    /** Shows the view and starts a pass from the right edge, repeating until stopped. */
    public void startScroll() {
        setVisibility(VISIBLE);
        times = -1;
        position = getWidth();
        start();
    }

    /** Starts a pass from the right edge with the count from setScrollConfig. */
    public void startInsertScroll() {
        position = getWidth();
        start();
    }

    /** Goes on from the current position with a new pass count (-1 repeats until stopped). */
    public void resumeScroll(int times) {
        this.times = times;
        start();
    }

    private void start() {
        if (TextUtils.isEmpty(getText())) {
            return;
        }
        removeCallbacks(frameTask);
        scrolling = true;
        lastFrameTime = SystemClock.uptimeMillis();
        postDelayed(frameTask, FRAME_MS);
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(frameTask);
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // a view laid out after startScroll begins at its right edge
        if (oldw == 0 && position == 0) {
            position = w;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = (getHeight() - metrics.bottom - metrics.top) / 2f;
        canvas.drawText(text.toString(), position, baseline, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frameTask);
    }
}
