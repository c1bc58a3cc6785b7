package com.ralrelix.newepub;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.annotation.AnnotationDao;
import com.ralrelix.dao.annotation.BookmarkDao;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.epub.EpubCFIAnnotation;
import com.ralrelix.domain.epub.EpubCFIBookmark;
import com.ralrelix.epub.jsbridge.PageStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAnnoSerializerWebView extends NewBTWebView {
	
	int currentIndex;
	HashMap<String, List<EpubCFIBookmark>> bookmarkMap;
	HashMap<String, List<EpubCFIAnnotation>> annoMap;
	List<String> itemIds;
	private PageStateListener pagenationListener;
	boolean serializing = false;

	public NewAnnoSerializerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		bookmarkMap = new HashMap<String, List<EpubCFIBookmark>>();
		annoMap = new HashMap<String, List<EpubCFIAnnotation>>();
	}
	
	public int getCurrentNode() {
		return asset.getOpf().tags.indexOf(itemIds.get(currentIndex));
	}
	
	@Override
	public final void onContentReady(float t, float l) {
		if(!serializing) {
			return;
		}
		
		String itemId = itemIds.get(currentIndex);
		List<EpubCFIAnnotation> annotations = annoMap.get(itemId);
		List<EpubCFIBookmark> bookmarks = bookmarkMap.get(itemId);
		try {
			JSONArray array = new JSONArray();
			if(annotations != null) {
				for(EpubCFIAnnotation anno: annotations) {
					// 저장된 cfi 값은 JSON 객체 형식이어야 함. 그렇지 않은 경우 error 발생함.
					JSONObject annoObject = new JSONObject(anno.getCfi());
					JSONObject parent = new JSONObject();
					parent.put(ActionBar$1.split("\u007fxh~c", 39), annoObject);
					array.put(parent);
				}
			}
			
			if(bookmarks != null) {
				for(EpubCFIBookmark book: bookmarks) {
					// 저장된 cfi 값은 JSON 객체 형식이어야 함. 그렇지 않은 경우 error 발생함.
					JSONObject annoObject = new JSONObject(book.getCfi());
					JSONObject parent = new JSONObject();
					parent.put(ActionBar$1.split("|ugs`", 4), annoObject);
					array.put(parent);
				}
			}
			
			final String postingText = array.toString();
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					loadUrl(ActionBar$1.split("#+=->-=9!&i$4$$=\u0001\n:(5-w'", -23) + postingText + ActionBar$1.split("(9*", 15));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			nextItem();
		}
	}
	
	@Override
	public final void updatePageNumbers(String cfiList) {
		try {
			String itemId = itemIds.get(currentIndex);
			List<EpubCFIAnnotation> annotations = annoMap.get(itemId);
			List<EpubCFIBookmark> bookmarks = bookmarkMap.get(itemId);
			JSONArray array = new JSONArray(cfiList);
			for(int i = 0; i < array.length(); i++) {
				String cfi = array.getJSONObject(i).getString(ActionBarDrawerToggle$2.startsWith(4, "|ugs`"));
				// position은 "{x,y}" 형식임.
				String position = array.getJSONObject(i).getString(ActionBarDrawerToggle$2.startsWith(689, "cwp`f"));
				position = position.replace("{", "");
				position = position.replace("}", "");
				String[] pos = position.split(",");
				int x = (int) (Double.parseDouble(pos[0].trim()) * positionScale);
				int y = (int) (Double.parseDouble(pos[1].trim()) * positionScale);
				
				// 위치를 페이지 크기로 나누어 페이지 번호를 구한다.
				int page;
				if(verticalMode) {
					page = (int) (y / (double) scaledPageHeight);
				} else {
					page = (int) (x / (double) scaledPageWidth);
				}
				
				if(annotations != null) {
					if(i < annotations.size()) {
						for(int j = 0; j < annotations.size(); j++) {
							if(annotations.get(j).getCfi().equals(cfi))
								annotations.get(j).setPageNumber(page);
						}
					}
				}
				
				if(bookmarks != null) {
					for(int j = 0; j < bookmarks.size(); j++) {
						if(bookmarks.get(j).getCfi().equals(cfi))
							bookmarks.get(j).setPageNumber(page);
					}
				}
			}

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.refreshUIBySerializer(itemId);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		nextItem();
	}
	
	void nextItem() {
		if(!serializing)
			return;
		
		int count = itemIds.size();
		currentIndex++;
		if(count == 0 || count == currentIndex) {
			serializing = false;
			
			if(pagenationListener != null)
				pagenationListener.onLoaded();
		} else {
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
	
	public final void loadItems() {
		clearMaps();
		itemIds = new ArrayList<String>();
		List<EpubCFIAnnotation> allAnnotations = new AnnotationDao().findAnnotations(bookSerialId);
		for(EpubCFIAnnotation annotation: allAnnotations) {
			String itemId = annotation.getItemId();
			List<EpubCFIAnnotation> annos = annoMap.get(itemId);
			if(annos == null) {
				annos = new ArrayList<EpubCFIAnnotation>();
			}
			
			annos.add(annotation);
			annoMap.put(itemId, annos);
			
			if(!itemIds.contains(itemId)) {
				itemIds.add(itemId);					
			}
		}
		
		synchronized(bookmarkMap) {
			List<EpubCFIBookmark> allBookmarks = new BookmarkDao().listBookmarks(bookSerialId);
			for(EpubCFIBookmark bookmark: allBookmarks) {
				String itemId = bookmark.getItemId();
				List<EpubCFIBookmark> bookmarks = bookmarkMap.get(itemId);
				if(bookmarks == null) {
					bookmarks = new ArrayList<EpubCFIBookmark>();
				}
				
				bookmarks.add(bookmark);
				bookmarkMap.put(itemId, bookmarks);
				
				if(!itemIds.contains(itemId)) {
					itemIds.add(itemId);					
				}
			}
		}
		serializing = false;
	}
	
	public final void clearMaps() {
		synchronized(bookmarkMap) {
			bookmarkMap.clear();
		}
		synchronized(annoMap) {
			annoMap.clear();
		}
	}
	
	public final boolean hasBookmark(String itemId, int pageNo) {
		List<EpubCFIBookmark> bookmarks = bookmarkMap.get(itemId);
		boolean result = false;
		if(bookmarks != null) {
			for(EpubCFIBookmark b: bookmarks) {
				if(b.getPageNumber() == pageNo) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	public void setOnPagenationListener(PageStateListener pLis) {
		pagenationListener = pLis;
	}
	
	public final void cancelSerializing() {
		if(serializing)
			serializing = false;
	}
	
	// 한 페이지 내의 북마크를 모두 삭제한다.
	public final void removeBookmarks(String itemId, int pageNumber) {
		synchronized(bookmarkMap) {
			List<EpubCFIBookmark> bookmarks = bookmarkMap.get(itemId);
			if(bookmarks != null) {
				List<EpubCFIBookmark> markList = new ArrayList<EpubCFIBookmark>();
				BookmarkDao bDao = new BookmarkDao();
				for(EpubCFIBookmark b: bookmarks) {
					if(b.getPageNumber() == pageNumber) {
						b.setSyncStatus(SyncStatus.DELETED);
						b.refreshUpdateTime();
						bDao.updateBookmark(b);
						markList.add(b);
					}
				}
				
				bookmarks.removeAll(markList);
			}
		}
	}
	
	public final void removeAnnotations(String itemId, EpubCFIAnnotation note) {
		synchronized(annoMap) {
			List<EpubCFIAnnotation> annotations = annoMap.get(itemId);
			if(annotations == null) {
				return;
			}
			List<EpubCFIAnnotation> deleteTarget = new ArrayList<EpubCFIAnnotation>();
			for(EpubCFIAnnotation anno: annotations) {
				if(anno.getCfi().equals(note.getCfi())) {
					deleteTarget.add(anno);
				}
			}
			
			annotations.removeAll(deleteTarget);
		}
	}
	
	public HashMap<String, List<EpubCFIBookmark>> getAllExistedBookmarkMap() {
		return bookmarkMap;
	}
	
	public HashMap<String, List<EpubCFIAnnotation>> getAllExistedAnnoMap() {
		return annoMap;
	}
}
