/*
 * Builds a request URL from fixed segments and constructor arguments, then loads an AssetVO on a
 * background thread and notifies callbacks. The constructor assembles the whole URL once, so
 * requestUrl is fixed before execute is called. loadAsset tests encodedTitle to choose between a
 * search and a list call and stores the result in the public asset field. On failure it logs the
 * book id and URL to Crashlytics instead of rethrowing. onPostExecute calls every registered
 * DismissCallback whether or not the load succeeded.
 */
package tw.com.jaltetix.r00.login;

import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.domain.BookItem;
import com.ralrelix.service.AssetService;
import com.ralrelix.vo.AssetVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.r00.util.ConfigValues;

@SuppressWarnings("WeakerAccess")
public final class AssetTask extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Stays null if the service call throws, so listeners should check it before use.
	 */
	public AssetVO asset;
	private String urlBase;
	private String urlParam1;
	private String urlParam2;
	private int pageSize;
	private String urlParam3;
	private String urlParam4;
	private String urlParam5;
	private String urlParam6;
	private String urlParam7;
	private String encodedExtra;
	private String urlParam8;
	private int pageCount;
	private String urlParam9;
	private String serial;
	private String encodedTitle;
	private final String urlParam10;

	private String requestUrl;

	private BookItem account;

	private List<DismissCallback> listeners;

	private FirebaseCrashlytics crashlytics;
	
	public AssetTask(BookItem bookItem, int recordCount, String tag, String assetId, String naturalId) {
		
		// Defaults are set first; pageSize and serial are then overwritten from the arguments,
		// while pageCount stays 50.
		requestUrl = "";
		urlBase = ActionBar$1.split("", -41);
		urlParam1 = ActionBar$1.split("", 6);
		urlParam2 = ActionBar$1.split("", 1311);
		pageSize = 50;
		urlParam3 = ActionBar$1.split("", 413);
		urlParam4 = ActionBar$1.split("", 4);
		urlParam5 = ActionBar$1.split("", -96);
		urlParam6 = "";
		urlParam7 = ActionBar$1.split("", 158);
		encodedExtra = "";
		urlParam8 = ActionBar$1.split("", 1035);
		pageCount = 50;
		urlParam9 = ActionBar$1.split("", 6);
		serial = "";
		urlParam10 = ActionBar$1.split("", 4);
		
		this.account = bookItem;
		
		this.serial = tag;
		
		// recordCount replaces the default 50 and goes into the URL as decimal text.
		this.pageSize = recordCount;
		
		StringBuffer sb;
		
		try {
			
			// A null or empty assetId selects a fixed segment; otherwise a fixed prefix plus the
			// URL-encoded id is used. This value also decides between search and list in
			// loadAsset.
			if ((assetId == null) || (assetId.length() == 0)) {
				
				encodedTitle = ActionBar$1.split("", 18);
				
			} else {
				
				encodedTitle = ActionBar$1.split("", 1) + urlEncode(assetId);
			}
			
			// On UnsupportedEncodingException the error is ignored and construction continues with
			// the values already set.
			encodedExtra = urlEncode(naturalId);
			
		} catch (UnsupportedEncodingException ignored) {}
		
		listeners = new ArrayList<>();
		
		// The page index defaults to 2 and is replaced by ConfigValues.defaultValue when that is
		// non-empty. A non-numeric value makes Integer.parseInt throw NumberFormatException out of
		// the constructor.
		int pageIndex = 2;
		
		String strNumber = ConfigValues.defaultValue;
		
		if (!strNumber.equals("")) {
			
			pageIndex = Integer.parseInt(strNumber);
		}
		
		sb = new StringBuffer();
		
		// The order of segments defines the URL layout. Numbers are appended as decimal text, so
		// pageSize 20 and pageCount 50 appear as "20" and "50".
		sb.append(urlBase)
		
				.append(urlParam1)
				.append(urlParam2)
				.append(pageSize)
				.append(urlParam3)
				.append(urlParam4)
				.append(urlParam5)
				.append(urlParam6)
				.append(urlParam7)
				.append(encodedExtra)
				.append(urlParam8)
				.append(pageCount)
				.append(encodedTitle)
				.append(urlParam9)
				.append(serial)
				.append(ActionBarDrawerToggle$2.startsWith(1053, ""))
				.append(pageIndex);
		
		requestUrl = sb.toString();
		
		// Kept for the error path in loadAsset.
		crashlytics = FirebaseCrashlytics.getInstance();
	}
	
	/**
	 * Encodes with the charset named by ActionBar$1.split("", 93) and throws
	 * UnsupportedEncodingException if that name is not supported.
	 */
	private static String urlEncode(String parameter) throws UnsupportedEncodingException {
		
		return (URLEncoder.encode(
				parameter,
				ActionBar$1.split("", 93)));
	}
	
	public final void addListener(DismissCallback dismissCallback) {
		
		listeners.add(dismissCallback);
	}
	
	@Override
	protected final Void doInBackground(Void... params) {
		
		return loadAsset();
	}
	
	private Void loadAsset() {
		
		try {
			
			// A match in the title segment sends the URL to searchAssets; otherwise the same URL
			// goes to listAssets.
			if (encodedTitle.contains(ActionBarDrawerToggle$2.startsWith(3599, ""))) {
				
				asset = new AssetService(account).searchAssets(requestUrl);
				
			} else {
				
				asset = new AssetService(account).listAssets(requestUrl);
			}
			
		} catch (Exception ex) {

			// Logs the failing book id, or a separate line when there is no account, and then the
			// URL, so the recorded exception carries context; nothing is rethrown.
			if (account != null) {

				crashlytics.log(ActionBarDrawerToggle$2.startsWith(84, "") + account.bookId);

			} else {

				crashlytics.log(ActionBarDrawerToggle$2.startsWith(199, ""));
			}

			crashlytics.log(ActionBarDrawerToggle$2.startsWith(14, "") + requestUrl);
			crashlytics.recordException(ex);
		}
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		
		// Runs on the main thread after loadAsset, including after a failure.
		for (DismissCallback dismissLister : listeners) {
			
			dismissLister.onDismiss();
		}
	}
}
