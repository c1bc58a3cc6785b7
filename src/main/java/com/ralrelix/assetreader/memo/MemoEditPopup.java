/*
 * Lets the user edit one memo stamp in a popup built from the reader_memo layout. Each color
 * button recolors the memo and sends it to the AnnotationController straight away. The delete
 * button sets a flag and dismisses the popup. On dismissal, the popup either removes the memo or
 * saves the trimmed text into memo.imageUrl and updates it. The caller must assign memo before
 * showing the popup, because every listener uses it.
 */
package com.ralrelix.assetreader.memo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.core.content.ContextCompat;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.draw.BitmapStamp;

public final class MemoEditPopup extends PopupWindow {
    // 附加此对象的父容器
    private final AnnotationController overlay;
    private final View contentView;
    private final Context context;
    private final RelativeLayout wrapLayout;
    public final EditText editText;
    /**
     * Must be set before any button is clicked or the popup is dismissed; the click and dismiss
     * listeners read it directly.
     */
    public BitmapStamp memo;
    /**
     * Set by the delete button and read by the dismiss listener to choose between remove and
     * update; nothing in this class sets it back to false.
     */
    public boolean deleted = false;

    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            //不同按钮，触发的click事件不同
            int index = 0;
            int id = v.getId();
            if (id == R.id.memo_color_3_btn) {
                index = 3;
            } else if (id == R.id.memo_color_2_btn) {
                index = 2;
            } else if (id == R.id.memo_color_1_btn) {
                index = 1;
            }

            // The url, bitmap and index are all built from the same index, each appended to its
            // own name prefix; for example, the color-2 button appends 2 to all three prefixes.
            memo.url = ActionBarDrawerToggle$2.startsWith(91, "") + index;
            memo.bitmap = BitmapFactory.decodeResource(
                    MemoEditPopup.this.context.getResources(),
                    getResourceId(ActionBarDrawerToggle$2.startsWith(37, "") + index, ActionBarDrawerToggle$2.startsWith(-8, ""))
            );
            // Stores a resource id found by name, which updateBackgroundColor later resolves as a
            // color.
            memo.index = getResourceId(ActionBarDrawerToggle$2.startsWith(399, "") + index, ActionBarDrawerToggle$2.startsWith(56, ""));
            // Recolors the popup before the memo is persisted, so the popup and the page show the
            // same choice.
            MemoEditPopup.this.updateBackgroundColor();
            overlay.updateAnnotation(memo);
        }
    };

    public MemoEditPopup(Context context, AnnotationController overlay) {
        super(context);
        this.contentView = View.inflate(context, R.layout.reader_memo, null);
        setContentView(contentView);
        this.overlay = overlay;

        this.context = context;

        this.wrapLayout = (RelativeLayout) contentView.findViewById(R.id.memo_wrap);

        this.editText = (EditText) contentView.findViewById(R.id.memo_edit_text);

        ImageButton color3Btn = (ImageButton) contentView.findViewById(R.id.memo_color_3_btn);
        color3Btn.setOnClickListener(colorClickListener);

        ImageButton color2Btn = (ImageButton) contentView.findViewById(R.id.memo_color_2_btn);
        color2Btn.setOnClickListener(colorClickListener);

        ImageButton color1Btn = (ImageButton) contentView.findViewById(R.id.memo_color_1_btn);
        color1Btn.setOnClickListener(colorClickListener);

        ImageButton color0Btn = (ImageButton) contentView.findViewById(R.id.memo_color_0_btn);
        color0Btn.setOnClickListener(colorClickListener);

        ImageButton deleteBtn = (ImageButton) contentView.findViewById(R.id.memo_delete_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                deleted = true;
                MemoEditPopup.this.dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (deleted) {
                    overlay.removeAnnotation(memo);
                } else {
                    // Surrounding whitespace is trimmed before the text is kept in imageUrl and
                    // persisted.
                    memo.imageUrl = editText.getEditableText().toString().trim();
                    overlay.updateAnnotation(memo);
                }
            }
        });
    }

    public void updateBackgroundColor() {
        // If memo.index is 0, because getIdentifier found no match, ContextCompat.getColor throws
        // Resources.NotFoundException.
        wrapLayout.setBackgroundColor(ContextCompat.getColor(context, memo.index));
    }


    // 通过资源名称获取资源ID
    private int getResourceId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        String pkgName = context.getPackageName();
        return context.getResources().getIdentifier(name, type, pkgName);
    }
}
