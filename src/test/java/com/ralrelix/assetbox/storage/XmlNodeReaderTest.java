/*
 * Reads a small XML document and checks that each requested element comes back as one map from its
 * child tag names to their text.
 */
package com.ralrelix.assetbox.storage;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

// the server's address answers: one row of an element's children, as the URL tasks read it
public class XmlNodeReaderTest {

    @Test
    public void eachElementIsReadAsOneRowOfItsOwnChildren() throws Exception {
        XmlNodeReader reader = new XmlNodeReader(new ByteArrayInputStream(
                "<r><app><key>k1</key><host>h1</host></app><menu><url>u1</url></menu></r>".getBytes("UTF-8")));
        // Each matching element gives one entry in the list, and this document has one app
        // element.
        List<HashMap<String, String>> app = reader.readElementChildren("app");
        assertEquals(1, app.size());
        assertEquals("k1", app.get(0).get("key"));
        assertEquals("h1", app.get(0).get("host"));
        // The same reader answers a second request for a different element.
        List<HashMap<String, String>> menu = reader.readElementChildren("menu");
        assertEquals(1, menu.size());
        assertEquals("u1", menu.get(0).get("url"));
    }
}
