/*
 * Lets the user type a new password twice and saves it to the server. The confirm button is
 * enabled only while both fields hold text, and each field is capped at 10 characters. Two text
 * watchers keep oneFlag and twoFlag current and recompute the button state on every edit. onClick
 * checks the input before calling savePass, or flips both fields between hidden and visible.
 * savePass sends the password with the mobile number stored in preferences, and closes the screen
 * when the server returns code "0".
 */
package com.mm.ict.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mm.ict.R;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

@EActivity(R.layout.activity_setting_password)
public class SettingPasswordActivity extends BaseActivityFit implements View.OnClickListener {

    /**
     * These views are assigned by the generated subclass before afterViews runs, so they are null
     * until then.
     */
    @ViewById
    EditText newPass, confirmPass;
    @ViewById
    Button ok;

    @ViewById
    ImageView twoH,threeH;
    /**
     * True while newPass holds at least one character; ok is enabled only when both this and
     * twoFlag are true.
     */
    boolean oneFlag = false;
    /**
     * Mirrors oneFlag for confirmPass. Both start false, so the button state set in code takes
     * effect only after the first edit.
     */
    boolean twoFlag = false;
    /**
     * Runs once the views are bound. It wires the button, both text watchers and the two eye icons
     * to the shared click handler.
     */
    @AfterViews
    @Override
    protected void afterViews() {
        setTitle("设置密码");
        ok.setOnClickListener(this);
        newPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is recomputed from the current text on every change, so deleting the
                // last character disables the button again.
                if (TextUtils.isEmpty(s)) {
                    oneFlag = false;
                } else {
                    oneFlag = true;
                }
                if (oneFlag && twoFlag) {
                    ok.setEnabled(true);
                    ok.setBackgroundResource(R.mipmap.btn_enable);
                } else {
                    ok.setEnabled(false);
                    ok.setBackgroundResource(R.mipmap.btn_disable);
                }
                // setText re-enters this method with exactly 10 characters, which updates the
                // flags again and skips this branch. For example, pasting 12 characters keeps the
                // first 10, puts the cursor at the end and shows the length toast once.
                if (s.length() > 10) {
                    newPass.setText(s.toString().substring(0, 10));
                    newPass.setSelection(10);
                    ToastUtils.showShortToast(context, "输入最长10位");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the newPass watcher, applied to the confirm field's own flag.
                if (TextUtils.isEmpty(s)) {
                    twoFlag = false;
                } else {
                    twoFlag = true;
                }
                if (oneFlag && twoFlag) {
                    ok.setEnabled(true);
                    ok.setBackgroundResource(R.mipmap.btn_enable);
                } else {
                    ok.setEnabled(false);
                    ok.setBackgroundResource(R.mipmap.btn_disable);
                }
                // Same 10-character truncation as newPass; setSelection(10) is in range because
                // the text was just cut to 10.
                if (s.length() > 10) {
                    confirmPass.setText(s.toString().substring(0, 10));
                    confirmPass.setSelection(10);
                    ToastUtils.showShortToast(context, "输入最长10位");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        twoH.setOnClickListener(this);
        threeH.setOnClickListener(this);
    }
    /**
     * Shared visibility state for both fields: false means hidden. Each tap on either icon flips
     * it.
     */
    boolean dis=false;

    @Override
    public void onClick(View v) {
        // The ok button and both eye icons share this handler, so the view id picks the action.
        switch (v.getId()) {
            case R.id.ok:
                // The checks run in order: empty new password, empty confirmation, then mismatch.
                // The first one that fails shows its message and stops, so savePass is reached
                // only with two equal, non-empty values.
                if (newPass.getText().toString().isEmpty()) {
                    ToastUtils.showShortToast(context, "新密码不能为空");
                    return;
                }

                if (confirmPass.getText().toString().isEmpty()) {
                    ToastUtils.showShortToast(context, "确认密码不能为空");
                    return;
                }

                if (!newPass.getText().toString().equals(confirmPass.getText().toString())) {
                    ToastUtils.showShortToast(context, "两次密码不一致");
                    return;
                }

                savePass();
                break;
            case R.id.twoH:
            case R.id.threeH:
                // Both icons and both fields change together, so tapping either eye shows or hides
                // both passwords.
                dis=!dis;
                if(dis){
                    twoH.setBackgroundResource(R.mipmap.forgetthepassword_kejian);
                    threeH.setBackgroundResource(R.mipmap.forgetthepassword_kejian);
                    // The visible-password variation shows the characters; the else branch
                    // restores masked input.
                    newPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    twoH.setBackgroundResource(R.mipmap.forgetthepassword_bukejian);
                    threeH.setBackgroundResource(R.mipmap.forgetthepassword_bukejian);
                    newPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
                    confirmPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
                }
                break;
        }
    }

    /**
     * Shows a loading dialog, posts the new password and mobile as a JSON body, and closes the
     * dialog in both callbacks.
     */
    public void savePass() {
        showLoading(false);
        Map<String, String> params = new HashMap<>();
        params.put("appPassword", newPass.getText().toString());
        // The mobile number is read from preferences under "ph12"; if nothing is stored it is sent
        // as an empty string.
        params.put("mobile", PreferencesUtils.getString(context, "ph12",""));

        String url = "/app/appinfo/set/password";

        RequestManager.get2("settingPassword", url, RequestBody.create(URLManager.JSON, JsonUtils.toJson(params)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map response) {
                cancelLoading();
                // The code is built by string concatenation, so a missing key becomes "null". That
                // is non-empty and not "0", so the server message is shown.
                String code = response.get("code") + "";
                // Quotes are stripped so a JSON-quoted message shows as plain text.
                String msg = (response.get("msg") + "").replaceAll("\"", "");
                if (AndroidUtils.isNotEmpty(code)) {
                    if ("0".equals(code)) {
                        ToastUtils.showShortToast(context, "密码设置成功");
                        // The activity closes only on code "0"; any other code leaves the user on
                        // the screen to retry.
                        SettingPasswordActivity.this.finish();
                    } else {
                        ToastUtils.showShortToast(context, msg);
                    }
                } else {
                    ToastUtils.showShortToast(context, msg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // The dialog is closed before the error toast so the user can edit and retry.
                cancelLoading();
                ToastUtils.showShortToast(context, errMsg);
            }
        });
    }
}
