/*
 * Parses the same kind of manifest as DownloadPlanner, from a path the caller stores in
 * manifestPath. readIds pairs ids from one element list with entries of another and returns page
 * ids in ref order, or null when parsing fails. addMediaTasks parses the file again and writes
 * playlist, key and video records into the shared DownloadManager3 instance instead of the list it
 * is given.
 */
package com.ralrelix.downloader;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.AssetDao2;
import com.ralrelix.dao.AssetDatabaseDao;
import com.ralrelix.dao.FormatDao;
import com.ralrelix.dao.XmlLinkParser;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.Credential;
import com.ralrelix.domain.DownloadRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ManifestReader {
  private AssetDao2 taskDao = new AssetDatabaseDao();
  protected FormatDao formatDao = new FormatDao();
  public boolean enabled = false;
  /**
   * Must be set before readIds or addMediaTasks. A null path makes the File constructor throw, and
   * that exception is caught like a parse failure.
   */
  public String manifestPath;

  private static DocumentBuilder newManifestBuilder() throws ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setEntityResolver(new EntityResolver() {
      @Override
      public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
      }
    });
    return builder;
  }

  /**
   * Returns null when the file cannot be parsed.
   */
  public final List<String> readIds() {
    Document doc = null;
    try {
      DocumentBuilder builder = newManifestBuilder();
      File file = new File(manifestPath);
      FileInputStream inputStream = new FileInputStream(file);
      doc = builder.parse(inputStream);
      doc.getDocumentElement().normalize();
    } catch (Exception ex) {
      ex.getMessage();
    }
    if (doc == null) return null;
    return resolveIds(readNodeIds(doc), doc);
  }

  /**
   * Collects one attribute from each matching child of every element with the lookup tag name, in
   * document order.
   */
  private static List<String> readNodeIds(Document doc) {
    List<String> ids = new ArrayList<>();
    if (doc == null) return ids;
    NodeList spines = doc.getElementsByTagName(ActionBar$1.split("", 3));
    for (int i = 0; i < spines.getLength(); i++) {
      Element spine = (Element) spines.item(i);
      NodeList children = spine.getChildNodes();
      for (int j = 0; j < children.getLength(); j++) {
        Node node = children.item(j);
        if (node.getNodeName().equals(ActionBar$1.split("", 2597))) continue;
        if (node.getNodeName() == null) continue;
        if (node.getAttributes() != null &&
            node.getNodeName().equals(ActionBar$1.split("", 3))) {
          ids.add(node.getAttributes().getNamedItem(ActionBar$1.split("", 96)).getNodeValue());
        }
      }
    }
    return ids;
  }

  /**
   * For each spine id in order, takes the first child whose key attribute matches and stops there,
   * so with ids [x, y] the result lists x's page before y's, whatever the child order. Ids with no
   * match add nothing.
   */
  private static List<String> resolveIds(List<String> spineIds, Document doc) {
    if (doc == null || spineIds == null) return null;
    List<String> pageIds = new ArrayList<>();
    NodeList manifests = doc.getElementsByTagName(ActionBarDrawerToggle$2.startsWith(4, ""));
    for (int i = 0; i < manifests.getLength(); i++) {
      Element manifest = (Element) manifests.item(i);
      NodeList children = manifest.getChildNodes();
      for (int s = 0; s < spineIds.size(); s++) {
        for (int j = 0; j < children.getLength(); j++) {
          Node node = children.item(j);
          if (node.getNodeName().equals(ActionBarDrawerToggle$2.startsWith(4, ""))) continue;
          if (node.getNodeName() == null) continue;
          // Text nodes have no attributes and are passed over by this check.
          if (node.getAttributes() != null &&
              node.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(156, "")).getNodeValue()
                  .equals(spineIds.get(s))) {
            pageIds.add(node.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(64, ""))
                .getNodeValue());
            break;
          }
        }
      }
    }
    return pageIds;
  }

  public void addMediaTasks(Asset asset, List<DownloadRecord> tasks, boolean offline) {
    Document doc = null;
    try {
      DocumentBuilder builder = newManifestBuilder();
      File file = new File(manifestPath);
      FileInputStream inputStream = new FileInputStream(file);
      doc = builder.parse(inputStream);
      doc.getDocumentElement().normalize();
    } catch (Exception ex) {
      ActionBar$1.split("", 148);
      new StringBuilder().append(ActionBar$1.split("", 2379)).append(ex.getMessage());
    }
    if (doc == null) return;
    // The format is copied from the first record, so the list must not be empty. The list itself
    // receives no new records.
    String format = tasks.get(0).format;
    XmlLinkParser parser = new XmlLinkParser("");
    List<Credential> playlistLinks = parser.parseLinks(doc, "");
    for (int i = 0; i < playlistLinks.size(); i++) {
      // Each playlist link overwrites currentItem, so with three links it ends up holding the
      // third. An empty list leaves the previous value in place.
      DownloadManager3 manager = DownloadManager3.getInstance();
      DownloadRecord record =
          new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
          playlistLinks.get(i).account, format,
          asset.getSerialId(),
          DownloadRecord.AssetVariant.M3U8, offline);
      manager.currentItem = record;
    }
    List<Credential> keyLinks = parser.parseLinks(doc, "");
    for (int i = 0; i < keyLinks.size(); i++) {
      // Each key link overwrites nextItem in the same way, leaving the last one.
      DownloadManager3.getInstance().nextItem =
          new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
          keyLinks.get(i).account, format,
          asset.getSerialId(),
          DownloadRecord.AssetVariant.M3U8KEY, offline);
    }
    // Cleared even when there are no video links, so afterwards pending holds only this asset's
    // video records, each with the offline flag as its last argument.
    DownloadManager3.getInstance().pending.clear();
    List<Credential> videoLinks = parser.parseLinks(doc, "");
    for (int i = 0; i < videoLinks.size(); i++) {
      DownloadManager3.getInstance().pending.add(new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
          videoLinks.get(i).account, format, asset.getSerialId(),
          DownloadRecord.AssetVariant.VIDEO, offline));
    }
  }
}
