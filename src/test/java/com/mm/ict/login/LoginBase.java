package com.mm.ict.login;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.ict.App;
import com.mm.ict.activity.UpdateDialog;
import com.mm.ict.testutil.Net;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.backend.State;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the login jobs: the backend stand-in at its seed, no user cached, screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginBase {

    protected State state;

    @Before
    public void backend() {
        App.userBean = null;
        state = Net.backend();
    }

    /** App.userBean outlives the test's database: leave no logged-in user behind for other tests. */
    @After
    public void forgetUser() {
        Net.settle();
        App.userBean = null;
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The update dialog this screen's update check shows (seed: 1.0.1 > the app's 1.0.0). */
    protected static UpdateDialog updateDialog(Activity a) {
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == a);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the app's async work (generous: the first run of a sandbox is slow). */
    protected static void await(BooleanSupplier done) {
        Net.waitFor(done, 30000);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for the toast with this text. */
    protected static void toast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the app started (from any context), waiting for it. */
    protected static Intent next() {
        Intent[] got = new Intent[1];
        await(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return got[0];
    }

    /** Sends an SMS code from the screen (phone field, code button) and returns what the backend issued. */
    protected String sendCode(Activity a, int phoneId, int buttonId, String mobile) {
        type(a, phoneId, mobile);
        tap(a, buttonId);
        toast("发送成功");
        return state.codes.get(mobile);
    }

    /** Whether the screen's loading dialog (BaseActivityFit.showLoading) is still up. */
    protected static boolean loading(AppCompatActivity a) {
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentByTag("loadingDialog") != null;
    }
}
