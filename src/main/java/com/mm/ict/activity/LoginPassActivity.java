/*
 * Shows the password login screen and routes a signed-in user on to the next screen. afterViews
 * builds the clickable agreement text, enables the login button only while both fields hold text,
 * asks the server for a newer app version, chooses the password hint and fills in the phone extra.
 * btnLogin checks the input, posts the credentials, and on code "0" stores the token and profile
 * fields in preferences, in Constant and in a Login record before opening a company or a personal
 * main screen. The exit flag, set in onStop and cleared in onResume, repeats the update check each
 * time the screen returns from being stopped.
 */
package com.mm.ict.activity;

import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.ict.R;
import com.mm.ict.common.URLManager;
import com.mm.ict.data.Constant;
import com.mm.ict.db.Login;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.DesUtil;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.SizeLabel;
import com.mm.ict.utils.ToastUtils;
import com.mm.ict.activity.WebViewActivity_;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_loginpass)
public class LoginPassActivity extends BaseActivityFit {
    @ViewById(R.id.edt_account)
    EditText edt_account;
    @ViewById(R.id.edt_code)
    EditText edt_code;
    @ViewById(R.id.loginCode)
    TextView loginCode;
    @ViewById(R.id.btnLogin)
    Button btnLogin;
    @ViewById(R.id.forgetPass)
    TextView forgetPass;
    @ViewById(R.id.checkbox)
    CheckBox checkbox;
    @ViewById(R.id.tvAgree)
    TextView tvAgree;
    @Extra
    String phone;
    /**
     * Each flag records whether one field is non-empty (oneFlag for the account, twoFlag for the
     * password); the watchers in afterViews enable btnLogin only when both are true.
     */
    boolean oneFlag = false;
    boolean twoFlag = false;

    /**
     * Builds the agreement line from HTML, using SizeLabel as the tag handler, and then swaps each
     * link for a MyClickSpan so that a tap opens an in-app page instead of following the empty
     * href.
     */
    void agreement() {
        //展示文本
        tvAgree.setText(Html.fromHtml("<b><font color='#4b5154' size='30px'><size>我已阅读并同意</size></font></b>" +
                "<a href=\"\">  <font color='#2566FF'>《商税宝平台须知》</font></a> " +
                "<a href=\"\">  <font color='#2566FF'>《隐私权政策》</font></a> " +
                "<a href=\"\">  <font color='#2566FF'>《商税宝平台注册协议》</font></a> ", null, new SizeLabel(14)));
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tvAgree.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tvAgree.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans removes every span that the HTML produced, the URLSpans and the font and
            // bold styling alike, so only the MyClickSpans added below style the text.
            style.clearSpans();//should clear old spans
            for (int i = 0; i < urls.length; i++) {
                // The index i passed here picks the title and page in MyClickSpan.onClick: the
                // first URLSpan returned maps to case 0, and so on up to case 2.
                MyClickSpan myClickSpan = new MyClickSpan(i);
                style.setSpan(myClickSpan, sp.getSpanStart(urls[i]),
                        sp.getSpanEnd(urls[i]),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tvAgree.setText(style);
        }
    }

    @Click(R.id.loginCode)
    void loginCode() {
        // Delegates to the inherited llBack() handler.
        llBack();
    }

    String versionName;
    String apkurl;
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume sees false because afterViews already runs checkUpdate; after onStop
        // sets the flag, the next resume reads versionName again and checks once more, then clears
        // the flag so that resumes without a stop send no further request.
        if (exit) {
            exit = false;
            versionName = AndroidUtils.versionName(this);
            checkUpdate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        exit = true;
    }

    /**
     * Boxed Boolean; it starts false and is written only in onResume and onStop.
     */
    private Boolean exit = false;

    @Click(R.id.forgetPass)
    void forgetPass() {
        ResetPassActivity_.intent(context).start();
    }

    @Click(R.id.btnLogin)
    void btnLogin() {
        // The login type is stored before any check, so "password" is recorded even when the
        // attempt goes no further.
        PreferencesUtils.putString(context, "loginType", "password");
        if (!checkbox.isChecked()){
            ToastUtils.showShortToast(context, "请先阅读平台协议");
            return;
        }
        if (AndroidUtils.isEmpty(edt_account.getText().toString())) {
            ToastUtils.showShortToast(context, "请输入手机号码");
            return;
        }
        if (AndroidUtils.isEmpty(edt_code.getText().toString())) {
            ToastUtils.showShortToast(this, "请输入密码");
            return;
        }
        showLoading(false);
        // Request fields: the typed password and phone, the device brand and model, and loginType
        // "2" for password login.
        Map map = new HashMap();
        map.put("appPassword", edt_code.getText().toString());
        map.put("mobile", edt_account.getText().toString());
        map.put("mobileBrand", Build.BRAND);
        map.put("mobileModel", Build.MODEL);
        map.put("loginType","2");
        RequestBody body = RequestBody.create(URLManager.JSON, JsonUtils.toJson(map));
        RequestManager.get2("login", "/app/client/loginOn", body, new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) {
                // Appending "" turns a missing key into the text "null", which passes isNotEmpty
                // but not the "0" check, so that response ends in the message toast.
                String code = map.get("code") + "";
                String msg = map.get("msg") + "";
                String tokenString= "";
                String roleTypeString = "";
                String djxxSourceType  = map.get("djxxSourceType") + "";
                String ifGsRegister= map.get("ifGsRegister") + "";
                String ifUserRegister= map.get("ifUserRegister") + "";
                Log.i("----33333", code);

                cancelLoading();
                // The typed phone is saved under "ph12" for every response that arrives, whether
                // the login succeeded or not.
                PreferencesUtils.putString(context, "ph12", edt_account.getText().toString());
                // Double quotes are stripped from each string read out of the response before it
                // is shown or stored.
                msg = msg.replaceAll("\"", "");
                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                    Constant.isL = true;
                    Constant.ltoc = true;
                    String token = map.get("token") + "";
                    tokenString = token.replaceAll("\"", "");
                    PreferencesUtils.putString(context, "token", tokenString);
                    JsonParser jsonParser = new JsonParser();
                    // The response map's string form is parsed again with Gson to reach the nested
                    // result object; this needs result to be a JSON object, or the cast fails.
                    JsonObject answer = (JsonObject) jsonParser.parse(map.toString());
                    JsonObject data = (JsonObject) answer.get("result");

                    String logid = data.get("logId") + "";
                    PreferencesUtils.putString(context, "logid", logid.replaceAll("\"", ""));

                    // A result with exactly six fields takes the company-account path; a result of
                    // any other size is read as a personal account with identity and verification
                    // fields.
                    if (data.size() == 6) {
                        roleTypeString = data.get("roleType") + "";
                        String qyIdString = data.get("qyId") + "";
                        String qyNameString = data.get("qyName") + "";
                        String accountNameString = data.get("accountName") + "";
                        roleTypeString = roleTypeString.replaceAll("\"", "");
                        qyIdString = qyIdString.replaceAll("\"", "");
                        qyNameString = qyNameString.replaceAll("\"", "");
                        accountNameString = accountNameString.replaceAll("\"", "");
                        PreferencesUtils.putString(context, "roleType", roleTypeString);
                        PreferencesUtils.putString(context, "qyId", qyIdString);
                        PreferencesUtils.putString(context, "qyName", qyNameString);
                        PreferencesUtils.putString(context, "accountName", accountNameString);

                        CompanyMainActivity_.intent(context).start();
                        // finish() removes the login screen, so Back from the new screen does not
                        // return here.
                        finish();
                    } else {
                        String xm = data.get("xm") + "";
                        String sfzjhm = data.get("sfzjhm") + "";
                        String smrzZt = data.get("smrzZt") + "";
                        String mobile = data.get("mobile") + "";
                        String orderNo = data.get("orderNo") + "";
                        String rlspZt = data.get("rlspZt") + "";
                        String sxqmUrl = data.get("sxqmUrl") + "";
                        String wtdlrXm = data.get("wtdlrXm") + "";
                        String wtdlrZjhm = data.get("wtdlrZjhm") + "";
                        String sourceType = data.get("sourceType") + "";
                        String yyspLanguage = data.get("yyspLanguage") + "";
                        String yyspPattern = data.get("yyspPattern") + "";
                        String ifNeedTips = data.get("ifNeedTips") + "";
                        String address = data.get("address") + "";
                        String sxqmZt = data.get("sxqmZt") + "";
                        xm = xm.replaceAll("\"", "");
                        mobile = mobile.replaceAll("\"", "");
                        sfzjhm = sfzjhm.replaceAll("\"", "");
                        smrzZt = smrzZt.replaceAll("\"", "");
                        tokenString = tokenString.replaceAll("\"", "");
                        orderNo = orderNo.replaceAll("\"", "");
                        rlspZt = rlspZt.replaceAll("\"", "");
                        sxqmUrl = sxqmUrl.replaceAll("\"", "");

                        sourceType = sourceType.replaceAll("\"", "");
                        yyspLanguage = yyspLanguage.replaceAll("\"", "");
                        yyspPattern = yyspPattern.replaceAll("\"", "");
                        ifNeedTips = ifNeedTips.replaceAll("\"", "");
                        ifGsRegister = ifGsRegister.replaceAll("\"", "");
                        ifUserRegister = ifUserRegister.replaceAll("\"", "");
                        address = address.replaceAll("\"", "");
                        sxqmZt = sxqmZt.replaceAll("\"", "");

                        PreferencesUtils.putString(context, "yyspLanguage", yyspLanguage);
                        PreferencesUtils.putString(context, "sxq", sxqmUrl);
                        PreferencesUtils.putString(context, "yyspPattern", yyspPattern);
                        PreferencesUtils.putString(context, "ifNeedTips", ifNeedTips);
                        PreferencesUtils.putString(context, "ifGsRegister", ifGsRegister);
                        PreferencesUtils.putString(context, "ifUserRegister", ifUserRegister);
                        PreferencesUtils.putString(context, "address", address);
                        PreferencesUtils.putString(context, "djxxSourceType", djxxSourceType);
                        // These Constant values are read later by enterP: vMode chooses between
                        // the tip screen and the video screen, and aus and rls are its fallback
                        // states.
                        Constant.vMode = yyspPattern;
                        Constant.dlr.setWtdlrXm(wtdlrXm.replaceAll("\"", ""));
                        Constant.dlr.setWtdlrZjhm(wtdlrZjhm.replaceAll("\"", ""));
                        Constant.aus=smrzZt;
                        Constant.rls=rlspZt;
                        // The personal account's fields are written into a Login record through
                        // insert() before the main screen opens.
                        Login login = new Login();
                        login.name = xm;
                        login.mobile = mobile;
                        login.sfzjhm = sfzjhm;
                        login.smrzZt = smrzZt;
                        login.token = tokenString;
                        login.sxqmUrl = sxqmUrl;
                        login.sxqmZt = sxqmZt;
                        login.rlspZt = rlspZt;
                        login.orderNo = orderNo;
                        login.sourceType = sourceType;
                        login.insert();
                        MainActivity_.intent(context).start();
                        finish();
                    }
                } else {
                    // Any code other than "0" shows the server's message and leaves the user on
                    // this screen.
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

    /**
     * Clickable span for the agreement text; position is the index of the link it replaced and
     * chooses which page opens.
     */
    private class MyClickSpan extends ClickableSpan {
        int position;

        MyClickSpan(int position) {
            this.position = position;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links take colorAccent and have no underline.
            ds.linkColor = getResources().getColor(R.color.colorAccent);
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            String title = "";
            String url = "";
            // A position outside 0 to 2 leaves title and url empty, and WebViewActivity_ is still
            // started with them.
            switch (position) {
                case 0:
                    title = "商税宝须知";
                    url = "https://portal.example/app-ui/ssb/ssbxz.html";
                    break;
                case 1:
                    title = "隐私政策";
                    url = "https://portal.example/app-ui/ssb/yszc.html";
                    break;
                case 2:
                    title = "商税宝平台注册协议";
                    url = "https://portal.example/app-ui/ssb/ptzcxy.html";
                    break;
            }
            WebViewActivity_.intent(context).url(url).title(title).start();
        }
    }

    /**
     * Picks the next verification screen from the real-name state aus and the face-check state
     * rls, then closes this screen. If aus is "0" or "2" it opens AuthenticActivity_. Otherwise,
     * if rls is "0" or "3" it opens TipActivity_ when vMode is "1" and VideoActivity_ otherwise.
     * In the remaining case a stored "sxq" value is enough, and only StoM becomes false.
     */
    public void enterP() {
        String aus, rls;
        // A user held by AppUtils takes precedence; without one, the states saved in Constant by
        // the login response are used.
        if (AppUtils.getUser(context) == null){
            aus = Constant.aus;
            rls = Constant.rls;
        }else {
            aus = AppUtils.getUser(context).getAuth_state();
            rls = AppUtils.getUser(context).getRlspZt();
        }

        if (!"2".equals(aus) && !"0".equals(aus)) {
            if (!"0".equals(rls) && !"3".equals(rls)) {
                String sxq = PreferencesUtils.getString(context, "sxq", "");
                String sfz = "";
                if (AppUtils.getUser(context) != null) {
                 sfz = AppUtils.getUser(context).getCardId();
                }
                if (sxq != null && !sxq.equals("") && !sxq.equals("null")) {
                    Constant.StoM = false;
                } else {
                    Constant.StoM = true;
                    // An ID number shorter than 5 characters returns before finish(), so this
                    // screen stays open; with no user, sfz is "" and this return is taken.
                    if (sfz.length() < 5) {
                        return;
                    }
                    // The key is the last four characters of the ID number; for
                    // "110101199001011234" it is "1234".
                    String key = sfz.substring(sfz.length() - 4, sfz.length());
                    HandActivity_.intent(context).sfzjhm(sfz).sign1(DesUtil.encodeDes(sfz)).key(key).start();
                }
            } else {
                Constant.StoM = true;
                if (Constant.vMode.equals("1")){
                    TipActivity_.intent(context).start();
                }else {
                    VideoActivity_.intent(context).start();
                }
            }
        }else {
            Constant.StoM = true;
            AuthenticActivity_.intent(context).start();
        }
        finish();
    }

    void checkUpdate() {
        // Asks the update endpoint (type=0) with no request body; versionName must be set before
        // this runs, because the reply is compared with it.
        RequestManager.get2("checkUpdate", "/app/manage/query?type=0", null, new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) throws JSONException {
                cancelLoading();
                String code = map.get("code") + "";
                String msg = map.get("msg") + "";
                String result = map.get("result") + "";
                msg = msg.replaceAll("\"", "");
                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                    // "null" here means the result is absent or JSON null, and then nothing
                    // further happens.
                    if (!result.equals("null")) {
                        // The map's string form is parsed, result is taken out as a string and
                        // parsed again to read versionNum, uploadUrl and remark.
                        JSONObject dataJson = new JSONObject(map.toString());
                        result = dataJson.getString("result");
                        dataJson = new JSONObject(result);
                        result = dataJson.getString("versionNum");
                        apkurl =  dataJson.getString("uploadUrl");
                        String remark= dataJson.getString("remark");
                        // Only a positive compareVersion(server version, installed version) opens
                        // the dialog; when the two versions compare equal, nothing is shown.
                        if (AndroidUtils.compareVersion(result, versionName) > 0)
                        {
                            updateDialog(remark);
                        }
                    }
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

    /**
     * 软件更新
     */
    void updateDialog(String content) {
        // The download address is picturePrefix followed by the uploadUrl saved in apkurl, and the
        // server's remark is used as the dialog text.
        builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(
                        UIData.create().setDownloadUrl(URLManager.picturePrefix +apkurl).setContent(content)
                );
        // The custom dialog takes the place of the library's default one; executeMission then runs
        // the check with this activity as its context.
        builder.setCustomVersionDialogListener(createCustomDialogOne());
        builder.executeMission(this);
    }

    private DownloadBuilder builder;
    private CustomVersionDialogListener createCustomDialogOne() {
        // The dialog uses custom_dialog_one_layout, and its content view shows the text carried by
        // versionBundle, the remark passed to updateDialog.
        return (context, versionBundle) -> {
            UpdateDialog baseDialog = new UpdateDialog(context, R.style.BaseDialog, R.layout.custom_dialog_one_layout);
            TextView textView = baseDialog.findViewById(R.id.content);
            textView.setText(versionBundle.getContent());

            return baseDialog;
        };
    }

    @Override
    protected void afterViews() {
        agreement();
        AppUtils.setAndroidNativeLightStatusBar(context, true);
        versionName = AndroidUtils.versionName(this);
        // This catches text already in the field before the watchers exist; the phone written at
        // the end of this method sets oneFlag through the watcher instead.
        if (!TextUtils.isEmpty(edt_account.getText())) {
            oneFlag = true;
        }
        edt_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s))
                    oneFlag = false;
                else oneFlag = true;
                // The button is enabled and shown as selected only while both fields are
                // non-empty; clearing either field disables it again.
                if (oneFlag && twoFlag) {
                    btnLogin.setEnabled(true);
                    btnLogin.setBackgroundResource(R.drawable.btn_selected);
                } else {
                    btnLogin.setEnabled(false);
                    btnLogin.setBackgroundResource(R.drawable.btn_selected_none);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edt_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s))
                    twoFlag = false;
                else twoFlag = true;
                if (oneFlag && twoFlag) {
                    btnLogin.setEnabled(true);
                    btnLogin.setBackgroundResource(R.drawable.btn_selected);
                } else {
                    btnLogin.setEnabled(false);
                    btnLogin.setBackgroundResource(R.drawable.btn_selected_none);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first check comes from here, not from onResume, because exit is still false on the
        // first resume.
        checkUpdate();
        // "firstO" defaults to true, so the first launch shows the hint that the initial password
        // is the last six digits of the ID card; writing false makes later launches show the plain
        // prompt.
        if (PreferencesUtils.getBoolean(context, "firstO", true)) {
            PreferencesUtils.putBoolean(context, "firstO", false);
            edt_code.setHint("初始密码为身份证后6位");
        } else {
            edt_code.setHint("请输入密码");
        }
        // A null phone extra leaves the field empty, since setText treats null as empty text.
        edt_account.setText(phone);
    }
}
