/*
 * Shows a business licence PDF in a pager. getUrl first looks for a copy cached under the user's
 * mobile number in the app's files directory; otherwise it requests the file, decodes the base64
 * field to that path and shows it, or shows an empty-state image. The adapter field is shared with
 * onDestroy, which closes it.
 */
package com.mm.ict.activity;

import android.view.View;
import android.widget.ImageView;

import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.ToastUtils;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class LicenseActivity extends BaseActivity implements DownloadFile.Listener {
    PDFViewPager pdfViewPager;
    ImageView imgNone;

    @Override
    protected void afterViews() {
        setTitle("营业执照");
        getUrl(AppUtils.getUser(this).getMobile());
    }

    private PDFPagerAdapter adapter;
    private void getUrl(final String mobile) {
        // For a mobile of "123" the cache file is filesDir/123.pdf, so each user has a separate
        // copy.
        final String path = getFilesDir().getAbsolutePath() + "/" + mobile + ".pdf";
        File f1=new File(path);
        // A cached file skips the network entirely.
        if(f1.exists()){
            adapter = new PDFPagerAdapter(LicenseActivity.this, path);
            pdfViewPager.setAdapter(adapter);
        }else{
            showLoading(true);
            Map<String, Object> data = new HashMap();
            data.put("token", AppUtils.getUser(context).getToken());
            RequestManager.get("downLicense", "/app/jsgs/downloadLicensePdf", RequestBody.create(URLManager.JSON, JsonUtils.toJson(data)), new CallBack<Map>() {
                @Override
                public void onSuccess(final Map map) {
                    cancelLoading();
                    // Concatenation turns a missing field into the text "null" rather than a Java
                    // null.
                    String file = map.get("file")+"";
                    if(AndroidUtils.isEmpty(file)){
                        imgNone.setVisibility(View.VISIBLE);
                        ToastUtils.showShortToast(context, "暂无电子营业执照信息");
                    }else {
                        // Writing to the cache path means later visits take the cached branch.
                        AndroidUtils.base64StringToPdf(file, path);
                        adapter = new PDFPagerAdapter(context, path);
                        pdfViewPager.setAdapter(adapter);
                    }
                }
                @Override
                public void onFailure(String error) {
                    cancelLoading();
                    ToastUtils.showShortToast(context, error);
                    imgNone.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the adapter releases the PDF renderer it holds.
        if (adapter != null) adapter.close();
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // DownloadFile callback: builds the adapter from the file name taken from the URL, not
        // from destinationPath.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        pdfViewPager.setAdapter(adapter);
    }

    @Override
    public void onFailure(Exception e) {

    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }
}
