/*
 * Shows a popup for one annotation where the user picks a color, edits a memo, deletes it, or
 * passes its text to search, wiki, translate or share actions. The constructor casts the context
 * to AnnotationCallbacks, and every change goes out through those callbacks. The caller must
 * assign the public annotation field first, because the color listener, the text actions and the
 * dismiss handler all dereference it. Each button that closes the popup ends in the dismiss
 * handler, which deletes the annotation if a delete was requested and otherwise saves the trimmed
 * memo and reports an update.
 */
package com.ralrelix.epub.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.core.content.ContextCompat;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.epub.EpubCFIAnnotation;

/**
 * 위치 : com.ralrelix.epub.ui.popup
 * 이름 : AnnotationMemoPopup
 * 설명 : 주석 관련 팝업창 ( 색, 메모 )
 */
public final class AnnotationMemoPopup extends PopupWindow {

    /**
     * Set only by the delete button and read by the dismiss handler to choose delete over save;
     * this class never clears it, so it stays true for this instance.
     */
    public boolean deleteRequested = false;
    /**
     * Its trimmed text becomes the annotation's notes on every dismiss that is not a delete.
     */
    public final EditText memoEdit;
    /**
     * Must be set before any button is used; a null value here makes the color listener and the
     * dismiss handler throw NullPointerException.
     */
    public EpubCFIAnnotation annotation;
    private View contentView;
    private Context context;
    /**
     * The context cast to AnnotationCallbacks; it receives updates, deletes and the text actions.
     */
    private AnnotationCallbacks callbacks;
    private RelativeLayout memoWrap;

    /**
     * Maps the tapped button to an index from 1 to 4 and looks up a color resource by a name made
     * of a fixed string plus that index. It then stores the color as hex on the annotation,
     * repaints the memo area and reports an update.
     */
    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A button not matched below, such as color0, keeps index 0.
            int c = 0;
            int id = v.getId();
            if (id == R.id.epub_annotation_color4) {
                c = 4;
            } else if (id == R.id.epub_annotation_color3) {
                c = 3;
            } else if (id == R.id.epub_annotation_color2) {
                c = 2;
            } else if (id == R.id.epub_annotation_color1) {
                c = 1;
            }

            // getIdentifier resolves the name at run time and returns 0 if no such resource
            // exists, in which case ContextCompat.getColor throws Resources.NotFoundException.
            final String packageName = context.getPackageName();
            final int colorId = context.getResources().
                    getIdentifier(ActionBarDrawerToggle$2.startsWith(351, "") + c, ActionBarDrawerToggle$2.startsWith(2209, ""), packageName);
            int color = ContextCompat.getColor(context, colorId);

            // Integer.toHexString gives the ARGB value, and dropping two characters removes the
            // alpha byte of an opaque color; for example 0xFFFFCC00 gives "ffffcc00" and then
            // "ffcc00".
            String colorStr = "";
            colorStr += Integer.toHexString(color).substring(2);

            annotation.setColor(colorStr);
            // The memo background gets the full ARGB value, while the annotation keeps only the
            // six-digit string.
            applyColor(ContextCompat.getColor(context, colorId));

            // Reports the color at once; a later dismiss that is not a delete reports the
            // annotation again with its notes.
            callbacks.updateAnnotation(annotation);
        }
    };

    /**
     * Inflates the layout and wires every button and the dismiss handler; a context that does not
     * implement AnnotationCallbacks makes the cast throw ClassCastException.
     */
    public AnnotationMemoPopup(Context context) {
        super(context);

        contentView = View.inflate(context, R.layout.reader_memo_epub, null);
        setContentView(contentView);

        this.context = context;
        this.callbacks = (AnnotationCallbacks) context;

        memoWrap = (RelativeLayout) contentView.findViewById(R.id.memo_wrap);
        memoEdit = (EditText) contentView.findViewById(R.id.memo_edit_text);

        ((ImageButton) contentView.findViewById(R.id.epub_annotation_color4))
                .setOnClickListener(colorClickListener);
        ((ImageButton) contentView.findViewById(R.id.epub_annotation_color3))
                .setOnClickListener(colorClickListener);
        ((ImageButton) contentView.findViewById(R.id.epub_annotation_color2))
                .setOnClickListener(colorClickListener);
        ((ImageButton) contentView.findViewById(R.id.epub_annotation_color1))
                .setOnClickListener(colorClickListener);
        ((ImageButton) contentView.findViewById(R.id.epub_annotation_color0))
                .setOnClickListener(colorClickListener);

        ((ImageButton) contentView.findViewById(R.id.memo_delete_btn))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag must be set before dismiss, because dismissing triggers the
                        // handler that reads it.
                        deleteRequested = true;
                        dismiss();
                    }
                });

        ((ImageButton) contentView.findViewById(R.id.epub_annotation_close))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        // 검색
        ((ImageButton) contentView.findViewById(R.id.epub_annotation_search))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first triggers the memo save and update before the selected
                        // text goes to the search callback.
                        dismiss();
                        callbacks.searchAnnotation(annotation.getText());
                    }
                });

        // 위키
        ((ImageButton) contentView.findViewById(R.id.epub_annotation_wiki))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same order as search: dismiss, then pass the text to the wiki callback.
                        dismiss();
                        callbacks.wikiAnnotation(annotation.getText());
                    }
                });

        // 번역
        ((ImageButton) contentView.findViewById(R.id.epub_annotation_translate))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same order: dismiss, then pass the text to the translate callback.
                        dismiss();
                        callbacks.translateAnnotation(annotation.getText());
                    }
                });

        // 공유
        ((ImageButton) contentView.findViewById(R.id.epub_annotation_share))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same order: dismiss, then pass the text to the share callback.
                        dismiss();
                        callbacks.shareAnnotation(annotation.getText());
                    }
                });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (deleteRequested) {
                    callbacks.deleteAnnotation(annotation);
                } else {
                    // The notes are overwritten with the trimmed editor text each time, so an
                    // empty or blank editor clears any existing notes.
                    annotation.setNotes(memoEdit.getEditableText().toString().trim());
                    callbacks.updateAnnotation(annotation);
                }
            }
        });

    }

    /**
     * Changes only the memo area's background and leaves the annotation's stored color as it is.
     */
    public void applyColor(int color) {
        memoWrap.setBackgroundColor(color);
    }
}
