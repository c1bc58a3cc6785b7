/*
 * Splits a text file into numbered pages kept in an in-memory map, then fills the page and
 * navigation templates from those pages. paginate detects the file's charset. It cuts the text at
 * chapter-heading lines only for files over the size limit whose detected charset is in
 * legacyCharsets. Otherwise it cuts every 1000 lines for large files and keeps a smaller file as
 * one page. The pages map, the shared buffer and the page counter are instance state filled by
 * paginate, so renderPage and renderNavigation reflect only pages stored before they are called,
 * and a second paginate call continues from the leftover counter and map.
 */
package com.ralrelix.frontepub;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.mozilla.universalchardet.UniversalDetector;

public final class BookPaginator {
    String headTag = ActionBarDrawerToggle$2.startsWith(1007, "");
    /**
     * paginate compares the lowercased detected charset name against these entries; only a match
     * together with a large file turns on chapter-based splitting.
     */
    private ArrayList<String> legacyCharsets = new ArrayList<>(Arrays.asList(new String[]{ActionBarDrawerToggle$2.startsWith(164, ""), ActionBarDrawerToggle$2.startsWith(3, ""), ActionBarDrawerToggle$2.startsWith(-52, ""), ActionBarDrawerToggle$2.startsWith(1155, "")}));
    /**
     * Counts lines appended since the last page was flushed in line-count mode and is reset to
     * zero at each flush.
     */
    private int lineCount = 0;
    private int offset = 0;
    private String navTemplate = ActionBarDrawerToggle$2.startsWith(20, "");
    private String pageTemplate = ActionBarDrawerToggle$2.startsWith(595, "");
    private StringBuilder buffer = new StringBuilder();
    /**
     * Finished pages keyed by the page number followed by a fixed suffix; each Page2 is built from
     * a title and the page text.
     */
    HashMap<String, Page2> pages = new HashMap<>();
    /**
     * Compared with the file length divided by 1000, so a 450,000-byte file (450) counts as large
     * while a 300,999-byte file (300) does not.
     */
    private int sizeLimitKb = 300;
    private File sourceFile;
    private String chapterTitle;
    /**
     * Number given to the next stored page; starts at 1 and is also read to recognise the first
     * chapter heading before any page exists.
     */
    private int nextPageNo = 1;
    /**
     * collecting stays false until the first heading, so in chapter mode lines before it are never
     * buffered; titlePending marks that the next collected line, which is the heading itself,
     * becomes chapterTitle.
     */
    private boolean collecting = false;
    private boolean titlePending = false;

    public BookPaginator(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public final void paginate() {
        FileInputStream is = null;
        BufferedReader reader = null;
        try {
            File file = this.sourceFile;
            // A null charset makes every reader below fall back to the platform default charset.
            String charset = getEpubCharset(file);
            Boolean isLargeFile = (file.length() / 1000) > ((long)this.sizeLimitKb);
            is = new FileInputStream(this.sourceFile);
            if (charset != null) {
                reader = new BufferedReader(new InputStreamReader(is, charset));
            } else {
                reader = new BufferedReader(new InputStreamReader(is));
            }
            Boolean paginateByChapter = false;
            String currentLine;
            if (isLargeFile && this.legacyCharsets.contains(charset)) {
                paginateByChapter = true;
            }
            String line;
            if (paginateByChapter) {
                while ((currentLine = reader.readLine()) != null) {
                    int startIdx = currentLine.indexOf("");
                    int endIdx = currentLine.indexOf("");
                    // A short line with both markers near its start is taken as a chapter heading
                    if (startIdx >= 0 && startIdx <= 6 && (endIdx - startIdx) > 1 && (endIdx - startIdx) < 8 && currentLine.length() < 30) {
                        // A heading closes the page collected so far: it is stored under the
                        // current number with the previous heading as its title, the buffer is
                        // cleared, and the flags make this heading line start and name the next
                        // page.
                        if (this.buffer.length() > 0) {
                            HashMap<String, Page2> hashMap = this.pages;
                            int pageNo = this.nextPageNo;
                            this.nextPageNo = pageNo + 1;
                            hashMap.put(pageNo + ActionBarDrawerToggle$2.startsWith(80, ""), new Page2(this.chapterTitle, this.buffer.toString()));
                            this.buffer.setLength(0);
                            this.collecting = true;
                            this.titlePending = true;
                        } else if (this.nextPageNo == 1) {
                            this.collecting = true;
                            this.titlePending = true;
                        }
                    }
                    // The heading line is appended before it is taken as the title, so each
                    // chapter page begins with its own heading.
                    if (this.collecting) {
                        this.buffer.append(currentLine + ActionBarDrawerToggle$2.startsWith(30, ""));
                        if (this.titlePending) {
                            this.chapterTitle = currentLine;
                            this.titlePending = false;
                        }
                    }
                }
                // No chapter heading found: reread the file and split it by line count
                if (paginateByChapter && this.pages.size() == 0) {
                    // Clearing the flag makes the final flush below use the numbered-title form.
                    paginateByChapter = false;
                    this.buffer.setLength(0);
                    // The fresh reader built after rewinding the channel does not reuse what the
                    // old reader had buffered, so the reread starts at byte 0.
                    is.getChannel().position(0L);
                    if (charset != null) {
                        reader = new BufferedReader(new InputStreamReader(is, charset));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(is));
                    }
                    while ((line = reader.readLine()) != null) {
                        appendLine(line,isLargeFile);
                    }
                }
            } else {
                while ((line = reader.readLine()) != null) {
                    appendLine(line, isLargeFile);
                }
            }

            // Stores whatever remains in the buffer as the last page: in chapter mode it is titled
            // with the last heading, otherwise with a generated title ending in the page number.
            if (paginateByChapter) {
                HashMap<String, Page2> hashMap = this.pages;
                int i = this.nextPageNo;
                this.nextPageNo = i + 1;
                hashMap.put(i + ActionBar$1.split("", 3), new Page2(this.chapterTitle, this.buffer.toString()));
            } else {
                // The key and the title both read nextPageNo before the post-increment, so they
                // carry the same number, e.g. 3 when two pages were already stored.
                this.pages.put(this.nextPageNo + ActionBar$1.split("", 1403), new Page2(ActionBar$1.split("", 5) + this.nextPageNo++, this.buffer.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a large file, every 1000th line since the last flush stores the buffer as a page with a
     * numbered title; e.g. 2,500 lines give pages 1 and 2 here, and the last 500 lines become page
     * 3 at the end of paginate. Smaller files never flush here, so their whole text becomes one
     * page.
     */
    private void appendLine(String line, Boolean isLargeFile) {
        this.lineCount++;
        this.buffer.append(line + ActionBarDrawerToggle$2.startsWith(4, ""));
        if (isLargeFile && this.lineCount >= 1000) {
            this.lineCount = 0;
            this.pages.put(this.nextPageNo + ActionBarDrawerToggle$2.startsWith(82, ""), new Page2(ActionBarDrawerToggle$2.startsWith(1517, "") + this.nextPageNo++, this.buffer.toString()));
            this.buffer.setLength(0);
        }
    }

    /**
     * Looks up pages by the numbers 1 up to the map size, each followed by a fixed suffix, and
     * writes one navigation entry per page found. Display numbers count only the pages found, so
     * they run without gaps, and the entries and body then fill two placeholders of the page
     * template.
     */
    public final String renderPage(String body) {
        String template = this.pageTemplate;
        StringBuilder pageNavHtml = new StringBuilder();
        int pageDisplayNum = 1;
        for (int i = 0; i < this.pages.size(); i++) {
            Page2 iPage = this.pages.get((i + 1) + ActionBarDrawerToggle$2.startsWith(5, ""));
            if (iPage != null) {
                pageNavHtml.append(ActionBarDrawerToggle$2.startsWith(35, "") + pageDisplayNum + ActionBarDrawerToggle$2.startsWith(4, "") + pageDisplayNum + ActionBarDrawerToggle$2.startsWith(-18, "") + iPage.title + ActionBarDrawerToggle$2.startsWith(62, "") + pageDisplayNum + ActionBarDrawerToggle$2.startsWith(134, ""));
                pageDisplayNum++;
            }
        }
        return template.replace(ActionBarDrawerToggle$2.startsWith(-11, ""), pageNavHtml.toString()).replace(ActionBarDrawerToggle$2.startsWith(84, ""), body);
    }

    /**
     * With at most one page, the placeholders get fixed text and one is blanked. Otherwise one
     * link and one number entry are written per map entry, numbered 1 up to the map size by count,
     * since the keys themselves are not read.
     */
    public final String renderNavigation(String content) {
        int pageNum;
        String tmpl = this.navTemplate;
        if (this.pages.size() <= 1) {
            return tmpl.replace(ActionBar$1.split("", 2135), ActionBar$1.split("", 35)).replace(ActionBar$1.split("", 1891), ActionBar$1.split("", 13)).replace(ActionBar$1.split("", 157), "");
        }
        StringBuilder pageLinks = new StringBuilder();
        StringBuilder pageNumLinks = new StringBuilder();
        pageLinks.append(ActionBar$1.split("", 6));
        pageNum = 1;
        for (String key : this.pages.keySet()) {
            pageLinks.append(ActionBar$1.split("", 63) + pageNum + ActionBar$1.split("", 37) + pageNum + ActionBar$1.split("", -76));
            pageNumLinks.append(ActionBar$1.split("", 81) + pageNum + ActionBar$1.split("", -2));
            pageNum++;
        }
        return tmpl.replace(ActionBar$1.split("", 3), pageLinks.toString()).replace(ActionBar$1.split("", 1131), pageNumLinks.toString()).replace(ActionBar$1.split("", 3), content);
    }

    /**
     * Feeds the file to the detector in 4096-byte chunks until end of file or until the detector
     * reports it is done, then returns the detected name in lower case, or null when nothing was
     * detected.
     */
    private String getEpubCharset(File epubFile) throws IOException {
        InputStream input = new BufferedInputStream(new FileInputStream(epubFile));
        byte[] buf = new byte[4096];
        UniversalDetector detector = new UniversalDetector(null);
        while (true) {
            int nread = input.read(buf);
            if (nread <= 0 || detector.isDone()) {
                break;
            }
            detector.handleData(buf, 0, nread);
        }
        detector.dataEnd();
        String encoding = detector.getDetectedCharset();
        detector.reset();
        input.close();
        if (encoding == null) {
            return null;
        }
        return encoding.toLowerCase();
    }
}
