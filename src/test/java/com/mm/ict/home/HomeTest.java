/*
 * Drives MainActivity_ after a password login against the seeded backend. It checks the home and
 * mine pages, the screen the app routes to right after login, and logout and account deletion.
 * setUp clears the static user and Constant.isL and reseeds State. Tests change the seeded user
 * under the state lock through set before calling login, so MainActivity_ loads the changed
 * statuses. The helpers find a pager page by fragment type, pop the next started activity's class
 * name, and press the positive button of the latest alert dialog.
 */
package com.mm.ict.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonObject;
import com.mm.ict.App;
import com.mm.ict.R;
import com.mm.ict.activity.AuthenticActivity_;
import com.mm.ict.activity.HandActivity_;
import com.mm.ict.activity.LoginActivity_;
import com.mm.ict.activity.LoginPassActivity_;
import com.mm.ict.activity.MainActivity_;
import com.mm.ict.activity.MyContractActivity_;
import com.mm.ict.activity.SxqmActivity_;
import com.mm.ict.activity.TipActivity_;
import com.mm.ict.activity.VideoActivity_;
import com.mm.ict.data.Constant;
import com.mm.ict.fragment.HomeFragment_;
import com.mm.ict.fragment.MineFragment_;
import com.mm.ict.testutil.Net;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.DesUtil;
import com.mm.ict.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The personal home: login lands on MainActivity's pager, rows open their steps, logout, routing. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final String MOBILE = "13800000001";
    /**
     * Milliseconds, used both for Net.waitFor and as the login wait.
     */
    private static final long WAIT = 20000;
    private State state;
    /**
     * Set by login; a second login replaces it with a new activity, so startedAfter then reads
     * that activity's starts.
     */
    private MainActivity_ main;

    @Before
    public void setUp() {
        App.userBean = null;
        // Static, so it is reset here to keep one test's value from reaching the next.
        Constant.isL = false;
        state = Net.backend();
    }

    /** Logs in with the password on LoginPassActivity_ and opens the MainActivity_ it starts. */
    private void login(String mobile, String password) {
        Intent next = Net.passwordLogin(mobile, password, WAIT);
        // The login screen must start MainActivity_; the started intent is then built into a real
        // activity.
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Throws instead of returning null, so a missing page fails with the fragment's name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private String startedAfter() {
        // getNextStartedActivity consumes the intent, so each call sees only starts after the
        // previous one. null means nothing new was started.
        Intent i = shadowOf(main).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void confirm() {
        // Fails with a ClassCastException if the latest dialog is not an AlertDialog.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @After
    public void settle() {
        Net.settle();
    }

    @Test
    public void personalLoginLandsOnHomeWithTheStatuses() {
        login(MOBILE, "011234");
        assertNull(startedAfter());  // all three steps done: no routing
        View home = page(HomeFragment_.class).getView();
        TextView count4 = home.findViewById(R.id.four).findViewById(R.id.count);
        Net.waitFor(() -> count4.getVisibility() == View.VISIBLE, WAIT);
        // The count is padded with a space on each side; row four's finish mark stays hidden while
        // a contract is waiting.
        assertEquals(" 1 ", count4.getText().toString());  // one contract waiting
        assertEquals(View.VISIBLE, home.findViewById(R.id.one).findViewById(R.id.finish).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.three).findViewById(R.id.finish).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.four).findViewById(R.id.finish).getVisibility());
        assertEquals(" 1 ", ((TextView) home.findViewById(R.id.five).findViewById(R.id.count)).getText().toString());
        assertEquals("0", PreferencesUtils.getString(main, "ss6", ""));

        // the contract is signed on the server; a pull-down refresh shows it
        synchronized (state) {
            JsonObject u = state.user(MOBILE);
            u.addProperty("contractZt", "1");
            u.addProperty("contractNum", 0);
        }
        ((XRefreshView) home.findViewById(R.id.pull)).startRefresh();
        Net.waitFor(() -> count4.getVisibility() == View.GONE, WAIT);
        assertEquals(View.VISIBLE, home.findViewById(R.id.four).findViewById(R.id.finish).getVisibility());
    }

    @Test
    public void rowsOpenTheirSteps() {
        synchronized (state) {
            state.user(MOBILE).addProperty("djxxSourceType", 1);  // e-signature in the mini-program
        }
        login(MOBILE, "011234");
        View home = page(HomeFragment_.class).getView();
        // Before tapping, waits for the user's djxxSourceType to be copied into preferences and
        // for the contract count to load.
        Net.waitFor(() -> "1".equals(PreferencesUtils.getString(main, "djxxSourceType", "")), WAIT);
        Net.waitFor(() -> home.findViewById(R.id.four).findViewById(R.id.count).getVisibility() == View.VISIBLE, WAIT);
        home.findViewById(R.id.four).performClick();
        assertEquals(MyContractActivity_.class.getName(), startedAfter());
        home.findViewById(R.id.three).performClick();
        assertEquals(SxqmActivity_.class.getName(), startedAfter());
        // no WeChat app on this phone: the opensdk sends nothing and no screen opens
        home.findViewById(R.id.five).performClick();
        // Row five asks for confirmation first; after confirming, nothing is started.
        confirm();
        assertNull(startedAfter());
    }

    @Test
    public void logoutReturnsToLogin() {
        login(MOBILE, "011234");
        String token = PreferencesUtils.getString(main, "token", "");
        View mine = page(MineFragment_.class).getView();
        assertEquals("张三", ((TextView) mine.findViewById(R.id.name)).getText().toString());
        mine.findViewById(R.id.rlLoginOut).performClick();
        confirm();
        // peek does not consume the intent, so startedAfter still sees the login screen.
        Net.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, WAIT);
        assertEquals(LoginActivity_.class.getName(), startedAfter());
        // The default "x" makes this pass only if "token" is stored as an empty string, not merely
        // absent.
        assertEquals("", PreferencesUtils.getString(main, "token", "x"));
        assertNull(AppUtils.getUser(main));
        // The old token must no longer resolve to a user on the server.
        assertNull(state.userByToken(token));
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServer() {
        login(MOBILE, "011234");
        page(MineFragment_.class).getView().findViewById(R.id.unRe).performClick();
        confirm();
        Net.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, WAIT);
        assertEquals(LoginActivity_.class.getName(), startedAfter());
        // Deletion removes the user from the backend, not only the local login.
        assertNull(state.user(MOBILE));
    }

    /**
     * Writes a string property on the seeded user under the state lock, so it is set before login
     * reads it.
     */
    private void set(String key, String value) {
        synchronized (state) {
            state.user(MOBILE).addProperty(key, value);
        }
    }

    @Test
    public void routesToRealNameAuthWhenNotVerified() {
        set("smrzZt", "2");
        login(MOBILE, "011234");
        assertEquals(AuthenticActivity_.class.getName(), startedAfter());
    }

    @Test
    public void routesToTheVideoTipOrVideoWhenTheVideoIsMissing() {
        set("rlspZt", "3");
        set("yyspPattern", "1");
        login(MOBILE, "011234");
        assertEquals(TipActivity_.class.getName(), startedAfter());

        set("yyspPattern", "0");
        login(MOBILE, "011234");
        assertEquals(VideoActivity_.class.getName(), startedAfter());
    }

    @Test
    public void stepsWaitForTheStatusesAndAnAnswerAfterTheScreenClosedIsDropped() {
        Intent next = Net.passwordLogin(MOBILE, "011234", WAIT);
        synchronized (state) {  // the backend answers nothing until the block ends
            main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
            View home = page(HomeFragment_.class).getView();
            // Taps every step row while the statuses request is still blocked; nothing may start
            // before the answer arrives.
            for (int id : new int[]{R.id.one, R.id.two, R.id.three, R.id.enterSub}) home.findViewById(id).performClick();
            assertNull(startedAfter());
            // commitNow removes the home view while the request is still pending.
            main.getSupportFragmentManager().beginTransaction().detach(page(HomeFragment_.class)).commitNow();  // the view goes
        }
        // Releasing the lock lets the answer arrive after the view is gone; the test passes when
        // settling raises nothing.
        Net.settle();
    }

    @Test
    public void withNoStoredUserTheSignatureStepOpensNothing() {
        set("sxqmZt", "0");
        login(MOBILE, "011234");
        assertEquals(HandActivity_.class.getName(), startedAfter());
        View home = page(HomeFragment_.class).getView();
        Net.waitFor(() -> home.findViewById(R.id.one).findViewById(R.id.finish).getVisibility() == View.VISIBLE, WAIT);
        AppUtils.loginOut();  // as a back key on the real-name screen leaves it
        home.findViewById(R.id.three).performClick();
        home.findViewById(R.id.enterSub).performClick();
        assertNull(startedAfter());
    }

    @Test
    public void routesToTheHandwrittenSignatureWhenUnsigned() {
        set("sxqmZt", "0");
        login(MOBILE, "011234");
        Intent hand = shadowOf(main).getNextStartedActivity();
        assertEquals(HandActivity_.class.getName(), hand.getComponent().getClassName());
        String id = "320102199001011234";
        // sign1 must be the DesUtil encoding of the id, and key "1234" equals the id's last four
        // digits here.
        assertEquals(id, hand.getStringExtra("sfzjhm"));
        assertEquals(DesUtil.encodeDes(id), hand.getStringExtra("sign1"));
        assertEquals("1234", hand.getStringExtra("key"));
    }
}
