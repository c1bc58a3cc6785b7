// Stand-in for the PDF engine's document (com.radaee.pdf), which no registry serves. It hands
// on to Apache PDFBox to open the file, count and measure its pages; the renderer itself is not
// rebuilt (see Page).
package com.radaee.pdf;

import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

public final class Document {
    public interface PDFFontDelegate {
        String GetExtFont(String fontName, String family, int is_bold, int[] char_bbox);
    }

    PDDocument pdf;

    // 0 when the bytes are a PDF, else -1
    public int OpenMem(byte[] data, String password) {
        try {
            pdf = password == null ? Loader.loadPDF(data) : Loader.loadPDF(data, password);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void SetFontDel(PDFFontDelegate delegate) {
    }

    public int GetPageCount() {
        return pdf.getNumberOfPages();
    }

    public float GetPageWidth(int index) {
        return pdf.getPage(index).getMediaBox().getWidth();
    }

    public float GetPageHeight(int index) {
        return pdf.getPage(index).getMediaBox().getHeight();
    }

    public Page GetPage(int index) {
        return pdf == null || index >= pdf.getNumberOfPages() ? null : new Page(this, index);
    }

    // a document that was opened can be written back (PDFBox saves any it has loaded)
    public boolean CanSave() {
        return pdf != null;
    }

    public void Close() {
        try {
            if (pdf != null) {
                pdf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        pdf = null;
    }
}
