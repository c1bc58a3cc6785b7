package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.ralrelix.epub.domain.EpubMedia;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import reader.BookmarkListener;
import reader.BaseReaderActivity;
import reader.EpubMediaWindow;
import reader.EventLog;
import reader.EpubPage;
import reader.PageSelectionListener;
import reader.PageTurnListener;
import reader.PagenationView;
import reader.SerializerView;
import reader.SettingDrawerView;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEpubActivity extends BaseReaderActivity implements PageSelectionListener, BookmarkListener, PageTurnListener, LoaderManager.LoaderCallbacks<Void> {

    // 控制流状态计数
    private static int branchState = 0;
    private static int branchSeed = 1;

    private final int MAX_COUNT = 80000;

    private final int START_POSITION = 39999;
    private int startIndex = 0;
    private int currentRightPosition;

    // true: 垂直; false: 非垂直
    private boolean isVertical;

    // 是否为手机
    private boolean isPhone;

    private List<EpubPage> pageList = new ArrayList<EpubPage>();


    //游标
    private int frontCursor = 0;
    private int endCursor = 0;

    private boolean hasCover = false;

    private DrawerLayout mDrawerLayout;
    private RelativeLayout rightSlideDrawerView;
    private TextView seekPageTv;

    private int DEFAULT_TEXT_SIZE = 110;

    private int textSize = DEFAULT_TEXT_SIZE;

    private double rationOfNode = 0;

    /* 阅读进度 */
    private SeekBar progressSeekBar;

    /* 分页显示 */
    private PagenationView pagenationView;

    // 页面显示
    private SerializerView serializerView;

    private EpubMediaWindow epubMediaWindows;

    // 标示是否是免费阅读
    public Boolean isFreeReading = false;

    // 是否是添加批注模式
    private boolean annotationMode = false;

    private LinearLayout annotationPanelWrapper;
    private LinearLayout annotationPanelMore;
    private int annotationPanelHeight;
    private int annotationPanelWidth;

    // 当前颜色模式
    private SettingDrawerView.ColorMode colorMode = SettingDrawerView.ColorMode.BROWN;

    private int searchWordNode = -1;

    // 是否选择了左页
    private boolean isSelectedAtLeftView = false;

    // 默认语言是否为繁体
    private boolean isDefaultLanguageTraditional = true;

    // 显示的语言是否为繁体
    private boolean displayLanguageTraditional = true;

    private boolean isShowTranslate = true;

    private RelativeLayout waitingView;

    // loader id
    private final int LOADER_ID_FOR_DOWNLOAD = 1;
    private final int LOADER_ID_FOR_STARTUP = 2;
    private final int LOADER_ID_FOR_DELETE_TRAIL = 4;
    private final int LOADER_ID_FOR_DEVICE_CHECK = 5;

    // 是否为新的阅读进度
    private boolean isNewReadingProgress = false;

    private List<EventLog> eventLogList = new ArrayList<EventLog>();

    // 是否为双页模式
    private boolean isSpreadMode;

    // 当前toolbar状态
    private int toolBarStatus = 0;

    // 判断此类的instance是否是为ut Test
    public boolean isForTest = false;

    // 注册数据变化监听器
    private SharedPreferences.OnSharedPreferenceChangeListener assetFontListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only a change to the asset font key rebuilds the reader. Other preference keys are
            // ignored.
            if (key.equals(NewEpubActivity.this.getAssetFontKey())) {

                // 关闭slide drawer view
                mDrawerLayout.closeDrawer(rightSlideDrawerView);

                NewEpubActivity.this.computeRationOfNode();


                if (pagenationView != null) {

                    pagenationView.clear();
                    pagenationView.load();
                }

                if (serializerView != null) {
                    serializerView.reset();
                    serializerView.refresh();
                }

                progressSeekBar.setVisibility(View.INVISIBLE);

                // isSpreadMode is refreshed before onConfigurationChanged and the view setup calls
                // that follow.
                isSpreadMode = NewEpubActivity.this.checkSpreadMode();

                NewEpubActivity.this.onConfigurationChanged();

                // 设定Pagenation view
                NewEpubActivity.this.initPagenationView();

                // 设置Pagenation滑动页初始显示页
                NewEpubActivity.this.initPager();

                // Runs after initPagenationView and initPager so the rebuilt pager starts at
                // startIndex.
                pagenationView.setPosition(startIndex);

                // 初始化serialize view
                NewEpubActivity.this.initSerializerView();

                // 初始化搜索view
                NewEpubActivity.this.initSearchView();

                // 初始化书签view
                NewEpubActivity.this.initBookmarkView();
            }
        }
    };

    private void closeMediaWindow() {
        // Does nothing when the media window was never created.
        if (epubMediaWindows != null) {
            epubMediaWindows.dismiss();
        }
    }

    /* 获取当前页中位置最靠前的嵌入媒体 */
    private EpubMedia findTopMediaInCurrentPage(List<EpubMedia> electedEpubMedias, int position, int height, int width) {
        EpubMedia topMedia = null;

        Iterator<EpubMedia> iterator = null;

        if (electedEpubMedias != null) {
            iterator = electedEpubMedias.iterator();

        } else {
            // 媒体列表为空
            return null;
        }


        for (;iterator.hasNext(); ) {
            EpubMedia epubMedia = iterator.next();
            // Only the first part of the split rect string is parsed, as JSON holding the media's
            // coordinates.
            String[] rect = epubMedia.getRect().split(decodeString(157, (byte) 63, (byte) encodedStringData[4]));

            try {
                // An empty first part leaves this media out of the search.
                if (rect[0].length() > 0 ) {

                    JSONObject xyJsonObject = new JSONObject(rect[0]);

                    // 垂直排版
                    if (isVertical) {
                        // 判断是第几直列
                        int currentTopPos = xyJsonObject.getInt(decodeString(200, (byte) encodedStringData[11], (byte) encodedStringData[66])) / height;
                        if (position != currentTopPos) {
                            continue;
                        }

                        if (topMedia != null) {
                            // Overwriting rect is harmless here because the current media's JSON
                            // has already been parsed.
                            rect = topMedia.getRect().split(decodeString(157, (byte) 63, (byte) encodedStringData[4]));
                            JSONObject topRectJsonObject = new JSONObject(rect[0]);
                            // Strict less-than keeps the earlier media when two share the same
                            // coordinate.
                            if (xyJsonObject.getInt(decodeString(200, (byte) encodedStringData[11], (byte) encodedStringData[66])) < topRectJsonObject.getInt(decodeString(200, (byte) encodedStringData[11], (byte) encodedStringData[66]))) {
                                topMedia = epubMedia;
                            }
                        } else {
                            topMedia = epubMedia;
                        }


                    } else {
                        // Horizontal layout does the same with width. With width 800, a value of
                        // 1700 lands on page 2.
                        int currentTopPos = xyJsonObject.getInt(decodeString(137, (byte) encodedStringData[59], (byte) encodedStringData[24])) / width;
                        if (position != currentTopPos) {
                            continue;
                        }

                        if (topMedia != null) {
                            rect = topMedia.getRect().split(decodeString(157, (byte) 63, (byte) encodedStringData[4]));
                            JSONObject topRectJsonObject = new JSONObject(rect[0]);
                            if (xyJsonObject.getInt(decodeString(137, (byte) encodedStringData[59], (byte) encodedStringData[24])) < topRectJsonObject.getInt(decodeString(137, (byte) encodedStringData[59], (byte) encodedStringData[24]))) {
                                topMedia = epubMedia;
                            }
                        } else {
                            topMedia = epubMedia;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return topMedia;
    }

    // 标注面板水平居中化
    private int getAnnotationPanelCenterPos(int pos, int paddingLeft) {

        // The panel is centered on pos, then clamped to the range from 0 to paddingLeft minus the
        // panel width. With width 200 and paddingLeft 600, pos 150 gives 50 and pos 550 gives 400.
        pos -= annotationPanelWidth / 2;

        if (pos < 0) pos = 0;
        // This clamp runs last, so when the panel is wider than paddingLeft the result is
        // negative.
        if (pos + annotationPanelWidth > paddingLeft) pos = paddingLeft - annotationPanelWidth;

        return pos;
    }

}
