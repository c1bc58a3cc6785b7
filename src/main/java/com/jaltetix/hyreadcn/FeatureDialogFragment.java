/*
 * Shows a titleless dialog whose WebView renders text read from a bundled asset file, plus a
 * button that dismisses it. onCreateView inflates the layout, drops the title, reads the whole
 * asset into a string and loads it with no base URL. StoreAssetBoxActivity obtains it through
 * newInstance and adds it in a fragment transaction.
 */
package com.jaltetix.hyreadcn;

import android.app.DialogFragment;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.IOException;
import java.io.InputStream;

public final class FeatureDialogFragment extends DialogFragment {

	/**
	 * Creates a new instance of the feature dialog.
	 */
	public static FeatureDialogFragment newInstance() {
		return new FeatureDialogFragment();
	}

	private WebView webView;

	private Button closeButton;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feature, container, false);
		// The title feature has to be removed before the dialog's content is shown, so it is done
		// while the view is still being built.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		webView = (WebView) view.findViewById(R.id.feature_view);
		webView.loadDataWithBaseURL(null, readAssetText(), ActionBarDrawerToggle$2.startsWith(-45, ""),
				ActionBarDrawerToggle$2.startsWith(7, ""), null);
		closeButton = (Button) view.findViewById(R.id.feature_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				FeatureDialogFragment.this.dismiss();
			}
		});
		return view;
	}

    /**
     * Reads 10000-byte chunks while available() reports bytes left, decoding each chunk with the
     * platform default charset. Any failure is printed and the text read so far is returned, so a
     * missing asset gives an empty string.
     */
    private String readAssetText() {
        InputStream in = null;
        StringBuffer buffer = new StringBuffer();
        try {
            Resources resources = getResources();
            AssetManager assetManager = resources.getAssets();
            in = assetManager.open(ActionBar$1.split("", 5));

            while (in.available() > 0) {
                byte[] b = new byte[10000];
                int readCount = in.read(b);
                if (readCount == -1) { break; }
                buffer.append(new String(b, 0, readCount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing sits outside the try so the stream is released even when reading failed partway.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }
}
