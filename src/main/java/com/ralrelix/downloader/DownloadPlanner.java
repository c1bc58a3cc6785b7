/*
 * Turns one asset into DownloadRecord rows and stores them through the task DAO. When trial is
 * set, buildTasks stores a single TOTALZIP record. Otherwise it parses the manifest file, matches
 * ids from one element list against entries in another to get page ids in order, and adds INFO,
 * optionally ICON, SOLRINDEX and THUMBZIP, page records and, unless trialMode, resource records
 * found by XmlLinkParser. The record count is then written into the matching Format before the
 * insert. buildTasks stores manifestPath before either parser reads it.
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
import com.ralrelix.domain.Format;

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

/** Builds the download task list for one asset. */
public final class DownloadPlanner {

  private AssetDao2 taskDao = new AssetDatabaseDao();
  /**
   * Looked up by serial id and format so the total item count can be written before records are
   * inserted.
   */
  protected FormatDao formatDao = new FormatDao();
  /** Local manifest path, set by {@link #buildTasks}. */
  private String manifestPath;
  public boolean isReady = false;
  /**
   * Unlike the trial argument, this keeps the page path but drops the extra records and caps the
   * pages at the asset's trial page count.
   */
  public boolean trialMode = false;

  /**
   * Returns true once records are inserted. It returns false when the manifest cannot be parsed or
   * when no Format exists for the asset's serial id and this format, and in both cases nothing is
   * stored.
   */
  public final boolean buildTasks(
      Asset asset, String format, boolean trial, boolean zip, boolean offline, String manifestFile) {
    // Stored first because readPageIds and addResourceTasks both open the file through this field.
    manifestPath = manifestFile;
    if (trial) {
      ActionBar$1.split("", -30);
      ActionBar$1.split("", 6);
      List<DownloadRecord> records = new ArrayList<>();
      // The trial path stores one record with an empty item id for the whole asset and does not
      // update the Format total.
      DownloadRecord whole = new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
          "", format, asset.getSerialId(), DownloadRecord.AssetVariant.TOTALZIP, zip);
      records.add(whole);
      taskDao.insertAll(records);
      return true;
    } else {
      List<String> pageIds = readPageIds();
      ActionBar$1.split("", 5);
      new StringBuilder().append(ActionBar$1.split("", 3)).append(pageIds);
      // Null means the manifest could not be parsed. An empty list still goes on and produces
      // records without pages.
      if (pageIds == null) {
        ActionBar$1.split("", 2597);
        ActionBar$1.split("", 30);
        return false;
      }
      List<DownloadRecord> records = new ArrayList<>();
      // Fixed records come before pages, so the INFO record is always first when trialMode is off.
      if (!trialMode) {
        records.add(new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
            ActionBar$1.split("", 49), format,
            asset.getSerialId(), DownloadRecord.AssetVariant.INFO, zip));
        // Assets whose type equals this lookup get only INFO. All other types also get ICON,
        // SOLRINDEX and THUMBZIP.
        if (!ActionBar$1.split("", 4).equals(asset.getType())) {
          records.add(new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
              ActionBar$1.split("", 217), format,
              asset.getSerialId(), DownloadRecord.AssetVariant.ICON, zip));
          records.add(
              new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
                  ActionBar$1.split("", 6), format,
                  asset.getSerialId(), DownloadRecord.AssetVariant.SOLRINDEX, zip));
          records.add(
              new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
                  ActionBar$1.split("", -14), format,
                  asset.getSerialId(), DownloadRecord.AssetVariant.THUMBZIP, zip));
        }
      }
      // In trialMode the trial page string is parsed with Integer.valueOf, which throws on
      // non-numeric text. The loop is also bounded by the list size: a trial page of "5" with 12
      // ids gives 5 page records, while "20" with 12 ids gives 12.
      int pageCount =
          trialMode ? Integer.valueOf(asset.getTrial().getPage()).intValue() : pageIds.size();
      for (int i = 0; i < pageCount && i < pageIds.size(); i++) {
        records.add(new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
            pageIds.get(i), format,
            asset.getSerialId(), DownloadRecord.AssetVariant.PAGE, zip));
      }
      if (!trialMode) {
        // Resource records follow the pages. addResourceTasks reads the first record, which here
        // is always the INFO record.
        addResourceTasks(asset, records, zip);
      }
      Format formatEntity = formatDao.findFormat(asset.getSerialId(), format);
      if (formatEntity == null) {
        return false;
      }
      // The total counts every record in the list: for example 1 INFO + 3 fixed + 10 pages + 6
      // resources gives 20.
      formatEntity.setTotalItemOrSize(records.size());
      formatDao.updateFormat(formatEntity);
      taskDao.insertAll(records);
      return true;
    }
  }

  /**
   * Both parse paths share this setup. The entity resolver answers every external entity with
   * empty input, so references in the manifest are replaced by nothing and are not loaded from
   * their system id.
   */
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
   * Any exception during parsing leaves doc null, and the method then returns null so that
   * buildTasks reports failure.
   */
  private List<String> readPageIds() {
    Document doc = null;
    try {
      DocumentBuilder builder = newManifestBuilder();
      File file = new File(manifestPath);
      FileInputStream inputStream = new FileInputStream(file);
      doc = builder.parse(inputStream);
      doc.getDocumentElement().normalize();
    } catch (Exception ex) {
      ActionBar$1.split("", 6);
      new StringBuilder().append(ActionBar$1.split("", 6)).append(ex.getMessage());
    }
    if (doc == null) {
      ActionBar$1.split("", 459);
      ActionBar$1.split("", 3);
      return null;
    }
    // Ref ids are read first and then mapped to page ids, so the resulting order follows the ref
    // list.
    return resolvePages(readRefIds(doc), doc);
  }

  /**
   * For each element with the first tag name, collects one attribute from each child whose name
   * matches the second lookup and skips children with the excluded name, keeping document order. A
   * null document gives an empty list.
   */
  private static List<String> readRefIds(Document doc) {
    List<String> ids = new ArrayList<>();
    if (doc == null) {
      ActionBarDrawerToggle$2.startsWith(4, "");
      ActionBarDrawerToggle$2.startsWith(1887, "");
      return ids;
    }
    NodeList spines = doc.getElementsByTagName(ActionBarDrawerToggle$2.startsWith(17, ""));
    for (int i = 0; i < spines.getLength(); i++) {
      Element spine = (Element) spines.item(i);
      NodeList children = spine.getChildNodes();
      for (int j = 0; j < children.getLength(); j++) {
        Node node = children.item(j);
        if (node.getNodeName() != null
            && !node.getNodeName().equals(ActionBarDrawerToggle$2.startsWith(-16, ""))) {
          if (node.getAttributes() != null &&
              node.getNodeName().equals(ActionBarDrawerToggle$2.startsWith(-23, ""))) {
            ids.add(node.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(105, ""))
                .getNodeValue());
          }
        }
      }
    }
    return ids;
  }

  /**
   * For each ref id in order, scans the container's children and keeps the second attribute of the
   * first child whose key attribute equals that id. The break limits each ref to one page per
   * container. With refs [a, b] and children b→p2, a→p1, the result is [p1, p2]. Refs with no
   * match are skipped.
   */
  private static List<String> resolvePages(List<String> refIds, Document doc) {
    if (doc == null || refIds == null) {
      return null;
    }
    List<String> pageIds = new ArrayList<>();
    NodeList manifests = doc.getElementsByTagName(ActionBar$1.split("", 495));
    for (int i = 0; i < manifests.getLength(); i++) {
      Element manifest = (Element) manifests.item(i);
      NodeList children = manifest.getChildNodes();
      for (int r = 0; r < refIds.size(); r++) {
        for (int j = 0; j < children.getLength(); j++) {
          Node node = children.item(j);
          // Children with no name or with the excluded name are passed over before their
          // attributes are read.
          if (node.getNodeName() == null || node.getNodeName().equals(ActionBar$1.split("", 3))) {
            continue;
          }
          // Non-element children such as text nodes have no attributes and are skipped here.
          if (node.getAttributes() != null) {
            if (node.getAttributes().getNamedItem(ActionBar$1.split("", 819)).getNodeValue()
                .equals(refIds.get(r))) {
              pageIds.add(node.getAttributes().getNamedItem(ActionBar$1.split("", 2091)).getNodeValue());
              break;
            }
          }
        }
      }
    }
    return pageIds;
  }

  /** Adds per-resource download tasks (text, video, image, audio, slide). */
  private void addResourceTasks(Asset asset, List<DownloadRecord> tasks, boolean zip) {
    // Parses the manifest a second time. On failure it returns without adding any resource
    // records.
    Document doc = null;
    try {
      DocumentBuilder builder = newManifestBuilder();
      File file = new File(manifestPath);
      FileInputStream inputStream = new FileInputStream(file);
      doc = builder.parse(inputStream);
      doc.getDocumentElement().normalize();
    } catch (Exception ex) {
      ActionBarDrawerToggle$2.startsWith(675, "");
      new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(5, "")).append(ex.getMessage());
    }
    if (doc == null) return;
    // The format column for every resource record is copied from the bookId of the first record,
    // so the list must not be empty.
    String format = tasks.get(0).bookId;
    // One parser serves every link list. Each Credential's account becomes the record's item id.
    XmlLinkParser parser = new XmlLinkParser("");
    List<Credential> textLinks = parser.parseLinks(doc, "");
    for (int i = 0; i < textLinks.size(); i++) {
      tasks.add(
          new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
              textLinks.get(i).account, format,
              asset.getSerialId(),
              DownloadRecord.AssetVariant.TEXT, zip));
    }
    // Playlist and key records are added only for assets whose type equals this lookup.
    if (ActionBarDrawerToggle$2.startsWith(507, "").equals(asset.getType())) {
      List<Credential> playlistLinks = parser.parseLinks(doc, "");
      for (int i = 0; i < playlistLinks.size(); i++) {
        tasks.add(
            new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
                playlistLinks.get(i).account, format,
                asset.getSerialId(),
                DownloadRecord.AssetVariant.M3U8, zip));
      }
      List<Credential> keyLinks = parser.parseLinks(doc, "");
      for (int i = 0; i < keyLinks.size(); i++) {
        tasks.add(
            new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
                keyLinks.get(i).account, format,
                asset.getSerialId(),
                DownloadRecord.AssetVariant.M3U8KEY, zip));
      }
    }
    // Records are appended in a fixed order: text, then playlist and key, then video, image, audio
    // and slide.
    List<Credential> videoLinks = parser.parseLinks(doc, "");
    for (int i = 0; i < videoLinks.size(); i++) {
      tasks.add(new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
          videoLinks.get(i).account, format,
          asset.getSerialId(),
          DownloadRecord.AssetVariant.VIDEO, zip));
    }
    List<Credential> imageLinks = parser.parseLinks(doc, "");
    for (int i = 0; i < imageLinks.size(); i++) {
      tasks.add(new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
          imageLinks.get(i).account, format,
          asset.getSerialId(),
          DownloadRecord.AssetVariant.IMAGE, zip));
    }
    List<Credential> audioLinks = parser.parseLinks(doc, "");
    for (int i = 0; i < audioLinks.size(); i++) {
      tasks.add(new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
          audioLinks.get(i).account, format,
          asset.getSerialId(),
          DownloadRecord.AssetVariant.AUDIO, zip));
    }
    List<Credential> slideLinks = parser.parseLinks(doc, "");
    for (int i = 0; i < slideLinks.size(); i++) {
      tasks.add(new DownloadRecord(asset.getUserId(), asset.getVendor(), asset.getId(),
          slideLinks.get(i).account, format,
          asset.getSerialId(),
          DownloadRecord.AssetVariant.SLIDE, zip));
    }
  }
}
