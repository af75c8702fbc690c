/*
 * Abstract frame layout that places one widget from an AdLayout and lets subclasses supply the
 * content. The constructor calls initViews before any subclass field initializers run, so a
 * subclass field with an initializer overwrites whatever initViews stored in it. setWidgetInfo
 * asks the subclass for position, width and height, and rotates the view when needed. It then
 * hands the same AdLayout to setOwnInfo and finally calls show, so subclasses can rely on their
 * own setup being done before show runs.
 */
package com.ds.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ds.ui.AdLayout;
import com.ds.util.PlayerConfig;

public abstract class BaseWidgetLayout extends FrameLayout implements Widget {

    public BaseWidgetLayout(Context context) {
        this(context, null);
    }

    public BaseWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected abstract void show();

    /**
     * 初始化子view
     */
    protected abstract void initViews();

    protected abstract Point resolvePosition(AdLayout ownInfo);

    protected abstract int resolveWidth(AdLayout ownInfo);

    protected abstract int resolveHeight(AdLayout ownInfo);

    protected abstract void setOwnInfo(AdLayout ownInfo);

    @Override
    public void setWidgetInfo(AdLayout ownInfo) {
        Point point = resolvePosition(ownInfo);
        int width = resolveWidth(ownInfo);
        int height = resolveHeight(ownInfo);
        // When the view is rotated by 90 degrees, the longer side becomes the edge of a square
        // box.
        int maxEdge = Math.max(width, height);

        LayoutParams params = new LayoutParams(width, height);
        // Only a rotation of plus or minus 90 gets the square box and the offset; any other value
        // keeps the plain width by height box and never calls setRotation.
        boolean rotated = Math.abs(PlayerConfig.rotation) == 90;
        int xPos = point.x;
        int yPos = point.y;
        if (rotated) {
            //旋转后控件需要重新设置宽高位置
            params = new LayoutParams(maxEdge, maxEdge);
            // At most one delta is positive, so only one axis is shifted by half the difference.
            // For example, width 200 and height 400 give maxEdge 400 and deltaX 200, so x moves
            // left by 100. Width 400 and height 200 give deltaY 200, so y moves up by 100.
            int deltaX = maxEdge - width;
            int deltaY = maxEdge - height;
            if (deltaX > 0) {
                xPos -= deltaX / 2;
            } else if (deltaY > 0) {
                yPos -= deltaY / 2;
            }
            setRotation(PlayerConfig.rotation);
        }
        setX(xPos);
        setY(yPos);
        setLayoutParams(params);
        // Runs after the layout params are applied and before show, so show always sees the
        // subclass state set here.
        setOwnInfo(ownInfo);
        show();
    }

}
