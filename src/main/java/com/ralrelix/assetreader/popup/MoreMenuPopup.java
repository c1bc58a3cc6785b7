/*
 * Builds the reader's more-menu popup from a layout of four image buttons and forwards each tap to
 * the matching MoreMenuListener method. The document, audio and video flags decide whether the
 * search, audio and video buttons are shown, and the share button has no flag. The listener is
 * only called on clicks, so it is not touched while the popup is built.
 */
package com.ralrelix.assetreader.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.ralrelix.assetreader.R;

/**
 * 更多按钮弹出窗口；
 *
 */
public final class MoreMenuPopup extends PopupWindow {
    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public MoreMenuPopup(Context context, final MoreMenuListener listener, boolean document, boolean audio, boolean video) {
        super(context);

        View view = View.inflate(context, R.layout.reader_more_window, null);
        setContentView(view);

        final ImageButton searchButton = view.findViewById(R.id.reader_more_search_btn);
        // Hidden buttons use GONE, so they take no space in the layout; their click listeners are
        // still set but cannot be tapped.
        searchButton.setVisibility(document ? View.VISIBLE : View.GONE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSearchClick();
            }
        });

        final ImageButton audioButton = view.findViewById(R.id.reader_more_audio_btn);
        audioButton.setVisibility(audio ? View.VISIBLE : View.GONE);
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAudioClick();
            }
        });

        final ImageButton videoButton = view.findViewById(R.id.reader_more_video_btn);
        videoButton.setVisibility(video ? View.VISIBLE : View.GONE);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onVideoClick();
            }
        });

        final ImageButton shareButton = view.findViewById(R.id.reader_more_share_btn);
        // Share keeps whatever visibility the layout gives it.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShareClick();
            }
        });
    }
}
