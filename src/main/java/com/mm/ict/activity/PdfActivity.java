/*
 * Shows a PDF in a PDFViewPager, with a back icon that closes the screen. A local path is opened
 * directly. An http address is first downloaded through RemotePDFViewPager, whose listener
 * callbacks then show the file or show an error toast.
 */
package com.mm.ict.activity;

import android.widget.ImageView;

import com.mm.ict.R;
import com.mm.ict.utils.ToastUtils;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

public class PdfActivity extends BaseActivity implements DownloadFile.Listener {
    PDFViewPager pdfViewPager;

    private PDFPagerAdapter adapter;
    private RemotePDFViewPager remotePDFViewPager;
    String url;
    ImageView icon_back;

    @Override
    protected void afterViews() {
        icon_back.setOnClickListener(v -> {
            finish();
        });
        // url is injected by PdfActivity_ before afterViews runs. An address is downloaded first,
        // and onSuccess shows it.
        if (url.startsWith("http")) {
            setDownloadListener(url);
            return;
        }
        // Any value not starting with http goes straight to PDFPagerAdapter as a file path.
        adapter = new PDFPagerAdapter(this, url);
        pdfViewPager.setAdapter(adapter);
    }

    protected void setDownloadListener(String url) {
        remotePDFViewPager =
                new RemotePDFViewPager(this, url, this);
        remotePDFViewPager.setId(R.id.pdfViewPager);
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // Replaces the current adapter, closed first, with one for the file name taken from the
        // downloaded URL.
        if (adapter != null) {
            adapter.close();
        }
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        pdfViewPager.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the adapter releases the open document. adapter stays null when neither path
        // reached setAdapter, for example after a failed download.
        if (adapter != null) {
            adapter.close();
        }
    }

    @Override
    public void onFailure(Exception e) {
        ToastUtils.showShortToast(this, "数据加载错误");

    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }
}
