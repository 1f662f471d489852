/*
 * Application subclass that, at process start, stores itself as a static context, initialises the
 * DBFlow database through FlowManager and, on Android P and later, uses reflection to set a flag
 * on the current ActivityThread so the hidden-API warning dialog is not shown. It also holds
 * static user beans that other code reads as app-wide data.
 */
package com.mm.ict;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.mm.ict.bean.UserBean;
import com.mm.ict.bean.UserInfoBean;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class App extends Application {

    //用于在任何地方的context
    public static Context sApplicationContext;
    /**
     * Returns null until onCreate has run, because the field is only assigned there.
     */
    public static Context getContext() {
        return App.sApplicationContext;
    }

    //app级别的数据
    public static UserBean userBean;
    public static UserInfoBean userInfoBean;


    @Override
    public void onCreate() {
        super.onCreate();

        App.sApplicationContext = this;

        //配置数据库
        FlowManager.init(this);

        disableAPIDialog();

    }

    //关闭隐藏API警告弹窗
    private void disableAPIDialog(){
        // Returns at once below API 28, so the reflection only runs on P and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)return;
        // Any reflection failure, such as a missing method or field, is caught and printed, so
        // startup carries on.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int  activityCount = 0 ;              //activity的数量
    private boolean isForeground = false;   //是否处于前台
}
