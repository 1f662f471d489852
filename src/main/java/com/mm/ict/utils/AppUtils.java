package com.mm.ict.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mm.ict.App;
import com.mm.ict.bean.UserBean;
import com.mm.ict.bean.UserInfoBean;
import com.mm.ict.db.Login;
import com.mm.ict.db.Login_Table;
import com.mm.ict.db.UserInfo;
import com.mm.ict.db.UserInfo_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class AppUtils {

    /**
     * The user of the newest stored Login row, kept in App.userBean until dbUtils or loginOut
     * drops it; null when no user is stored.
     */
    public static UserBean getUser(Context context) {
        if (App.userBean == null) {
            Login login = SQLite.select().from(Login.class).orderBy(Login_Table.id, false).querySingle();
            if (login != null) {
                App.userBean = new UserBean(login);
            }
        }
        return App.userBean;
    }

    /**
     * The newest stored UserInfo row; null when none is stored.
     */
    public static UserInfoBean getUserInfo(Context context) {
        UserInfo userInfo = SQLite.select().from(UserInfo.class).orderBy(UserInfo_Table.id, false).querySingle();
        return userInfo == null ? null : new UserInfoBean(userInfo);
    }

    /**
     * Forgets the logged-in user: the stored Login and UserInfo rows and App.userBean.
     */
    public static void loginOut() {
        App.userBean = null;
        SQLite.delete(Login.class).execute();
        SQLite.delete(UserInfo.class).execute();
    }

    //状态栏文字深色(true)或浅色(false)
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // 0 when the platform has no status_bar_height
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
