/*
 * ListView that is its own scroll listener. Touch handling remembers the y where a gesture starts
 * at the top and, on release far enough below it, calls onRefresh; onScroll calls onLoadMore when
 * the last item is visible. Each callback sets a busy flag that blocks repeats until stopRefresh
 * or stopLoadMore.
 */
package com.mm.ict.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 带下拉刷新和上拉加载的 ListView：在顶部下拉超过一段距离松手时调用 onRefresh，
 * 滚动到底部时调用 onLoadMore；数据回来后调用 stopRefresh / stopLoadMore
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private IXListViewListener mListViewListener;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    private float mDownY = -1;
    private final int mRefreshDistance;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels, e.g. 120 px at density 2, so the pull needed is the same physical
        // length on every screen.
        mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 结束刷新状态
     */
    public void stopRefresh() {
        mPullRefreshing = false;
    }

    /**
     * 结束加载更多状态
     */
    public void stopLoadMore() {
        mPullLoading = false;
    }

    private boolean atTop() {
        // An empty list counts as at top; otherwise the first item must be shown with its top not
        // above the top padding.
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that began mid-list starts tracking once a move reaches the top, so
                // the pull is measured from there.
                if (mDownY < 0 && atTop()) {
                    mDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0 && ev.getY() - mDownY > mRefreshDistance && !mPullRefreshing && mListViewListener != null) {
                    mPullRefreshing = true;
                    mListViewListener.onRefresh();
                }
                mDownY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 items with rows 15 to 19 visible gives 15 + 5 ≥ 20, so loading starts unless
        // a refresh is running.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !mPullLoading && !mPullRefreshing && mListViewListener != null) {
            mPullLoading = true;
            mListViewListener.onLoadMore();
        }
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
