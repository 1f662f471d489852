/*
 * Resets the account password in three steps. btnCode requests a verification code for the typed
 * phone number. The newPass watcher enables the ok button only while a password is present and
 * cuts it to 10 characters. ok() checks all three fields and posts them to the reset endpoint.
 * ResetPassActivity_ binds the views and attaches both handlers before afterViews runs, so the
 * fields are set by then. A successful reset closes the screen with finish().
 */
package com.mm.ict.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.ict.R;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.CountDownTimerUtils;
import com.mm.ict.utils.DesUtil;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 重置密码
 */
public class ResetPassActivity extends BaseActivityFit {
    EditText account;
    EditText code;
    EditText newPass;
    TextView btnCode;
    Button ok;



    @Override
    protected void afterViews() {
        setTitle("重置密码");
        newPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // oneFlag only tracks whether newPass holds text, and the button state follows it;
                // account and code are not consulted here, so ok() still has to check them.
                if (TextUtils.isEmpty(s)) {
                    oneFlag = false;
                } else {
                    oneFlag = true;
                }
                if (oneFlag) {
                    ok.setEnabled(true);
                    ok.setBackgroundResource(R.mipmap.btn_enable);
                } else {
                    ok.setEnabled(false);
                    ok.setBackgroundResource(R.mipmap.btn_disable);
                }

                // limit the password to 10 characters
                if (s.length() > 10) {
                    // setText re-enters onTextChanged with exactly 10 characters, which passes the
                    // length test, so the cut runs once; e.g. pasting 12 characters keeps the
                    // first 10 and puts the cursor at the end.
                    newPass.setText(s.toString().substring(0, 10));
                    newPass.setSelection(10);
                    ToastUtils.showShortToast(context, "输入最长10位");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only the phone field is required; the request carries the mobile plus a sign value computed
     * by DesUtil.encodeDes from the same number.
     */
    void btnCode() {
        if (AndroidUtils.isEmpty(account.getText().toString())) {
            ToastUtils.showShortToast(context, "请输入手机号码");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mobile", account.getText().toString());
        params.put("sign", DesUtil.encodeDes(account.getText().toString()));
        RequestManager.get(
                "getCode",
                "/app/client/judgecaptcha",
                RequestBody.create(URLManager.JSON, JsonUtils.toJson(params)),
                new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map t) {
                        ToastUtils.showShortToast(context, "发送成功");
                        // A new CountDownTimerUtils is started on btnCode after each successful
                        // send; nothing is started when the request fails.
                        new CountDownTimerUtils(btnCode, 60000, 1000).start();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showShortToast(context, msg);
                    }
                });
    }

    /**
     * Written only by the newPass watcher and read right after; starts false.
     */
    boolean oneFlag = false;
    void ok() {
        if (AndroidUtils.isEmpty(account.getText().toString())) {
            ToastUtils.showShortToast(context, "请输入手机号码");
            return;
        }

        if (AndroidUtils.isEmpty(code.getText().toString())) {
            ToastUtils.showShortToast(context, "请输入验证码");
            return;
        }

        if (AndroidUtils.isEmpty(newPass.getText().toString())) {
            ToastUtils.showShortToast(context, "密码不能为空");
            return;
        }
        // Both callbacks below call cancelLoading, so the loading shown here closes whether the
        // request succeeds or fails.
        showLoading(false);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", account.getText().toString());
        params.put("code", code.getText().toString());
        params.put("appPassword", newPass.getText().toString());

        RequestManager.get2(
                "resetPassword",
                "/app/appinfo/resetting/password",
                RequestBody.create(URLManager.JSON, JsonUtils.toJson(params)),
                new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map t) {
                        cancelLoading();
                        // This local code shadows the EditText field. Concatenating with "" turns
                        // a missing key into the text "null", which is not "0", so it takes the
                        // error branch; msg has its double quotes removed before the toast.
                        String code = "" + t.get("code");
                        String msg = ("" + t.get("msg")).replaceAll("\"", "");

                        if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                            ToastUtils.showShortToast(context, "密码设置成功");
                            finish();
                        } else {
                            ToastUtils.showShortToast(context, msg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        cancelLoading();
                        ToastUtils.showShortToast(context, msg);
                    }
                });
    }
}
