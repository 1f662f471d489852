/*
 * Button that can be dragged inside its parent. ACTION_DOWN records the finger and view positions;
 * once a move passes the touch slop it becomes a drag that moves the view by the finger's offset,
 * clamped to the parent, and swallows the gesture, while gestures that never pass the slop reach
 * Button as clicks.
 */
package com.mm.ict.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

/**
 * 可拖动的悬浮按钮：拖动时跟随手指移动（不超出父布局），未拖动时按普通点击处理
 */
public class DraggingButton extends Button {

    private final int touchSlop;
    private float downRawX, downRawY;
    private float startX, startY;
    private boolean dragging;

    public DraggingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves during the drag,
                // so view-local coordinates would shift under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // 开始拖动后不再算作点击
                    cancelLongPress();
                    setPressed(false);
                }
                if (dragging) {
                    float x = startX + dx;
                    float y = startY + dy;
                    View parent = (View) getParent();
                    if (parent != null) {
                        // Example: parent 1000 px wide and button 200 px, x 900 becomes 800 so the
                        // right edge stays inside; x -30 becomes 0.
                        x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                        y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                    }
                    setX(x);
                    setY(y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Consuming the up event keeps super from treating the end of a drag as a
                    // click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
