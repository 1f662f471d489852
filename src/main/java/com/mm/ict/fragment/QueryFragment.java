/*
 * Fragment on fragment_query whose two views each open WebViewActivity_ on a URLManager page for
 * the current user's token; afterViews has nothing to set up.
 */
package com.mm.ict.fragment;

import android.view.View;

import com.mm.ict.R;
import com.mm.ict.base.BaseFragment;
import com.mm.ict.common.URLManager;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.activity.WebViewActivity_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_query)
public class QueryFragment extends BaseFragment {
    @Override
    protected void afterViews() {
    }

    @Click({R.id.gongShang, R.id.tax})
    void onClick(View v) {
        if (isFastClick(v)) {
            return;
        }
        String token = AppUtils.getUser(context).getToken();
        // Both ids share this handler; the switch picks the base URL, and the token is appended
        // directly to it, so each page URL ends with the token.
        switch (v.getId()) {
            case R.id.gongShang:
                WebViewActivity_.intent(context).url(URLManager.bussniessInfo + token).start();
                break;
            case R.id.tax:
                WebViewActivity_.intent(context).url(URLManager.taxInfo + token).start();
                break;
        }
    }
}
