// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib): executeMission shows the update dialog
// (the app's custom one, or a plain title/content/OK/Cancel one). Confirming downloads the apk on a
// background thread into the app's external files dir (cache dir if there is none) and hands it to the
// system installer; cancelling calls the OnCancelListener.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {
    private final UIData uiData;
    private CustomVersionDialogListener customVersionDialogListener;
    private OnCancelListener onCancelListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        customVersionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    /** the download runs in the background and shows no progress either way */
    public DownloadBuilder setSilentDownload(boolean silentDownload) {
        return this;
    }

    /**
     * The dialog is built and shown straight on the given context, so that context must be able to
     * host a dialog. The library instead shows its dialog from an activity of its own.
     */
    public void executeMission(Context context) {
        Context app = context.getApplicationContext();
        Dialog dialog;
        if (customVersionDialogListener != null) {
            dialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
        } else {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(uiData.title)
                    .setMessage(uiData.content)
                    .setPositiveButton(android.R.string.ok, (d, which) -> download(app))
                    .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                    .create();
        }
        dialog.setOnCancelListener(d -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
        });
        dialog.show();
        View commit = dialog.findViewById(id(context, "versionchecklib_version_dialog_commit"));
        if (commit != null) {
            commit.setOnClickListener(v -> {
                dialog.dismiss();
                download(app);
            });
        }
        View cancel = dialog.findViewById(id(context, "versionchecklib_version_dialog_cancel"));
        if (cancel != null) {
            cancel.setOnClickListener(v -> dialog.cancel());
        }
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void download(Context app) {
        Handler main = new Handler(Looper.getMainLooper());
        // The stub shows no progress notification or progress dialog while the apk downloads,
        // unlike the library.
        File dir = app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getCacheDir();
        String name = Uri.parse(uiData.downloadUrl).getLastPathSegment();
        File apk = new File(dir, name != null ? name : "update.apk");
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(uiData.downloadUrl).openConnection();
                try {
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                main.post(() -> {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(install);
                });
            } catch (Exception e) {
                Log.w("DownloadBuilder", "download of " + uiData.downloadUrl + " failed", e);
                apk.delete();
                main.post(() -> Toast.makeText(app, "Download failed: " + e.getMessage(), Toast.LENGTH_SHORT).show());
            }
        }).start();
    }
}
