package com.mm.ict.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.ict.R;
import com.mm.ict.activity.LoginActivity_;
import com.mm.ict.activity.LoginPassActivity_;
import com.mm.ict.activity.MainActivity_;
import com.mm.ict.activity.UpdateDialog;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Update check (/app/manage/query): the custom dialog on the login and main screens; confirming downloads the apk. */
public class UpdateCheckTest extends LoginBase {

    @Test
    public void loginScreenDownloadsTheUpdate() throws Exception {
        LoginActivity_ a = open(LoginActivity_.class, null);
        UpdateDialog d = updateDialog(a);
        d.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals("ict-1.0.1.apk", apk.getName());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/ict-1.0.1.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void mainScreenShowsTheUpdate() {
        LoginPassActivity_ p = open(LoginPassActivity_.class, null);
        type(p, R.id.edt_account, "13800000001");
        type(p, R.id.edt_code, "011234");
        ((CheckBox) p.findViewById(R.id.checkbox)).setChecked(true);
        tap(p, R.id.btnLogin);
        MainActivity_ main = open(MainActivity_.class, next());
        UpdateDialog d = updateDialog(main);
        assertEquals(state.list("versions").get(0).getAsJsonObject().get("remark").getAsString(),
                ((TextView) d.findViewById(R.id.content)).getText().toString());
    }
}
