/*
 * Hosts the main pager screen and, once views are bound, checks whether the user must finish a
 * setup step first. afterViews initialises the speech SDK and the pager, then reads the auth,
 * video and signature states from the stored user, falling back to Constant defaults when no user
 * is stored. It starts the update check and then, unless the ifUserRegister preference is "N",
 * launches at most one of AuthenticActivity_, TipActivity_/VideoActivity_ or HandActivity_. When
 * the server reports a newer version, updateDialog builds a download task from apkurl, which the
 * update callback stores.
 */
package com.mm.ict.activity;

import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.iflytek.cloud.SpeechUtility;
import com.mm.ict.App;
import com.mm.ict.R;
import com.mm.ict.adapter.MainFragmentAdapter;
import com.mm.ict.common.URLManager;
import com.mm.ict.data.Constant;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.DesUtil;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivityFit {

    /**
     * Bound by MainActivity_.onViewChanged from the layout.
     */
    RelativeLayout fragment_container;
    /**
     * Installed app version, compared against the server's versionNum in checkUpdate.
     */
    String versionName;
    /**
     * Relative download path from the update response; updateDialog prefixes it with
     * URLManager.picturePrefix.
     */
    String apkurl;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back moves the whole task to the background instead of finishing this activity;
        // returning true consumes the key so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void afterViews() {
        // Initialised with the application context rather than this activity.
        SpeechUtility.createUtility(App.sApplicationContext, "appid=YOUR_APP_ID");

        // 首页与我的两页放在 fragment_container 中
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new MainFragmentAdapter(getSupportFragmentManager()));

        String aus;
        String rls;
        String sxqZt;

        // With no stored user, the default states in Constant decide the routing below.
        if (AppUtils.getUser(context) == null) {
            aus = Constant.aus;
            rls = Constant.rls;
            sxqZt = Constant.sxqZt;
        } else {
            aus = AppUtils.getUser(context).getAuth_state();
            rls = AppUtils.getUser(context).getRlspZt();
            sxqZt = AppUtils.getUser(context).getSxqmZt();
        }

        // A missing preference reads as "Y", so routing runs unless "N" has been saved.
        String ifUserRegister = PreferencesUtils.getString(context, "ifUserRegister", "Y");
        versionName = AndroidUtils.versionName(this);

        checkUpdate();


        if (!"N".equals(ifUserRegister)) {
            // The states are checked in order: auth state "2" or "0" first, then rlspZt "0" or
            // "3", then sxqmZt "0" or "3". Only the first match starts an activity.
            if ("2".equals(aus) || "0".equals(aus)) {
                AuthenticActivity_.intent(context).start();
            } else if ("0".equals(rls) || "3".equals(rls)) {
                // vMode "1" goes to TipActivity_; any other value goes straight to VideoActivity_.
                if (Constant.vMode.equals("1")) {
                    TipActivity_.intent(context).start();
                } else {
                    VideoActivity_.intent(context).start();
                }
            } else {
                // cardId stays "" when no user is stored.
                String cardId = "";
                if (AppUtils.getUser(context) != null) {
                    cardId = AppUtils.getUser(context).getCardId();
                }
                if ("0".equals(sxqZt) || "3".equals(sxqZt)) {
                    // key is the last four characters of cardId; for example, an id ending in 1234
                    // gives "1234".
                    String key = cardId.substring(cardId.length() - 4, cardId.length());
                    HandActivity_.intent(context)
                            .sfzjhm(cardId)
                            .sign1(DesUtil.encodeDes(cardId))
                            .key(key)
                            .start();
                }
            }
        }
    }

    /**
     * Download task built by updateDialog and replaced on each call.
     */
    private DownloadBuilder builder;

    void checkUpdate() {
        showLoading(true);
        RequestManager.get2("checkUpdate", "/app/manage/query?type=0", null, new CallBack<Map>() {
            @Override
            public void onSuccess(Map data) throws JSONException {
                cancelLoading();
                // Concatenating with "" turns a missing key into the string "null", which the
                // result check below tests for.
                String code = data.get("code") + "";
                String msg = data.get("msg") + "";
                String resultStr = data.get("result") + "";

                // Double quotes are stripped from msg before it is shown in the error toast.
                String remsg = msg.replaceAll("\"", "");

                // Only code "0" counts as success; any other code shows the message instead.
                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                    if (!resultStr.equals("null")) {
                        // The map's string form is parsed as JSON to reach the nested result
                        // object and its fields.
                        JSONObject newRegInfo = new JSONObject(data.toString()).getJSONObject("result");
                        String versionNum = newRegInfo.getString("versionNum");
                        apkurl = newRegInfo.getString("uploadUrl");
                        String remark = newRegInfo.getString("remark");
                        // Only a positive comparison opens the dialog; an equal or older server
                        // version does nothing.
                        if (AndroidUtils.compareVersion(versionNum, versionName) > 0) {
                            updateDialog(remark);
                        }
                    }
                } else {
                    ToastUtils.showShortToast(context, remsg);
                }
            }

            @Override
            public void onFailure(String message) {
                cancelLoading();
                ToastUtils.showShortToast(context, message);
            }

        });
    }


    void updateDialog(String remark) {
        // The task downloads from picturePrefix + apkurl, and the server's remark becomes the
        // dialog content.
        builder = AllenVersionChecker.getInstance().downloadOnly(
                UIData.create().setDownloadUrl(URLManager.picturePrefix + apkurl).setContent(remark)
        );

        // 自定义一个提示框
        builder.setCustomVersionDialogListener(createCustomDialogOne());

        // Runs the task with this activity as its context.
        builder.executeMission(this);
    }

    private CustomVersionDialogListener createCustomDialogOne() {
        // The library calls this listener to build the dialog; the text comes from versionBundle,
        // which carries the remark set in updateDialog.
        return (context, versionBundle) -> {
            UpdateDialog baseDialog = new UpdateDialog(context, R.style.BaseDialog, R.layout.custom_dialog_one_layout);
            TextView textView = (TextView) baseDialog.findViewById(R.id.content);
            textView.setText(versionBundle.getContent());
            return baseDialog;
        };
    }


}
