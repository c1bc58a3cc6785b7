/*
 * Parses an XML stream into a DOM once, in the constructor. parseItems then turns the child nodes
 * of a tag's first occurrence into a name-to-text map. Each call appends at most one map to the
 * same records list and returns that list, so results build up across calls on one instance.
 */
package tw.com.jaltetix.r00.util;

import androidx.appcompat.app.ActionBar$1;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class XmlParser {
    List<HashMap<String, String>> records;
    Document document;

    public XmlParser(InputStream inputStream) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();

        document = documentBuilder.parse(inputStream);

        records = new ArrayList<>();
    }

    /**
     * The tag must occur in the document: with no match, item(0) is null and the call fails before
     * any map is built.
     */
    public final List<HashMap<String, String>> parseItems(String tag) {
        Node node = null;
        HashMap<String, String> map = new HashMap<>();
        NodeList nl = document.getElementsByTagName(tag).item(0).getChildNodes();

        for (int i = 0; i < nl.getLength(); i++) {
            node = nl.item(i);

            // Nodes whose name equals the string computed by ActionBar$1.split are skipped.
            if (node.getNodeName() == null || node.getNodeName().equals(ActionBar$1.split("|4$:7", 735))) {
                continue;
            } else {
                String nodeValue = "";
                // A node's value is the value of its first child, usually its text; a node without
                // children maps to an empty string, and a repeated name keeps only its last value.
                if (node.getChildNodes().item(0) != null) {
                    nodeValue = node.getChildNodes().item(0).getNodeValue();
                }
                map.put(node.getNodeName(), nodeValue);
            }
        }
        // A tag with no usable children adds nothing, but the existing list is still returned.
        if (!map.isEmpty()) {
            records.add(map);
        }

        return records;
    }
}
