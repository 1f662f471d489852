// Part of the PDF stand-ins (PdfViewPager's PDFPagerAdapter and AndroidPdfViewer's PDFView): the pages of a
// PDF file as bitmaps, drawn with the platform PdfRenderer, or with PDFBox where PdfRenderer fails (it has no
// native part under Robolectric).
package es.voghdev.pdfviewpager.library.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class PdfPages implements Closeable {
    private PdfRenderer renderer;
    private PDDocument document;

    /** @throws IOException when neither renderer can open the file */
    public PdfPages(File file) throws IOException {
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
        } catch (Exception | LinkageError e) {
            if (fd != null) {
                fd.close();
            }
            document = Loader.loadPDF(file);
        }
    }

    public int count() {
        return renderer != null ? renderer.getPageCount() : document.getNumberOfPages();
    }

    /** page index drawn on white at the given width, in proportion */
    public Bitmap render(int index, int width) throws IOException {
        if (renderer == null) {
            float scale = width / document.getPage(index).getCropBox().getWidth();
            BufferedImage image = new PDFRenderer(document).renderImage(index, scale);
            int w = image.getWidth(), h = image.getHeight();
            return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
        }
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        }
    }

    @Override
    public void close() throws IOException {
        if (renderer != null) {
            renderer.close();
        } else {
            document.close();
        }
    }
}
