package com.mm.ict.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private static final String MOBILE = "13800000001";
    private State state;

    @Before
    public void setUp() {
        state = Net.backend();
        App.userBean = null;
    }

    @After
    public void tearDown() {
        Net.settle();
        System.clearProperty("ocr.bankcard");
    }

    private static Intent login(String mobile, String password) {
        return Net.passwordLogin(mobile, password, 5000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void toast(String expected) {
        Net.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickedEducationIsSavedAndShownOnReload() {
        login(MOBILE, "011234");
        Activity a = Robolectric.buildActivity(MineInfoActivity_.class).setup().get();
        Net.waitFor(() -> "本科".equals(text(a, R.id.tvWh)));
        assertEquals("群众", text(a, R.id.tvZz));
        assertEquals("男", text(a, R.id.tvSex));

        a.findViewById(R.id.rlwH).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Net.waitFor(() -> "研究生".equals(text(a, R.id.tvWh)));

        Activity again = Robolectric.buildActivity(MineInfoActivity_.class).setup().get();
        Net.waitFor(() -> "研究生".equals(text(again, R.id.tvWh)));
        assertEquals("1", AppUtils.getUserInfo(again).getWhcd());
    }

    @Test
    public void modifiedPasswordIsTheOneLoginTakes() {
        login(MOBILE, "011234");
        Activity a = Robolectric.buildActivity(ModifyPassActivity_.class).setup().get();
        type(a, R.id.oldPass, "999999");
        type(a, R.id.newPass, "abc123");
        type(a, R.id.confirmPass, "abc123");
        a.findViewById(R.id.ok).performClick();
        toast("原密码错误");
        assertFalse(a.isFinishing());

        type(a, R.id.oldPass, "011234");
        a.findViewById(R.id.ok).performClick();
        toast("密码设置成功");
        assertEquals(true, a.isFinishing());

        App.userBean = null;
        assertEquals(null, login(MOBILE, "011234"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity_.class.getName(), login(MOBILE, "abc123").getComponent().getClassName());
    }

    @Test
    public void setPasswordIsTheOneLoginTakes() {
        login("13800000003", "023456");
        Activity a = Robolectric.buildActivity(SettingPasswordActivity_.class).setup().get();
        type(a, R.id.newPass, "li4pass");
        type(a, R.id.confirmPass, "li4pass");
        a.findViewById(R.id.ok).performClick();
        toast("密码设置成功");

        App.userBean = null;
        assertNotNull(login("13800000003", "li4pass"));
    }

    @Test
    public void monthPickerLoadsThatMonthsBills() {
        login(MOBILE, "011234");
        Activity a = Robolectric.buildActivity(MyBillActivity_.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycle);
        long settled = System.currentTimeMillis() + 500;
        Net.waitFor(() -> System.currentTimeMillis() > settled); // the current month's (empty) answer
        assertEquals(1, list.getAdapter().getItemCount()); // the empty row

        a.findViewById(R.id.downMonth).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        android.view.ViewGroup wheels = picker.findViewById(R.id.timepicker);
        ((NumberPicker) wheels.getChildAt(0)).setValue(2024);
        ((NumberPicker) wheels.getChildAt(1)).setValue(3);
        picker.findViewById(R.id.tv_finish).performClick();
        Net.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("收入 ¥2000.50 支出 ¥0.00", text(a, R.id.ooo));
        assertEquals("2024年03月", text(a, R.id.downMonth));
    }

    @Test
    public void bankCardChangesWithTheSmsCode() {
        login(MOBILE, "011234");
        Activity cards = Robolectric.buildActivity(MyCardsActivity_.class).setup().get();
        Net.waitFor(() -> "工商银行".equals(text(cards, R.id.tvBank)));
        assertEquals("****4567", text(cards, R.id.tvAccount));

        Activity scan = Robolectric.buildActivity(ScanCardActivity_.class).setup().get();
        scan.findViewById(R.id.btnCode).performClick();
        toast("发送成功");
        String code = state.codes.get(MOBILE);
        System.setProperty("ocr.bankcard", "6217001234567890123|建设银行(CCB)");
        scan.findViewById(R.id.btnScan).performClick();
        Net.waitFor(() -> "建设银行".equals(text(scan, R.id.yhmc)));
        assertEquals("6217001234567890123", text(scan, R.id.yhzh));

        type(scan, R.id.code, code.equals("000000") ? "111111" : "000000");
        scan.findViewById(R.id.btnModify).performClick();
        toast("验证码错误");
        assertFalse(scan.isFinishing());

        type(scan, R.id.code, code);
        scan.findViewById(R.id.btnModify).performClick();
        Net.waitFor(scan::isFinishing);
        Activity after = Robolectric.buildActivity(MyCardsActivity_.class).setup().get();
        Net.waitFor(() -> "建设银行".equals(text(after, R.id.tvBank)));
        assertEquals("****0123", text(after, R.id.tvAccount));
    }
}
