/*
 * Screen on activity_money that, once views are bound, requests the user's balance over HTTP with
 * their token and shows it in tvMoney. Its button opens WebViewActivity_ on an income-information
 * page for the same token.
 */
package com.mm.ict.activity;

import android.view.View;
import android.widget.TextView;

import com.mm.ict.R;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.LogUtils;
import com.mm.ict.utils.ToastUtils;
import com.mm.ict.activity.WebViewActivity_;

import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_money)
public class MyBalanceActivity extends BaseActivity {
    @Override
    protected void afterViews() {
        setTitle("钱包");
        // getInfo is started from afterViews because its callback writes to tvMoney, which is only
        // bound by then.
        getInfo();
    }

    @ViewById
    TextView tvMoney;

    void getInfo() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", AppUtils.getUser(this).getToken());
        RequestManager.attachHttpGetParams("/app/jsgs/baseInfo", params);
        RequestManager.getAsyNHttp("/app/income/getBalance", new CallBack<Map>() {
            @Override
            public void onSuccess(Map response) {
                LogUtils.i("wdw", response.toString());
                // String concatenation turns a missing balance key into the text "null" instead of
                // throwing; a number shows through its toString, so 12.5 becomes "12.5".
                String balance = response.get("balance") + "";
                tvMoney.setText(balance);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showShortToast(context, message);
            }
        });
    }

    @Click
    void btnPayInfo(View v) {
        // Returns early, opening nothing, when isFastClick returns true for this view.
        if (isFastClick(v)) {
            return;
        }
        String token = AppUtils.getUser(context).getToken();
        // The page URL carries the user's token as a query parameter.
        WebViewActivity_.intent(context).url("http://203.0.113.10:8080/tax/app/incomeinfo?token=" + token).start();
    }
}
