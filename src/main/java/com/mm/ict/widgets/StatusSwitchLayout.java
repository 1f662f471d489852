/*
 * FrameLayout holding one content view and three status views (network error text, progress bar,
 * no-data text), showing at most one at a time. The constructor adds the status views hidden and
 * centred; setContentView puts the content beneath them at index 0, and show hides every view
 * except the one asked for.
 */
package com.mm.ict.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 在内容、网络错误、请求中、无数据四种页面之间切换的布局
 */
public class StatusSwitchLayout extends FrameLayout {

    private View contentView;
    private final View netErrorView;
    private final View requestView;
    private final View noDataView;

    public StatusSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        netErrorView = addStatusView(newText(context, "网络异常，请稍后重试"));
        ProgressBar progressBar = new ProgressBar(context);
        requestView = addStatusView(progressBar);
        noDataView = addStatusView(newText(context, "暂无数据"));
    }

    private TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        return tv;
    }

    private View addStatusView(View v) {
        v.setVisibility(GONE);
        addView(v, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return v;
    }

    /**
     * 设置内容页面；不在本布局中的 View 会被移到本布局
     */
    public void setContentView(View view) {
        // A view already inside this layout stays where it is; any other is detached from its old
        // parent first, because a view that has a parent cannot be added again.
        if (view.getParent() != this) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        contentView = view;
    }

    private void show(View shown) {
        if (contentView != null) {
            // Before setContentView there is no content view, so showContentLayout passes null and
            // hides every status view, leaving nothing visible.
            contentView.setVisibility(shown == contentView ? VISIBLE : GONE);
        }
        netErrorView.setVisibility(shown == netErrorView ? VISIBLE : GONE);
        requestView.setVisibility(shown == requestView ? VISIBLE : GONE);
        noDataView.setVisibility(shown == noDataView ? VISIBLE : GONE);
    }

    public void showContentLayout() {
        show(contentView);
    }

    public void showNetErrorLayout() {
        show(netErrorView);
    }

    public void showRequestLayout() {
        show(requestView);
    }

    public void showNoDataLayout() {
        show(noDataView);
    }
}
