package com.ralrelix.util;

import com.ralrelix.domain.MediaInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a book's package (OPF) into a MediaInfo: its metadata, and its pages in spine order
 * (pages holds each page's path under coverUrl, the package's folder, tags its manifest id).
 * category is the contents file (the spine's NCX, else the navigation document) and language
 * the page that the contents fall back to (the guide's contents page, else the navigation
 * document), both under coverUrl, as the readers and the downloads read them.
 */
public final class BookOpfLoader {
    private BookOpfLoader() {
    }

    // the OPF named by META-INF/container.xml under the book's folder, else the folder's first .opf
    public static String findOpfPath(String bookPath) {
        File folder = new File(bookPath);
        File container = new File(folder, "META-INF/container.xml");
        try {
            if (container.isFile()) {
                NodeList roots = parse(container).getElementsByTagNameNS("*", "rootfile");
                if (roots.getLength() > 0) {
                    return new File(folder, ((Element) roots.item(0)).getAttribute("full-path")).getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".opf")) {
                    return file.getPath();
                }
            }
        }
        return null;
    }

    // the book's package, or null when the book has none that can be read
    public static MediaInfo load(String bookPath, String assetId) {
        String opfPath = bookPath.endsWith(".opf") ? bookPath : findOpfPath(bookPath);
        if (opfPath == null) {
            return null;
        }
        try {
            File opf = new File(opfPath);
            Document doc = parse(opf);
            MediaInfo info = new MediaInfo();
            info.coverUrl = opf.getParent() + File.separator;
            info.opfPath = opfPath;
            info.title = text(doc, "title");
            info.author = text(doc, "creator");
            info.description = text(doc, "description");
            info.properties = new HashMap<String, String>();
            // the package's metadata (title, creator, language, ...) by name
            NodeList metadata = doc.getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", "*");
            for (int i = 0; i < metadata.getLength(); i++) {
                if (!info.properties.containsKey(metadata.item(i).getLocalName())) {
                    info.properties.put(metadata.item(i).getLocalName(), metadata.item(i).getTextContent().trim());
                }
            }
            NodeList metas = doc.getElementsByTagNameNS("*", "meta");
            for (int i = 0; i < metas.getLength(); i++) {
                Element meta = (Element) metas.item(i);
                if (meta.hasAttribute("name")) {
                    info.properties.put(meta.getAttribute("name"), meta.getAttribute("content"));
                } else if (meta.hasAttribute("property")) {
                    info.properties.put(meta.getAttribute("property"), meta.getTextContent().trim());
                }
            }
            Map<String, String> hrefs = new HashMap<String, String>();
            info.mediaOverlay = new HashMap<String, String>();
            NodeList items = doc.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                hrefs.put(item.getAttribute("id"), item.getAttribute("href"));
                if (item.hasAttribute("media-overlay")) {
                    info.mediaOverlay.put(item.getAttribute("id"), item.getAttribute("media-overlay"));
                }
                if (item.getAttribute("properties").contains("cover-image")
                        || item.getAttribute("id").equals(info.properties.get("cover"))) {
                    info.properties.put("cover", item.getAttribute("href"));
                }
                if (item.getAttribute("properties").contains("nav")) {
                    info.category = item.getAttribute("href");
                    info.language = item.getAttribute("href");
                }
            }
            // an overlay names its SMIL item by id: the reader takes the file's path
            for (Map.Entry<String, String> overlay : info.mediaOverlay.entrySet()) {
                overlay.setValue(hrefs.get(overlay.getValue()));
            }
            info.pages = new ArrayList<String>();
            // the package gives no printed page labels: the readers number the pages
            info.pageLabels = new ArrayList<String>();
            info.tags = new ArrayList<String>();
            NodeList spine = doc.getElementsByTagNameNS("*", "itemref");
            info.attributes = new HashMap<String, String>();
            if (spine.getLength() > 0) {
                Element spineElement = (Element) spine.item(0).getParentNode();
                info.attributes.put("page-progression-direction", spineElement.getAttribute("page-progression-direction"));
                if (hrefs.containsKey(spineElement.getAttribute("toc"))) {
                    info.category = hrefs.get(spineElement.getAttribute("toc"));
                }
            }
            NodeList references = doc.getElementsByTagNameNS("*", "reference");
            for (int i = 0; i < references.getLength(); i++) {
                if ("toc".equals(((Element) references.item(i)).getAttribute("type"))) {
                    info.language = ((Element) references.item(i)).getAttribute("href");
                }
            }
            for (int i = 0; i < spine.getLength(); i++) {
                String id = ((Element) spine.item(i)).getAttribute("idref");
                if (hrefs.containsKey(id)) {
                    info.pages.add(hrefs.get(id));
                    info.tags.add(id);
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Document parse(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file);
    }

    private static String text(Document doc, String name) {
        NodeList nodes = doc.getElementsByTagNameNS("*", name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
