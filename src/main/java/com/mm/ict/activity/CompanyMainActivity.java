/*
 * Shows the company home screen as a ViewPager filled by CompanyMainFragmentAdapter, then asks the
 * server whether a newer app version exists. afterViews reads the installed version name, attaches
 * the adapter and calls checkUpdate. When the server version compares higher, checkUpdate stores
 * the download path in apkurl and calls updateDialog, which builds its URL from that field. The
 * back key sends the task to the background instead of closing the activity.
 */
package com.mm.ict.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.mm.ict.R;
import com.mm.ict.adapter.CompanyMainFragmentAdapter;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyMainActivity extends BaseActivityFit {

    RelativeLayout fragment_container;
    /**
     * Relative download path from the last successful update check; updateDialog prefixes it with
     * URLManager.picturePrefix, so it must be set before the dialog opens.
     */
    String apkurl;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: moveTaskToBack(true) moves the whole task behind other apps,
        // keeping this activity alive instead of finishing it. Any other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(true);
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    String versionName;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }
    @Override
    protected void afterViews() {
       versionName= AndroidUtils.versionName(this);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new CompanyMainFragmentAdapter(getSupportFragmentManager()));
        checkUpdate();

    }
    /**
     * Requests the latest release record; the loading indicator shown here is cleared in both
     * callbacks. A code other than "0" shows the server message as a toast. A code of "0" with no
     * result does nothing. A result whose versionNum compares higher than versionName opens the
     * update dialog.
     */
    void checkUpdate(){
        showLoading(true);
        //判断版本更新
        RequestManager.get2("checkUpdate",
                "/app/manage/query?type=0",
                null,                new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map map) throws JSONException {
                        cancelLoading();
                        // Concatenating with "" turns a missing or null entry into the text "null"
                        // instead of throwing, which is why the result check below compares
                        // against "null".
                        String result_check = "" + map.get("code");
                        String result_text = "" + map.get("msg");
                        String object = "" + map.get("result");
                        String msg = result_text.replaceAll("\"","");
                        if (AndroidUtils.isNotEmpty(result_check) && "0".equals(result_check)) {//成功
                            if(!object.equals("null")){
                                // getString throws JSONException when versionNum or uploadUrl is
                                // missing; onSuccess declares that exception.
                                JSONObject   checkBean = new JSONObject(map.toString()).getJSONObject("result");
                                String newversion=checkBean.getString("versionNum");
                                apkurl=checkBean.getString("uploadUrl");
                                if(AndroidUtils.compareVersion(newversion, versionName)>0){
                                    updateDialog();
                                }
                            }
                        } else {
                            ToastUtils.showShortToast(context,msg);
                        }
                    }
                    @Override
                    public void onFailure(String msg) {
                        cancelLoading();
                        ToastUtils.showShortToast(context,msg);
                    }
                });
    }

    /**
     * Starts a download-only mission with the confirm-update title and empty content. Silent
     * download is off, so the library shows its own dialog. Cancelling finishes this activity.
     */
    void updateDialog(){
        AllenVersionChecker
                .getInstance()
                .downloadOnly(
                        UIData.create().setDownloadUrl(URLManager.picturePrefix+apkurl).setContent("").setTitle("有新版本，确认更新吗？")
                ).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                context.finish();

            }
        }).setSilentDownload(false)
                .executeMission(context);

    }
}
