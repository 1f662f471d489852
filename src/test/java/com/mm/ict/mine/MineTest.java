/*
 * Covers the profile, password, bill and bank-card screens that are reached after a password
 * login. Each test resets the backend and clears App.userBean, logs in through Net.passwordLogin
 * and builds the screen with Robolectric. It then waits on visible text because the screens fill
 * in asynchronously. tearDown lets pending work finish and clears the OCR system property. Backend
 * data is edited under the state's lock before a screen reads it, and holding that lock across a
 * step holds back the backend's answer for that step.
 */
package com.mm.ict.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mm.ict.App;
import com.mm.ict.R;
import com.mm.ict.activity.MainActivity_;
import com.mm.ict.activity.MineInfoActivity_;
import com.mm.ict.activity.ModifyPassActivity_;
import com.mm.ict.activity.MyBillActivity_;
import com.mm.ict.activity.MyCardsActivity_;
import com.mm.ict.activity.ScanCardActivity_;
import com.mm.ict.activity.SettingPasswordActivity_;
import com.mm.ict.testutil.Net;
import com.mm.ict.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private static final String MOBILE = "13800000001";
    /**
     * Backend data for the current test, replaced in setUp.
     */
    private State state;

    @Before
    public void setUp() {
        state = Net.backend();
        // Clears any user that a previous test left in the static field.
        App.userBean = null;
    }

    @After
    public void tearDown() {
        Net.settle();
        // Removes the bank-card OCR result that a test may have set through this property.
        System.clearProperty("ocr.bankcard");
    }

    private static Intent login(String mobile, String password) {
        // Returns the intent that the login starts, or null when the login is refused; the
        // password tests rely on both.
        return Net.passwordLogin(mobile, password, 5000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void toast(String expected) {
        // Waits until the latest toast has exactly this text.
        Net.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The eye icon shows the new and confirm passwords as visible text. */
    private static void showPasswords(Activity a) {
        a.findViewById(R.id.twoH).performClick();
        // Visible passwords use the text class combined with the visible-password variation.
        int visible = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        assertEquals(visible, ((EditText) a.findViewById(R.id.newPass)).getInputType());
        assertEquals(visible, ((EditText) a.findViewById(R.id.confirmPass)).getInputType());
    }

    @Test
    public void pickedEducationIsSavedAndShownOnReload() {
        login(MOBILE, "011234");
        Activity a = Robolectric.buildActivity(MineInfoActivity_.class).setup().get();
        // The profile fills in asynchronously, so the seeded education text is awaited first.
        Net.waitFor(() -> "本科".equals(text(a, R.id.tvWh)));
        assertEquals("群众", text(a, R.id.tvZz));
        assertEquals("男", text(a, R.id.tvSex));

        a.findViewById(R.id.rlwH).performClick();
        // The education picker is a list AlertDialog; item 0 is saved as code 1 and shown with the
        // text awaited next.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Net.waitFor(() -> "研究生".equals(text(a, R.id.tvWh)));

        // A new instance reloads from the backend, which shows the choice was saved and not only
        // displayed.
        Activity again = Robolectric.buildActivity(MineInfoActivity_.class).setup().get();
        Net.waitFor(() -> "研究生".equals(text(again, R.id.tvWh)));
        // The stored user info holds the code of the picked option.
        assertEquals("1", AppUtils.getUserInfo(again).getWhcd());
    }

    @Test
    public void profileWithoutEducationAndPoliticsOpens() {
        synchronized (state) {
            // Removes both fields from the seeded user, so the screen must open without them.
            state.user(MOBILE).remove("whcd");
            state.user(MOBILE).remove("zzmm");
        }
        login(MOBILE, "011234");
        Activity a = Robolectric.buildActivity(MineInfoActivity_.class).setup().get();
        // Reaching the verified label shows that the screen finished loading despite the missing
        // fields.
        Net.waitFor(() -> "已认证".equals(text(a, R.id.imgRz)));
    }

    @Test
    public void modifiedPasswordIsTheOneLoginTakes() {
        login(MOBILE, "011234");
        Activity a = Robolectric.buildActivity(ModifyPassActivity_.class).setup().get();
        // Checks the eye toggle first, so that the passwords typed afterwards are visible.
        showPasswords(a);
        // A wrong old password must be refused and the screen kept open.
        type(a, R.id.oldPass, "999999");
        type(a, R.id.newPass, "abc123");
        type(a, R.id.confirmPass, "abc123");
        a.findViewById(R.id.ok).performClick();
        toast("原密码错误");
        assertFalse(a.isFinishing());

        // Only the old password is retyped; the new and confirm fields keep their values.
        type(a, R.id.oldPass, "011234");
        a.findViewById(R.id.ok).performClick();
        toast("密码设置成功");
        assertEquals(true, a.isFinishing());

        // Cleared before logging in again, the same way setUp does.
        App.userBean = null;
        // The old password now fails with the wrong-password toast, and the new one reaches the
        // main screen.
        assertEquals(null, login(MOBILE, "011234"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity_.class.getName(), login(MOBILE, "abc123").getComponent().getClassName());
    }

    @Test
    public void setPasswordIsTheOneLoginTakes() {
        // The third seeded user sets a new password without giving an old one.
        login("13800000003", "023456");
        Activity a = Robolectric.buildActivity(SettingPasswordActivity_.class).setup().get();
        showPasswords(a);
        type(a, R.id.newPass, "li4pass");
        type(a, R.id.confirmPass, "li4pass");
        a.findViewById(R.id.ok).performClick();
        toast("密码设置成功");

        App.userBean = null;
        assertNotNull(login("13800000003", "li4pass"));
    }

    /**
     * Opens the month dialog, sets the year and month wheels, which are the first two children of
     * the timepicker group, and confirms.
     */
    private static void pickMonth(Activity a, int year, int month) {
        a.findViewById(R.id.downMonth).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        android.view.ViewGroup wheels = picker.findViewById(R.id.timepicker);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        picker.findViewById(R.id.tv_finish).performClick();
    }

    @Test
    public void monthPickerLoadsThatMonthsBills() {
        JsonObject bill = new JsonObject();
        bill.addProperty("hwMc", "本月服务");
        bill.addProperty("dfyjHj", 100);
        // The bill is dated in the current month, so the default view lists it.
        bill.addProperty("yjzfSj", new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01 08:00:00");
        synchronized (state) {
            state.user(MOBILE).getAsJsonArray("bills").add(bill);
        }
        login(MOBILE, "011234");
        Activity a = Robolectric.buildActivity(MyBillActivity_.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycle);
        Net.waitFor(() -> "收入 ¥100.00 支出 ¥0.00".equals(text(a, R.id.ooo))); // the current month's bill
        // For the current month only the added bill is listed.
        assertEquals(1, list.getAdapter().getItemCount());

        pickMonth(a, 2024, 3);
        // The seeded data for the picked month holds two bills, whose income totals the figure
        // checked below.
        Net.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("收入 ¥2000.50 支出 ¥0.00", text(a, R.id.ooo));
        // The month label shows the picked year and month.
        assertEquals("2024年03月", text(a, R.id.downMonth));

        synchronized (state) { // April's answer waits: the list shows no March rows meanwhile
            pickMonth(a, 2024, 4);
            Net.waitFor(() -> list.getChildCount() == 1);
        }
        synchronized (state) { // a refused month: the server's message
            // Clearing all tokens makes the next request fail as an expired session.
            state.tokens.clear();
        }
        pickMonth(a, 2024, 5);
        toast("登录已失效，请重新登录");
    }

    @Test
    public void bankCardChangesWithTheSmsCode() {
        login(MOBILE, "011234");
        Activity cards = Robolectric.buildActivity(MyCardsActivity_.class).setup().get();
        // The seeded card shows its bank and only the last four digits of its number.
        Net.waitFor(() -> "工商银行".equals(text(cards, R.id.tvBank)));
        assertEquals("****4567", text(cards, R.id.tvAccount));

        Activity scan = Robolectric.buildActivity(ScanCardActivity_.class).setup().get();
        scan.findViewById(R.id.btnCode).performClick();
        toast("发送成功");
        // The SMS code that the backend recorded for the card change.
        String code = state.codes.get(MOBILE);
        // The property supplies the OCR result as number|bank name.
        System.setProperty("ocr.bankcard", "6217001234567890123|中国银行");
        scan.findViewById(R.id.btnScan).performClick();
        Net.waitFor(() -> "中国银行".equals(text(scan, R.id.yhmc)));
        // A bank name with a bracketed suffix is shown without it: "建设银行(CCB)" becomes "建设银行".
        System.setProperty("ocr.bankcard", "6217001234567890123|建设银行(CCB)");
        scan.findViewById(R.id.btnScan).performClick();
        Net.waitFor(() -> "建设银行".equals(text(scan, R.id.yhmc)));
        assertEquals("6217001234567890123", text(scan, R.id.yhzh));

        // A code that cannot match: 111111 when the sent code is 000000, otherwise 000000.
        type(scan, R.id.code, code.equals("000000") ? "111111" : "000000");
        scan.findViewById(R.id.btnModify).performClick();
        toast("验证码错误");
        assertFalse(scan.isFinishing());

        type(scan, R.id.code, code);
        scan.findViewById(R.id.btnModify).performClick();
        // The scan screen finishes once the right code is accepted.
        Net.waitFor(scan::isFinishing);
        Activity after = Robolectric.buildActivity(MyCardsActivity_.class).setup().get();
        Net.waitFor(() -> "建设银行".equals(text(after, R.id.tvBank)));
        // A reopened card screen shows the new bank and the last four digits of
        // 6217001234567890123, which are 0123.
        assertEquals("****0123", text(after, R.id.tvAccount));

        synchronized (state) {
            // A card number shorter than four digits.
            state.user(MOBILE).getAsJsonObject("card").addProperty("yhzh", "123");
        }
        Activity shortNo = Robolectric.buildActivity(MyCardsActivity_.class).setup().get();
        // A short number is shown whole after the mask: "123" becomes "****123".
        Net.waitFor(() -> "****123".equals(text(shortNo, R.id.tvAccount)));
    }
}
