/*
 * Exercises the SMS-code login screen against the test backend. The login helper sends a code for
 * a mobile, types either that code or a different one, ticks the agreement box and taps login. It
 * keeps the activity in the field a so that assertions can inspect it afterwards. The tests check
 * where personal and company accounts land and what each one stores in preferences, in Constant
 * and in the App user. They also check that a wrong code leaves nobody logged in, and the order of
 * the validation toasts for empty input.
 */
package com.mm.ict.login;

import android.widget.CheckBox;

import com.mm.ict.App;
import com.mm.ict.R;
import com.mm.ict.activity.CompanyMainActivity_;
import com.mm.ict.activity.LoginActivity_;
import com.mm.ict.activity.MainActivity_;
import com.mm.ict.bean.UserBean;
import com.mm.ict.data.Constant;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.PreferencesUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SMS login (LoginActivity) against the backend stand-in. */
public class SmsLoginTest extends LoginBase {

    /**
     * Set by login or by the test itself, so that each test can inspect the same activity after
     * the tap.
     */
    private LoginActivity_ a;

    private void login(String mobile, boolean wrongCode) {
        a = open(LoginActivity_.class, null);
        String sms = sendCode(a, R.id.edt_account, R.id.btnCode, mobile);
        // A wrong code is 111111 when the sent code is 000000 and 000000 otherwise, so it never
        // matches.
        type(a, R.id.edt_code, !wrongCode ? sms : sms.equals("000000") ? "111111" : "000000");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        tap(a, R.id.btnLogin);
    }

    @Test
    public void personalAccountLandsOnMain() {
        login("13800000001", false);
        assertEquals(MainActivity_.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
        String token = PreferencesUtils.getString(a, "token", "");
        // The stored token must be one that the backend issued for this mobile.
        assertEquals("13800000001", state.tokens.get(token));
        assertEquals("13800000001", PreferencesUtils.getString(a, "ph12", ""));
        assertEquals("0", PreferencesUtils.getString(a, "djxxSourceType", ""));
        // A personal login writes static fields on Constant as well as preferences.
        assertTrue(Constant.isL);
        assertEquals("1", Constant.aus);
        assertEquals("2", Constant.rls);
        UserBean user = AppUtils.getUser(App.getContext());
        assertEquals("张三", user.getName());
        assertEquals("320102199001011234", user.getCardId());
        // The stored user carries the same token that preferences hold.
        assertEquals(token, user.getToken());
    }

    @Test
    public void companyAccountLandsOnCompanyMain() {
        login("13900000002", false);
        // A company account goes to the company main screen and stores the company id, the company
        // name and the role type.
        assertEquals(CompanyMainActivity_.class.getName(), next().getComponent().getClassName());
        assertEquals("QY1001", PreferencesUtils.getString(a, "qyId", ""));
        assertEquals("南京示例科技有限公司", PreferencesUtils.getString(a, "qyName", ""));
        assertEquals("2", PreferencesUtils.getString(a, "roleType", ""));
        // A company login stores no personal user.
        assertNull(AppUtils.getUser(App.getContext()));
    }

    @Test
    public void wrongCodeIsRefused() {
        login("13800000001", true);
        toast("验证码错误");
        assertFalse(loading(a));
        assertFalse(a.isFinishing());
        assertNull(AppUtils.getUser(App.getContext()));
    }

    @Test
    public void agreementAndEmptyFieldsToast() {
        a = open(LoginActivity_.class, null);
        // Validation runs in a fixed order: agreement, then mobile, then code. Each step here
        // supplies exactly one missing piece so that the next toast appears.
        tap(a, R.id.btnLogin);
        toast("请先阅读平台协议");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        tap(a, R.id.btnLogin);
        toast("请输入手机号码");
        type(a, R.id.edt_account, "13800000001");
        tap(a, R.id.btnLogin);
        toast("请输入手机验证码");
        // With the mobile cleared, asking for a code must stop before any request is made.
        type(a, R.id.edt_account, "");
        tap(a, R.id.btnCode);
        toast("请输入手机号码");
        // The backend recorded no code, so the tap with an empty number sent nothing.
        assertTrue(state.codes.isEmpty());
    }
}
