// Stand-in for CheckVersionLib (com.allenliu.versionchecklib): told when the user declines the update.
package com.allenliu.versionchecklib.callback;

public interface OnCancelListener {
    void onCancel();
}
