/*
 * Signature pad: touches build one Path that onDraw strokes in black, and save renders that same
 * path onto a white bitmap written as JPEG. The static write flag is shared by all instances: each
 * constructor and clear reset it, and any move sets it.
 */
package com.mm.ict.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：手指在上面画线，save 保存为 JPEG（白底黑字）
 */
public class SignView extends View {

    /**
     * 画过内容后为 true，clear 后为 false
     */
    public static boolean write = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float lastX, lastY;

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Stroke width is 10 dp converted to pixels by display density, e.g. 30 px at density 3.
        paint.setStrokeWidth(10 * context.getResources().getDisplayMetrics().density);
        write = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move draws a quadratic curve with the previous point as control and the
                // midpoint to the new point as end, which smooths the stroke between touch
                // samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                write = true;
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
        }
        // The point is kept as the control point for the next move.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * 清除签名
     */
    public void clear() {
        path.reset();
        write = false;
        invalidate();
    }

    /**
     * 把签名保存为 JPEG
     * @param path 文件路径
     */
    public void save(String path) throws IOException {
        // The view must be laid out first, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(this.path, paint);
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
