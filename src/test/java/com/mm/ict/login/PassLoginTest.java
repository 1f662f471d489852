/*
 * Drives the password login screen through the same path a user takes. The SMS login screen takes
 * the mobile number, its password link starts LoginPassActivity_, and the test opens the intent
 * that tap started. The LoginBase helpers (open, type, tap, next, toast, sendCode, loading, state)
 * carry each step, and login fills the password, ticks the agreement box and taps the button. The
 * tests check the first-run hint and what a successful login stores, and that a wrong password
 * leaves the screen open with no user. They also check that the reset screen refuses a wrong SMS
 * code before it accepts the right one and writes the new password into backend state.
 */
package com.mm.ict.login;

import android.widget.CheckBox;
import android.widget.EditText;

import com.mm.ict.App;
import com.mm.ict.R;
import com.mm.ict.activity.LoginActivity_;
import com.mm.ict.activity.LoginPassActivity_;
import com.mm.ict.activity.MainActivity_;
import com.mm.ict.activity.ResetPassActivity_;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stub.backend.State.str;

/** Password login (LoginPassActivity, opened from the login screen with the phone typed there) and reset password. */
public class PassLoginTest extends LoginBase {

    /**
     * Going through the login screen, instead of building LoginPassActivity_ directly, is what
     * carries the typed mobile into the password screen's intent; next() returns the activity that
     * the tap started.
     */
    private LoginPassActivity_ passScreen(String mobile) {
        LoginActivity_ login = open(LoginActivity_.class, null);
        type(login, R.id.edt_account, mobile);
        tap(login, R.id.loginPass);
        return open(LoginPassActivity_.class, next());
    }

    /**
     * Reads the password field's hint, which tells a first run apart from later runs.
     */
    private static String hint(LoginPassActivity_ a) {
        return ((EditText) a.findViewById(R.id.edt_code)).getHint().toString();
    }

    /**
     * The agreement box is ticked before the tap because on the SMS screen an unticked box stops
     * the login with a toast before anything else is checked.
     */
    private void login(LoginPassActivity_ a, String password) {
        type(a, R.id.edt_code, password);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        tap(a, R.id.btnLogin);
    }

    @Test
    public void firstRunHintThenLogin() {
        // The mobile typed on the login screen must arrive already filled in the account field.
        LoginPassActivity_ a = passScreen("13800000001");
        assertEquals("13800000001", ((EditText) a.findViewById(R.id.edt_account)).getText().toString());
        // Before any login the hint names the last six characters of the ID card as the initial
        // password; for the seeded card ending in 011234 that gives the password 011234 typed
        // next.
        assertEquals("初始密码为身份证后6位", hint(a));
        login(a, "011234");
        assertEquals(MainActivity_.class.getName(), next().getComponent().getClassName());
        // A successful login records the login type in preferences, stores the user object and
        // saves a token.
        assertEquals("password", PreferencesUtils.getString(a, "loginType", ""));
        assertEquals("张三", AppUtils.getUser(App.getContext()).getName());
        String token = PreferencesUtils.getString(a, "token", "");
        // Every captured log message is scanned so that the token never appears in any of them.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(token));
        }
        // A fresh password screen opened after a login shows the ordinary hint, no longer the
        // first-run one.
        assertEquals("请输入密码", hint(open(LoginPassActivity_.class, null)));
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginPassActivity_ a = passScreen("13800000001");
        // Any password other than the seeded one.
        login(a, "123456");
        toast("密码错误");
        // After the refusal the loading indicator must be gone and the activity must still be
        // open.
        assertFalse(loading(a));
        assertFalse(a.isFinishing());
        assertNull(AppUtils.getUser(App.getContext()));
    }

    @Test
    public void resetPassword() {
        LoginPassActivity_ a = passScreen("13800000003");
        tap(a, R.id.forgetPass);
        ResetPassActivity_ r = open(ResetPassActivity_.class, next());
        // sendCode types the mobile, taps the code button and returns the code that the backend
        // recorded for it.
        String sms = sendCode(r, R.id.account, R.id.btnCode, "13800000003");
        // Builds a code that can never equal the sent one: 111111 when the sent code is 000000,
        // and 000000 otherwise.
        type(r, R.id.code, sms.equals("000000") ? "111111" : "000000");
        type(r, R.id.newPass, "lisi2024");
        tap(r, R.id.ok);
        // The wrong code is refused first, so the later success shows that the code check really
        // runs.
        toast("验证码错误");
        type(r, R.id.code, sms);
        tap(r, R.id.ok);
        toast("密码设置成功");
        assertTrue(r.isFinishing());
        // The new password is read back from backend state for that user.
        assertEquals("lisi2024", str(state.user("13800000003"), "password"));
    }
}
