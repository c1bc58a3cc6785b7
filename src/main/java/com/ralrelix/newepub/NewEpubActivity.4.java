package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;
import java.util.Map;
import reader.BaseActivity;
import reader.BookmarkWebView;
import reader.OpfPackage;
import reader.ReaderLayoutCallback;
import reader.ReaderPageCallback;
import reader.ReaderViewCallback;
import reader.ReadingSettings;
import reader.SerializerWebView;

public class NewEpubActivity extends BaseActivity
		implements ReaderLayoutCallback, ReaderViewCallback, ReaderPageCallback, LoaderManager.LoaderCallbacks<Void> {

	private static int flowCounterA = 0;
	private static int flowCounterB = 1;
	private static int decodeSeed = 211;
	private ReadingSettings.ColorMode colorMode;
	private float densityDpi;
	private int textSize;
	private int startIndex;
	private boolean hasCover;
	public Boolean isFreeReading;
	private BookmarkWebView bookmarkView;
	private boolean isPhone;
	private SerializerWebView serializerView;
	private boolean isFirstUsing;
	private int finalWebViewWidth;
	private boolean isFixedLayout = false;
	private boolean isRtoL = false;
	private boolean isSpreadMode;
	private String coverPath;
	private int finalWebViewHeight;
	private Asset asset;
	private OpfPackage assetOpf;
	private int DEFAULT_TEXT_SIZE;
	private double rationOfNode;
	private String mediaOverlayActiveClass;
	private Map<String, String> mediaOverlay;

	private void initByMetaData() {
		isPhone = getResources().getBoolean(R.bool.is_phone);
		String metaProp;

		//is fixed layout
		mediaOverlay = assetOpf.mediaOverlay;
		coverPath = asset.getOpf().coverPath;
		// hasCover is only ever set true here, never cleared.
		if (coverPath != null) {
			hasCover = true;
		}
		metaProp = assetOpf.metadata.get(decodeString(258, (byte) encodedStringData[20], (byte) encodedStringData[178]));
		if (metaProp != null) {
			if (metaProp.equals(decodeString(238, (byte) encodedStringData[70], (byte) encodedStringData[1]))) {
				isFixedLayout = true;
			}
		}
		metaProp = assetOpf.metadata.get(decodeString(112, (byte) encodedStringData[70], (byte) encodedStringData[86]));
		if (metaProp != null) {
			if (metaProp.equals(decodeString(222, (byte) encodedStringData[20], (byte) encodedStringData[66]))) {
				isRtoL = true;
			}
		}

		isSpreadMode = checkSpreadMode();

		mediaOverlayActiveClass = assetOpf.metadata.get(decodeString(140, (byte) encodedStringData[7], (byte) encodedStringData[259]));
		//orientation lock from the package metadata
		metaProp = assetOpf.metadata.get(decodeString((short) -encodedStringData[133], (byte) encodedStringData[20], (byte) encodedStringData[74]));
		// A value matching neither check leaves the orientation as it is.
		if (metaProp != null) {
			if (metaProp.equals(decodeString(250, (byte) encodedStringData[59], (byte) encodedStringData[20]))) {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			if (metaProp.equals(decodeString(224, (byte) encodedStringData[70], (byte) encodedStringData[114]))) {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}

		//font settings
		//reading setting
		SharedPreferences sp = getSharedPreferences(decodeString(202, (byte) encodedStringData[67], (byte) encodedStringData[1]) + asset.getId(), 0);
		isFirstUsing = sp.getBoolean(decodeString((short) (encodedStringData[238] + 1), (byte) -encodedStringData[68], (byte) encodedStringData[20]),
				true);
		// isFreeReading must be set before this runs, since unboxing a null Boolean throws.
		if (!isFixedLayout && !isFreeReading) {
			textSize = sp.getInt(decodeString((short) (decodeSeed + 3), (byte) encodedStringData[11], (byte) encodedStringData[114]), DEFAULT_TEXT_SIZE);
			String mode = sp.getString(decodeString(90, (byte) -encodedStringData[218], (byte) encodedStringData[20]),
					decodeString(98, (byte) 24, (byte) encodedStringData[96]));

			// A stored mode matching neither value leaves colorMode unchanged.
			if (decodeString((short) -encodedStringData[100], (byte) encodedStringData[24], (byte) encodedStringData[96]).equals(mode)) {
				colorMode = ReadingSettings.ColorMode.WHITE;
			} else if (decodeString(86, (byte) encodedStringData[1], (byte) encodedStringData[96]).equals(mode)) {
				colorMode = ReadingSettings.ColorMode.NIGHT;
			}
		}

		// decoded values are not used
		decodeString((short) encodedStringData[50], (byte) encodedStringData[225], (byte) encodedStringData[6]);
		decodeString(233, (byte) encodedStringData[259], (byte) encodedStringData[6]);
	}

	private void initSerializerView() {

		// setTextZoom takes a percentage, so textSize is used as one.
		serializerView.getSettings().setTextZoom(textSize);
		serializerView.setScreenInfo(finalWebViewHeight, finalWebViewWidth, densityDpi);
		serializerView.getLayoutParams().width = finalWebViewWidth;
		serializerView.getLayoutParams().height = finalWebViewHeight;
		serializerView.reset();
		// The view is reset even while serializing, but a running pass is not restarted.
		if (serializerView.isSerializing) {
			return;
		}
		serializerView.currentIndex = -1;
		// With nothing pending, isSerializing stays false.
		if (serializerView.pendingPages.size() <= 0) {
			return;
		}
		// Set before serializeNext, so a repeated call during the pass returns at the
		// isSerializing check.
		serializerView.isSerializing = true;
		serializerView.serializeNext();
	}

	/**
	 * Uses the same zoom and size as the serializer view so both lay out pages alike.
	 */
	private void initBookmarkView() {
		bookmarkView.getSettings().setTextZoom(textSize);
		bookmarkView.setScreenInfo(finalWebViewHeight, finalWebViewWidth, densityDpi);
		bookmarkView.getLayoutParams().width = finalWebViewWidth;
		bookmarkView.getLayoutParams().height = finalWebViewHeight;
		bookmarkView.currentIndex = -1;
	}

	final void moveToLastReadPage() {
		// Zero means there is no saved position, so the reader stays where it is.
		if (rationOfNode == 0.0f) {
			return;
		}
		// The page is the ratio scaled by that spine item's page count, truncated; for example 40
		// pages at a ratio of 0.25 opens page 10.
		int openedPage = (int) (getPagenationResult().get(assetOpf.spine.get(startIndex)) * rationOfNode);
		// Cleared before turning so that later calls return at the zero check and the jump happens
		// once.
		rationOfNode = 0.0f;
		turnPage(startIndex, openedPage, true);
	}
}
