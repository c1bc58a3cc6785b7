/*
 * Reads an XML file into a list of EpubMedia, one entry for each element of a given tag, carrying
 * that element's id. The element's children supply a text source, or an audio source with clip
 * begin and end values. Parsing uses a DOM DocumentBuilder with external entities and DTD loading
 * turned off where the parser supports it. Any exception, including a missing attribute, returns
 * null instead of a partial list.
 */
package com.ralrelix.epub.util;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.epub.domain.EpubMedia;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MediaListParser {
	
	public static List<EpubMedia> parseMediaList(String xmlPath) {
		try {
			List<EpubMedia> mediaList = new ArrayList<EpubMedia>();
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs from being loaded where the parser supports these features
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// the parser does not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			FileInputStream fis = new FileInputStream(new File(xmlPath));
			Document doc = db.parse(fis);
			// normalize merges adjacent text nodes, so the child lists walked below are
			// consistent.
			doc.getDocumentElement().normalize();
			// Matching elements come from the whole document at any depth, in document order.
			NodeList nlMedia = doc.getElementsByTagName(ActionBarDrawerToggle$2.startsWith(1311, ""));
			
			for(int i = 0; i < nlMedia.getLength(); i++) {
				Node nSeq = nlMedia.item(i);
				if(nSeq.getNodeName().equals(ActionBarDrawerToggle$2.startsWith(441, ""))) {
					continue;
				}
				if(nSeq.getNodeName() == null || nSeq.getAttributes() == null) {
					continue;
				}
				
				EpubMedia media = new EpubMedia();
				// getNamedItem returns null for an absent attribute, so getNodeValue throws and
				// the whole parse returns null.
				String mediaId = nSeq.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(4, "")).getNodeValue();
				media.setId(mediaId);
				NodeList nl = nSeq.getChildNodes();
				for(int j = 0; j < nl.getLength(); j++) {
					Node node = nl.item(j);
					if(node.getNodeName().equals(ActionBarDrawerToggle$2.startsWith(5, ""))) {
						continue;
					}
					// Text and comment nodes return null from getAttributes, so this skips the
					// whitespace between child elements.
					if(node.getNodeName() == null || node.getAttributes() == null) {
						continue;
					}
					// A later child with the same name overwrites the earlier value, so the last
					// one wins.
					if(ActionBarDrawerToggle$2.startsWith(92, "").equals(node.getNodeName())) {
						String textSrc = node.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(30, "")).getNodeValue();
						media.setTextSrc(textSrc);
					}
					if(ActionBarDrawerToggle$2.startsWith(4, "").equals(node.getNodeName())) {
						String audioSrc = node.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(77, "")).getNodeValue();
						media.setSrc(audioSrc);
						String clipBegin = node.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(527, "")).getNodeValue();
						media.setClipBegin(clipBegin);
						String clipEnd = node.getAttributes().getNamedItem(ActionBarDrawerToggle$2.startsWith(35, "")).getNodeValue();
						media.setClipEnd(clipEnd);
					}
				}
				// Each element adds one entry even when no child matched, leaving those fields
				// unset.
				mediaList.add(media);
			}
			
			return mediaList;
		} catch(Exception e) {
			ActionBarDrawerToggle$2.startsWith(759, "");
			e.getMessage();
			// Returns null rather than an empty list, so callers can tell a failed parse from a
			// file with no entries.
			return null;
		}
	}

	
}
