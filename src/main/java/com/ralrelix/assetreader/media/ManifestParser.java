package com.ralrelix.assetreader.media;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.domain.AbstractDRMHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ManifestParser {
    private String basePath;
    private AbstractDRMHelper drmHelper;

    public ManifestParser(AbstractDRMHelper drmHelper) {
        this.drmHelper = drmHelper;
    }

    public final List<MediaMarker> loadTracks(String assetPath, String fileName, final Document packageDocument) {
        this.basePath = assetPath + ActionBar$1.split("<\\LARZ6", 147);
        String name = fileName.substring(0, fileName.lastIndexOf("."));
        File f = new File(new StringBuilder().append(this.basePath).append(name).append(ActionBar$1.split("s71fn,{ii", -3)).toString());
        List<MediaMarker> markers = null;
        if (f.exists()) {
            markers = new ArrayList();
            byte[] data = this.drmHelper.convertData(PageCache.basePath, f.getAbsolutePath()).data;
            if (data == null) {
                return null;
            }
            Document doc = null;
            try {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
                doc.getDocumentElement().normalize();
            } catch (Exception e) {
                ActionBar$1.split("((", -20);
                new StringBuilder().append(ActionBar$1.split("ug`m@dmcUcc>tjzgae?1$niix2?fhnf9", 5)).append(name).append(ActionBar$1.split("i!',$b5##|q\u0016<7 ;26-\u0018.51::r!G{g`vsafd6", 231)).append(e.toString());
            }
            if (doc == null) {
                return null;
            }
            try {
                int pageWidth = 0;
                int pageHeight = 0;
                NodeList nodeList = doc.getElementsByTagName(ActionBar$1.split("$+;", 201));
                if (nodeList != null) {
                    Element pageElement = (Element) nodeList.item(0);
                    try {
                        pageWidth = Integer.parseInt(pageElement.getAttribute(ActionBar$1.split("(>:\n7;4)", -38)));
                        pageHeight = Integer.parseInt(pageElement.getAttribute(ActionBar$1.split("wca@lcldy", 165)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                NodeList itemList = doc.getElementsByTagName(ActionBar$1.split("/=50", -18));
                if (itemList != null) {
                    for (int i = 0; i < itemList.getLength(); i++) {
                        Element itemElement = (Element) itemList.item(i);
                        if (itemElement != null && (itemElement.getAttribute(ActionBar$1.split("zbj|h", 297)).equals(ActionBar$1.split("k\u007fxh", 25)) || itemElement.getAttribute(ActionBar$1.split("='1!7", 78)).equals(ActionBar$1.split("6#.,", 735)))) {
                            String[] durations = itemElement.getAttribute(ActionBar$1.split("`kjtc{", 3)).split(ActionBar$1.split("/$", 3));
                            MediaMarker marker = new MediaMarker(parseItems(packageDocument, itemElement.getChildNodes(), name), Integer.parseInt(durations[0]), Integer.parseInt(durations[1]), Integer.parseInt(durations[2]), Integer.parseInt(durations[3]));
                            marker.pageWidth = pageWidth;
                            marker.pageHeight = pageHeight;
                            if (itemElement.getAttribute(ActionBar$1.split("lk`", 5)) != null && !itemElement.getAttribute(ActionBar$1.split("*)\"", 1219)).equals("")) {
                                String bgImage = this.basePath + itemElement.getAttribute(ActionBar$1.split("~u~", 407));
                                if (bgImage != null && bgImage.length() > 0) {
                                    marker.filePath = bgImage;
                                }
                            }
                            String bgColor = itemElement.getAttribute(ActionBar$1.split("0,$6\"", 195));
                            if (bgColor != null && bgColor.length() > 0) {
                                marker.title = bgColor;
                            }
                            if (marker.tags != null && marker.tags.size() > 0) {
                                markers.add(marker);
                            }
                        }
                    }
                }
                NodeList defaultList = doc.getElementsByTagName(ActionBar$1.split("#=!.", -41));
                if (defaultList != null && defaultList.getLength() > 0) {
                    MediaMarker defaultMarker = new MediaMarker(parseItems(packageDocument, ((Element) defaultList.item(0)).getChildNodes(), name));
                    if (defaultMarker.tags != null && defaultMarker.tags.size() > 0) {
                        markers.add(defaultMarker);
                    }
                }
            } catch (Exception e) {
                ActionBar$1.split("\u007fy", -101);
                new StringBuilder().append(ActionBar$1.split("\u007fqcav4|xqw9bvp={gcdrwmjh:", 15)).append(e.toString());
                e.printStackTrace();
            }
        }
        if (markers != null) {
            Collections.sort(markers, new NumericOrderComparator((byte) 0));
        }
        return markers;
    }

    private List<MediaTag> parseItems(final Document packageDocument, NodeList list, String marker) {
        List<MediaTag> tags = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            if (!(n.getNodeName() == null || n.getNodeName().equals(ActionBar$1.split(".zjhe", 2989)) || n.getAttributes() == null || !n.getNodeName().equals(ActionBar$1.split("0.>1/;9", 89)))) {
                MediaTag item = findItem(packageDocument, n.getAttributes().getNamedItem(ActionBar$1.split("zpgsq", 51)).getNodeValue());
                if (!(marker == null || item == null)) {
                    item.coverUrl = marker;
                }
                if (item != null) {
                    tags.add(item);
                }
            }
        }
        return tags;
    }

    private MediaTag findItem(final Document packageDocument, String s) {
        MediaTag tag = null;
        if (packageDocument == null) {
            return null;
        }
        NodeList nl = packageDocument.getElementsByTagName(ActionBarDrawerToggle$2.startsWith(130, "objl`b{}"));
        if (nl == null) {
            return null;
        }
        for (int i = 0; i < nl.getLength(); i++) {
            Element manifest = (Element) nl.item(i);
            if (manifest == null) {
                return null;
            }
            NodeList mnl = manifest.getChildNodes();
            // Children are searched from the last one; the first match found stops the search in this element
            for (int j = mnl.getLength() - 1; j >= 0; j--) {
                Node it = mnl.item(j);
                if (!(it.getNodeName() == null || it.getNodeName().equals(ActionBarDrawerToggle$2.startsWith(6, "%smq~")) || it.getAttributes() == null)
                        && it.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(341, "<2")).getNodeValue().equals(s)) {
                    String v = "";
                    if (it.getFirstChild() != null) {
                        v = it.getFirstChild().getNodeValue();
                    }
                    String type = it.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(1881, "4??5<s+91'")).getNodeValue();
                    if (type.contains(ActionBarDrawerToggle$2.startsWith(1003, "3a8<#"))) {
                        tag = new MediaTag(v, it.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(77, "%<*6")).getNodeValue(), type);
                    } else {
                        tag = new MediaTag(v, this.basePath + it.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(90, "2)9;")).getNodeValue(), type);
                    }
                    tag.previewUrl = s;
                    break;
                }
            }
        }
        return tag;
    }

    final class NumericOrderComparator implements Comparator {
        private NumericOrderComparator() {
        }

        NumericOrderComparator(byte b) {
            this();
        }

        @Override
        public final int compare(Object o1, Object o2) {
            return compareNumeric((MediaMarker) o1, (MediaMarker) o2);
        }

        private static int compareNumeric(MediaMarker first, MediaMarker second) {
            try {
                String digits1 = first.tags.get(0).previewUrl.replaceAll(ActionBar$1.split("\u0019\u0002l", 741), "");
                String digits2 = second.tags.get(0).previewUrl.replaceAll(ActionBar$1.split("OP>", 51), "");
                long i1 = Long.parseLong(digits1);
                long i2 = Long.parseLong(digits2);
                return (int) (i1 - i2);
            } catch (Exception e) {
                e.printStackTrace();
                return first.tags.get(0).previewUrl.compareTo(second.tags.get(0).previewUrl);
            }
        }
    }
}
