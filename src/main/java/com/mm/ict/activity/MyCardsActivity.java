/*
 * Shows the user's bank card: the bank name, a logo and a card background chosen by bank, and the
 * account number with only its last four characters visible. afterViews only sets the title. The
 * data comes from getInfo, which onResume calls each time the screen comes to the front. On
 * success the card layout is made visible and styled when a bank name is present. On failure a
 * toast is shown and the card layout is hidden. btnModify opens ScanCardActivity_.
 */
package com.mm.ict.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.ict.R;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.ToastUtils;

import java.util.Map;

public class MyCardsActivity extends BaseActivityFit {

    TextView tvAccount, tvBank;
    ImageView banklogo;
    RelativeLayout rl;

    @Override
    protected void afterViews() {
        setTitle("卡包");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means that coming back from ScanCardActivity_ or any other
        // screen reloads the card from the server.
        getInfo();
    }

    void getInfo() {
        RequestManager.getAsyNHttp("/app/income/getBankInfo", new CallBack<Map>() {
            @Override
            public void onSuccess(Map data) {
                // Concatenating with "" turns a null value into the text "null" rather than null;
                // for the bank name that text is taken as empty below.
                String yhzh = data.get("yhzh")+"";
                String khyhhb = data.get("khyhhb")+"";
                String yhhbDm = data.get("yhhbDm")+"";
                // Removing double quotes leaves bare text, so the switch below compares plain bank
                // names.
                yhzh = yhzh.replace("\"","");
                khyhhb = khyhhb.replace("\"","");
                yhhbDm = yhhbDm.replace("\"","");
                // After this an absent bank name is empty, so rl's visibility is left unchanged,
                // no drawables are set and tvBank is cleared.
                if ("null".equals(yhhbDm)) yhhbDm = "";
                if(AndroidUtils.isNotEmpty(yhhbDm)){
                    rl.setVisibility(View.VISIBLE);
                    // Several spellings lead to one bank's pair of drawables: "工商银行" and "中国工商银行"
                    // both get card_icon_1 and card_icon_1_1. Any name not listed gets the
                    // card_icon_17 pair.
                    switch (yhhbDm){
                        case "邮政储蓄银行":
                        case "中国邮政储蓄银行":
                        case "邮储银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_15);
                            rl.setBackgroundResource(R.mipmap.card_icon_15_15);
                            break;
                        case "浦东发展银行":
                        case "浦发银行":
                        case "上海浦东发展银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_13);
                            rl.setBackgroundResource(R.mipmap.card_icon_13_13);
                            break;
                        case "中信银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_6);
                            rl.setBackgroundResource(R.mipmap.card_icon_6_6);
                            break;
                        case "中国银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_3);
                            rl.setBackgroundResource(R.mipmap.card_icon_3_3);
                            break;
                        case "交通银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_5);
                            rl.setBackgroundResource(R.mipmap.card_icon_5_5);
                            break;
                        case "兴业银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_12);
                            rl.setBackgroundResource(R.mipmap.card_icon_12_12);
                            break;
                        case "农业银行":
                        case "中国农业银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_2);
                            rl.setBackgroundResource(R.mipmap.card_icon_2_2);
                            break;
                        case "光大银行":
                        case "中国光大银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_7);
                            rl.setBackgroundResource(R.mipmap.card_icon_7_7);
                            break;
                        case "北京银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_14);
                            rl.setBackgroundResource(R.mipmap.card_icon_14_14);
                            break;
                        case "华夏银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_8);
                            rl.setBackgroundResource(R.mipmap.card_icon_8_8);
                            break;
                        case "工商银行":
                        case "中国工商银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_1);
                            rl.setBackgroundResource(R.mipmap.card_icon_1_1);
                            break;
                        case "平安银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_10);
                            rl.setBackgroundResource(R.mipmap.card_icon_10_10);
                            break;
                        case "建设银行":
                        case "中国建设银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_4);
                            rl.setBackgroundResource(R.mipmap.card_icon_4_4);
                            break;
                        case "招商银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_11);
                            rl.setBackgroundResource(R.mipmap.card_icon_11_11);
                            break;
                        case "民生银行":
                        case "中国民生银行":
                            banklogo.setBackgroundResource(R.mipmap.card_icon_9);
                            rl.setBackgroundResource(R.mipmap.card_icon_9_9);
                            break;
                        default:
                            banklogo.setBackgroundResource(R.mipmap.card_icon_17);
                            rl.setBackgroundResource(R.mipmap.card_icon_17_17);
                    }
                }
                // Set whether or not the name matched, so an unlisted bank still shows its name
                // over the default logo.
                tvBank.setText(yhhbDm);
                // Keeps the last four characters, so "12345678" becomes "****5678"; a shorter
                // yhzh is kept whole.
                String temp = yhzh.substring(Math.max(0, yhzh.length()-4),yhzh.length());
                tvAccount.setText("****"+temp);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showShortToast(context, msg);
                // After a failure the card stays hidden until a later successful load with a
                // non-empty bank name makes rl visible again.
                rl.setVisibility(View.GONE);
            }
        });
    }



    /**
     * Opens the card scan screen; when it closes, onResume runs getInfo again.
     */
    void btnModify() {
        ScanCardActivity_.intent(context).start();
    }

}
