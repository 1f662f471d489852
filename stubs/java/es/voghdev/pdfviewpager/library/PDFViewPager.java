// Stand-in for PdfViewPager (es.voghdev.pdfviewpager.library): a ViewPager that pages through the PDF
// pages a PDFPagerAdapter renders.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context) {
        super(context);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
