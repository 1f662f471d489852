/*
 * Account page for company users: it shows the stored account and company names, routes to the
 * password, about and login screens, and performs logout. afterViews fills the views from
 * SharedPreferences, and the click handler reads the label it set to choose between setting and
 * changing the password.
 */
package com.mm.ict.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.ict.R;
import com.mm.ict.activity.AboutUsActivity_;
import com.mm.ict.activity.LoginActivity_;
import com.mm.ict.activity.ModifyPassActivity_;
import com.mm.ict.activity.SettingPasswordActivity_;
import com.mm.ict.base.BaseFragment;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 企业Mine页面
 */
public class CompanyMineFragment extends BaseFragment {
    /**
     * These view fields are assigned by CompanyMineFragment_ before afterViews runs and cleared
     * when the view is destroyed.
     */
    TextView name,setting,rzString;
    ImageView imgHead;
    TextView stbg;

    /**
     * Asks for confirmation first; only the confirm button sends the stored token to the logout
     * URL.
     */
    void rlLoginOut() {
        dialogHelper.showDialog2("退出登录", "取消", "确定",
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,String> param = new HashMap<>();
                        String token = PreferencesUtils.getString(context, "token", "");
                        param.put("token", token);
                        RequestManager.get("loginOut", URLManager.loginOut, RequestBody.create(URLManager.JSON, JsonUtils.toJson(param)), new CallBack<Map>() {
                            @Override
                            public void onSuccess(Map map) {
                                // Wipes the session keys only after the server accepts the logout;
                                // on failure the error message is toasted and everything stays
                                // stored.
                                PreferencesUtils.putString(context, "roleType", "");
                                PreferencesUtils.putString(context, "qyId", "");
                                PreferencesUtils.putString(context, "qyName", "");
                                PreferencesUtils.putString(context, "accountName", "");
                                PreferencesUtils.putString(context,"token","");
                                PreferencesUtils.putString(context, "ph12", "");
                                AppUtils.loginOut();
                                LoginActivity_.intent(context).start();
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                ToastUtils.showShortToast(context, errMsg);
                            }
                        });
                    }
                });
    }

    void clickEvent(View view){
        int id = view.getId();
        if (id == R.id.btnModify){
            // Chooses by the label afterViews wrote, so "设置密码" (code login) opens the set-password
            // screen and any other label opens modify-password.
            if (setting.getText().toString().equals("设置密码")){
                SettingPasswordActivity_.intent(this).start();
            }else {
                ModifyPassActivity_.intent(this).start();
            }
        }else if (id == R.id.us){
            AboutUsActivity_.intent(this).start();
        }
    }
    /**
     * Filled from preferences in afterViews; defaults to "code" when nothing is stored.
     */
    String loginType="";
    @Override
    protected void afterViews() {
        int statusHeight = AppUtils.getStatusBarHeight(context);
        // Makes the stbg spacer exactly as tall as the status bar; the cast requires stbg's parent
        // to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stbg.getLayoutParams();
        layoutParams.height = statusHeight;
        stbg.setLayoutParams(layoutParams);
        String accountName = PreferencesUtils.getString(context, "accountName", "");
        String qyName = PreferencesUtils.getString(context, "qyName", "");
        name.setText(accountName);
        rzString.setText(qyName);
        // Example: with no stored loginType the value is "code" and the button reads "设置密码"; any
        // other stored value gives "修改密码".
        loginType = PreferencesUtils.getString(context, "loginType", "code");
        if (loginType.equals("code")){
            setting.setText("设置密码");
        }else {
            setting.setText("修改密码");
        }
    }
}
