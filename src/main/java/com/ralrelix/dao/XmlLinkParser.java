/*
 * Builds a list of Credential objects from a DOM Document. For each element with one tag name, it
 * walks that element's children and keeps those whose attribute value starts with hrefPrefix and
 * whose type attribute lacks a given marker. Each kept child yields a Credential made from its
 * text, baseUrl joined to its url attribute, and its type, with userName then taken from a further
 * attribute.
 */
package com.ralrelix.dao;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.Credential;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML文件链接解析器
 */
public final class XmlLinkParser {
	private String baseUrl;

	/**
	 * 构造函数
	 * 
	 * @param baseUrl
	 *            拼接在链接地址前的根URL
	 */
	public XmlLinkParser(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * 从XML文档对象中解析出前缀匹配的链接信息
	 * 
	 * @param doc
	 *            XML文档对象
	 * @param hrefPrefix
	 *            节点属性值需要匹配的前缀
	 * @return 包含链接信息的列表
	 */
	public final List<Credential> parseLinks(Document doc, String hrefPrefix) {
		List<Credential> credentials = new ArrayList<Credential>();

		Credential credential = null;
		Element element;
		NodeList nodelist;
		NodeList childNodes;
		Node node;

		// A null document returns null, while a document with no matches returns an empty list.
		if (doc == null)
			return null;

		nodelist = doc.getElementsByTagName(ActionBar$1.split("", 4));
		if (nodelist == null)
			return null;

		for (int i = 0; i < nodelist.getLength(); i++) {
			element = (Element) nodelist.item(i);
			// A single null item makes the whole result null, discarding any credentials already
			// collected.
			if (element == null)
				return null;

			childNodes = element.getChildNodes();

			// Children are visited from last to first, so credentials from each element come out
			// in reverse document order.
			for (int j = childNodes.getLength() - 1; j >= 0; --j) {
				node = childNodes.item(j);

				if (node.getNodeName().equals(ActionBar$1.split("", 1815)))
					continue;

				if (node.getNodeName() == null)
					continue;

				if (node.getAttributes() == null)
					continue;

				// indexOf must be exactly 0, so the prefix "res" keeps "res/a" but not "x/res". An
				// empty prefix keeps every value.
				if (node.getAttributes().getNamedItem(ActionBar$1.split("", 4)).getNodeValue().indexOf(hrefPrefix) != 0)
					continue;

				String name = "";
				// The name stays empty when the child has no first child.
				if (node.getFirstChild() != null)
					name = node.getFirstChild().getNodeValue();

				String type = node.getAttributes().getNamedItem(ActionBar$1.split("", 1323)).getNodeValue();

				// Children whose type contains the marker are skipped and produce no Credential.
				if (type.indexOf(ActionBar$1.split("", 114)) < 0) {
					String url = node.getAttributes().getNamedItem(ActionBar$1.split("", 1519)).getNodeValue();
					credential = new Credential(name, baseUrl + url, type);
				} else
					continue;

				credential.userName = node.getAttributes().getNamedItem(ActionBar$1.split("", 147)).getNodeValue();

				credentials.add(credential);
			}
		}

		return credentials;
	}
}
