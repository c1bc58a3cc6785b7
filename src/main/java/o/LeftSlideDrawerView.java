/*
 * Both reset and each tab click go through showTab, which marks the chosen tab, builds that tab's
 * list from the reader's current pagination and wires each row to the click listener with a spine
 * index and a page. The public fields are set from outside before use: showTab reads menuTabs,
 * menuListView, asset and the reader, and the notes and bookmarks tabs also read serializerView.
 * The click listener must be set before any row is chosen.
 */
package o;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.TocEntry;
import com.ralrelix.domain.epub.EpubCFIAnnotation;
import com.ralrelix.domain.epub.EpubCFIBookmark;
import com.ralrelix.epub.listadapter.AnnotationAdapter;
import com.ralrelix.epub.listadapter.BookmarkAdapter;
import com.ralrelix.epub.listadapter.TocAdapter;
import com.ralrelix.newepub.NewAnnoSerializerWebView;
import com.ralrelix.newepub.NewEpubActivity;

import java.util.List;

/**
 * The reader's left drawer: tabs for the table of contents, the notes and the bookmarks, each
 * listed with its page in the book; an entry chosen turns the reader to it. The reader fills it
 * with its layout and the book.
 */
public class LeftSlideDrawerView extends RelativeLayout {
    public NewEpubActivity activity;
    public Asset asset;
    public List<TocEntry> ncxTree;
    public String rootPath;
    public NewAnnoSerializerWebView serializerView;
    public String lineTabTitle;
    public String iconTabTitle;
    public LinearLayout menuTabs;
    public RelativeLayout tocTab;
    public ListView menuListView;
    public TocAdapter chapterIndex;
    private SlideDrawerClickListener clickListener;

    /**
     * One listener shared by all tab views, so a tap on any of them reaches showTab with the tab
     * that was tapped.
     */
    public final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View tab) {
            showTab(tab);
        }
    };

    public LeftSlideDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickListener(SlideDrawerClickListener listener) {
        clickListener = listener;
    }

    // the drawer opens on the contents, numbered by the pages laid out so far
    public void reset() {
        showTab(tocTab);
    }

    private void showTab(View tab) {
        // Only the tab passed is marked selected and its siblings are cleared; a view outside
        // menuTabs leaves none selected.
        for (int i = 0; i < menuTabs.getChildCount(); i++) {
            menuTabs.getChildAt(i).setSelected(menuTabs.getChildAt(i) == tab);
        }
        // Spine item ids in reading order; a note's or bookmark's item id becomes its position
        // here, and indexOf gives -1 for an unknown id, passed on as is.
        final List<String> spineIds = asset.getOpf().tags;
        if (tab.getId() == R.id.reader_menu_note_tab) {
            // A fresh adapter on each showing, so the list follows the current pagination and
            // stored notes.
            final AnnotationAdapter notes = new AnnotationAdapter(activity, activity.getPagenationResult(), serializerView.getAllExistedAnnoMap(), spineIds);
            menuListView.setContentDescription(lineTabTitle);
            menuListView.setAdapter(notes);
            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EpubCFIAnnotation note = notes.annotations.get(position);
                    // The spine index, the note's page within that item, and null because no
                    // search position applies.
                    clickListener.onItemClick(spineIds.indexOf(note.getItemId()), note.getPageNumber(), null);
                }
            });
        } else if (tab.getId() == R.id.reader_menu_bookmark_tab) {
            final BookmarkAdapter marks = new BookmarkAdapter(activity, activity.getPagenationResult(), serializerView.getAllExistedBookmarkMap(), spineIds);
            menuListView.setContentDescription(iconTabTitle);
            menuListView.setAdapter(marks);
            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EpubCFIBookmark mark = marks.bookmarks.get(position);
                    clickListener.onItemClick(spineIds.indexOf(mark.getItemId()), mark.getPageNumber(), null);
                }
            });
        } else {
            // The contents adapter is built once and kept; later showings only refresh its page
            // numbers, so its entries stay those of the first build.
            if (chapterIndex == null) {
                chapterIndex = new TocAdapter(activity, ncxTree, activity.getPagenationResult(), asset.getOpf().pages, spineIds);
            } else {
                chapterIndex.updatePageNumbers(activity.getPagenationResult());
            }
            menuListView.setContentDescription(null);
            menuListView.setAdapter(chapterIndex);
            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Contents entries open at page 0 of the spine item their file names.
                    clickListener.onItemClick(spineIndexOf(chapterIndex.items.get(position)), 0, null);
                }
            });
        }
    }

    // the spine item whose file the entry names (its fragment aside)
    private int spineIndexOf(TocEntry entry) {
        // Example: href "Text/ch2.xhtml#sec1" loses its fragment, then its folder, leaving
        // "ch2.xhtml".
        String file = entry.href.split("#")[0];
        file = file.substring(file.lastIndexOf('/') + 1);
        List<String> pages = asset.getOpf().pages;
        for (int i = 0; i < pages.size(); i++) {
            // A bare-name match or a path ending in "/ch2.xhtml" both count; the first such item
            // wins, so pages ["OEBPS/ch1.xhtml", "OEBPS/ch2.xhtml"] give 1.
            if (pages.get(i).equals(file) || pages.get(i).endsWith("/" + file)) {
                return i;
            }
        }
        // No match falls back to the first spine item.
        return 0;
    }
}
