/*
 * Draws an analog clock: a background drawable is the dial, and three hand bitmaps are rotated
 * about its center. onMeasure fits the dial to the shorter side of the view and sizes each hand's
 * rectangle relative to the center. setTime turns a Calendar into fractional hour and minute
 * values plus whole seconds, then invalidates. onDraw rotates the canvas by each hand's angle and
 * draws that hand's bitmap into its rectangle.
 */
package com.ds.widget.time;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ds.launcher.db.R;

import java.util.Calendar;

public class AnalogClockView extends View {
    private static final int lightColor = Color.parseColor("#ffe4e4e4");
    private static final int redColor = Color.parseColor("#ffd73b3b");

    // 表盘中心点距离View左边的距离
    private float centerX;
    // 表盘中心距离View顶边的距离
    private float centerY;

    // 表盘半径
    private float radius;

    // 时分秒针，时间变化的小数形式
    private float hours;
    private float minutes;
    /**
     * Whole seconds only, so the second hand jumps once per second while the other two hands move
     * smoothly.
     */
    private int seconds;

    // 三根指针的画笔
    private Paint hourPaint;
    private Paint minutePaint;
    private Paint secondPaint;

    private Paint fillPaint;

    /**
     * Each rectangle is in coordinates centered on the dial, with the hand pointing up toward 12;
     * onMeasure recomputes them.
     */
    private RectF hourRect = new RectF();
    private RectF minuteRect = new RectF();
    private RectF secondRect = new RectF();

    private Bitmap hourHandBitmap;
    private Bitmap secondHandBitmap;
    private Bitmap minuteHandBitmap;
    private Paint bitmapPaint;

    public AnalogClockView(Context context) {
        this(context, null);
    }

    public AnalogClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * Angles are 30 degrees per hour and 6 per minute or second. For example, 3:30:00 gives hours
     * 3.5, which is 105 degrees, and minutes 30, which is 180 degrees.
     */
    private void drawHands(Canvas canvas) {
        canvas.save();
        //移动坐标系原点到表盘中心位置
        canvas.translate(centerX, centerY);

        float hourDegree = 30 * hours;
        canvas.rotate(hourDegree);
        canvas.drawBitmap(hourHandBitmap, null, hourRect, bitmapPaint);
        // Each rotation is undone right after its hand is drawn, so the next angle is measured
        // from 12 and not added to the previous one; restore resets the final rotation.
        canvas.rotate(-hourDegree);

        float minuteDegree = 6 * minutes;
        canvas.rotate(minuteDegree);
        canvas.drawBitmap(minuteHandBitmap, null, minuteRect, bitmapPaint);
        canvas.rotate(-minuteDegree);

        float secondDegree = 6 * seconds;
        canvas.rotate(secondDegree);
        canvas.drawBitmap(secondHandBitmap, null, secondRect, bitmapPaint);

        canvas.restore();
    }

    private void initResources() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setBackgroundResource(R.drawable.clock_bg);

        hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hourPaint.setColor(0xff888888);
        hourPaint.setStrokeCap(Paint.Cap.ROUND);

        minutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minutePaint.setColor(lightColor);
        minutePaint.setStrokeCap(Paint.Cap.ROUND);

        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setColor(redColor);
        secondPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);

        // The bitmaps are decoded once here; onMeasure reads their sizes, so they must be loaded
        // before the first measure.
        hourHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hour_hand);
        secondHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.second_hand);
        minuteHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.minute_hand);
    }

    /**
     * Calendar.HOUR runs from 0 to 11. For 10:15:30, seconds is 30, minutes is 15.5 and hours is
     * 10 + 15.5/60, about 10.258.
     */
    public void setTime(Calendar calendar) {
        seconds = calendar.get(Calendar.SECOND);
        minutes = calendar.get(Calendar.MINUTE) + seconds / 60.0f;
        hours = calendar.get(Calendar.HOUR) + minutes / 60.0f;
        // invalidate schedules onDraw to draw the hands at the new time.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHands(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        // The radius is half the shorter side; the center is then centered along the longer side.
        // For example, 300 by 200 gives radius 100, centerX 150 and centerY 100.
        if (width < height) {
            radius = width / 2f;
            centerX = radius;
            centerY = height / 2f;
        } else {
            radius = height / 2f;
            centerX = width / 2f;
            centerY = radius;
        }
        secondPaint.setStrokeWidth((int) (radius * 0.02f));
        secondPaint.setShadowLayer(secondPaint.getStrokeWidth(), 0, 0, Color.DKGRAY);
        hourPaint.setStrokeWidth((int) (radius * 0.07f));
        hourPaint.setShadowLayer(hourPaint.getStrokeWidth(), 0, 0, Color.DKGRAY);
        minutePaint.setStrokeWidth((int) (radius * 0.06f));
        minutePaint.setShadowLayer(minutePaint.getStrokeWidth(), 0, 0, Color.DKGRAY);

        // Each hand keeps its bitmap's aspect ratio: its height is a fraction of the radius and
        // its half-width is scaled to match. For a 20 by 200 bitmap and radius 100, the length is
        // 57 and the half-width is 20/2/200*57 = 2.85.
        float hourWidth = radius * 0.57f;
        hourRect.set(-hourHandBitmap.getWidth() / 2f / hourHandBitmap.getHeight() * hourWidth,
                -hourWidth,
                hourHandBitmap.getWidth() / 2f / hourHandBitmap.getHeight() * hourWidth,
                0
        );

        float minuteWidth = radius * 0.76f;
        minuteRect.set(-minuteHandBitmap.getWidth() / 2f / minuteHandBitmap.getHeight() * minuteWidth,
                -minuteWidth,
                minuteHandBitmap.getWidth() / 2f / minuteHandBitmap.getHeight() * minuteWidth,
                0
        );

        // The second hand is 1.05 radii long, with 78.2 percent above the center and 21.8 percent
        // below it as a tail.
        float secondWidth = radius * 1.05f;
        secondRect.set(-secondHandBitmap.getWidth() / 2f / secondHandBitmap.getHeight() * secondWidth,
                -secondWidth * 0.782f,
                secondHandBitmap.getWidth() / 2f / secondHandBitmap.getHeight() * secondWidth,
                secondWidth * 0.218f
        );

    }
}
