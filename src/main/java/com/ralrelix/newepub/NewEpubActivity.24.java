package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.epub.EpubCFIAnnotation;
import reader.BaseReaderActivity;
import reader.BookmarkListener;
import reader.MemoWindow;
import reader.PageSelectionListener;
import reader.PageTurnListener;

public class NewEpubActivity extends BaseReaderActivity
  implements PageSelectionListener, BookmarkListener, PageTurnListener, LoaderManager.LoaderCallbacks<Void>
{

	private MemoWindow memoWindow;
	private RelativeLayout ePubImageLayout;
	private ImageView ePubImageView;
    private ImageButton panelTranslateBtn,panelWikiBtn;

    /**
     * Selected text for popup.
     */
    private String selectedText;
	
	public void showAnnotationWindow(final EpubCFIAnnotation annotation) {

		
		NewEpubActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				// The window is built once and reused, so this setup runs only on the first call.
				if (memoWindow == null) {
					memoWindow = new MemoWindow(
							NewEpubActivity.this);
					if (isLargeScreen()) {
						// PopupWindow takes LayoutParams constants here: -1 is MATCH_PARENT, so
						// large screens get a full-screen memo, while -2 (WRAP_CONTENT) sizes it
						// to its content.
						memoWindow.setWidth(-1);
						memoWindow
								.setHeight(-1);
					} else {
						memoWindow.setWidth(-2);
						memoWindow
								.setHeight(-2);
					}
					
					memoWindow.setOutsideTouchable(true);
					memoWindow
							.setBackgroundDrawable(ContextCompat
									.getDrawable(
											NewEpubActivity.this,
											R.color.transparent));
					memoWindow
							.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					memoWindow.setFocusable(true);
				}
				// Per-annotation state is reset on every show, because the reused window keeps the
				// last annotation's values.
				memoWindow.saved = false;
				memoWindow.annotation = annotation;
				memoWindow.notesView.setText(annotation.getNotes());
				// parseColor throws IllegalArgumentException for a string it cannot parse, such as
				// an empty one.
				int color = Color.parseColor(annotation.getColor());
				memoWindow.colorView.setBackgroundColor(color);
				memoWindow.showAtLocation(
						mDrawerLayout, Gravity.CENTER,
						0, 0);
			}
		});

	}

	public void startBackActivity() {
	}

	public void showImage(String imagePath) {
		ePubImageLayout.setVisibility(View.VISIBLE);
		// Swallow touches so they do not reach the reader beneath the image
		ePubImageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return(true);
            }
		});
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the dimensions, so no pixel memory is allocated yet.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int height = dm.heightPixels
					- getResources().getDimensionPixelSize(
							R.dimen.epub_reader_epub_view_padding_top);
			// Scales width to keep the aspect ratio at the fitted height; an 800x1200 image at
			// height 1800 gets width 1200.
			int width = (int) (imageWidth * ((double) height / imageHeight));
			ViewGroup.LayoutParams params = ePubImageView.getLayoutParams();
			params.height = height;
			params.width = width;
			ePubImageView.setLayoutParams(params);
			ePubImageView.invalidate();
	
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at full resolution; if that runs out of memory, the viewer is closed.
			opts.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
			ePubImageView.setImageBitmap(bitmap);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			onClickCloseImageBtn(null);
		}
	}
	
	@Override
	public void translateAnnotation(String word) {
		this.selectedText = word;
		// performClick runs the listener synchronously, so the word is already stored when it
		// runs.
		panelTranslateBtn.performClick();
		
	}

	@Override
	public void wikiAnnotation(String word) {
		this.selectedText = word;
		panelWikiBtn.performClick();

	}
	
}
