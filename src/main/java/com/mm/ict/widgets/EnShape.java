/*
 * Draws its text in light gray, one character per line, centred horizontally; setText and
 * setTextSize remeasure and redraw, and onMeasure sizes the view to one character column by
 * text-length lines.
 */
package com.mm.ict.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 签名底纹：把文字（姓名）用浅灰色大字竖排画出，一字一行，供照着手写
 */
public class EnShape extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public EnShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // null becomes empty, so measuring and drawing never see null; empty text measures to
        // padding only.
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /**
     * @param size 字号（像素）
     */
    public void setTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lineHeight = (int) Math.ceil(paint.getFontSpacing());
        int w = (int) Math.ceil(paint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        // Example: 3 characters, font spacing rounding up to 47 px and 10 px top and bottom
        // padding give 3×47+20 = 161 px.
        int h = lineHeight * text.length() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = paint.getFontSpacing();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // ascent is negative, so subtracting it puts the first baseline just below the top
        // padding.
        float y = getPaddingTop() - paint.ascent();
        for (int i = 0; i < text.length(); i++) {
            canvas.drawText(text, i, i + 1, x, y + i * lineHeight, paint);
        }
    }
}
