/*
 * Turns a package file into a flat list of table-of-contents entries in items. parse gets the
 * bytes through the helper's convertData, reads the raw file instead when the converted text lacks
 * a marker string, and builds a DOM with external entities turned off. The namespace prefix taken
 * from the first node name is kept in prefix and used by every later name match. One of two
 * layouts is then walked, recursively: through parseLeveledEntry, or else the fallback through
 * parseLinkEntry. Entries are appended as they are met, parents before children, and parse never
 * clears items, so a second call appends to the first.
 */
package com.ralrelix.assetreader.util;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.TocEntry;
import com.jaltetix.drm.agent.domain.DrmConvertedStatus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 资源目录解析类
 */

public final class OpfParser {
	/**
	 * 目录列表
	 */
	public List<TocEntry> items = new ArrayList<TocEntry>();
	/**
	 * 节点名的命名空间前缀
	 */
	private String prefix = "";

	/**
	 * opf文件解析
	 * @param h
	 *            数字阅读的解析辅助对象
	 * @param d
	 *            目录路径
	 * @param packageFilePath
	 *            opf文件名
	 */
	public final void parse(AbstractDRMHelper h, String d,
			String packageFilePath) {
		// A missing package file returns at once and leaves items unchanged.
		File opfExist = new File(d + packageFilePath);
		if (!opfExist.exists())
			return;

		Document doc = null;
		byte[] buff = null;
		// If the conversion or the read throws, buff keeps its last value. A null buff makes the
		// ByteArrayInputStream constructor throw below, so doc stays null and nothing is parsed.
		try {
			DrmConvertedStatus status = h.convertData(PageCache.basePath, d
					+ packageFilePath);
			buff = status.data;
			String s = new String(buff);
			// 转换结果不包含标记时直接读取原文件
			if (!s.contains(ActionBar$1.split("86.", 86))) {
				buff = FileUtils.readBytes(new File(d + packageFilePath));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 关闭外部实体解析，解析器不支持时忽略
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			ByteArrayInputStream bis = new ByteArrayInputStream(buff);
			doc = builder.parse(bis);
			// normalize merges adjacent text nodes, so each label's text arrives as a single first
			// child.
			doc.getDocumentElement().normalize();
		} catch (Exception e) {
			// 解析失败时doc保持为null
			ActionBar$1.split("jj", 14);
			new StringBuilder().append(ActionBar$1.split("Jf~'M{xd~# !", 4)).append(e.getMessage());
			e.printStackTrace();
		}
		String basePath = "";
		if (doc != null) {
			// Example: a first node named x:root gives prefix "x:"; a name without a colon gives
			// an empty prefix.
			String name = doc.getChildNodes().item(0).getNodeName();
			prefix = "";
			if (name.contains(":")) {
				prefix = name.split(":")[0] + ":";
			}
			// Example: "a/b/pkg.xml" gives basePath "a/b/"; a path without a slash leaves basePath
			// empty.
			if (packageFilePath.contains("/")) {
				basePath = packageFilePath.substring(0,
						packageFilePath.lastIndexOf("/") + 1);
			}
			NodeList nl_roots = doc.getElementsByTagName(prefix
					+ ActionBar$1.split("ocuIdv", 129));

			if (nl_roots.getLength() > 0) {
				for (int k = 0; k < nl_roots.getLength(); k++) {
					Element el = (Element) nl_roots.item(k);
					NodeList nl_childs = el.getChildNodes();
					int len = nl_childs.getLength();
					for (int i = 0; i < len; i++) {
						Node entry = nl_childs.item(i);
						// Only direct children are read. The getAttributes() checks skip text and
						// comment nodes, because in DOM only elements return an attribute map.
						if ((prefix + ActionBar$1.split("hf~Yebby", 6)).equals(entry
								.getNodeName())) {
							if (entry.getAttributes() != null) {
								parseLeveledEntry(entry, basePath, false,0);
							}
						}
					}
				}
			} else {
				NodeList nl_fallback = doc.getElementsByTagName(prefix
						+ ActionBar$1.split("'+=", -23));
				if (nl_fallback.getLength() > 0) {
					for (int k = 0; k < nl_fallback.getLength(); k++) {
						Element el = (Element) nl_fallback.item(k);
						// DOM getAttribute returns an empty string for a missing attribute, so the
						// equals test below is what selects the element.
						if (el.getAttribute(ActionBar$1.split("ause2}s{i", 4)) != null) {
							String attrValue = el.getAttribute(ActionBar$1.split("pfbz#nblx", 53));
							if (attrValue.equals(ActionBar$1.split("!94", 117))) {
								NodeList nl_childs = el.getChildNodes();
								for (int i = 0; i < nl_childs.getLength(); i++) {
									Node c = nl_childs.item(i);
									if ((prefix + ActionBar$1.split("&&", -23)).equals(c
											.getNodeName())) {
										if (c.getAttributes() != null) {
											NodeList itemList = c
													.getChildNodes();
											for (int ii = 0; ii < itemList
													.getLength(); ii++) {
												Node entry = itemList
														.item(ii);
												if ((prefix + ActionBar$1.split("}{", 49))
														.equals(entry
																.getNodeName())) {
													if (entry
															.getAttributes() != null) {
														parseLinkEntry(
																entry,
																basePath, false);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 解析带链接的目录项，并递归解析其子项
	 * @param item 目录项节点
	 * @param basePath 链接的基础路径
	 * @param writePrefix 是否为目录项创建子项列表
	 * @return 解析得到的目录项
	 */
	private TocEntry parseLinkEntry(Node item, String basePath,
			boolean writePrefix) {
		// Returns e whether or not it was filled. Recursive results are discarded, so entries
		// reach callers only through items.
		TocEntry e = new TocEntry();

		NodeList nl_childs = item.getChildNodes();
		for (int i = 0; i < nl_childs.getLength(); i++) {
			Node c = nl_childs.item(i);
			if (c.getNodeName() == null)
				continue;
			if (c.getNodeName().equals(ActionBar$1.split("'qc\u007f|", 4)))
				continue;
			if (c.getAttributes() == null)
				continue;
			// When the named attribute is missing, the entry keeps its id but is not added to
			// items.
			if (c.getNodeName().equals(prefix + "a")) {
				e.id = c.getTextContent();
				Node pathNode = c.getAttributes().getNamedItem(ActionBar$1.split("~e}\u007f", 54));
				if (pathNode == null)
					continue;
				String path = pathNode.getNodeValue();

				// With basePath "a/", path "x/a/p.html" is cut to "a/p.html" and "p.html" becomes
				// "a/p.html"; an empty basePath keeps the path as written.
				if (basePath.length() > 0) {
					if (path.contains(basePath)) {
						path = path.substring(path.indexOf(basePath));
					} else {
						path = basePath + path;
					}
				}

				e.href = path;

				// Top-level entries get null children and nested ones get an empty list, so the
				// two can be told apart.
				e.children = writePrefix ? new ArrayList<TocEntry>() : null;

				items.add(e);
			}

			if (c.getNodeName().equals(prefix + ActionBar$1.split("d`", 1035))) {
				NodeList nl_c_childs = c.getChildNodes();
				for (int ii = 0; ii < nl_c_childs.getLength(); ii++) {
					Node child = nl_c_childs.item(ii);
					if ((prefix + ActionBar$1.split("40", -8)).equals(child.getNodeName())) {
						if (child.getAttributes() != null) {
							parseLinkEntry(child, basePath, true);
						}
					}
				}
			}
		}

		return e;
	}

	/**
	 * 解析分层的目录项，level为嵌套层级
	 * @param entry 目录项节点
	 * @param basePath 链接的基础路径
	 * @param writePrefix 是否为目录项创建子项列表
	 * @param level 嵌套层级
	 * @return 解析得到的目录项
	 */
	private TocEntry parseLeveledEntry(Node entry, String basePath,
			boolean writePrefix, int level) {
		TocEntry e = new TocEntry();

		e.title = entry.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(159, "vd"))
				.getNodeValue();

		NodeList nl_texts = entry.getChildNodes();
		int len = nl_texts.getLength();
		// 被跳过的子节点数
		int k = 0;
		// Text and other skipped nodes are counted in k, so len - k below is the number of
		// children kept.
		for (int i = 0; i < nl_texts.getLength(); i++) {
			Node c = nl_texts.item(i);
			if (c.getNodeName().equals(ActionBarDrawerToggle$2.startsWith(3, " p`~s"))) {
				k++;
				continue;
			}
			if (c.getNodeName() == null) {
				k++;
				continue;
			}
			if (c.getAttributes() == null) {
				k++;
				continue;
			}
			if (c.getNodeName().equals(prefix + ActionBarDrawerToggle$2.startsWith(17, "\u007fseXttrt"))) {
				NodeList textList = c.getChildNodes();
				for (int ii = 0; ii < textList.getLength(); ii++) {
					Node text = textList.item(ii);
					if (text.getNodeName().equals(ActionBarDrawerToggle$2.startsWith(184, ";m\u007fch")))
						continue;
					if (text.getNodeName() == null)
						continue;
					if (text.getAttributes() == null)
						continue;
					if (text.getFirstChild() == null)
						continue;

					StringBuffer buf = new StringBuffer();
					// One copy of a fixed string is prepended per nesting level, so a level-2
					// label carries it twice; a later label child overwrites an earlier one.
					for (int n = 0; n < level; n++) {
						buf.append(ActionBarDrawerToggle$2.startsWith(3, "?z;"));
					}

					e.id = buf.toString() + text.getFirstChild().getNodeValue();

				}
			}
			// The entry is added only when this link child exists. Its href is basePath plus the
			// attribute value, without the trimming that parseLinkEntry applies.
			if (c.getNodeName().equals(prefix + ActionBarDrawerToggle$2.startsWith(1891, " ++2\"&="))) {
				e.href = basePath
						+ c.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(6, "uuk"))
								.getNodeValue();

				e.children = writePrefix ? new ArrayList<TocEntry>() : null;

				items.add(e);
			}
		}

		// More than two kept children means nested entries sit beside the label and link children;
		// for example, label, link and one nested entry give 3. Each nested entry is parsed one
		// level deeper.
		if (len - k > 2) {
			for (int i = 0; i < nl_texts.getLength(); i++) {
				Node c = nl_texts.item(i);
				if (c.getNodeName().equals(ActionBarDrawerToggle$2.startsWith(561, "2fvla")))
					continue;
				if (c.getNodeName() == null)
					continue;
				if (c.getAttributes() == null)
					continue;
				if (c.getNodeName().equals(prefix + ActionBarDrawerToggle$2.startsWith(3, "mesVhag~"))) {
					// level is restored after each call, so every sibling is parsed at the same
					// depth.
					level += 1;
					parseLeveledEntry(c, basePath, true, level);
					level -= 1;
				}
			}
		}
		return e;
	}
}
