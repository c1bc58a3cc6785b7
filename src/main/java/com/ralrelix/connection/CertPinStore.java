/*
 * Holds the base url header value and the static pin list that BaseHttpRequest uses for
 * certificate pinning. loadPins parses an XML resource with a pull parser. A domain tag supplies
 * the domain and a subdomain flag for the pin tags that follow, and each completed pin is appended
 * to the list.
 */
package com.ralrelix.connection;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.util.ArrayList;
import java.util.List;

public final class CertPinStore {
    static String baseUrl = ActionBarDrawerToggle$2.startsWith(70, "");
    static List<CertPin> pins = new ArrayList<>();

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static synchronized void loadPins(Context context) {
        // Parses only while the list is empty. If a parse fails, the pins already added stay in
        // the list and block any reload, while a parse that added nothing is retried on the next
        // call.
        if (pins.size() == 0) {
            try {
                XmlResourceParser xml = context.getResources().getXml(R.xml.cert_pin);
                int eventType = xml.getEventType();
                CertPin certPin = null;
                String domain = null;
                int inDomain = 0;
                int inPin = 0;
                boolean includeSubdomains = false;
                // event types: 0 start document, 1 end document, 2 start tag, 3 end tag, 4 text
                for (; eventType != 1; eventType = xml.next()) {
                    if (eventType != 0) {
                        switch (eventType) {
                            case 2:
                                // A domain tag start reads a boolean attribute that defaults to
                                // false and marks its text as the domain.
                                if (ActionBarDrawerToggle$2.startsWith(295, "").equals(xml.getName())) {
                                    includeSubdomains = xml.getAttributeBooleanValue(null,
                                            ActionBarDrawerToggle$2.startsWith(-58, ""), false);
                                    inDomain = 1;
                                    break;
                                }
                                // A pin tag start creates an entry that inherits the last domain
                                // and flag. A missing algorithm attribute ends the whole parse
                                // through the catch below.
                                if (ActionBarDrawerToggle$2.startsWith(113, "").equals(xml.getName())) {
                                    certPin = new CertPin();
                                    certPin.domain = domain;
                                    certPin.includeSubdomains = includeSubdomains;
                                    String algorithm = xml.getAttributeValue(null,
                                            ActionBarDrawerToggle$2.startsWith(4, ""));
                                    String encoding = xml.getAttributeValue(null,
                                            ActionBarDrawerToggle$2.startsWith(5, ""));
                                    if (algorithm == null) {
                                        throw new Exception(ActionBarDrawerToggle$2.startsWith(120, ""));
                                    }
                                    certPin.algorithm = algorithm;
                                    certPin.encoding = encoding;
                                    inPin = 1;
                                }
                                break;
                            case 3:
                                // An entry is kept only when it is closed by one particular end
                                // tag and carries an encoding attribute.
                                if (ActionBarDrawerToggle$2.startsWith(4, "").equals(xml.getName()) && certPin != null
                                        && certPin.encoding != null) {
                                    pins.add(certPin);
                                }
                                // Every end tag clears both flags, so text after it is not taken
                                // as a domain or pin.
                                inDomain = 0;
                                inPin = 0;
                                break;
                            case 4:
                                if (inDomain != 0) {
                                    domain = xml.getText();
                                    break;
                                }
                                // Text outside a domain before any pin tag aborts the parse.
                                if (certPin == null) {
                                    throw new Exception(ActionBarDrawerToggle$2.startsWith(6, ""));
                                }
                                if (inPin != 0) {
                                    certPin.pin = xml.getText();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
