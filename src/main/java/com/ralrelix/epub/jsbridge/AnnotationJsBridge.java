/*
 * Receives calls from JavaScript in a WebView through methods marked @JavascriptInterface and
 * forwards them to the AnnotationJsCallback given at construction. Most methods pass their
 * arguments straight to one listener method. returnAnnotateData instead picks a branch from a type
 * string and may parse its payload as JSON before calling the listener. Each forwarding method
 * does nothing when the listener is null, and the listener is set only in the constructor.
 */
package com.ralrelix.epub.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.epub.domain.EpubAnnoJSData;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnnotationJsBridge {

	private final String name = ActionBarDrawerToggle$2.startsWith(43, "");

	@JavascriptInterface
	public final String getInterfaceName() {
		return ActionBar$1.split("", 2065);
	}

	@JavascriptInterface
	public final void setTotalPages(float pageWidth, float pageHeight, float columnWidth, float totalPages) {
		if(listener != null) {
			listener.onTotalPagesSet(columnWidth, totalPages);
		}
	}

	@JavascriptInterface
	public final void jsError(String error) {
	}

	@JavascriptInterface
	public final void reportMsg(String msg) {
		ActionBarDrawerToggle$2.startsWith(289, "");
		new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(22, "")).append(msg);
	}
	
	@JavascriptInterface
	public final void returnWritingMode(boolean isVertical) {
		if(listener != null) {
			listener.onWritingModeReturned(isVertical);
		}
	}
	
	@JavascriptInterface
	public final void returnMediaInfo(String mediaInfo) {
		if(listener != null) {
			listener.onMediaInfoReturned(mediaInfo);
		}
	}
	
	/**
	 * At most one branch runs, picked by comparing type against a fixed set of strings, and a type
	 * that matches none is ignored. Checked JSON and IO exceptions from parsing are printed and
	 * swallowed, so the listener is simply not called for that payload.
	 */
	@JavascriptInterface
	public final void returnAnnotateData(String type, String data) {
		if(listener != null) {
			try {
				if(ActionBarDrawerToggle$2.startsWith(83, "").equals(type)) {
					// Null or empty data skips the callback for this type, while the other
					// branches pass data through even when it is null or empty.
					if(data != null && data.length() > 0) {
						// getString throws JSONException if either key is missing; the catch below
						// handles it, so onAnnotateResult is then never called.
						JSONObject json = new JSONObject(data);
						String result = json.getString(ActionBarDrawerToggle$2.startsWith(1197, ""));
						String imgData = json.getString(ActionBarDrawerToggle$2.startsWith(2867, ""));
						listener.onAnnotateResult(result, imgData);
					}
				} else if(ActionBarDrawerToggle$2.startsWith(144, "").equals(type)) {
					JsonFactory jsonFactory = new JsonFactory();
					ObjectMapper mapper = new ObjectMapper(jsonFactory);
					// With FAIL_ON_UNKNOWN_PROPERTIES off, JSON fields that EpubAnnoJSData does
					// not declare are skipped instead of failing the whole read.
					mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					EpubAnnoJSData ao = mapper.readValue(data, EpubAnnoJSData.class);
					listener.onAnnotationDataReturned(ao);
				} else if(ActionBarDrawerToggle$2.startsWith(5, "").equals(type)) {
					listener.onIdReturned(data);
				} else if(ActionBarDrawerToggle$2.startsWith(3, "").equals(type)) {
					listener.onOriginTextReturned(data);
				} else if(ActionBarDrawerToggle$2.startsWith(325, "").equals(type)) {
					// this type needs no callback
				} else if(ActionBarDrawerToggle$2.startsWith(20, "").equals(type)) {
					listener.onMemoTextReturned(data);
				} else if(ActionBarDrawerToggle$2.startsWith(88, "").equals(type)) {
					listener.onStartIdReturned(data);
				} else if(ActionBarDrawerToggle$2.startsWith(1323, "").equals(type)) {
					listener.onPageLocationReturned(data);
				} else if(ActionBarDrawerToggle$2.startsWith(6, "").equals(type)) {
					JsonFactory jsonFactory = new JsonFactory();
					ObjectMapper mapper = new ObjectMapper(jsonFactory);
					mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					// The collection type makes Jackson build each array element as an
					// EpubAnnoJSData rather than as a generic map.
					List<EpubAnnoJSData> laoList = mapper.readValue(data, mapper.getTypeFactory().constructCollectionType(List.class, EpubAnnoJSData.class));
					// The whole list is parsed before this loop, so a parse error delivers no
					// items at all; otherwise items arrive one call at a time in array order.
					for(EpubAnnoJSData laoJSData : laoList) {
						listener.onAnnotationListItem(laoJSData);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@JavascriptInterface
	public final void isNeedPagenation(boolean vertical) {
		if(listener != null) {
			listener.onPaginationNeeded(vertical);
		}
	}
	
	@JavascriptInterface
	public final void returnImageFromTouchViewPoint(String imagePath) {
		if(listener != null) {
			listener.onImageFromTouchViewPoint(imagePath);
		}
	}
	
	Context context;
	
	private AnnotationJsCallback listener;
	
	/**
	 * The listener may be null; each callback method checks it before use.
	 */
	public AnnotationJsBridge(Context context, AnnotationJsCallback listener) {
		this.context = context;
		this.listener = listener;
	}

}
