// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib): gives the app's own update dialog.
// Its view @id/versionchecklib_version_dialog_commit starts the download, and
// @id/versionchecklib_version_dialog_cancel (if present) declines.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
