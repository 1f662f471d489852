/*
 * Lets the signed-in user change the bank card on file. It shows the stored user name and sends an
 * SMS code to the stored mobile. The account number and bank name are typed or filled by the
 * bank-card OCR scanner, then posted with the user's card id and mobile to the change endpoint.
 * Each handler reads AppUtils.getUser(context) and assumes a user is present. ScanCardActivity_
 * binds the views and the btnCode, btnModify and btnScan clicks before afterViews runs.
 */
package com.mm.ict.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.mm.ict.R;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.CountDownTimerUtils;
import com.mm.ict.utils.DesUtil;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.ToastUtils;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener;
import com.tencent.ocr.sdk.common.OcrModeType;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.entity.BankCardOcrResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 变更银行卡
 */
public class ScanCardActivity extends BaseActivityFit {
    TextView name;
    EditText yhzh;
    EditText yhmc;
    EditText code;
    TextView btnCode;

    @Override
    protected void afterViews() {
        setTitle("变更银行卡");
        name.setText(AppUtils.getUser(context).getName());
    }

    /**
     * There is no input to check; the number comes from the stored user and is sent with a sign
     * value made by DesUtil.encodeDes from it.
     */
    void btnCode() {
        String mobile = AppUtils.getUser(context).getMobile();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sign", DesUtil.encodeDes(mobile));
        RequestManager.get(
                "getCode",
                "/app/client/judgecaptcha",
                RequestBody.create(URLManager.JSON, JsonUtils.toJson(params)),
                new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map t) {
                        ToastUtils.showShortToast(context, "发送成功");
                        // The countdown is attached to btnCode only after a successful send.
                        new CountDownTimerUtils(btnCode, 60000, 1000).start();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showShortToast(context, msg);
                    }
                });
    }

    /**
     * Only the account number and bank name are required; the SMS code is sent as typed, even when
     * empty, and the server's reply decides the outcome.
     */
    void btnModify() {
        if(AndroidUtils.isEmpty(yhzh.getText().toString())){
            ToastUtils.showShortToast(context, "请输入银行账号或扫描银行卡");
            return;
        }

        if(AndroidUtils.isEmpty(yhmc.getText().toString())){
            ToastUtils.showShortToast(ScanCardActivity.this, "请输入银行名称或扫描银行卡");
            return;
        }
        // Both callbacks call cancelLoading, so the loading view closes on every path.
        showLoading(false);
        Map<String, String> params = new HashMap<>();
        params.put("sfzjhm", AppUtils.getUser(context).getCardId());
        params.put("yhzh", yhzh.getText().toString());
        params.put("issuing_bank_name", yhmc.getText().toString());
        params.put("sjhm", AppUtils.getUser(context).getMobile());
        params.put("smsCode", code.getText().toString());
         RequestManager.get2(
                "modifyCard",
                "/app/appinfo/changeYgBankCard",
                RequestBody.create(URLManager.JSON, JsonUtils.toJson(params)),
                new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map t) {
                        cancelLoading();
                        // Success needs the code to read exactly "0"; a missing key becomes the
                        // text "null" and leads to the toast with msg, quotes removed. On success
                        // the screen finishes without a toast.
                        String code = "" + t.get("code");
                        String msg = "" + t.get("msg");
                        msg = msg.replaceAll("\"", "");
                        if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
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

    /**
     * The SDK is configured and initialised again on every tap, before the scan starts. It scans
     * bank cards in auto-or-manual detect mode, with the title tinted colorPrimary.
     */
    void btnScan() {
        OcrModeType modeType = OcrModeType.OCR_DETECT_AUTO_MANUAL;//手动自动识别模式
        OcrType ocrType = OcrType.BankCardOCR;//识别功能类型

        final OcrSDKConfig config = OcrSDKConfig.newBuilder("YOUR_SECRET_ID", "YOUR_SECRET_KEY", null)
                .ocrType(ocrType)
                .setModeType(modeType)
                .build();
        CustomConfigUi customConfigUi = new CustomConfigUi();
        customConfigUi.titleColor = context.getResources().getColor(R.color.colorPrimary);
        OcrSDKKit.getInstance().initWithConfig(context.getApplicationContext(), config);
        OcrSDKKit.getInstance().startProcessOcrResultEntity(context, OcrType.BankCardOCR, customConfigUi, BankCardOcrResult.class, new ISdkOcrEntityResultListener<BankCardOcrResult>() {
            @Override
            public void onProcessSucceed(BankCardOcrResult bankCardOcrResult, String s) {
                // The recognised number always replaces what was typed; the bank name is then
                // rebuilt from bankInfo.
                yhzh.setText(bankCardOcrResult.getCardNo());

                if (bankCardOcrResult.getBankInfo().equals("")){
                    yhmc.setText("");
                }else {
                    // keep only the bank name in front of the "(" part, or all of it without one
                    String bankInfo = bankCardOcrResult.bankInfo;
                    // For example "Bank A(debit)" gives "Bank A", while "Bank A" with no bracket
                    // is kept whole.
                    String bankname = bankInfo.indexOf("(") < 0 ? bankInfo : bankInfo.substring(0, bankInfo.indexOf("("));
                    yhmc.setText(bankname);
                }

            }

            @Override
            public void onProcessFailed(String s, String s1, String s2) {
                // The SDK's three failure strings are not shown; the user sees one fixed message
                // and both fields keep their values.
                ToastUtils.showShortToast(context, "银行卡识别失败");
            }
        });
    }

}
