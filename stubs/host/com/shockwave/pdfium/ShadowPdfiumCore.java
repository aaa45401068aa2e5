/*
 * Stand-in for pdfium's native renderer, whose libraries ship for Android only: a Robolectric
 * shadow of PdfiumCore, registered in robolectric.properties, with only the members that PDFView's
 * load and draw path calls. It reads the document it is handed with Apache PDFBox (the page count
 * and each page's size, in pixels at the core's dpi) and draws nothing.
 */
package com.shockwave.pdfium;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {

    @RealObject
    private PdfiumCore core;
    private final Map<PdfDocument, List<Size>> pageSizes = new HashMap<>();

    @Implementation
    protected PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        byte[] bytes = new FileInputStream(fd.getFileDescriptor()).readAllBytes();
        int dpi = ReflectionHelpers.getField(core, "mCurrentDpi");
        List<Size> sizes = new ArrayList<>();
        try (PDDocument pdf = Loader.loadPDF(bytes, password)) {
            for (PDPage page : pdf.getPages()) {
                PDRectangle box = page.getCropBox();
                sizes.add(new Size((int) (box.getWidth() * dpi / 72), (int) (box.getHeight() * dpi / 72)));
            }
        }
        PdfDocument document = new PdfDocument();
        document.parcelFileDescriptor = fd;
        pageSizes.put(document, sizes);
        return document;
    }

    @Implementation
    protected int getPageCount(PdfDocument doc) {
        return pageSizes.get(doc).size();
    }

    @Implementation
    protected Size getPageSize(PdfDocument doc, int index) {
        return pageSizes.get(doc).get(index);
    }

    /**
     * The body is empty, so the bitmap keeps whatever pixels it already had, whereas the real core
     * renders the requested page region into it.
     */
    @Implementation
    protected void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                    int drawSizeX, int drawSizeY, boolean renderAnnot) {
    }

    /**
     * Always an empty list, so no page ever has links, whereas the real core returns each page's
     * link annotations with their bounds and targets.
     */
    @Implementation
    protected List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }
}
