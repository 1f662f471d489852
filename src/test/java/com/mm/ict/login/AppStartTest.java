/*
 * Starts the app as a launcher would: takes the launch intent from the package manager, builds
 * whatever activity it names, and requires LoginActivity_ with its phone, code, agreement and
 * login views shown.
 */
package com.mm.ict.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mm.ict.R;
import com.mm.ict.activity.LoginActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 2: the manifest's launcher activity opens and shows the login views. */
public class AppStartTest extends LoginBase {

    @Test
    public void startsToTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent, not the test; asSubclass throws if
        // that class is not an Activity.
        Class<? extends Activity> cls = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, main).setup().get();
        assertEquals(LoginActivity_.class, a.getClass());
        for (int id : new int[]{R.id.edt_account, R.id.edt_code, R.id.btnCode, R.id.checkbox, R.id.tvAgree, R.id.btnLogin, R.id.loginPass}) {
            // isShown is true only when the view and every ancestor are visible and attached.
            assertTrue(a.findViewById(id).isShown());
        }
    }
}
