// Stand-in for PdfViewPager (es.voghdev.pdfviewpager.library): one page per PDF page, drawn at the screen's
// width with the platform PdfRenderer, or with PDFBox where PdfRenderer fails (it has no native part under
// Robolectric); see PdfPages. A relative path is taken inside the cache dir (where RemotePDFViewPager
// saves). A file that cannot be opened or rendered (missing, not a PDF) gives no pages.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;

import es.voghdev.pdfviewpager.library.util.PdfPages;

public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private PdfPages pages;

    public PDFPagerAdapter(Context context, String path) {
        this.context = context;
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(context.getCacheDir(), path);
        }
        try {
            pages = new PdfPages(file);
        } catch (Exception | LinkageError e) {
            Log.w("PDFPagerAdapter", "cannot open " + file, e);
        }
    }

    /** lets the PDF file go, as the library's close() does */
    public void close() {
        try {
            if (pages != null) {
                pages.close();
            }
        } catch (IOException e) {
            Log.w("PDFPagerAdapter", "cannot close", e);
        }
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.count();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        try {
            image.setImageBitmap(pages.render(position, context.getResources().getDisplayMetrics().widthPixels));
        } catch (Exception | LinkageError e) {
            Log.w("PDFPagerAdapter", "cannot render page " + position, e);
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
