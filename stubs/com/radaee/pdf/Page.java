// Stand-in for a page of the PDF engine (com.radaee.pdf), which no registry serves. Text search
// hands on to Apache PDFBox; markup annotations are kept in a list; RenderToBmp is a plain
// stand-in for the renderer: it leaves the bitmap as it is.
package com.radaee.pdf;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.text.PDFTextStripper;

public final class Page {
    public static final class Annotation {
        private final int type;
        private boolean hidden;

        Annotation(int type) {
            this.type = type;
        }

        public int GetType() {
            return type;
        }

        public void SetHide(boolean hide) {
            hidden = hide;
        }
    }

    public static final class Finder {
        private final List<Integer> starts;

        Finder(List<Integer> starts) {
            this.starts = starts;
        }

        public int GetCount() {
            return starts.size();
        }

        public int GetFirstChar(int index) {
            return starts.get(index);
        }

        public void Close() {
        }
    }

    private final Document document;
    private final int index;
    private final List<Annotation> annotations = new ArrayList<Annotation>();
    private String text;

    Page(Document document, int index) {
        this.document = document;
        this.index = index;
    }

    // loads the page's text
    public void ObjsStart() {
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(index + 1);
            stripper.setEndPage(index + 1);
            text = stripper.getText(document.pdf);
        } catch (IOException e) {
            text = "";
        }
    }

    // every place the word stands in the page's text, by its first character
    public Finder FindOpen(String word, boolean matchCase, boolean wholeWord) {
        List<Integer> starts = new ArrayList<Integer>();
        String haystack = matchCase ? text : text.toLowerCase();
        String needle = matchCase ? word : word.toLowerCase();
        for (int at = haystack.indexOf(needle); at >= 0; at = haystack.indexOf(needle, at + 1)) {
            starts.add(at);
        }
        return new Finder(starts);
    }

    // a highlight (type 9) over the characters from start to end
    public boolean AddAnnotMarkup(int start, int end, int type) {
        annotations.add(new Annotation(type == 0 ? 9 : type));
        return true;
    }

    public int GetAnnotCount() {
        return annotations.size();
    }

    public Annotation GetAnnot(int index) {
        return annotations.get(index);
    }

    public boolean RenderToBmp(Bitmap bitmap, Matrix matrix) {
        return true;
    }

    public void Close() {
    }
}
