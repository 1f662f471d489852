// Stand-in for XRefreshView (com.andview.refreshview): a vertical layout around one scrolling child.
// Dragging the child down past its top starts a refresh, dragging it up past its end starts a load-more;
// the listener is told, and the owner ends either with stopRefresh()/stopLoadMore().
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private final int touchSlop;
    /** finger travel that starts a refresh or a load-more */
    private final int pullDistance;
    private XRefreshViewListener listener;
    private boolean autoRefresh;
    private boolean autoLoadMore;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean silenceLoadMore;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private float dragY;
    /** 1 pulling down, -1 pulling up, 0 not dragging */
    private int pulling;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /** true: a touch released with the content at its end starts a load-more without a pull */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
    }

    /** the value handed to onLoadMore(boolean) */
    public void setSilenceLoadMore(boolean silence) {
        this.silenceLoadMore = silence;
    }

    public void startRefresh() {
        if (refreshing || loading || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    public void startLoadMore() {
        if (refreshing || loading || !pullLoadEnable) {
            return;
        }
        loading = true;
        if (listener != null) {
            listener.onLoadMore(silenceLoadMore);
        }
    }

    /**
     * This only clears the flag. The stub has no header view to animate back, unlike the library.
     */
    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    /** ends the load-more; hideFooter has no footer to act on here */
    public void stopLoadMore(boolean hideFooter) {
        loading = false;
    }

    /** same as stopLoadMore(boolean) (the tree calls this name once the last page is in) */
    public void stopLoadCom(boolean hideFooter) {
        stopLoadMore(hideFooter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh) {
            startRefresh();
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private void track(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragY = ev.getY() - downY;
                if (pulling == 0 && content != null && !refreshing && !loading) {
                    if (dragY > touchSlop && pullRefreshEnable && !content.canScrollVertically(-1)) {
                        pulling = 1;
                    } else if (dragY < -touchSlop && pullLoadEnable && !content.canScrollVertically(1)) {
                        pulling = -1;
                    }
                }
                if (pulling != 0) {
                    // The stub has no header or footer views. A pull only shifts the child by half
                    // the finger travel. For example, 120 px of drag moves it 60 px. The library
                    // instead pulls out its header or footer.
                    content.setTranslationY(dragY / 2);
                    if (pulling > 0 && listener != null) {
                        listener.onHeaderMove(Math.min(1.0, dragY / pullDistance), (int) (dragY / 2));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) {
                    content.setTranslationY(0);
                    if (listener != null) {
                        listener.onRelease(dragY);
                    }
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dragY) >= pullDistance) {
                        if (pulling > 0) {
                            startRefresh();
                        } else {
                            startLoadMore();
                        }
                    }
                } else if (autoLoadMore && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && content != null && !content.canScrollVertically(1)) {
                    startLoadMore();
                }
                pulling = 0;
                break;
        }
    }
}
