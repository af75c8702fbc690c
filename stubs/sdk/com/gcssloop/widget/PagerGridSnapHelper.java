// Stand-in for the gcssloop pager-layoutmanager (com.gcssloop.widget), not served by Maven Central:
// snaps a PagerGridLayoutManager to whole pages after a drag or a fling.
package com.gcssloop.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * A fling with any velocity above zero snaps to the next page, and any other fling snaps to the
 * page the offset rounds down to; unlike the library, there is no fling threshold.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            int page = manager.getPageOfPosition(manager.getPosition(targetView));
            int distance = page * manager.getPageExtent() - manager.getOffset();
            if (manager.canScrollHorizontally()) {
                out[0] = distance;
            } else {
                out[1] = distance;
            }
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int extent = manager.getPageExtent();
        if (extent <= 0) {
            return null;
        }
        int page = (manager.getOffset() + extent / 2) / extent;
        return manager.findViewByPosition(page * manager.getOnePageSize());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int extent = manager.getPageExtent();
        if (extent <= 0) {
            return RecyclerView.NO_POSITION;
        }
        int velocity = manager.canScrollHorizontally() ? velocityX : velocityY;
        int page = manager.getOffset() / extent;
        if (velocity > 0) {
            page++;
        }
        page = Math.max(0, Math.min(page, manager.getPageCount() - 1));
        return page * manager.getOnePageSize();
    }
}
