package com.mm.ict.utils;

import android.view.View;

/**
 * 防止同一个 View 被快速重复点击
 */
public class XClickUtil {

    private static long mLastClickTime;
    private static int mLastClickViewId;

    /**
     * @param v              被点击的 View
     * @param intervalMillis 间隔（毫秒）
     * @return 同一个 View 在间隔内再次点击时为 true
     */
    public static boolean isFastDoubleClick(View v, long intervalMillis) {
        int viewId = v.getId();
        long time = System.currentTimeMillis();
        long timeInterval = Math.abs(time - mLastClickTime);
        if (timeInterval < intervalMillis && viewId == mLastClickViewId) {
            return true;
        }
        mLastClickTime = time;
        mLastClickViewId = viewId;
        return false;
    }
}
