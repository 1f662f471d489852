// Stand-in for PdfViewPager (es.voghdev.pdfviewpager.library): file names for downloaded PDFs.
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /** the last path segment of url, without query or fragment */
    public static String extractFileNameFromURL(String url) {
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
