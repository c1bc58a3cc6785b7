/*
 * Parses an XML stream into a DOM in the constructor. It then reads the children of the first
 * element with a given tag name into one map from child name to text. The rows list is reused and
 * cleared on every call, so a list returned earlier changes with the next call.
 */
package com.ralrelix.assetbox.storage;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class XmlNodeReader {
	Document document;
	List<HashMap<String, String>> rows;

	public XmlNodeReader(InputStream inputStream)
			throws ParserConfigurationException, FactoryConfigurationError,
			SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Refuse external entities where the platform parser supports these features
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not know these features
		}
		this.document = factory
				.newDocumentBuilder()
				.parse(inputStream);
		this.rows = new ArrayList<HashMap<String, String>>();
	}

	public final List<HashMap<String, String>> readElementChildren(String elementName) {
		// item(0) is null when no element has this name, and the next line then throws; the
		// element must exist.
		final Node parentElement = this.document.getElementsByTagName(elementName).item(0);
		final NodeList nodes = parentElement.getChildNodes();
		HashMap<String, String> columns = new HashMap<String, String>();
		this.rows.clear();
		String value;
		Node node;
		for (int index=0;index<nodes.getLength();index++) {
			node = nodes.item(index);
			// Skips children whose node name equals a fixed string and keeps all others.
			if (node.getNodeName() != null && !node.getNodeName().equals(ActionBarDrawerToggle$2.startsWith(4, ""))) {
				value = "";
				if (node.getChildNodes().item(0) != null){
					// Only the first child node's value is read. For a text-only element that is
					// its text; an element whose first child is another element yields null.
					value = node.getChildNodes().item(0).getNodeValue();
				}
				// Repeated names overwrite earlier ones: <a>1</a><a>2</a> leaves a=2.
				columns.put(node.getNodeName(), value);
			}
		}
		// The result holds at most one map, and is empty when no child was kept.
		if (!columns.isEmpty()) {
			this.rows.add(columns);
		}
		return this.rows;
	}
}
