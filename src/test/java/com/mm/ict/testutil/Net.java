package com.mm.ict.testutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mm.ict.App;
import com.mm.ict.R;
import com.mm.ict.activity.LoginPassActivity_;
import com.mm.ict.db.Login;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.PreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stub.backend.Backend;
import stub.backend.State;

import static org.robolectric.Shadows.shadowOf;
import static stub.backend.State.str;

/** Backend stand-in for tests, and waiting for the app's async callbacks on the main looper. */
public final class Net {

    /** Starts the backend (once per JVM) with its state back at the seed. */
    public static State backend() {
        Backend.start();
        Backend.reset();
        return Backend.state();
    }

    /** Logs a seed user in as LoginActivity leaves it: a session token in pref "token" and the stored Login row. */
    public static JsonObject login(State state, String mobile) {
        App.userBean = null;
        JsonObject u = state.user(mobile);
        Login user = new Login();
        user.name = str(u, "xm");
        user.mobile = mobile;
        user.sfzjhm = str(u, "sfzjhm");
        user.smrzZt = str(u, "smrzZt");
        user.token = state.newToken(mobile);
        user.sxqmUrl = str(u, "sxqmUrl");
        user.rlspZt = str(u, "rlspZt");
        user.sxqmZt = str(u, "sxqmZt");
        user.orderNo = str(u, "orderNo");
        user.sourceType = str(u, "sourceType");
        user.insert();
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "token", user.token);
        return u;
    }

    /** Password login through the login screen; the screen it opens, or null when refused (toast). */
    public static Intent passwordLogin(String mobile, String password, long timeoutMs) {
        ShadowToast.reset();
        Activity a = Robolectric.buildActivity(LoginPassActivity_.class).setup().get();
        ((EditText) a.findViewById(R.id.edt_account)).setText(mobile);
        ((EditText) a.findViewById(R.id.edt_code)).setText(password);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null, timeoutMs);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Idles the main looper, with short sleeps, until done holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the app's HTTP calls still running end in this test, their callbacks run here too:
     * posted later, a callback would land on the next test's main looper.
     */
    public static void settle() {
        try {
            Field f = RequestManager.class.getDeclaredField("client");
            f.setAccessible(true);
            Dispatcher d = ((OkHttpClient) f.get(null)).dispatcher();
            waitFor(() -> d.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle(), 30000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier done) {
        waitFor(done, 5000);
    }
}
