/*
 * Login screen that signs a user in with a phone number and SMS code, shows clickable agreement
 * links and checks for a newer app build. afterViews builds the agreement text, records the
 * installed version, watches both input fields so the login button is enabled only when both hold
 * text, and starts the update check. onStop marks the activity so the next onResume checks again.
 * btnCode asks the server to send a code, and btnLogin posts the credentials; on success it stores
 * the token and profile fields in preferences and in the static Constant holder, then opens the
 * company or personal main screen.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.mm.ict.utils.CountDownTimerUtils;
import com.mm.ict.utils.DesUtil;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.SizeLabel;
import com.mm.ict.utils.ToastUtils;
import com.mm.ict.activity.WebViewActivity_;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

/**
 * @Des 登录界面
 */
public class LoginActivity extends BaseActivityFit {

    /**
     * Download path from the last update response; updateDialog prefixes it with
     * URLManager.picturePrefix, so checkUpdate must set it first.
     */
    String apkurl;
    /**
     * Installed version name, compared with the server's versionNum in checkUpdate.
     */
    String versionName;
    @ViewById
    EditText edt_account, edt_code;
    @ViewById
    TextView btnCode, loginPass, tvAgree;
    @ViewById
    Button btnLogin;
    @ViewById
    CheckBox checkbox;
    @ViewById
    ImageView imgCode;


    /**
     * oneFlag means the account field holds text and twoFlag means the code field does; the button
     * is enabled only when both are true.
     */
    boolean oneFlag = false;
    boolean twoFlag = false;

    String PERMISSION_STORAGE_MSG = "请求APP必要的权限,减少登录后的权限请求操作";

    /**
     * Renders the agreement sentence from HTML containing three links with empty hrefs, then
     * replaces each URLSpan with a MyClickSpan carrying its index. Tapping a link therefore opens
     * the matching page in WebViewActivity_ instead of following the empty link.
     */
    void agreement() {
        tvAgree.setText(Html.fromHtml("<b><font color='#4b5154' size='30px'><size>我已阅读并同意</size></font></b>" +
                "<a href=\"\">  <font color='#2566FF'>《商税宝平台须知》</font></a> " +
                "<a href=\"\">  <font color='#2566FF'>《隐私权政策》</font></a> " +
                "<a href=\"\">  <font color='#2566FF'>《商税宝平台注册协议》</font></a> ", null, new SizeLabel(14)));
        // Without LinkMovementMethod the TextView would not pass taps to the spans.
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tvAgree.getText();
        // The replacement only runs when the parsed text is Spannable; otherwise the plain
        // URLSpans stay in place.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tvAgree.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The copy still carries the original URLSpans, so they are removed first; their
            // positions are read from sp, which keeps them.
            style.clearSpans();// should clear old spans
            for (int i = 0; i < urls.length; i++) {
                MyClickSpan clickSpan;
                // i is the index in the array returned by getSpans and selects the title and page
                // in MyClickSpan.onClick.
                clickSpan = new MyClickSpan(i);
                style.setSpan(clickSpan, sp.getSpanStart(urls[i]),
                        sp.getSpanEnd(urls[i]), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tvAgree.setText(style);
        }
    }

    @Click
    void btnCode() {
        // Only emptiness is checked here; the number is sent as typed, together with a sign that
        // DesUtil.encodeDes computes from the same text.
        if (AndroidUtils.isEmpty(edt_account.getText().toString())) {
            ToastUtils.showShortToast(context, "请输入手机号码");
        } else {
            Map map = new HashMap();
            map.put("mobile", edt_account.getText().toString());
            map.put("sign", DesUtil.encodeDes(edt_account.getText().toString()));
            RequestManager.get("getCode", "/app/client/judgecaptcha", RequestBody.create(URLManager.JSON, JsonUtils.toJson(map)), new CallBack<Map>() {
                @Override
                public void onSuccess(Map joBean) {
                    ToastUtils.showShortToast(context, "发送成功");
                    // The countdown is handed btnCode with 60000 ms in total and 1000 ms steps,
                    // and it starts only after the server reports success.
                    new CountDownTimerUtils(btnCode, 60000, 1000).start();
                }

                @Override
                public void onFailure(String message) {
                    ToastUtils.showShortToast(context, message);
                }
            });
        }
    }

    @Click
    void loginPass() {
        // Passes the typed number, possibly empty, on to the password login screen.
        LoginPassActivity_.intent(context).phone(edt_account.getText().toString()).start();
    }

    /**
     * Set in onStop and cleared in onResume, so each return from the background triggers one fresh
     * update check; the first check comes from afterViews instead.
     */
    private Boolean exit = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (exit) {
            exit = false;
            // The version is read again because checkUpdate compares against this field.
            versionName = AndroidUtils.versionName(this);
            checkUpdate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        exit = true;
    }

    @Click
    void btnLogin() {
        // The login type is written before validation, so it is stored even when a check below
        // fails.
        PreferencesUtils.putString(context, "loginType", "code");
        // Checks run in a fixed order, agreement box, then phone, then code, and only the first
        // failure is shown.
        if (!checkbox.isChecked()) {
            ToastUtils.showShortToast(context, "请先阅读平台协议");
        } else if (AndroidUtils.isEmpty(edt_account.getText().toString())) {
            ToastUtils.showShortToast(context, "请输入手机号码");
        } else if (AndroidUtils.isEmpty(edt_code.getText().toString())) {
            ToastUtils.showShortToast(LoginActivity.this, "请输入手机验证码");
        } else {
            showLoading(false);
            Map map = new HashMap();
            map.put("code", edt_code.getText().toString());
            map.put("mobile", edt_account.getText().toString());
            map.put("mobileBrand", Build.BRAND);
            map.put("mobileModel", Build.MODEL);
            map.put("loginType", "1");
            // Each value is turned into text by concatenating it with an empty string, so a
            // missing key becomes the text null, and double quotes are stripped from most values
            // before they are stored.
            RequestManager.get2("login", "/app/client/loginOn", RequestBody.create(URLManager.JSON, JsonUtils.toJson(map)), new CallBack<Map>() {
                @Override
                public void onSuccess(Map joBean) {
                    cancelLoading();
                    String code = joBean.get("code") + "";
                    String msg = joBean.get("msg") + "";
                    String djxxSourceType = joBean.get("djxxSourceType") + "";//是否从登记信息录入
                    String ifGsRegister = joBean.get("ifGsRegister") + "";//是否需要进行个税注册
                    String ifUserRegister = joBean.get("ifUserRegister") + "";//是否需要进行账户注册
                    String msgbean = msg.replaceAll("\"", "");
                    // The phone is saved before the status code is checked, so it is kept even
                    // when the login fails.
                    PreferencesUtils.putString(context, "ph12", edt_account.getText().toString()); //对全局手机号进行一个赋值
                    if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) { //判断返回状态码是否成功
                        Constant.isL = true;
                        Constant.ltoc = true;
                        String token = joBean.get("token") + "";
                        PreferencesUtils.putString(context, "token", token.replaceAll("\"", ""));
                        JsonParser parser = new JsonParser();
                        // The response is parsed again with Gson from its toString form to reach
                        // the nested result object; both casts require result to be a JSON object.
                        JsonObject object = (JsonObject) parser.parse(joBean.toString());
                        JsonObject result = (JsonObject) object.get("result");
                        String logid = result.get("logId") + "";
                        PreferencesUtils.putString(context, "logid", logid.replaceAll("\"", ""));
                        // A result with exactly six entries is taken as an enterprise account and
                        // opens CompanyMainActivity_; any other size takes the personal branch
                        // below.
                        if (result.size() == 6) {
                            String roleType = result.get("roleType") + "";
                            String qyId = result.get("qyId") + "";
                            String qyName = result.get("qyName") + "";
                            String accountName = result.get("accountName") + "";
                            //根据登录人的账号转向 ，若是企业账号，则进入企业版首页
                            String roleTypeb = roleType.replaceAll("\"", "");
                            String qyIdb = qyId.replaceAll("\"", "");
                            String qyNameb = qyName.replaceAll("\"", "");
                            String accountNameb = accountName.replaceAll("\"", "");
                            PreferencesUtils.putString(context, "roleType", roleTypeb);
                            PreferencesUtils.putString(context, "qyId", qyIdb);
                            PreferencesUtils.putString(context, "qyName", qyNameb);
                            PreferencesUtils.putString(context, "accountName", accountNameb);
                            CompanyMainActivity_.intent(context).start();
                            finish();
                        } else {
                            // Personal accounts are stored in three places: preferences, static
                            // Constant fields that enterP falls back on when no user is stored,
                            // and a Login row inserted before MainActivity_ opens.
                            String xm = result.get("xm") + "";
                            String mobile = result.get("mobile") + "";
                            String sfzjhm = result.get("sfzjhm") + "";//身份证号码
                            String smrzZt = result.get("smrzZt") + "";//实名认证状态
                            String orderNo = result.get("orderNo") + "";//订单编号
                            String rlspZt = result.get("rlspZt") + "";//人脸识别状态
                            String sxqmUrl = result.get("sxqmUrl") + "";//授权签名地址
                            //代理人信息
                            String wtdlrXm = result.get("wtdlrXm") + "";
                            String wtdlrZjhm = result.get("wtdlrZjhm") + "";
                            String sourceType = result.get("sourceType") + "";
                            String yyspLanguage = result.get("yyspLanguage") + "";//语言类型
                            String yyspPattern = result.get("yyspPattern") + "";//运行模式
                            String ifNeedTips = result.get("ifNeedTips") + "";//是否弹框
                            String address = result.get("address") + "";//地址
                            String sxqmZt = result.get("sxqmZt") + "";//授权书状态
                            String xmb = xm.replaceAll("\"", "");
                            String mobileb = mobile.replaceAll("\"", "");
                            String sfzjhmb = sfzjhm.replaceAll("\"", "");
                            String smrzZtb = smrzZt.replaceAll("\"", "");
                            String tokenb = token.replaceAll("\"", "");
                            String orderNob = orderNo.replaceAll("\"", "");
                            String rlspZtb = rlspZt.replaceAll("\"", "");
                            String sxqmUrlb = sxqmUrl.replaceAll("\"", "");
                            String sourceType2 = sourceType.replaceAll("\"", "");
                            String yyspLanguage2 = yyspLanguage.replaceAll("\"", "");
                            String yyspPattern2 = yyspPattern.replaceAll("\"", "");
                            String ifNeedTips2 = ifNeedTips.replaceAll("\"", "");
                            String ifGsRegister2 = ifGsRegister.replaceAll("\"", "");
                            String ifUserRegister2 = ifUserRegister.replaceAll("\"", "");
                            String address2 = address.replaceAll("\"", "");
                            String sxqmZt2 = sxqmZt.replaceAll("\"", "");
                            PreferencesUtils.putString(context, "yyspLanguage", yyspLanguage2);
                            PreferencesUtils.putString(context, "sxq", sxqmUrlb);
                            PreferencesUtils.putString(context, "yyspPattern", yyspPattern2);
                            PreferencesUtils.putString(context, "ifNeedTips", ifNeedTips2);
                            PreferencesUtils.putString(context, "address", address2);
                            PreferencesUtils.putString(context, "ifGsRegister", ifGsRegister2);
                            PreferencesUtils.putString(context, "ifUserRegister", ifUserRegister2);
                            PreferencesUtils.putString(context, "djxxSourceType", djxxSourceType);
                            // Constant.vMode later decides in enterP whether the face step opens
                            // TipActivity_ (value 1) or VideoActivity_.
                            Constant.vMode = yyspPattern2;
                            //代理人信息
                            Constant.dlr.setWtdlrXm(wtdlrXm.replaceAll("\"", ""));
                            Constant.dlr.setWtdlrZjhm(wtdlrZjhm.replaceAll("\"", ""));
                            Constant.aus = smrzZtb;
                            Constant.rls = rlspZtb;
                            Constant.sxqZt = sxqmZt2; //在全局刷新授权书状态
                            Login user = new Login();
                            user.name = xmb;
                            user.mobile = mobileb;
                            user.sfzjhm = sfzjhmb;
                            user.smrzZt = smrzZtb;
                            user.token = tokenb;
                            user.sxqmUrl = sxqmUrlb;
                            user.rlspZt = rlspZtb;
                            user.sxqmZt = sxqmZt2;
                            user.orderNo = orderNob;
                            user.sourceType = sourceType2;
                            // The Login row is persisted before navigation, and finish takes the
                            // login screen off the back stack so Back does not return here.
                            user.insert();
                            MainActivity_.intent(context).start();
                            finish();
                        }
                    } else {
                        // Any non-zero code shows the server message with its quotes removed.
                        ToastUtils.showShortToast(context, msgbean);
                    }
                }

                @Override
                public void onFailure(String message) {
                    cancelLoading();
                    ToastUtils.showShortToast(context, message);
                }
            });
        }
    }

    /**
     * Sends the user to the first pending step. Auth state 2 or 0 opens AuthenticActivity_.
     * Otherwise face state 0 or 3 opens TipActivity_ or VideoActivity_, depending on
     * Constant.vMode. Otherwise the signing screen opens when no sxq is stored. Constant.StoM is
     * false only when nothing is pending.
     */
    public void enterP() {
        String aus;//认证状态
        String rls;//人脸识别状态
        // State comes from the stored user when AppUtils.getUser returns one, and otherwise from
        // the Constant values that btnLogin writes.
        if (AppUtils.getUser(context) == null) {
            aus = Constant.aus;
            rls = Constant.rls;
        } else {
            aus = AppUtils.getUser(context).getAuth_state();//认证状态
            rls = AppUtils.getUser(context).getRlspZt(); //人脸
        }
        if ("2".equals(aus) || "0".equals(aus)) {
            Constant.StoM = true;
            AuthenticActivity_.intent(context).start();
        } else if ("0".equals(rls) || "3".equals(rls)) {
            Constant.StoM = true;
            if (Constant.vMode.equals("1")) {
                TipActivity_.intent(context).start();
            } else {
                VideoActivity_.intent(context).start();
            }
        } else {
            String cardId;
            String sxq = PreferencesUtils.getString(context, "sxq", "");
            if (AppUtils.getUser(context) != null) {
                cardId = AppUtils.getUser(context).getCardId();
            } else {
                cardId = "";
            }
            // An sxq that is empty or equals the literal text null counts as missing; that text
            // can come from the string concatenation in btnLogin.
            if (sxq != null && !sxq.equals("") && !sxq.equals("null")) {
                Constant.StoM = false;
            } else {
                Constant.StoM = true;
                // Card numbers shorter than five characters return at once, which skips finish and
                // leaves this screen open.
                if (cardId.length() < 5) return;
                // The last four characters become the key; for example cardId 12345678 gives key
                // 5678, and the full number and its encodeDes sign are passed as well.
                String code = cardId.substring(cardId.length() - 4, cardId.length());
                HandActivity_.intent(context).sfzjhm(cardId).sign1(DesUtil.encodeDes(cardId)).key(code).start();

            }
        }
        finish();
    }

    @Override
    @AfterViews
    protected void afterViews() {
        // Runs once the views are bound; before any typing, the button's enabled state and
        // background come from the layout.
        AppUtils.setAndroidNativeLightStatusBar(context, true);
        agreement();
        versionName = AndroidUtils.versionName(this);//获取版本号
        edt_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    oneFlag = false;
                } else {
                    oneFlag = true;
                }
                // Each watcher updates only its own flag and then tests both, so the state is
                // recomputed on every edit of either field, and clearing one field disables the
                // button again.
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
                if (TextUtils.isEmpty(s)) {
                    twoFlag = false;
                } else {
                    twoFlag = true;
                }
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
        // This is the first update check; onResume repeats it after each onStop.
        checkUpdate(); //检测版本更新
    }

    /**
     * Queries the latest release with type=0 and no body. When code is 0 and result is not null,
     * it reads versionNum, uploadUrl and remark, and shows the dialog only when compareVersion
     * returns a positive number for the server version against versionName.
     */
    void checkUpdate() {
        RequestManager.get2("checkUpdate", "/app/manage/query?type=0", null, new CallBack<Map>() {
            @Override
            public void onSuccess(Map joBean) throws JSONException {
                cancelLoading();
                String code = joBean.get("code") + "";
                String msg = joBean.get("msg") + "";
                String result = joBean.get("result") + "";
                String msgbean = msg.replaceAll("\"", "");
                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                    //判断返回状态码是否成功
                    if (!result.equals("null")) {
                        // getJSONObject and getString throw JSONException when a key is absent,
                        // which is why onSuccess declares that exception.
                        org.json.JSONObject object = new org.json.JSONObject(joBean.toString());
                        org.json.JSONObject result2 = object.getJSONObject("result");
                        String versionNum = result2.getString("versionNum");
                        apkurl = result2.getString("uploadUrl");
                        String remark = result2.getString("remark");
                        if (AndroidUtils.compareVersion(versionNum, versionName) > 0) {
                            updateDialog(remark);
                        }
                    }
                } else {
                    ToastUtils.showShortToast(context, msgbean);
                }
            }

            @Override
            public void onFailure(String message) {
                cancelLoading();
                ToastUtils.showShortToast(context, message);
            }
        });
    }

    //弹出升级对话框
    void updateDialog(String remark) {
        // The library builder is kept in a field and receives the full download URL, picturePrefix
        // plus apkurl, together with the release remark as dialog text.
        builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(
                        UIData.create()
                                .setDownloadUrl(URLManager.picturePrefix + apkurl).setContent(remark)

                );
        builder.setCustomVersionDialogListener(createCustomDialogOne());
        builder.executeMission(this);
    }

    private DownloadBuilder builder;

    /**
     * Replaces the library's default dialog with UpdateDialog, using the BaseDialog style and the
     * custom layout; the versionBundle argument is not read.
     */
    private CustomVersionDialogListener createCustomDialogOne() {
        return (context, versionBundle) -> {
            UpdateDialog baseDialog = new UpdateDialog(context, R.style.BaseDialog, R.layout.custom_dialog_one_layout);
            return baseDialog;
        };
    }

    /**
     * Click target for one agreement link; position picks the page title and address opened on
     * tap.
     */
    private class MyClickSpan extends ClickableSpan {
        int position;

        MyClickSpan(int position) {
            this.position = position;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Links are drawn in colorAccent with no underline.
            ds.linkColor = getResources().getColor(R.color.colorAccent);
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            String title = "";
            String url = "";
            // Positions 0, 1 and 2 map to the three links in the order getSpans returned them; any
            // other value leaves title and url empty but still starts WebViewActivity_.
            switch (position) {
                case 0:
                    title = "商税宝须知";
                    url = "https://manage.example/app-ui/ssb/ssbxz.html";
                    break;
                case 1:
                    title = "隐私政策";
                    url = "https://manage.example/app-ui/ssb/yszc.html";
                    break;
                case 2:
                    title = "商税宝平台注册协议";
                    url = "https://manage.example/app-ui/ssb/ptzcxy.html";
                    break;
            }
            WebViewActivity_.intent(context).url(url).title(title).start();
        }
    }

}
