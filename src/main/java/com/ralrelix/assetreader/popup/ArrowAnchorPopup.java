/*
 * Builds a popup whose content is the anchor layout with a triangle image. The triangle bitmap is
 * wrapped in a CornerDrawable whose color field is set before it is placed in the layout's
 * ImageView.
 */
package com.ralrelix.assetreader.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.draw.CornerDrawable;

/**
 * 箭头，用于编辑更多等顶部菜单时的箭头；
 *
 */
public final class ArrowAnchorPopup extends PopupWindow {
    private final View anchorView;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ArrowAnchorPopup(Context context) {
        super(context);
        // 加载指示View
        anchorView = View.inflate(context, R.layout.reader_more_popup_anchor, null);
        setContentView(anchorView);
        // 换个颜色
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.reader_edit_popup_triangle);

        CornerDrawable cornerDrawable = new CornerDrawable(bitmap);
        // color is assigned as a plain field, so invalidateSelf follows to request a redraw with
        // it.
        cornerDrawable.color = Color.parseColor(ActionBarDrawerToggle$2.startsWith(4, ""));
        cornerDrawable.invalidateSelf();
        ImageView arrowImageView = anchorView.findViewById(R.id.anchorImageView);
        arrowImageView.setImageDrawable(cornerDrawable);
    }
}
