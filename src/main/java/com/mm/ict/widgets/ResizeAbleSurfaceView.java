/*
 * SurfaceView that measures normally until resize is called, then reports the given pixel size
 * whatever the parent's constraints.
 */
package com.mm.ict.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 可指定大小的 SurfaceView（相机预览用）
 */
public class ResizeAbleSurfaceView extends SurfaceView {

    private int mWidth = -1;
    private int mHeight = -1;

    public ResizeAbleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A negative width or height, including the initial -1, falls back to normal measurement,
        // so resize(-1, -1) restores it.
        if (mWidth < 0 || mHeight < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(mWidth, mHeight);
        }
    }

    /**
     * 按给定的宽高（像素）重新布局
     */
    public void resize(int width, int height) {
        mWidth = width;
        mHeight = height;
        requestLayout();
    }
}
