/*
 * Runs a text search inside the loaded node and turns the hits into page numbers. Once content is
 * measured, it calls the page script with searchWord. The script's reply reaches
 * onSearchRectsLoaded, which parses the hit list, stamps each hit with nodeIndex and a page
 * number, then notifies the listener. searchWord and nodeIndex are public fields that callers set
 * before the node is measured, since both are read during this round trip.
 */
package com.ralrelix.newepub;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.epub.jsbridge.PageStateListener;
import com.ralrelix.newepub.search.NewEpubSearchWord;

import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class NewSearchWebView extends NewBTWebView {

    public List<NewEpubSearchWord> searchResultList;
    public String searchWord;
    public int nodeIndex;
    private PageStateListener pagenationListener;

    public NewSearchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onContentMeasured(final float startX, final float endX) {
        // loadUrl is posted to the UI thread, where Android requires WebView calls to run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(ActionBar$1.split("ck}m~m}yaf)gpwe{qYtri{q4\u0015';0ma", 41) + escapeJsString(searchWord) + ActionBar$1.split("!+(}x~i$5", 6));
            }
        });
    }

    @Override
    public void onSearchRectsLoaded(String prcString) {
        try {
            JsonFactory jf = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper(jf);
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            jf.setCodec(mapper);
            JsonParser parser = jf.createJsonParser(prcString);
            JsonToken temp = parser.nextToken();
            while (temp != JsonToken.END_OBJECT) {
                if (temp == JsonToken.START_ARRAY) {
                    // The first array in the reply becomes the whole result list.
                    searchResultList = mapper.readValue(parser, mapper.getTypeFactory().constructCollectionType(List.class, NewEpubSearchWord.class));
                    break;
                }
                temp = parser.nextToken();
            }
            //设置节点号并计算页码
            for (NewEpubSearchWord result : searchResultList) {
                result.setNodeIndex(nodeIndex);
                String[] rectaa = result.getRects().replace("{", "").replace("}", "").split(",");
                int pageNumber = 0;
                // Script coordinates are multiplied by scale before being divided by the content
                // size, e.g. left 300 at scale 2 with width 480 gives page 1.
                int left = (int)(Double.parseDouble(rectaa[0].trim()) * scale);
                int top = (int)(Double.parseDouble(rectaa[1].trim()) * scale);
                if (verticalMode) {
                    pageNumber = (int) ((double) top / contentHeight);
                } else {
                    pageNumber = (int) ((double) left / contentWidth);
                }
                // The page stays 0 when the hit is on the first page, page numbers are hidden, the
                // first node is a cover, or pagination is not ready.
                if (pageNumber == 0 || pageNumberHidden){
                    pageNumber = 0;
                } else if (nodeIndex == 0 && hasCover()) {
                    pageNumber = 0;
                } else if (!pagenationReady){
                    pageNumber = 0;
                }
                result.setPageNumber(pageNumber);
            }
        } catch (Exception e) {
        }
        if (pagenationListener != null) {
            pagenationListener.onLoaded();
        }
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

    public void setPagenationListener(PageStateListener handler) {

        pagenationListener = handler;
    }

    public List<NewEpubSearchWord> getSearchResultList() {

        return searchResultList;
    }
}
