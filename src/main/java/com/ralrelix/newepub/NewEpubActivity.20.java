package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import com.ralrelix.domain.Asset;
import reader.BaseReaderActivity;
import reader.BookmarkListener;
import reader.LeftSlideDrawer;
import reader.MemoWindow;
import reader.OpfPackage;
import reader.PageSelectionListener;
import reader.PageTurnListener;

public class NewEpubActivity extends BaseReaderActivity
        implements PageSelectionListener,
        BookmarkListener,
        PageTurnListener,
        LoaderManager.LoaderCallbacks<Void> {
    private static int flowCounterA = 0;
    private static int flowCounterB = 1;

    private int frontCursor;
    private int endCursor;

    private RelativeLayout freeEndView;

    public Boolean isFreeReading;
    private boolean isRtoL = false;
    private int screenWidth;

    private Asset asset;

    private DrawerLayout mDrawerLayout;
    private RelativeLayout rightSlideDrawerView;
    private LeftSlideDrawer leftSlideDrawerView;

    private MemoWindow memoWindow;

    private boolean isSpreadMode;

    public void checkEndOfTrialReading(int position, int page_offset) {
        if (!isFreeReading) {
            return;
        }

        if (freeEndView == null) {
            return;
        }

        // Position 39999 returns before any change, so the view keeps its current visibility and
        // x.
        if (position == 39999) {
            return;
        }

        // in spread mode the position is shifted relative to 39999
        if (isSpreadMode()) {
            // In spread mode the distance from 39999 is doubled, and left-to-right adds 2 more;
            // e.g. 40003 becomes 40006, then 40008.
            position = position + (position - 39999);
            if (!isRtoL) {
                position = position + 2;
            }
        }

        if (!isRtoL) {
            int lastCursor = endCursor - 1;
            // Left-to-right: anything before endCursor - 2 hides the view (8 is View.GONE).
            if (position < lastCursor - 1) {
                freeEndView.setVisibility(8);
                return;
            }

            // On endCursor - 2 the view shows only while page_offset is nonzero, sliding in from
            // the right edge; e.g. width 1080, offset 200 gives x 880.
            if (position == lastCursor - 1) {
                if (page_offset != 0) {
                    freeEndView.setVisibility(0);
                } else {
                    freeEndView.setVisibility(8);
                }
                freeEndView.setX(screenWidth - page_offset);
            } else {
                // Past endCursor - 2 the view is fully shown (0 is View.VISIBLE) at x 0.
                freeEndView.setVisibility(0);
                freeEndView.setX(0.0f);
            }
            return;
        }

        // Right-to-left mirrors this around endCursor + 1: two or more past it hides the view,
        // exactly on it shows it at -page_offset, and earlier positions leave it untouched.
        int firstCursor = endCursor + 1;
        if (position - firstCursor >= 1) {
            freeEndView.setVisibility(8);
        } else if (position - firstCursor == 0) {
            freeEndView.setVisibility(0);
            freeEndView.setX(0 - page_offset);
        }
    }

    public boolean checkSpreadMode() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        if (asset == null) {
            return false;
        } else if (asset.getOpf() == null) {
            return false;
        } else if (displayWidth > displayMetrics.heightPixels) {
            if (asset.getOpf().getKind() == OpfPackage.Kind.LANDSCAPE) {
                return true;
            } else if (asset.getOpf().getKind() == OpfPackage.Kind.BOTH) {
                return true;
            } else if (asset.getOpf().getKind() == OpfPackage.Kind.AUTO) {
                return true;
            } else {
                return false;
            }
        } else if (asset.getOpf().getKind() == OpfPackage.Kind.BOTH) {
            return true;
        } else if (asset.getOpf().getKind() == OpfPackage.Kind.PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    public void closeDrawerMenu() {
        if (mDrawerLayout == null) {
            return;
        }

        mDrawerLayout.closeDrawer(leftSlideDrawerView);
        mDrawerLayout.closeDrawer(rightSlideDrawerView);
    }

    public void closeMemoWindow() {
        if (memoWindow != null) {
            memoWindow.dismiss();
        }
    }
}
