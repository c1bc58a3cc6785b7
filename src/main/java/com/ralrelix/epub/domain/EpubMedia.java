/*
 * Holds one media clip entry: its source, its begin and end times as text, a rect string, the
 * rectangles to paint, the text fragment it points at and a node index. The time getters convert
 * the stored strings to whole milliseconds.
 */
package com.ralrelix.epub.domain;

import android.graphics.Rect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class EpubMedia {

	private String id;
	private String src;
	private String clipBegin;
	private String clipEnd;
	private String rect;
	private List<Rect> paintRect;
	private String textSrc;
	private String smileInfo;
	private int currentNode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getClipBegin() {
		return clipBegin;
	}

	/**
	 * Clock values are parsed as a time on the epoch date in GMT so getTime yields the offset
	 * alone, e.g. "00:01:02.500" gives 62500, and a parse failure returns 0. "250ms" gives 250;
	 * otherwise every "s" is removed and the number is scaled from seconds, e.g. "1.5s" gives
	 * 1500. A null clipBegin throws.
	 */
	public int getClipBeginWithMs() {
		if (clipBegin.indexOf(":") >= 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				return (int) sdf.parse("1970-01-01 " + clipBegin).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return 0;
		}
		if (clipBegin.indexOf("ms") >= 0) {
			return (int) Float.parseFloat(clipBegin.replace("ms", ""));
		} else {
			return (int) (1000 * Float.parseFloat(clipBegin.replace("s", "")));
		}
	}

	/**
	 * Uses the same three formats and results as getClipBeginWithMs, applied to clipEnd.
	 */
	public int getClipEndWithMs() {
		if (clipEnd.indexOf(":") >= 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				return (int) sdf.parse("1970-01-01 " + clipEnd).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return 0;
		}
		if (clipEnd.indexOf("ms") >= 0) {
			return (int) Float.parseFloat(clipEnd.replace("ms", ""));
		} else {
			return (int) (1000 * Float.parseFloat(clipEnd.replace("s", "")));
		}
	}

	public void setClipBegin(String clipBegin) {
		this.clipBegin = clipBegin;
	}

	public String getClipEnd() {
		return clipEnd;
	}

	public void setClipEnd(String clipEnd) {
		this.clipEnd = clipEnd;
	}

	public String getRect() {
		return rect;
	}

	public void setRect(String rect) {
		this.rect = rect;
	}

	/**
	 * The list is created on the first add, so getPaintRect returns null until then.
	 */
	public void addPaintRect(Rect rect) {
		if (this.paintRect == null) {
			this.paintRect = new ArrayList<Rect>();
		}
		this.paintRect.add(rect);
	}

	public List<Rect> getPaintRect() {
		return this.paintRect;
	}

	public void setTextSrc(String textSrc) {
		// Keeps the text after the first '#', e.g. "ch1.xhtml#p12" becomes "p12"; with no '#' the
		// index is 0 and the whole string is kept.
		int index = textSrc.indexOf("#") + 1;
		this.textSrc = textSrc.substring(index);
	}

	public String getTextSrc() {
		return this.textSrc;
	}

	public void setMediaSmile(String smileInfo) {
		this.smileInfo = smileInfo;
	}

	public String getMediaSmile() {
		return this.smileInfo;
	}

	public void setNodeIndex(int nodeIndex) {
		this.currentNode = nodeIndex;
	}

	public int getNodeIndex() {
		return this.currentNode;
	}
}
