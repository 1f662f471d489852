// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): a vertical scroll of the file's pages,
// drawn at the view's width with the platform PdfRenderer, or with PDFBox where PdfRenderer fails (it has
// no native part under Robolectric); see PdfPages. A file that cannot be opened or rendered (missing,
// not a PDF) shows no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;

import es.voghdev.pdfviewpager.library.util.PdfPages;

public class PDFView extends ScrollView {
    private final LinearLayout pages;
    private boolean swipeEnabled = true;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private int defaultPage;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** gap between pages, in dp */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        // Pages always run top to bottom at the view's width, with PdfRenderer's display rendering or
        // PDFBox's (annotations included, no zoom); no password-protected files, no scroll handle.

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(Object scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        public void load() {
            swipeEnabled = enableSwipe;
            pages.removeAllViews();
            int gap = (int) (spacing * getResources().getDisplayMetrics().density);
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            try (PdfPages pdf = new PdfPages(file)) {
                for (int i = 0; i < pdf.count(); i++) {
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(pdf.render(i, width));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = i > 0 ? gap : 0;
                    pages.addView(image, lp);
                }
            } catch (Exception | LinkageError e) {
                Log.w("PDFView", "cannot show " + file, e);
            }
            post(() -> {
                if (defaultPage < pages.getChildCount()) {
                    scrollTo(0, pages.getChildAt(defaultPage).getTop());
                }
            });
        }
    }
}
