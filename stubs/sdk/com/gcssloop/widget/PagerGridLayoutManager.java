// Stand-in for the gcssloop pager-layoutmanager (com.gcssloop.widget), not served by Maven Central:
// lays items out as pages of rows x columns side by side (horizontal) or stacked (vertical),
// scrolls by page and reports the page count and the selected page.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library, which runs page scrolls through its own smooth scroller, smoothScrollToPage
 * here hands the pixel distance to RecyclerView.smoothScrollBy, so that method's default speed and
 * interpolator apply.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int mRows;
    private final int mColumns;
    private final int mOrientation;
    private int mOffset;
    private int mLastExtent;
    private int mPageCount = -1;
    private int mCurrentPage = -1;
    private RecyclerView mRecyclerView;
    private PageListener mPageListener;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.mRows = rows;
        this.mColumns = columns;
        this.mOrientation = orientation;
    }

    public void setPageListener(PageListener pageListener) {
        this.mPageListener = pageListener;
        if (pageListener != null && mPageCount >= 0) {
            pageListener.onPageSizeChanged(mPageCount);
            pageListener.onPageSelect(Math.max(mCurrentPage, 0));
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    int getOnePageSize() {
        return Math.max(mRows * mColumns, 1);
    }

    int getPageExtent() {
        return mOrientation == HORIZONTAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    int getOffset() {
        return mOffset;
    }

    int getPageCount() {
        return (getItemCount() + getOnePageSize() - 1) / getOnePageSize();
    }

    int getPageOfPosition(int position) {
        return position / getOnePageSize();
    }

    private int getMaxOffset() {
        return Math.max(getPageCount() - 1, 0) * getPageExtent();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        int extent = getPageExtent();
        if (mLastExtent > 0 && extent > 0 && extent != mLastExtent) {
            // a new size keeps the page that was shown
            mOffset = Math.round((float) mOffset / mLastExtent) * extent;
        }
        mLastExtent = extent;
        mOffset = Math.max(0, Math.min(mOffset, getMaxOffset()));
        fill(recycler);
        int pageCount = getPageCount();
        if (pageCount != mPageCount) {
            mPageCount = pageCount;
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(pageCount);
            }
        }
        updateCurrentPage();
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int extent = getPageExtent();
        if (extent <= 0 || mRows <= 0 || mColumns <= 0) {
            return;
        }
        int itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / mColumns;
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mRows;
        int first = getPageOfPosition(0);
        int firstPage = Math.max(mOffset / extent, first);
        int lastPage = (mOffset + extent - 1) / extent;
        int start = firstPage * getOnePageSize();
        int end = Math.min(getItemCount(), (lastPage + 1) * getOnePageSize());
        for (int i = start; i < end; i++) {
            int page = i / getOnePageSize();
            int index = i % getOnePageSize();
            int row = index / mColumns;
            int column = index % mColumns;
            int left = getPaddingLeft() + column * itemWidth;
            int top = getPaddingTop() + row * itemHeight;
            if (mOrientation == HORIZONTAL) {
                left += page * extent - mOffset;
            } else {
                top += page * extent - mOffset;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, left, top, left + itemWidth, top + itemHeight);
        }
    }

    private void updateCurrentPage() {
        int extent = getPageExtent();
        int page = extent > 0 ? (mOffset + extent / 2) / extent : 0;
        if (page != mCurrentPage) {
            mCurrentPage = page;
            if (mPageListener != null) {
                mPageListener.onPageSelect(page);
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int target = Math.max(0, Math.min(mOffset + delta, getMaxOffset()));
        int consumed = target - mOffset;
        mOffset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updateCurrentPage();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPage(getPageOfPosition(position));
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int distance = getPageOfPosition(targetPosition) * getPageExtent() - mOffset;
        float direction = Math.signum(distance);
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    /** Jumps to the page without animation. */
    public void scrollToPage(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= Math.max(getPageCount(), 1)) {
            return;
        }
        mOffset = pageIndex * getPageExtent();
        requestLayout();
    }

    /** Scrolls to the page with an animation. */
    public void smoothScrollToPage(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= Math.max(getPageCount(), 1)) {
            return;
        }
        if (mRecyclerView == null) {
            scrollToPage(pageIndex);
            return;
        }
        int distance = pageIndex * getPageExtent() - mOffset;
        if (mOrientation == HORIZONTAL) {
            mRecyclerView.smoothScrollBy(distance, 0);
        } else {
            mRecyclerView.smoothScrollBy(0, distance);
        }
    }

    public void smoothNextPage() {
        smoothScrollToPage(Math.max(mCurrentPage, 0) + 1);
    }
}
