/*
 * Counts pages for every spine node of the open book by loading nodes one at a time and measuring
 * them. loadPagenationData fills the node-to-count cache and the anchor map and resets the walk.
 * startPagination then fixes a base node and calls paginate, which finds the next node lacking a
 * count and loads it. onContentMeasured records that count and either continues paginate or asks
 * the page script for anchor positions, whose reply in onElementRectsLoaded records anchor pages
 * and continues paginate. cancelPagination stops the cycle through the shared running flag.
 */
package com.ralrelix.newepub;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.annotation.ReadingRecordDao;
import com.ralrelix.dao.annotation.StatsDao;
import com.ralrelix.domain.TocEntry;
import com.ralrelix.epub.domain.EpubElementInfo;
import com.ralrelix.epub.jsbridge.PageStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class NewPagenationWebView extends NewBTWebView{

	/**
	 * 是否正在进行分页
	 */
	private boolean running;
	/**
	 * 是否为第一轮分页
	 */
	private boolean firstRound;
	/**
	 * 分页起始节点号
	 */
	private int baseNode;
	/**
	 * Signed distance of the current node from baseNode. paginate steps it 0, 1, -1, 2, -2, so
	 * with baseNode 3 the nodes visited are 3, 4, 2, 5, 1.
	 */
	private int nodeOffset;
	private PageStateListener pagenationListener;
	/**
	 * Created lazily with no looper argument, so it posts to the looper of the thread that first
	 * calls startPagination.
	 */
	private Handler handler;
	private String fontName;
	/**
	 * Page count per node tag. Pagination is finished once this map holds as many entries as the
	 * book has tags.
	 */
	private Map<String, Integer> pagenationResult = new HashMap<String, Integer>();
	/**
	 * 目录锚点所在页码的Map
	 */
	Map<String, Map<String, Integer>> smallNcxPageNumberMap = new HashMap<String, Map<String, Integer>>();
	/**
	 * 重新加载节点的次数
	 */
	private int swipeCount;
	
	public NewPagenationWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		running = false;
		firstRound = true;
		nodeOffset = 0;
		swipeCount = 0;
	}

	/**
	 * 延迟1秒后从指定节点开始分页
	 */
	public void startPagination(final int node) {
		
		if (running) {
			return;
		}
		fontName = activity.getSharedPreferences(ActionBar$1.split("O\\CTFLRZXC", 46), Context.MODE_PRIVATE).getString(activity.getAssetFontKey(), ActionBar$1.split("**60'? ", 78));
		if (handler == null) {
			handler = new Handler();
		}
		// Dropping pending callbacks means repeated calls within the one-second delay start only
		// one pass, from the last node given.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// nodeOffset is not reset here. loadPagenationData resets it, so it has to run
				// before a fresh pass.
				baseNode = node;
				running = true;
				if (asset.getOpf().pages.size() > 0) {
					paginate();
				}
			}
		}, 1000L);
	}
	
	@Override
	public void onContentMeasured(final float startX, final float endX) {
		
		if (!running) {
			return;
		}
		// 内容跨度超过1000时重新加载当前节点，最多重试2次
		if ((!verticalMode && ((endX - startX) > 1000)) || (verticalMode && ((startX - endX) > 1000))) {
			if (swipeCount < 2) {
				swipeCount++;
				new Thread() {
					public void run() {
						loadNode(getCurrentNode());
					};
				}.start();
				return;
			}
		}
		// Reset only once a measurement is accepted, so each node gets its own two reloads.
		swipeCount = 0;
		//保存页面数
		int page = computePageCount(startX, endX);
		int currentNode = getCurrentNode();
		String nodeName = asset.getOpf().tags.get(currentNode);
		// The count goes into the in-memory map only when the database insert reports success. The
		// listener below is told either way.
		if (new ReadingRecordDao().insertRecord(bookId, nodeName, (int) contentWidth, (int) contentHeight, activity.getTextSize(), page, fontName)) {
			pagenationResult.put(nodeName, page);
		}
		pagenationListener.onPagesCounted(currentNode, page);
		if (firstRound) {
			firstRound = false;
		}
		//目录中有需要做分页的
		if (smallNcxPageNumberMap.containsKey(nodeName)) {
			// Joins the anchor ids with ';' and drops the trailing one, so ids a and b become
			// "a;b".
			String tag = "";
			for (String key : smallNcxPageNumberMap.get(nodeName).keySet()) {
				tag += key + ";";
			}
			final String rts = tag.substring(0, tag.lastIndexOf(";"));
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadUrl(ActionBar$1.split("ogqiziye}z5wtfPx|sylK\u007fxhnXprDnfi`hsAmy#+", 5) + escapeJsString(rts) + ActionBar$1.split("$-", 3));
				}
			});
			// Returning here leaves the next paginate call to onElementRectsLoaded, once the
			// script reports anchor positions.
			return;
		}
		paginate();
	}

	/**
	 * 清空分页缓存
	 */
	public void clearPagenationData() {
		
		// Both maps end up null, so loadPagenationData must run again before pagination, since it
		// recreates them.
		if (pagenationResult != null) {
			synchronized (pagenationResult) {
				if (pagenationResult != null) {
					pagenationResult.clear();
				}
				pagenationResult = null;
			}
		}
		if (smallNcxPageNumberMap != null) {
			synchronized (smallNcxPageNumberMap) {
				if (smallNcxPageNumberMap != null) {
					smallNcxPageNumberMap.clear();
				}
				smallNcxPageNumberMap = null;
			}
		}
	}
	
	public void loadPagenationData(List<TocEntry> tocList) {

		// Fixed-layout books count every node as one page, so the walk finds nothing left to load.
		if (activity.isFixedLayout()) {
			if (pagenationResult == null) {
				pagenationResult = new HashMap<String, Integer>();
			}
			for (int i = 0; i < asset.getOpf().tags.size(); i++) {
				pagenationResult.put(asset.getOpf().tags.get(i), 1);
			}
		} else {
			fontName = activity.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(158, "_LSDV\\BJHS"), Context.MODE_PRIVATE).getString(activity.getAssetFontKey(), ActionBarDrawerToggle$2.startsWith(1755, "?9;?*,5"));
			// Cached counts are queried with the book, content width and height, text size and
			// font as arguments.
			pagenationResult = new ReadingRecordDao().queryCountMap(bookId, (int) contentWidth, (int) contentHeight, activity.getTextSize(), fontName);
			smallNcxPageNumberMap = new StatsDao().queryCounts(bookId, (int) contentWidth, (int) contentHeight, activity.getTextSize(), fontName);
		}

		if (smallNcxPageNumberMap == null) {
			smallNcxPageNumberMap = new HashMap<String, Map<String, Integer>>();
		}

		//标记需要分页的目录（根据href锚点）
		for (int i = 0; i < tocList.size(); i++) {
			String href = tocList.get(i).href;
			// For href "ch2.xhtml#sec1", src is "ch2.xhtml" and type is "sec1". The index of src
			// in pages picks the tag, so the two lists are read as parallel.
			if (href.contains("#")) {
				String[] strs = href.split("#");
				String src = strs[0];
				String type = strs[1];
				int position = asset.getOpf().pages.indexOf(src);
				if (position >= 0) {
					String nodeName = asset.getOpf().tags.get(position);
					Map<String, Integer> pageMap = smallNcxPageNumberMap.get(nodeName);
					if (pageMap == null) {
						pageMap = new HashMap<String, Integer>();
					}
					// New anchors start at page 0. Pages already loaded from the database are
					// kept.
					if (!pageMap.containsKey(type)) {
						pageMap.put(type, 0);
					}
					smallNcxPageNumberMap.put(nodeName, pageMap);
				}
			}
		}
		running = false;
		nodeOffset = 0;
		swipeCount = 0;
		firstRound = true;
	}

	/**
	 * 取消分页功能
	 */
	public void cancelPagination() {
		
		// Removing callbacks cancels a start still waiting out its delay. Clearing running makes
		// onContentMeasured and paginate stop at their checks.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (running) {
			running = false;
		}
	}
	
	@Override
	public void onElementRectsLoaded(String prcString) {
		try {
			List<EpubElementInfo> classList = new ArrayList<EpubElementInfo>();
			
			JsonFactory jf = new JsonFactory();
			ObjectMapper mapper = new ObjectMapper(jf);
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			jf.setCodec(mapper);
			JsonParser parser = jf.createJsonParser(prcString);
			JsonToken temp = parser.nextToken();
			// Reads the first array in the reply as the element list.
			while (temp != JsonToken.END_OBJECT) {
				if (temp == JsonToken.START_ARRAY) {
					classList = mapper.readValue(parser, mapper.getTypeFactory().constructCollectionType(List.class, EpubElementInfo.class));
					break;
				}
				temp = parser.nextToken();
			}
			StatsDao statsDao = new StatsDao();
			//根据坐标计算元素所在页码
			for (EpubElementInfo style : classList) {
				String rectsStr = style.getRects();
				String[] rectArray = rectsStr.split(";");
				// Only the first rect containing '{' is used, because of the break below. For
				// "{2100.0, 40.0, ...}" left is 2100, and with pageWidth 700 the anchor is on page
				// 3, counted from 0.
				for (int j = 0; j < rectArray.length; j++) {
					if (!rectArray[j].contains("{")) {
						continue;
					}
					String rect = rectArray[j].replace("{", "").replace("}", "");
					String[] rectaa = rect.split(",");
					int left = (int)Double.parseDouble(rectaa[0].trim());
					int top = (int)Double.parseDouble(rectaa[1].trim());
					int page;
					if (verticalMode) {
						page = top / pageHeight;
					} else {
						page = left / pageWidth;
					}
					String parseId = style.getTagId();
					int currentNode = getCurrentNode();
					String nodeName = asset.getOpf().tags.get(currentNode);
					//页面统计到本地
					if (statsDao.insertRecord(bookId, nodeName, parseId, (int) contentWidth, (int) contentHeight, activity.getTextSize(), page, fontName)) {
						Map<String, Integer> stats = smallNcxPageNumberMap.get(nodeName);
						stats.put(parseId, page);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		paginate();
	}

	/**
	 * 书籍分页，直到完成全部分页或达到免费试读上限后终止分页
	 */
	private void paginate() {
		while (!activity.isAtFreeLimit()) {
			if (!running) {
				return;
			}
			//分页完成
			if (pagenationResult != null && pagenationResult.size() == asset.getOpf().tags.size()) {
				for (String key : pagenationResult.keySet()) {
				}
				if (pagenationListener != null) {
					pagenationListener.onLoaded();
				}
				running = false;
				return;
			}
			if (!firstRound) {
				nodeOffset *= -1;
				if (nodeOffset >= 0) {
					nodeOffset++;
				}
				// Offsets past either end are skipped. Once one side runs out, every other step is
				// skipped; once both have, the walk ends.
				if (getCurrentNode() < 0 || getCurrentNode() > asset.getOpf().tags.size() - 1) {
					if (baseNode - Math.abs(nodeOffset) < 0 && baseNode + Math.abs(nodeOffset) > asset.getOpf().tags.size() - 1) {
						break;
					}
					continue;
				}
			}
			if (getCurrentNode() < 0) {
				return;
			}
			int size = asset.getOpf().pages.size();
			// A missing or zero count means the node still needs loading. A counted node instead
			// lets the loop move on to the next offset.
			Integer pageCount = pagenationResult.get(asset.getOpf().tags.get(getCurrentNode()));
			if (pageCount == null || pageCount == 0) {
				if (size > 0) {
					if (getCurrentNode() >= 0 && getCurrentNode() < size) {
						//延迟50毫秒后加载当前节点
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								loadNode(getCurrentNode());
							}
						}.start();
					}
				}
				return;
			} else {
				if (firstRound) {
					firstRound = false;
				}
			}
		}
		cancelPagination();
	}

	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	public Map<String, Integer> getPagenationResult() {
		
		return pagenationResult;
	}

	public void setOnPagenationListener(PageStateListener listener) {

		pagenationListener = listener;
	}

	/**
	 * May fall outside the tag range while paginate walks past either end.
	 */
	public int getCurrentNode() {
		
		return baseNode + nodeOffset;
	}
	
	public Map<String, Map<String, Integer>> getSmallNcxPageNumberMap() {
		
		return smallNcxPageNumberMap;
	}
}
