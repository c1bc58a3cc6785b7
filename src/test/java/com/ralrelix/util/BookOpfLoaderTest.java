/*
 * Checks that BookOpfLoader finds a book's package document through META-INF/container.xml and
 * reads it into a MediaInfo. Each test writes an unpacked book into a temporary folder. The loader
 * follows the container's rootfile path, then reads the metadata, manifest, spine and guide. A
 * folder with no package, or with only an unclosed package file, gives null.
 */
package com.ralrelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrelix.domain.MediaInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BookOpfLoaderTest {
    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards, so the tests share
     * no files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void write(File file, String text) throws Exception {
        // The parent folders such as META-INF or OEBPS are created first, because Files.write does
        // not create them.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsThePackageThatTheContainerNamesInSpineOrder() throws Exception {
        File book = folder.newFolder("book");
        write(new File(book, "META-INF/container.xml"), "<container xmlns='urn:oasis:names:tc:opendocument:xmlns:container'>"
                + "<rootfiles><rootfile full-path='OEBPS/content.opf'/></rootfiles></container>");
        // The spine lists p1 before p2 although the manifest has p2 first, its third itemref names
        // an id that no item has, and the spread value is padded with spaces.
        write(new File(book, "OEBPS/content.opf"), "<package xmlns='http://www.idpf.org/2007/opf' xmlns:dc='http://purl.org/dc/elements/1.1/'>"
                + "<metadata><dc:title>T</dc:title><dc:language>zh</dc:language><dc:subject>mag</dc:subject><meta name='cover' content='c'/><meta property='rendition:spread'> landscape </meta></metadata>"
                + "<manifest><item id='p2' href='p2.xhtml'/><item id='p1' href='p1.xhtml' media-overlay='s1'/><item id='s1' href='p1.smil'/><item id='c' href='cover.jpg'/><item id='ncx' href='toc.ncx'/></manifest>"
                + "<spine toc='ncx'><itemref idref='p1'/><itemref idref='p2'/><itemref idref='gone'/></spine>"
                + "<guide><reference type='toc' href='p2.xhtml'/></guide></package>");

        MediaInfo info = BookOpfLoader.load(book.getPath(), "a1");

        // Hrefs in the package are relative to the folder that holds content.opf, so that folder
        // with a trailing separator is the base.
        String base = new File(book, "OEBPS").getPath() + File.separator;
        // the pages' folder, the contents file and the page the contents fall back to, as the readers read them
        assertEquals(base, info.coverUrl);
        // Pages and ids follow the spine rather than the manifest, and the itemref with no
        // manifest item is dropped.
        assertEquals(Arrays.asList("p1.xhtml", "p2.xhtml"), info.pages);
        assertEquals(Arrays.asList("p1", "p2"), info.tags);
        assertEquals("toc.ncx", info.category);
        assertEquals("p2.xhtml", info.language);
        assertEquals("cover.jpg", info.properties.get("cover"));
        assertEquals("T", info.properties.get("title"));
        assertEquals("zh", info.properties.get("language"));
        // Only p1 names a media overlay, so only p1 maps to the overlay item's href.
        assertEquals("p1.smil", info.mediaOverlay.get("p1"));
        assertNull(info.mediaOverlay.get("p2"));
        // The padded " landscape " value still gives LANDSCAPE.
        assertEquals(MediaInfo.Kind.LANDSCAPE, info.getKind());
        assertEquals(new File(book, "OEBPS/content.opf").getPath(), BookOpfLoader.findOpfPath(book.getPath()));
    }

    @Test
    public void aFolderWithoutAPackageOrWithABrokenOneGivesNone() throws Exception {
        File empty = folder.newFolder("empty");
        assertNull(BookOpfLoader.load(empty.getPath(), "a1"));
        // A lone .opf with an unclosed root and no container gives null rather than throwing.
        write(new File(empty, "bad.opf"), "<package>");
        assertNull(BookOpfLoader.load(empty.getPath(), "a1"));
    }
}
