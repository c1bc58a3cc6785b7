// Stand-in for the utdid SDK's map file reader and writer, which no registry serves: a map
// of strings, ints, longs, floats and booleans as an XML document, one element per entry,
// named by its type, with the key and the value as attributes (a string's value as text).
package com.ta.utdid2.storage;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class XmlMapIo {
    private XmlMapIo() {
    }

    public static void writeMap(Map map, OutputStream out) throws XmlPullParserException, IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out, "utf-8");
        serializer.startDocument(null, true);
        serializer.startTag(null, "map");
        for (Object item : map.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            Object value = entry.getValue();
            String type = value instanceof String ? "string" : value instanceof Integer ? "int"
                    : value instanceof Long ? "long" : value instanceof Float ? "float" : "boolean";
            serializer.startTag(null, type);
            serializer.attribute(null, "name", String.valueOf(entry.getKey()));
            if (value instanceof String) {
                serializer.text((String) value);
            } else {
                serializer.attribute(null, "value", String.valueOf(value));
            }
            serializer.endTag(null, type);
        }
        serializer.endTag(null, "map");
        serializer.endDocument();
        serializer.flush();
    }

    public static HashMap readMap(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "utf-8");
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG || "map".equals(parser.getName())) {
                continue;
            }
            String type = parser.getName();
            String name = parser.getAttributeValue(null, "name");
            String value = parser.getAttributeValue(null, "value");
            if ("string".equals(type)) {
                map.put(name, parser.nextText());
            } else if ("int".equals(type)) {
                map.put(name, Integer.valueOf(value));
            } else if ("long".equals(type)) {
                map.put(name, Long.valueOf(value));
            } else if ("float".equals(type)) {
                map.put(name, Float.valueOf(value));
            } else if ("boolean".equals(type)) {
                map.put(name, Boolean.valueOf(value));
            } else {
                throw new XmlPullParserException("unknown entry " + type);
            }
        }
        return map;
    }
}
