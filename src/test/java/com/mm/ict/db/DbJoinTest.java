/*
 * Checks that the database App.onCreate sets up joins three pieces: a Login row inserted the way
 * the login screen stores it is read back by AppUtils.getUser, dbUtils updates keyed by mobile
 * change that same row, and AppUtils.loginOut removes it.
 */
package com.mm.ict.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mm.ict.App;
import com.mm.ict.bean.UserBean;
import com.mm.ict.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App.onCreate has run FlowManager.init: a Login row stored as LoginActivity stores it is the
 * user AppUtils.getUser returns, and a dbUtils update changes that stored row.
 */
@RunWith(RobolectricTestRunner.class)
public class DbJoinTest {

    @Test
    public void loginRowIsTheUserAndDbUtilsUpdatesIt() {
        App app = (App) RuntimeEnvironment.getApplication();

        // as LoginActivity.btnLogin stores a successful login
        Login user = new Login();
        user.name = "张三";
        user.mobile = "13900000001";
        // Column and getter names differ: sfzjhm comes back through getCardId, and smrzZt through
        // getAuth_state.
        user.sfzjhm = "320100199001011234";
        user.smrzZt = "1";
        user.token = "tok-1";
        user.sxqmUrl = "";
        user.rlspZt = "0";
        user.sxqmZt = "0";
        user.orderNo = "ORD1";
        user.sourceType = "1";
        user.insert();

        UserBean bean = AppUtils.getUser(app);
        assertEquals("13900000001", bean.getMobile());
        assertEquals("320100199001011234", bean.getCardId());
        assertEquals("1", bean.getAuth_state());
        assertEquals("0", bean.getRlspZt());
        assertEquals("tok-1", bean.getToken());

        // Both updates select the row by mobile. The unchanged name read afterwards shows that the
        // other columns survive.
        dbUtils.updateVideo(bean.getMobile(), "1");
        dbUtils.updateSxqm(bean.getMobile(), "http://127.0.0.1/s.png");

        UserBean updated = AppUtils.getUser(app);
        assertEquals("1", updated.getRlspZt());
        assertEquals("http://127.0.0.1/s.png", updated.getSxqmUrl());
        assertEquals("张三", updated.getName());

        AppUtils.loginOut();
        // Once loginOut has run, getUser returns null rather than an empty bean.
        assertNull(AppUtils.getUser(app));
    }
}
