/*
 * Drives the account page. On view setup it sizes a status-bar spacer and shows the stored user's
 * name and verification state. It labels the password entry as set or modify from the saved login
 * type, hides the business and tax entries for source type "2", and starts an asynchronous balance
 * fetch. Clicks then open other screens or, after a confirmation dialog, send a logout or
 * account-cancellation request; on success both clear the same six preference keys, call
 * AppUtils.loginOut and open the login screen. The loginType, money and sourceType fields carry
 * values from setup and the balance reply to later click handling.
 */
package com.mm.ict.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.ict.R;
import com.mm.ict.activity.AboutUsActivity_;
import com.mm.ict.activity.GongShangActivity_;
import com.mm.ict.activity.LoginActivity_;
import com.mm.ict.activity.MineInfoActivity_;
import com.mm.ict.activity.ModifyPassActivity_;
import com.mm.ict.activity.MyBillActivity_;
import com.mm.ict.activity.MyCardsActivity_;
import com.mm.ict.activity.SettingPasswordActivity_;
import com.mm.ict.activity.TaxInfoActivity_;
import com.mm.ict.base.BaseFragment;
import com.mm.ict.bean.UserBean;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

@EFragment(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {

    /**
     * View fields are filled by id in MineFragment_.onViewChanged, so they are null before the
     * view exists and again after onDestroyView.
     */
    @ViewById
    TextView name;
    @ViewById
    TextView setting;
    @ViewById
    TextView rzString;
    @ViewById
    LinearLayout gongshang;
    @ViewById
    LinearLayout tax;
    @ViewById
    ImageView rz;
    @ViewById
    ImageView imgHead;
    @ViewById
    TextView stbg;

    /**
     * Read in afterViews with "code" as the default when nothing was saved.
     */
    String loginType = "";
    /**
     * Holds "" until the getBalance reply arrives; the bill click passes whatever value is held at
     * click time.
     */
    String money = "";
    /**
     * Stays "" when no user is stored, so the equals check in afterViews never runs on null.
     */
    String sourceType = "";

    @Click
    void rlLoginOut() {
        // The supplied listener sends the logout request; nothing is sent until it fires.
        dialogHelper.showDialog2("退出登录", "取消", "确定", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap hashMap = new HashMap();
                // Needs a stored user, since the token is read from it and posted as the JSON body
                // {"token": ...}.
                hashMap.put("token", AppUtils.getUser(context).getToken());
                RequestManager.get("loginOut", URLManager.loginOut, RequestBody.create(URLManager.JSON, JsonUtils.toJson(hashMap)), new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map data) {
                        // Any success callback counts as logged out, whatever the reply map holds;
                        // the preferences are cleared before AppUtils.loginOut and before the
                        // login screen starts.
                        PreferencesUtils.putString(context, "roleType", "");
                        PreferencesUtils.putString(context, "qyId", "");
                        PreferencesUtils.putString(context, "qyName", "");
                        PreferencesUtils.putString(context, "accountName", "");
                        PreferencesUtils.putString(context, "token", "");
                        PreferencesUtils.putString(context, "ph12", "");
                        AppUtils.loginOut();
                        LoginActivity_.intent(context).start();
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure the stored preferences and user stay as they were.
                        ToastUtils.showShortToast(context, error);
                    }
                });
            }
        });
    }

    @Click(value = {R.id.unRe, R.id.us, R.id.bill, R.id.cards, R.id.enter, R.id.btnModify, R.id.tax, R.id.gongshang})
    void clickEvent(View view) {
        // Each id handled here must also appear in the @Click list above, and MineFragment_
        // attaches a listener for each of them.
        switch (view.getId()) {
            case R.id.unRe:
                //账号注销
                dialogHelper.showDialog2("确认注销账号？", "取消", "确定", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserBean user = AppUtils.getUser(context);
                        HashMap hashMap = new HashMap();
                        // Sends the stored user's card id under the key sfzjhm; this also needs a
                        // stored user.
                        hashMap.put("sfzjhm", user.getCardId());
                        String json = JsonUtils.toJson(hashMap);
                        RequestManager.get("unRegister", URLManager.unRegister, RequestBody.create(URLManager.JSON, json), new CallBack<Map>() {
                            @Override
                            public void onSuccess(Map data) {
                                // Concatenation turns a missing code into the text "null", which
                                // passes isNotEmpty but fails the "0" test. For example, code "0"
                                // clears the session, while code "5" with msg "busy" only shows
                                // "busy".
                                String code = data.get("code") + "";//接口返回code码
                                String message = data.get("msg") + "";//接口返回message
                                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                                    PreferencesUtils.putString(context, "roleType", "");
                                    PreferencesUtils.putString(context, "qyId", "");
                                    PreferencesUtils.putString(context, "qyName", "");
                                    PreferencesUtils.putString(context, "accountName", "");
                                    PreferencesUtils.putString(context, "token", "");
                                    PreferencesUtils.putString(context, "ph12", "");
                                    AppUtils.loginOut();
                                    LoginActivity_.intent(context).start();
                                } else {
                                    ToastUtils.showShortToast(context, message);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                ToastUtils.showShortToast(context, error);
                            }
                        });
                    }
                });
                break;
            case R.id.us:
                AboutUsActivity_.intent(this).start();
                break;
            // Passes the cached balance, which is still "" if getInfo has not yet answered.
            case R.id.bill:
                //我的账单
                MyBillActivity_.intent(context).money(money).start();
                break;
            case R.id.cards:
                //我的名片
                MyCardsActivity_.intent(this).start();
                break;
            case R.id.enter:
                //进入个人信息
                MineInfoActivity_.intent(this).start();
                break;
            // The label set in afterViews picks the screen: "设置密码", set when loginType is "code",
            // opens password setup, and any other label opens the modify screen.
            case R.id.btnModify:
                //修改登录密码
                if (setting.getText().toString().equals("设置密码")) {
                    SettingPasswordActivity_.intent(context).start();
                } else {
                    ModifyPassActivity_.intent(context).start();
                }

                break;
            // Both flags default to "0". With ss4 "1" and ss7 "1" the tax screen opens; with ss4
            // "1" and ss7 "0" a please-wait toast shows; if ss4 is not "1", a no-information toast
            // shows.
            case R.id.tax:
                //跳转税务信息
                String ss4Value = PreferencesUtils.getString(context, "ss4", "0");
                String ss7Value = PreferencesUtils.getString(context, "ss7", "0");
                if ("1".equals(ss4Value)) {
                    if ("1".equals(ss7Value)) {
                        TaxInfoActivity_.intent(context).start();
                    } else {
                        ToastUtils.showLongToast(context, "税务登记中，请等待");
                    }
                } else {
                    ToastUtils.showLongToast(context, "暂无税务信息");
                }
                break;
            // Same three-way choice as the tax entry, with ss6 in place of ss7.
            case R.id.gongshang:
                //跳转工商信息
                String ss42Value = PreferencesUtils.getString(context, "ss4", "0");
                String ss6Value = PreferencesUtils.getString(context, "ss6", "0");
                if ("1".equals(ss42Value)) {
                    if ("1".equals(ss6Value)) {
                        GongShangActivity_.intent(context).start();
                    } else {
                        ToastUtils.showLongToast(context, "工商登记中，请等待");
                    }
                } else {
                    ToastUtils.showLongToast(context, "暂无工商信息");
                }
                break;

        }
    }

    @AfterViews
    @Override
    protected void afterViews() {
        // Makes the spacer exactly as tall as the status bar; the cast requires stbg's parent to
        // be a LinearLayout.
        int statusBarHeight = AppUtils.getStatusBarHeight(context);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) stbg.getLayoutParams();
        linearParams.height = statusBarHeight;
        stbg.setLayoutParams(linearParams);
        UserBean user = AppUtils.getUser(context);
        if (AppUtils.getUser(context) != null) {
            sourceType = AppUtils.getUser(context).getSourceType();
        }
        if (user != null) {
            name.setText(user.getName());
            // getAuth_state must be non-null here. "1" shows the verified text and icon 3; any
            // other value shows unverified and icon 4.
            if (user.getAuth_state().equals("1")) {//1：已认证
                rzString.setText("已认证");
                rz.setImageResource(R.mipmap.penter_icon_3);
            } else {
                rzString.setText("未认证");
                rz.setImageResource(R.mipmap.penter_icon_4);
            }
        }
        loginType = PreferencesUtils.getString(context, "loginType", "code");
        if (loginType.equals("code")) {
            //未设置过登录密码时
            setting.setText("设置密码");
        } else {
            //设置过密码时
            setting.setText("修改密码");
        }
        // GONE removes both entries from layout, so their click branches cannot be reached.
        if (sourceType.equals("2")){
            // 来源类型为2时不显示工商、税务入口
            gongshang.setVisibility(View.GONE);
            tax.setVisibility(View.GONE);
        }
        // Runs each time afterViews runs, that is, on every new view, so the balance is refetched.
        getInfo();
    }

    /**
     * Stores the balance reply as text in money; a reply without "balance" yields "null", and a
     * failure only shows a toast and keeps the old value.
     */
    void getInfo() {
        RequestManager.getAsyNHttp(URLManager.getBalance, new CallBack<Map>() {
            @Override
            public void onSuccess(Map data) {
                money = data.get("balance") + "";
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showShortToast(context, error);
            }
        });
    }
}
