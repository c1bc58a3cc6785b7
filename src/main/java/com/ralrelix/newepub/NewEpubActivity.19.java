package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;
import shared.BaseReaderActivity;
import shared.BookmarkListener;
import shared.PageSelectionListener;
import shared.PageTurnListener;
import shared.SettingDrawerView;

public class NewEpubActivity extends BaseReaderActivity implements
		PageSelectionListener, BookmarkListener,
		PageTurnListener, LoaderManager.LoaderCallbacks<Void> {
	private RelativeLayout topBar;
	private RelativeLayout bottomBar;
	private RelativeLayout firstReadHint;
	private RelativeLayout waitingView;
	private Asset asset;
	private boolean isFixedLayout = false;

	private int freePageNumber;

	private boolean isRtoL = false;

	private int DEFAULT_TEXT_SIZE;

	public Boolean isFreeReading;

	private Handler waitingViewHandler;

	private SettingDrawerView.ColorMode colorMode;
	
	private ImageView annotationPanelLeftAnchor;
	private ImageView annotationPanelTopAnchor;
	private ImageView annotationPanelRightAnchor;
	private ImageView annotationPanelBottomAnchor;
	
	private static int flowCounterA = 0;
	private static int flowCounterB = 1;

	private void removeFirstReadHintView() {
		if (firstReadHint == null) {
			return;
		}
		flowCounterA = (flowCounterB + 77) % 128;
		firstReadHint.removeAllViews();
		// Setting the field to null makes both show and remove no-ops from then on.
		firstReadHint.setVisibility(8);
		firstReadHint = null;
	}

	private void setupDefaultTextSize() {
		Resources resources = getResources();
		int integer = resources.getInteger(R.integer.new_epub_default_text_size_scale);
		// This adds to the current value instead of assigning it, so each call raises the size
		// again. For example, starting from 0 with a resource value of 3, one call gives 3 and a
		// second gives 6.
		DEFAULT_TEXT_SIZE += integer;
	}

	private void showAnnotationPanelAnchor(boolean isLeftAnchor, boolean isTopAnchor, boolean isRightAnchor, boolean isBottomAnchor) {
		if (isLeftAnchor) {
			flowCounterA = (flowCounterB + 51) % 128;
		}
		// INVISIBLE keeps each anchor's layout space, unlike GONE.
		annotationPanelLeftAnchor.setVisibility(isLeftAnchor ? View.VISIBLE : View.INVISIBLE);

		if (isTopAnchor) {
			flowCounterA = (flowCounterB + 95) % 128;
		}
		annotationPanelTopAnchor.setVisibility(isTopAnchor ? View.VISIBLE : View.INVISIBLE);

		// The bottom counter step is skipped when the hidden right anchor took the even path
		boolean countBottom = true;
		if (!isRightAnchor) {
			int i = flowCounterA + 39;
			flowCounterB = i % 128;
			countBottom = i % 2 != 0;
		}
		annotationPanelRightAnchor.setVisibility(isRightAnchor ? View.VISIBLE : View.INVISIBLE);

		if (isBottomAnchor) {
			if (countBottom) {
				flowCounterB = (flowCounterA + 61) % 128;
			}
		} else {
			flowCounterA = (flowCounterB + 91) % 128;
		}
		annotationPanelBottomAnchor.setVisibility(isBottomAnchor ? View.VISIBLE : View.INVISIBLE);
	}

	private void showFirstReadHintView() {
		if (firstReadHint == null) {
			return;
		}
		TextView hintTextLeft = (TextView) firstReadHint.findViewById(R.id.reader_first_read_hint_text_left);
		TextView hintTextRight = (TextView) firstReadHint.findViewById(R.id.reader_first_read_hint_text_right);
		ImageView hintImageLeft = (ImageView) firstReadHint.findViewById(R.id.reader_first_read_left);
		ImageView hintImageRight = (ImageView) firstReadHint.findViewById(R.id.reader_first_read_right);
		// Right-to-left books hide the left hint, and others hide the right one.
		if (isRtoL) {
			hintTextLeft.setVisibility(8);
			hintImageLeft.setVisibility(8);
		} else {
			flowCounterB = (flowCounterA + 113) % 128;
			hintTextRight.setVisibility(8);
			hintImageRight.setVisibility(8);
		}
		firstReadHint.setVisibility(0);
		firstReadHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				NewEpubActivity.this.removeFirstReadHintView();
			}
		});
	}

	private void showWaitingView() {
		if (waitingView == null) {
			return;
		}
		int i = flowCounterA + 121;
		flowCounterB = i % 128;
		if (!isFixedLayout()) {
			boolean countAfterColor = true;
			if (i % 2 != 0) {
				int j = flowCounterA + 95;
				flowCounterB = j % 128;
				countAfterColor = j % 2 != 0;
			}
			// colorMode must be set here, and parseColor throws on a malformed hex string.
			waitingView.setBackgroundColor(Color.parseColor(colorMode.getHexColor()));
			if (countAfterColor) {
				flowCounterA = (flowCounterB + 43) % 128;
			}
		}
		waitingView.setVisibility(0);
		if (waitingViewHandler == null) {
			waitingViewHandler = new Handler();
		}
		// The view is hidden 3000 ms after each call. The handler is created once and reused.
		waitingViewHandler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				NewEpubActivity.this.waitingView.setVisibility(8);
			}
		}, 3000L);
	}

	private void startDeviceChecker() {
		// initLoader reuses an existing loader with id 5, and forceLoad starts it either way.
		getLoaderManager().initLoader(5, null, this).forceLoad();
	}

	private void startupReader() {
		// Both are torn down before loader 2 starts reading.
		destroyDownloadLoader();
		destroyPrepareLayout();
		// Unboxing throws if isFreeReading is still null.
		if (isFreeReading.booleanValue()) {
			// This throws NumberFormatException if the trial page is not numeric. The free page
			// limit is one past the trial page, so "10" gives 11.
			freePageNumber = Integer.valueOf(asset.getTrial().getPage()).intValue();
			freePageNumber++;
			flowCounterA = (flowCounterB + 55) % 128;
		}
		getLoaderManager().initLoader(2, null, this).forceLoad();
	}

	/**
	 * The direction is chosen from topBar alone, and bottomBar is assumed to match it. Visibility
	 * changes only when the 500 ms animation ends, so a second call before then repeats the same
	 * fade.
	 */
	public void changeToolBar() {
		closeMediaWindow();
		Animation alphaAnimation;
		if (topBar.getVisibility() == 0) {
			alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(500L);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public final void onAnimationStart(Animation animation) {
				}

				@Override
				public final void onAnimationRepeat(Animation animation) {
				}

				@Override
				public final void onAnimationEnd(Animation animation) {
					topBar.setVisibility(4);
					bottomBar.setVisibility(4);
				}
			});
			flowCounterA = (flowCounterB + 87) % 128;
		} else {
			alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(500L);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public final void onAnimationStart(Animation animation) {
				}

				@Override
				public final void onAnimationRepeat(Animation animation) {
				}

				@Override
				public final void onAnimationEnd(Animation animation) {
					topBar.setVisibility(0);
					bottomBar.setVisibility(0);
				}
			});
		}
		// Both bars share one animation instance, so they fade together.
		topBar.startAnimation(alphaAnimation);
		bottomBar.startAnimation(alphaAnimation);
	}

}
