/*
 * Titled "About us" screen that shows the app version name in tvCardId and opens a web view with
 * the privacy policy page when rlAgree is clicked.
 */
package com.mm.ict.activity;

import android.view.View;
import android.widget.TextView;

import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.activity.WebViewActivity_;

public class AboutUsActivity extends BaseActivityFit {

    protected void afterViews() {
        setTitle("关于我们");
        tvCardId.setText(AndroidUtils.versionName(this));

    }

    void rlAgree(View v) {
        //跳转隐私政策
        WebViewActivity_.intent(context).url("https://app.example/app-ui/ssb/ptzcxy.html").title("隐私政策").start();
    }

    TextView tvCardId;


}
