package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.view.View;
import android.widget.ImageButton;
import com.ralrelix.epub.domain.EpubMedia;
import java.util.Map;
import reader.BookmarkListener;
import reader.BaseReaderActivity;
import reader.EpubPage;
import reader.EpubPageView;
import reader.OpfPackage;
import reader.PageSelectionListener;
import reader.PageTurnListener;

public class NewEpubActivity extends BaseReaderActivity
    implements PageSelectionListener, BookmarkListener, PageTurnListener,
        LoaderManager.LoaderCallbacks<Void> {
    private  int currentLeftPosition;
    private  int currentRightPosition;
    private ImageButton mediaBtn;
    private float densityDpi;
    private boolean isSpreadMode;
    public Boolean isFreeReading;
    private OpfPackage assetOpf;
    private Map<String, String> mediaOverlay;
    private EpubMedia topMedia;

    /**
     * Shows the media button only when a visible page maps to a media overlay entry and has media
     * inside it. topMedia then holds that media, tagged with its smil and node index.
     */
    public void refreshMediaBtn() {
        if (isFreeReading) return;
        // Hidden first, so every early return below leaves the button hidden. topMedia is only
        // reassigned when media is found; otherwise it keeps its previous value while the button
        // stays hidden.
        this.mediaBtn.setVisibility(View.GONE);

        if(mediaOverlay == null) return;
        EpubPage leftPage = getPageList().get(currentLeftPosition);
        EpubPage rightPage = getPageList().get(currentRightPosition);

        if (this.isSpreadMode) {

            EpubMedia rightTopMedia = null;

            EpubMedia leftTopMedia = null;

            // A nodeIndex of -1 is skipped before it is used to index assetOpf.smil.
            if (leftPage != null
                    && leftPage.nodeIndex != -1) {
                String leftNodeSmil = mediaOverlay.get(assetOpf.smil.get(leftPage.nodeIndex));
                if (leftNodeSmil != null) {
                    EpubPageView epubPageView = getEpubViewByPageObject(leftPage);
                    if (epubPageView != null) {
                        int height = epubPageView.contentView.getLayoutParams().height;
                        int width = epubPageView.contentView.getLayoutParams().width;
                        leftTopMedia = findTopMediaInCurrentPage(epubPageView.contentView.mediaList,
                                leftPage.top, height, width);
                        if (leftTopMedia != null) {
                            leftTopMedia.setMediaSmile(leftNodeSmil);
                            leftTopMedia.setNodeIndex(leftPage.nodeIndex);
                        }
                    }
                }
            }

            if (rightPage != null) {
                if (rightPage.nodeIndex != -1) {
                    String rightNodeSmil = mediaOverlay.get(assetOpf.smil.get(rightPage.nodeIndex));
                    if (rightNodeSmil != null) {
                        EpubPageView epubPageView = getEpubViewByPageObject(rightPage);
                        if (epubPageView != null) {
                            rightTopMedia = findTopMediaInCurrentPage(epubPageView.contentView.mediaList, rightPage.top, epubPageView.contentView.getLayoutParams().height,
                                    epubPageView.contentView.getLayoutParams().width);
                            if (rightTopMedia != null) {
                                rightTopMedia.setMediaSmile(rightNodeSmil);
                                rightTopMedia.setNodeIndex(rightPage.nodeIndex);
                            }
                        }
                    }
                }
            }

            // If neither page has media, the button stays hidden; if only the left page has media,
            // it is used.
            if (rightTopMedia == null) {
                if (leftTopMedia == null) {
                    return;
                } else {
                    topMedia = leftTopMedia;
                    mediaBtn.setVisibility(View.VISIBLE);
                    return;
                }
            }

            if (leftTopMedia != null) {
                // both pages have media: take the one that comes first in reading order
                if (leftPage.nodeIndex == rightPage.nodeIndex) {
                    // Both pages show the same node, so the smaller top comes first. The right
                    // media wins only when its top is strictly smaller; on a tie the left media is
                    // kept.
                    if (rightPage.top < leftPage.top) {
                        topMedia = rightTopMedia;
                    } else {
                        topMedia = leftTopMedia;
                    }
                } else {
                    // The pages show different nodes, so the lower nodeIndex wins. For example,
                    // right node 3 is chosen over left node 5.
                    if (rightPage.nodeIndex < leftPage.nodeIndex) {
                        topMedia = rightTopMedia;
                    } else {
                        topMedia = leftTopMedia;
                    }
                }

            } else if (rightTopMedia != null) {
                topMedia = rightTopMedia;
            }
            mediaBtn.setVisibility(View.VISIBLE);
        } else {

            if(leftPage != null) {
                String nodeSmil = mediaOverlay.get(assetOpf.smil.get(leftPage.nodeIndex));
                if (nodeSmil != null) {

                    EpubPageView epubPageView = getEpubViewByPageObject(leftPage);
                    if (epubPageView != null) {
                        // In single-page mode the layout size is divided by densityDpi and
                        // truncated to int before the search. For example, a height of 1200 at 2.0
                        // gives 600.
                        float height = epubPageView.contentView.getLayoutParams().height / densityDpi;
                        float width = epubPageView.contentView.getLayoutParams().width / densityDpi;
                        EpubMedia epubMedia = findTopMediaInCurrentPage(epubPageView.contentView.mediaList,
                                leftPage.top, (int) height, (int) width);
                        if (epubMedia != null) {
                            epubMedia.setMediaSmile(nodeSmil);
                            epubMedia.setNodeIndex(leftPage.nodeIndex);
                            topMedia = epubMedia;
                            mediaBtn.setVisibility(View.VISIBLE);
                            return;
                        }
                    }

                }
            }
        }
    }
}
