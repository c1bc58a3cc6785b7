package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.view.View;
import android.widget.RelativeLayout;
import com.ralrelix.domain.epub.EpubCFIAnnotation;
import o.AnnotationDao;
import o.BaseReaderActivity;
import o.BookmarkListener;
import o.EpubPageView;
import o.OpfPackage;
import o.PageSelectionListener;
import o.PageTurnListener;
import o.PagerView;
import o.SerializerView;
import o.SyncStatus;

public class NewEpubActivity extends BaseReaderActivity implements PageSelectionListener, BookmarkListener, PageTurnListener, LoaderManager.LoaderCallbacks<Void> {

    private static int flowCounterA = 0;

    private static int flowCounterB = 1;

    private OpfPackage assetOpf;

    private PagerView pager;

    private SerializerView serializerView;

    @Override
    public void deleteAnnotation(EpubCFIAnnotation annotation) {
        AnnotationDao annotationDao = new AnnotationDao();
        // The annotation is saved with DELETED status instead of being removed, after refreshing
        // its update time so the saved record carries the deletion time.
        annotation.refreshUpdateTime();
        annotation.setSyncStatus(SyncStatus.DELETED);
        annotationDao.save(annotation);
        // Remove the annotation from every visible page view that shows its chapter
        for (int i = 0; i < this.pager.getChildCount(); i++) {
            // Every pager child must be a RelativeLayout, or this cast throws.
            RelativeLayout page = (RelativeLayout) this.pager.getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                View child = page.getChildAt(j);
                if (!(child instanceof EpubPageView) || child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                EpubPageView pageView = (EpubPageView) child;
                // The chapter href is mapped to its manifest id for matching, and pages without a
                // chapter are skipped.
                if (pageView.chapter != null
                        && annotation.getItemId().equals(this.assetOpf.manifestIds.get(pageView.chapter.href))) {
                    pageView.annotationLayer.removeAnnotation(annotation);
                }
            }
        }
        // Runs even when no visible page held the annotation.
        this.serializerView.removeAnnotation(annotation.getItemId(), annotation);
    }
}
