package com.ralrelix.assetreader.popup;

/**
 * 更多视图选项监听器
 *
 */
public interface MoreMenuListener {
    /**
     * 查找监听
     */
    void onSearchClick();

    /**
     * 音频监听
     */
    void onAudioClick();

    /**
     * 视频监听
     */
    void onVideoClick();

    /**
     * 分享按钮监听
     */
    void onShareClick();
}
