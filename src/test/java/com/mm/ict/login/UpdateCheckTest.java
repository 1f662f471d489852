/*
 * Checks the update prompt on each screen that asks the backend for a newer version, using
 * LoginBase's updateDialog helper to reach the dialog. One test confirms the dialog on the login
 * screen and follows the started VIEW intent to the downloaded file, comparing its bytes with the
 * file the backend serves. Another logs in by password and checks that the main screen's dialog
 * shows the remark of the first version entry. The last sets an installed version and a served
 * version whose parts differ in digit count, then expects a prompt on every checking screen,
 * including the company screen's plain AlertDialog.
 */
package com.mm.ict.login;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.ict.R;
import com.mm.ict.activity.CompanyMainActivity_;
import com.mm.ict.activity.LoginActivity_;
import com.mm.ict.activity.LoginPassActivity_;
import com.mm.ict.activity.MainActivity_;
import com.mm.ict.activity.UpdateDialog;
import com.mm.ict.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Update check (/app/manage/query): the custom dialog on the login and main screens; confirming downloads the apk. */
public class UpdateCheckTest extends LoginBase {

    @Test
    public void loginScreenDownloadsTheUpdate() throws Exception {
        LoginActivity_ a = open(LoginActivity_.class, null);
        // updateDialog returns the custom dialog shown for the newer version.
        UpdateDialog d = updateDialog(a);
        d.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        // Confirming downloads the apk and then starts a VIEW intent whose data points at the
        // saved file.
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals("ict-1.0.1.apk", apk.getName());
        // The saved file must match, byte for byte, the apk kept under stubs/data/files.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/ict-1.0.1.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void mainScreenShowsTheUpdate() {
        LoginPassActivity_ p = open(LoginPassActivity_.class, null);
        type(p, R.id.edt_account, "13800000001");
        type(p, R.id.edt_code, "011234");
        ((CheckBox) p.findViewById(R.id.checkbox)).setChecked(true);
        tap(p, R.id.btnLogin);
        // Password login starts the main screen, which runs its own version check.
        MainActivity_ main = open(MainActivity_.class, next());
        UpdateDialog d = updateDialog(main);
        // The dialog text is the remark of the first version entry in backend state.
        assertEquals(state.list("versions").get(0).getAsJsonObject().get("remark").getAsString(),
                ((TextView) d.findViewById(R.id.content)).getText().toString());
    }

    /** Version parts compare as numbers: 1.10.0 is newer than an installed 1.9.10 on every screen that checks. */
    @Test
    public void multiDigitPartsCompareAsNumbers() {
        Application app = RuntimeEnvironment.getApplication();
        // Overwrites the versionName that Robolectric reports for this package, so the app sees
        // 1.9.10 as installed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.10";
        // Backend data is changed under the state's monitor, the same lock the other tests hold
        // when they edit it.
        synchronized (state) {
            // Compared part by part as numbers, 1.10.0 is newer than 1.9.10 because 10 > 9 in the
            // second part; compared as text, "1.10.0" would sort before "1.9.10".
            state.list("versions").get(0).getAsJsonObject().addProperty("versionNum", "1.10.0");
        }
        // The login, password and main screens must each show the custom dialog.
        updateDialog(open(LoginActivity_.class, null));
        LoginPassActivity_ p = open(LoginPassActivity_.class, null);
        updateDialog(p);
        type(p, R.id.edt_account, "13800000001");
        type(p, R.id.edt_code, "011234");
        ((CheckBox) p.findViewById(R.id.checkbox)).setChecked(true);
        tap(p, R.id.btnLogin);
        updateDialog(open(MainActivity_.class, next()));

        // A token issued for the company mobile lets the company main screen open without going
        // through a login flow.
        PreferencesUtils.putString(app, "token", state.newToken("13900000002"));
        open(CompanyMainActivity_.class, null);
        // The company screen shows a plain AlertDialog with an update title instead of the custom
        // dialog, so the test waits until the latest dialog has that title.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "有新版本，确认更新吗？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }
}
