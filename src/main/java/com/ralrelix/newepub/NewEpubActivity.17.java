package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import core.BaseReaderActivity;
import core.ChapterIndex;
import core.DrawerCallback;
import core.EpubPage;
import core.EpubViewCallback;
import core.LeftSlideDrawerView;
import core.SearchCallback;
import core.SearchDrawer;
import core.SearchWebView;

/**
 * Reader screen for an EPUB asset, with a text-selection annotation panel, a search drawer backed
 * by its own web view, and a seek bar that previews the chapter and page before jumping.
 */
public class NewEpubActivity extends BaseReaderActivity implements EpubViewCallback, SearchCallback, DrawerCallback, LoaderManager.LoaderCallbacks<Void> {

    private static int flowCounterA;
    private static int flowCounterB;
    static {
        flowCounterA = 0;
        flowCounterB = 1;
    }

    private RelativeLayout annotationPanel;
    private EpubPage annotationPageObject;
    private int annotationPanelHeight;
    private String selectedText;
    private LinearLayout annotationPanelWrapper;
    private LinearLayout annotationPanelMore;
    private LinearLayout annotationPanelColor;
    private LinearLayout annotationPanelInner;
    private ImageView annotationPanelLeftAnchor;
    private ImageView annotationPanelRightAnchor;
    private ImageView annotationPanelTopAnchor;
    private ImageView annotationPanelBottomAnchor;
    private ImageButton panelSearchBtn;
    private ImageButton panelWikiBtn;
    private ImageButton panelTranslateBtn;
    private ImageButton panelShareBtn;
    private LeftSlideDrawerView leftSlideDrawerView;

    private SearchWebView searchView;
    private SearchDrawer searchDrawerView;
    private float densityDpi;
    private int finalWebViewHeight;

    private int textSize;

    private SeekBar progressSeekBar;
    private LinearLayout seekTv;
    private TextView seekTitleTv;

    private TextView seekPageTv;

    private Asset asset;

    private int finalWebViewWidth;

    /**
     * Returns a vertical position for the annotation panel. With panel height 200 and top 150, 150
     * - 200 is not positive, so bottom is used. If bottom is 900 on a 1000 screen, 900 + 200
     * exceeds it and the result is 500 - 100 = 400. A top exactly equal to the panel height gives
     * 0 and also falls back to bottom.
     */
    private int getAnnotationPanelSidePos(int top, int bottom, int screenHeight) {
        // Use the position one panel height above top while it stays positive, else bottom
        int pos = top - this.annotationPanelHeight > 0 ? top - this.annotationPanelHeight : bottom;
        // Center the panel when it would reach past screenHeight
        if (pos + this.annotationPanelHeight > screenHeight) {
            return screenHeight / 2 - this.annotationPanelHeight / 2;
        }
        return pos;
    }

    /**
     * Gives the search web view the reader's text zoom and page size before resetting the drawer.
     * finalWebViewWidth, finalWebViewHeight and densityDpi must already be set.
     */
    private void initSearchView() {
        this.searchView.getSettings().setTextZoom(this.textSize);
        this.searchView.setScreenInfo(this.finalWebViewHeight, this.finalWebViewWidth, this.densityDpi);
        this.searchView.getLayoutParams().width = this.finalWebViewWidth;
        this.searchView.getLayoutParams().height = this.finalWebViewHeight;
        this.searchDrawerView.reset();
    }

    private void initialAnnotationPanel() {
        this.annotationPanelLeftAnchor = (ImageView) this.findViewById(R.id.epub_annotation_panel_left_anchor);
        this.annotationPanelTopAnchor = (ImageView) this.findViewById(R.id.epub_annotation_panel_top_anchor);
        this.annotationPanelRightAnchor = (ImageView) this.findViewById(R.id.epub_annotation_panel_right_anchor);
        this.annotationPanelBottomAnchor = (ImageView) this.findViewById(R.id.epub_annotation_panel_bottom_anchor);
        this.annotationPanel = (RelativeLayout) this.findViewById(R.id.epub_annotation_panel);
        this.annotationPanelWrapper = (LinearLayout) this.findViewById(R.id.epub_annotation_panel_wrapper);
        this.annotationPanelInner = (LinearLayout) this.findViewById(R.id.epub_annotation_panel_inner);
        this.annotationPanelMore = (LinearLayout) this.findViewById(R.id.epub_annotation_panel_more);
        this.annotationPanelColor = (LinearLayout) this.findViewById(R.id.epub_annotation_panel_color);
        this.panelSearchBtn = (ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_search);
        this.panelSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NewEpubActivity.this.onClickSearchBtn(null);
                NewEpubActivity.this.searchDrawerView.search(NewEpubActivity.this.selectedText);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        this.panelWikiBtn = (ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_wiki);
        this.panelWikiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // selectedText must be non-null here. The byte count equals the char count only
                // when every char encodes to one byte in the platform default charset, as ASCII
                // does under UTF-8. Such text goes to the English page unencoded, and anything
                // else goes to the Chinese page encoded.
                if (NewEpubActivity.this.selectedText.getBytes().length == NewEpubActivity.this.selectedText.length()) {
                    NewEpubActivity.this.searchByBrowser("http://en.m.wikipedia.org/wiki/" + NewEpubActivity.this.selectedText);
                }
                else {
                    try {
                        // URLEncoder does form encoding and turns spaces into "+", which a path
                        // segment would read literally, so they become "%20".
                        NewEpubActivity.this.searchByBrowser("http://zh.m.wikipedia.org/wiki/" + URLEncoder.encode(NewEpubActivity.this.selectedText, "UTF-8").replace("+", "%20"));
                    }
                    catch (UnsupportedEncodingException ex) {
                        // UTF-8 is a charset every Java platform must support. This fallback uses
                        // the single-argument encode, which takes the platform default charset.
                        NewEpubActivity.this.searchByBrowser("http://zh.m.wikipedia.org/wiki/" + URLEncoder.encode(NewEpubActivity.this.selectedText).replace("+", "%20"));
                    }
                }
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        this.panelTranslateBtn = (ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_translate);
        this.panelTranslateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (NewEpubActivity.this.selectedText.getBytes().length == NewEpubActivity.this.selectedText.length()) {
                    NewEpubActivity.this.searchByBrowser("http://translate.google.com/m?hl=en&tl=zh-TW&ie=UTF-8&prev=_m&q=" + NewEpubActivity.this.selectedText);
                }
                else {
                    try {
                        // The text sits in the query string, where "+" already reads as a space,
                        // so no "%20" replacement is made.
                        NewEpubActivity.this.searchByBrowser("http://translate.google.com/m?hl=zh-TW&sl=zh-CN&tl=en&ie=UTF-8&prev=_m&q=" + URLEncoder.encode(NewEpubActivity.this.selectedText, "UTF-8"));
                    }
                    catch (UnsupportedEncodingException ex) {
                        NewEpubActivity.this.searchByBrowser("http://translate.google.com/m?hl=zh-TW&sl=zh-CN&tl=en&ie=UTF-8&prev=_m&q=" + URLEncoder.encode(NewEpubActivity.this.selectedText));
                    }
                }
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        this.panelShareBtn = (ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_share);
        this.panelShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NewEpubActivity.this.closeSelectionMode();
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // asset must be set here, since its title and id are read without a null check.
                intent.putExtra("android.intent.extra.SUBJECT", NewEpubActivity.this.getString(R.string.share_book_title) + " [" + NewEpubActivity.this.asset.getTitle() + "]");
                intent.putExtra("android.intent.extra.TEXT", NewEpubActivity.this.selectedText + "\n https://ebook.bookstore.example/bookDetail.jsp?id=" + NewEpubActivity.this.asset.getId());
                intent.setType("text/plain");
                NewEpubActivity.this.startActivity(intent);
            }
        });
        ((ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_color0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // ContextCompat.getColor returns ARGB. For an opaque color such as 0xFFFF8800 the
                // hex string is "ffff8800", and substring(2) drops the alpha to give "#ff8800".
                final String string = "#" + Integer.toHexString(ContextCompat.getColor(NewEpubActivity.this, R.color.epub_annotation_color_0)).substring(2);
                NewEpubActivity.this.getEpubViewByPageObject(NewEpubActivity.this.annotationPageObject).webView.highlightSelection(string);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        ((ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_color1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String string = "#" + Integer.toHexString(ContextCompat.getColor(NewEpubActivity.this, R.color.epub_annotation_color_1)).substring(2);
                NewEpubActivity.this.getEpubViewByPageObject(NewEpubActivity.this.annotationPageObject).webView.highlightSelection(string);
                NewEpubActivity.this.annotationPanel.setVisibility(8);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        ((ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_color2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String string = "#" + Integer.toHexString(ContextCompat.getColor(NewEpubActivity.this, R.color.epub_annotation_color_2)).substring(2);
                NewEpubActivity.this.getEpubViewByPageObject(NewEpubActivity.this.annotationPageObject).webView.highlightSelection(string);
                // 8 is View.GONE; the panel is hidden right after the highlight is applied.
                NewEpubActivity.this.annotationPanel.setVisibility(8);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        ((ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_color3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String string = "#" + Integer.toHexString(ContextCompat.getColor(NewEpubActivity.this, R.color.epub_annotation_color_3)).substring(2);
                NewEpubActivity.this.getEpubViewByPageObject(NewEpubActivity.this.annotationPageObject).webView.highlightSelection(string);
                NewEpubActivity.this.annotationPanel.setVisibility(8);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        ((ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_color4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String string = "#" + Integer.toHexString(ContextCompat.getColor(NewEpubActivity.this, R.color.epub_annotation_color_4)).substring(2);
                NewEpubActivity.this.getEpubViewByPageObject(NewEpubActivity.this.annotationPageObject).webView.highlightSelection(string);
                NewEpubActivity.this.annotationPanel.setVisibility(8);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
    }

    private void initialSeekBar() {
        this.seekTv = (LinearLayout) this.findViewById(R.id.seekTv);
        this.seekTitleTv = (TextView) this.findViewById(R.id.seekTitleTv);
        this.seekPageTv = (TextView) this.findViewById(R.id.seekPageTv);
        (this.progressSeekBar = (SeekBar) this.findViewById(R.id.progressSeekBar)).setVisibility(4);
        this.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser) {
                // Only user drags update the preview label; progress set from code leaves it
                // unchanged.
                if (fromUser) {
                    final LeftSlideDrawerView drawer = NewEpubActivity.this.leftSlideDrawerView;
                    // The chapter index is built on first use
                    if (drawer.chapterIndex == null) {
                        drawer.chapterIndex = new ChapterIndex(drawer.activity, drawer.bookInfo,
                                drawer.activity.getPagenationResult(), drawer.navPoints, drawer.epubBook.getOpf().spine);
                    }
                    // The index is kept on the drawer, so later drags reuse it instead of
                    // rebuilding.
                    final ChapterIndex chapterIndex = drawer.chapterIndex;
                    String chapterTitle;
                    if (chapterIndex.chapters != null && chapterIndex.chapters.size() != 0) {
                        // Take the chapter before the first one starting at or after this page
                        int index;
                        // With chapters starting at pages 1, 10 and 20 and progress 15, the loop
                        // stops at index 2 and the label shows the chapter starting at 10. Past
                        // the last start, the loop stops at size and the last chapter is shown.
                        for (index = 0; index < chapterIndex.chapters.size() && chapterIndex.chapters.get(index).startPage < progress; index++) {}
                        // Index 0 means progress is at or before the first chapter's start, so the
                        // first chapter is used rather than index -1.
                        final int chapterPos = index == 0 ? index : index - 1;
                        chapterTitle = chapterIndex.chapters.get(chapterPos).title;
                    }
                    else {
                        // With no chapters, the title view is cleared by setting null text.
                        chapterTitle = null;
                    }
                    NewEpubActivity.this.seekTv.setVisibility(0);
                    NewEpubActivity.this.seekTitleTv.setText(chapterTitle);
                    // Shows, for example, "15 / 300" for progress 15 on a bar whose max is 300.
                    NewEpubActivity.this.seekPageTv.setText(String.valueOf(progress) + " / " + String.valueOf(seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // 8 is View.GONE. The label hides and the reader jumps only when the drag ends, so
                // one drag turns to a single page rather than one per progress step.
                NewEpubActivity.this.seekTv.setVisibility(8);
                NewEpubActivity.this.turnPageByPageNumOfBook(seekBar.getProgress());
            }
        });
        // Decoded results are not used
        decodeString((short) encodedStringData[50], (byte) encodedStringData[225], (byte) encodedStringData[6]);
        decodeString(233, (byte) encodedStringData[259], (byte) encodedStringData[6]);
    }

    /**
     * True only when an asset is loaded and its vendor equals one of three decoded strings. A null
     * asset returns false before any decoding.
     */
    private boolean isCooctp() {
        if (this.asset == null) {
            return false;
        }
        return decodeString((short) encodedStringData[4], (byte) -encodedStringData[218], (byte) encodedStringData[9]).equals(this.asset.getVendor())
                || decodeString(196, (byte) encodedStringData[225], (byte) encodedStringData[24]).equals(this.asset.getVendor())
                || decodeString((short) (encodedStringData[12] - 1), (byte) -encodedStringData[218], (byte) encodedStringData[124]).equals(this.asset.getVendor());
    }

    /**
     * Returns value times 1024 by doubling ten times, so qq(3) is 3072. Inputs above 2097151 or
     * below -2097152 wrap around in int arithmetic without any check.
     */
    private int qq(final int value) {
        final int times2 = value + value;
        final int times4 = times2 + times2;
        final int times8 = times4 + times4;
        final int times16 = times8 + times8;
        final int times32 = times16 + times16;
        final int times64 = times32 + times32;
        final int times128 = times64 + times64;
        final int times256 = times128 + times128;
        final int times512 = times256 + times256;
        // Decoded results are not used
        decodeString((short) encodedStringData[50], (byte) encodedStringData[225], (byte) encodedStringData[6]);
        decodeString(233, (byte) encodedStringData[259], (byte) encodedStringData[6]);
        return times512 + times512;
    }
}
