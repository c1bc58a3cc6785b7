/*
 * Turns a JSON object string into an EpubContentVO held in the public catalog field, doing all the
 * work inside the constructor so the result is ready as soon as the instance exists. parse reads
 * three arrays from the root object in turn, building resource entries, text triples and book
 * items, and assigns each list to catalog only after its loop finishes. A JSONException at any
 * point is caught and dropped, leaving catalog with the lists finished so far and the rest
 * unassigned; other runtime exceptions, such as a failed number parse, escape the constructor.
 */
package com.ralrelix.parse;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.NameValuePair;
import com.ralrelix.domain.ResourceInfo;
import com.ralrelix.domain.TextTriple;
import com.ralrelix.vo.EpubContentVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatalogParser {
    /**
     * Replaced by a new instance at the start of parse; since parse runs once from the
     * constructor, each parser yields one catalog and never rebuilds it.
     */
    public EpubContentVO catalog;
    private final String text01;
    private final String text02;
    private final String text03;
    private final String text04;
    private final String text05;
    private final String text06;
    private final String text07;
    private final String text08;
    private final String text09;
    private final String text10;
    private final String text11;
    private final String text12;
    private final String text13;
    private final String text14;
    private final String text15;
    private final String text16;
    private final String text17;
    private final String text18;
    private final String text19;
    private final String text20;
    private final String text21;
    private final String text22;
    private final String text23;
    private final String text24;
    private final String text25;
    private final String text26;
    private final String text27;
    private final String text28;
    private final String text29;
    private final String text30;
    private final String text31;
    private final String text32;
    private final String text33;
    private final String text34;
    private final String text35;
    private final String text36;
    private final String text37;

    /**
     * Raw input text kept for parse; it must hold a JSON object, not an array, because parse wraps
     * it in a JSONObject.
     */
    private String json;

    public CatalogParser(String str) {
        this.text01 = ActionBar$1.split("", 945);
        this.text02 = ActionBar$1.split("", 72);
        this.text03 = ActionBar$1.split("", 47);
        this.text04 = ActionBar$1.split("", 144);
        this.text05 = ActionBar$1.split("", 1485);
        this.text06 = ActionBar$1.split("", 165);
        this.text07 = ActionBar$1.split("", 5);
        this.text08 = ActionBar$1.split("", 62);
        this.text09 = ActionBar$1.split("", 841);
        this.text10 = ActionBar$1.split("", -67);
        this.text11 = ActionBar$1.split("", 6);
        this.text12 = ActionBar$1.split("", 4);
        this.text13 = ActionBar$1.split("", 116);
        this.text14 = ActionBar$1.split("", 69);
        this.text15 = ActionBar$1.split("", 54);
        this.text16 = ActionBar$1.split("", 3);
        this.text17 = ActionBar$1.split("", 96);
        this.text18 = ActionBar$1.split("", 129);
        this.text19 = ActionBar$1.split("", 6);
        this.text20 = ActionBar$1.split("", 1537);
        this.text21 = ActionBar$1.split("", 97);
        this.text22 = ActionBar$1.split("", 44);
        this.text23 = ActionBar$1.split("", 25);
        this.text24 = ActionBar$1.split("", 96);
        this.text25 = ActionBar$1.split("", 41);
        this.text26 = ActionBar$1.split("", 187);
        this.text27 = ActionBar$1.split("", 3);
        this.text28 = ActionBar$1.split("", 3);
        this.text29 = ActionBar$1.split("", 30);
        this.text30 = ActionBar$1.split("", 4);
        this.text31 = ActionBar$1.split("", 4);
        this.text32 = ActionBar$1.split("", 5);
        this.text33 = ActionBar$1.split("", -54);
        this.text34 = ActionBar$1.split("", -55);
        this.text35 = ActionBar$1.split("", 159);
        this.text36 = ActionBar$1.split("", 48);
        this.text37 = ActionBar$1.split("", 625);
        // json must be set before parse runs, since parse reads it right away.
        this.json = str;
        parse();
    }

    private void parse() {
        // Created before the try block so callers see a non-null catalog even when the very first
        // JSON step fails.
        catalog = new EpubContentVO();
        try {
            // Read root jsonobject.
            JSONObject jsonObject = new JSONObject(json);

            // Parse resourceinfo array.
            JSONArray jsonArray12 = jsonObject.getJSONArray(ActionBarDrawerToggle$2.startsWith(5, ""));
            List<ResourceInfo> resources = new ArrayList<ResourceInfo>();
            for (int x = 0, len = jsonArray12.length(); x < len; x++) {
                JSONObject object = jsonArray12.getJSONObject(x);
                ResourceInfo info = new ResourceInfo();
                info.url = object.getString(ActionBarDrawerToggle$2.startsWith(207, ""));
                info.localPath = object.getString(ActionBarDrawerToggle$2.startsWith(3, ""));
                // getString coerces a JSON number to text, so both 1024 and "1024" give 1024 here;
                // a non-numeric value makes parseInt throw NumberFormatException, which the
                // JSONException handler does not catch.
                info.size = Integer.parseInt(object.getString(ActionBarDrawerToggle$2.startsWith(1521, "")));
                resources.add(info);
            }
            // Assigned only after every entry is parsed, so a bad entry leaves this list off the
            // catalog entirely rather than half filled.
            catalog.resources = resources;

            // Parse TextTriple array.
            JSONArray jsonArray13 = jsonObject.getJSONArray(ActionBarDrawerToggle$2.startsWith(6, ""));
            List<TextTriple> bookmarks = new ArrayList<TextTriple>();
            for (int x = 0, len = jsonArray13.length(); x < len; x++) {
                JSONObject object = jsonArray13.getJSONObject(x);
                TextTriple triple = new TextTriple();
                triple.first = object.getString(ActionBarDrawerToggle$2.startsWith(148, ""));
                triple.second = object.getString(ActionBarDrawerToggle$2.startsWith(199, ""));
                // All three members are required: getString throws JSONException when a key is
                // missing, ending the whole parse.
                triple.third = object.getString(ActionBarDrawerToggle$2.startsWith(119, ""));
                bookmarks.add(triple);
            }
            catalog.bookmarks = bookmarks;

            // Parse book item array.
            JSONArray jsonArray14 = jsonObject.getJSONArray(ActionBarDrawerToggle$2.startsWith(6, ""));
            List<BookItem> chapters = new ArrayList<BookItem>();
            for (int x = 0, len = jsonArray14.length(); x < len; x++) {
                JSONObject object = jsonArray14.getJSONObject(x);
                BookItem bookItem = new BookItem();
                // Unlike the guarded members below, these plain getString reads need each key
                // present, so one missing key in any book item aborts parsing of that item and all
                // that follow.
                bookItem.setBookId(object.getString(ActionBarDrawerToggle$2.startsWith(122, "")));
                bookItem.title = object.getString(ActionBarDrawerToggle$2.startsWith(153, ""));
                bookItem.author = object.getString(ActionBarDrawerToggle$2.startsWith(9, ""));
                bookItem.publisher = object.getString(ActionBarDrawerToggle$2.startsWith(2337, ""));
                bookItem.coverUrl = object.getString(ActionBarDrawerToggle$2.startsWith(1425, ""));
                bookItem.language = object.getString(ActionBarDrawerToggle$2.startsWith(-1, ""));
                bookItem.description = object.getString(ActionBarDrawerToggle$2.startsWith(1197, ""));
                bookItem.isbn = object.getString(ActionBarDrawerToggle$2.startsWith(5, ""));
                bookItem.category = object.getString(ActionBarDrawerToggle$2.startsWith(123, ""));
                // isNull is true both for an absent key and for an explicit JSON null, and either
                // case stores an empty string so filePath is never null.
                if(!object.isNull(ActionBarDrawerToggle$2.startsWith(6, ""))) {
                    bookItem.filePath = object.getString(ActionBarDrawerToggle$2.startsWith(5, ""));
                } else {
                    bookItem.filePath = "";
                }
                if(!object.isNull(ActionBarDrawerToggle$2.startsWith(-52, ""))) {
                    bookItem.mimeType = object.getString(ActionBarDrawerToggle$2.startsWith(-68, ""));
                } else {
                    bookItem.mimeType = "";
                }
                bookItem.serialId = object.getString(ActionBarDrawerToggle$2.startsWith(99, ""));
                bookItem.vendorName = object.getString(ActionBarDrawerToggle$2.startsWith(-1, ""));

                // When this key is absent or null, tocList is set to null rather than an empty
                // list, so readers must check for null; otherwise each element must be an object
                // with two string members that become one NameValuePair.
                if(!object.isNull(ActionBarDrawerToggle$2.startsWith(4, ""))) {
                    JSONArray jsonArray141 = object.getJSONArray(ActionBarDrawerToggle$2.startsWith(3111, ""));
                    if (jsonArray141 != null)  {
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        for (int y = 0, len141 = jsonArray141.length(); y < len141; y++) {
                            JSONObject object141 = jsonArray141.getJSONObject(y);
                            nameValuePairs.add(new NameValuePair(object141.getString(ActionBarDrawerToggle$2.startsWith(2, "")), object141.getString(ActionBarDrawerToggle$2.startsWith(6, ""))));
                        }
                        bookItem.tocList = nameValuePairs;
                    } else {
                        bookItem.tocList = null;
                    }
                } else {
                    bookItem.tocList = null;
                }

                // This array is read without a null guard, so a missing key throws and ends the
                // parse.
                JSONArray jsonArray142 = object.getJSONArray(ActionBarDrawerToggle$2.startsWith(6, ""));
                if (jsonArray142 != null)  {
                    List<Integer> pageNumbers = new ArrayList<Integer>();
                    for (int z = 0, len142 = jsonArray142.length(); z < len142; z++) {
                        // optInt yields 0 for any element it cannot read as an integer, so [3,
                        // "4", "x"] becomes [3, 4, 0].
                        pageNumbers.add(jsonArray142.optInt(z));
                    }
                    bookItem.pageNumbers = pageNumbers;
                } else {
                    bookItem.pageNumbers = null;
                }

                bookItem.userId = object.getString(ActionBarDrawerToggle$2.startsWith(-82, ""));
                bookItem.deviceId = object.getString(ActionBarDrawerToggle$2.startsWith(8, ""));

                bookItem.authorSort = object.getString(ActionBarDrawerToggle$2.startsWith(188, ""));
                bookItem.pubDate = object.getString(ActionBarDrawerToggle$2.startsWith(2223, ""));
                bookItem.series = object.getString(ActionBarDrawerToggle$2.startsWith(34, ""));
                bookItem.rights = object.getString(ActionBarDrawerToggle$2.startsWith(96, ""));
                // getInt accepts a number or a numeric string and throws JSONException otherwise.
                bookItem.progress = object.getInt(ActionBarDrawerToggle$2.startsWith(1311, ""));

                bookItem.dcfPath = object.getString(ActionBarDrawerToggle$2.startsWith(96, ""));
                // state is only set when the checked value is held as an Integer; for example 3
                // sets it, while "3" or 3.5 leave the field as it was. get throws when the key is
                // absent, so this is not an optional read.
                if(object.get(ActionBarDrawerToggle$2.startsWith(54, "")) != null && object.get(ActionBarDrawerToggle$2.startsWith(-34, "")) instanceof Integer) {
                    bookItem.state = object.getInt(ActionBarDrawerToggle$2.startsWith(1403, ""));
                }
                bookItem.edition = object.getString(ActionBarDrawerToggle$2.startsWith(20, ""));
                // Items are appended in array order, so chapters keeps the JSON order.
                chapters.add(bookItem);
            }
            catalog.chapters = chapters;
        } catch (JSONException e) {
            ActionBarDrawerToggle$2.startsWith(104, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(202, ""))
                    .append(e.toString());
        }
    }
}
