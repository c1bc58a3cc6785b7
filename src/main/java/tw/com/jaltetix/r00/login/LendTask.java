/*
 * Lends an asset on a background thread behind a blocking progress dialog, retrying once after a
 * fresh login when the server rejects the stored serial. onPreExecute shows the dialog. lendAsset
 * calls the service and may refresh and persist account.assetInfo.serialId. onPostExecute
 * dismisses the dialog, notifies listeners and shows an alert with the outcome. A 200 response
 * sets AppConfig.debugMode and may reload the current category, and a 403 with -101 for a matching
 * description removes the book from the shelf; both branches cast the context to HostActivity.
 */
package tw.com.jaltetix.r00.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.dao.AccountDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.LoginResult;
import com.ralrelix.service.AssetService;
import com.ralrelix.service.AuthService;
import com.ralrelix.vo.AssetMessageVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.R;
import tw.com.jaltetix.storeassetract.StoreState;
import tw.com.jaltetix.r00.storeassetract.category.CategoryItem;

@SuppressWarnings("WeakerAccess")
public final class LendTask extends AsyncTask<Void, Void, Void> {
	
	private AssetMessageVO response;
	private List<DismissCallback> listeners;
	/**
	 * Weak, so the task does not keep the context alive; each UI step checks it first.
	 */
	private final WeakReference<Context> contextRef;
	/**
	 * Built from the constructor's context and set to null once it is dismissed.
	 */
	private ProgressDialog progressDialog;

	private final BookItem account;
	private AssetMeta assetMeta;
	private String extra;
	private String tokenSerial;
	private String serialNo;
	private String accountId;
	private FirebaseCrashlytics crashlytics;
	
	/**
	 * Same as the other constructor but also sets extra; the shorter form leaves extra null, and
	 * that null is passed to lendAsset.
	 */
	public LendTask(Context context, BookItem item, AssetMeta assetMetaX, String serialTagX, String extraX, String token, String id) {

		listeners = new ArrayList<>();
		crashlytics = FirebaseCrashlytics.getInstance();

		contextRef = new WeakReference<>(context);

		this.account = item;
		this.assetMeta = assetMetaX;
		progressDialog = new ProgressDialog(context);
		this.serialNo = serialTagX;
		this.extra = extraX;
		this.tokenSerial = token;
		
		this.accountId = id;
	}
	
	public LendTask(Context context, BookItem item, AssetMeta assetMetaX, String serialTag, String token, String id) {

		listeners = new ArrayList<>();

		crashlytics = FirebaseCrashlytics.getInstance();

		contextRef = new WeakReference<>(context);

		this.account = item;
		this.assetMeta = assetMetaX;
		progressDialog = new ProgressDialog(context);
		this.serialNo = serialTag;
		this.tokenSerial = token;
		this.accountId = id;
	}
	
	@Override
	protected final void onPreExecute() {
		
		if (contextRef.get() != null) {
			
			progressDialog.setIndeterminate(true);
			progressDialog.setTitle(R.string.common_wait);
			
			// The lending text is followed by a fixed suffix.
			progressDialog.setMessage(contextRef.get().getString(R.string.lending) + ActionBar$1.split("", 17));

			// Not cancelable, so it stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	@Override
	protected final Void doInBackground(Void... params) {
		
		return lendAsset();
	}
	
	private Void lendAsset() {
		
		try {
			
			// account.assetInfo and assetMeta must be non-null. Any exception is caught below and
			// leaves response as it was.
			response = new AssetService(account).lendAsset(
					account.assetInfo.serialId,
					assetMeta.getUuid(),
					serialNo,
					extra,
					tokenSerial,
					accountId);
			
			// Log in again and retry once when the stored serial is rejected.
			if ((response != null) &&
					(response.getResponseCode() == 403) &&
					(response.getErrorCode() == -101) &&
					(!ActionBar$1.split("", 3).equals(account.description))) {
				
				// Reached only for a 403 with error code -101 when account.description differs
				// from a fixed value. Only a 200 login updates serialId, saves it through
				// AccountDao and repeats the lend, so at most two lend calls are made; otherwise
				// the first 403 response is kept.
				LoginResult loginResult =
						new AuthService(account).login(
								account.assetInfo.loginId,
								account.assetInfo.password,
								null);
				
				if ((loginResult != null) && (loginResult.getResponseCode() == 200)) {
					
					account.assetInfo.serialId = loginResult.getSerialId();
					new AccountDao().update(account.assetInfo);
					
					response = new AssetService(account).lendAsset(
							account.assetInfo.serialId,
							assetMeta.getUuid(),
							serialNo,
							extra,
							tokenSerial,
							accountId);
				}
			}

		} catch (Exception ex) {

			// Attaches the book id, asset uuid and title, serial, extra and token as custom keys
			// before recording the exception, so the report shows which lend failed.
			crashlytics.setCustomKey(

					ActionBar$1.split("", 48),
					account.bookId
			);

			crashlytics.setCustomKey(

					ActionBar$1.split("", 295),
					assetMeta.getUuid()
			);

			crashlytics.setCustomKey(

					ActionBar$1.split("", 143),
					assetMeta.getTitle()
			);

			crashlytics.setCustomKey(

					ActionBar$1.split("", 18),
					serialNo
			);

			crashlytics.setCustomKey(

					ActionBar$1.split("", 1287),
					extra
			);

			crashlytics.setCustomKey(

					ActionBar$1.split("", 915),
					tokenSerial
			);

			crashlytics.recordException(ex);
		}
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		
		// With the context gone nothing happens, not even the dialog dismissal.
		if (contextRef.get() != null) {
			
			if (progressDialog != null && progressDialog.isShowing()) {
				
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			for (DismissCallback listener : listeners) {
				
				listener.onDismiss();
			}
			
			// A null response means the request threw or returned nothing. The user sees a
			// publisher-specific error and no further checks run.
			if (response == null) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
				builder.setMessage(contextRef.get().getString(R.string.incorrect_error, account.publisher));
				builder.setPositiveButton(R.string.common_confirm, null);
				builder.show();
				
				return;
			}
			
			// On success, the category is reloaded only when the current library's bookId and the
			// focused category's query string both match fixed values.
			if (response.getResponseCode() == 200) {

				AppConfig.debugMode = true;
				
				if (contextRef.get() != null) {
					
					HostActivity activity = (HostActivity)contextRef.get();
					
					if (StoreState.currentLibrary != null) {
						
						if ((ActionBar$1.split("", 27).equals(StoreState.currentLibrary.bookId))) {
							
							CategoryItem currentFocusItem = activity.categoryView.getCurrentFocusCategoryItem();
							
							if (currentFocusItem != null && ActionBar$1.split("", 6).equals(currentFocusItem.getPostCategory().getQueryStr())) {
								
								activity.reloadCategory();
							}
						}
					}
				}
			}
			
			// The server message is shown as it is, unless it contains a fixed text, in which case
			// the localized publisher error replaces it.
			String strMessage = response.getUserMessage();
			
			if ((strMessage != null) && (strMessage.contains(ActionBarDrawerToggle$2.startsWith(663, "")))) {
				
				strMessage = contextRef.get().getString(R.string.incorrect_error, account.publisher);
			}
			
			// This is the same 403 with -101 case as the retry. When account.description equals a
			// fixed value, the book is removed, the current library's assetInfo is cleared, the
			// host is told, and a serial error message is shown. StoreState.currentLibrary must be
			// non-null here.
			if ((response != null) && (response.getResponseCode() == 403) && (response.getErrorCode() == -101)) {

				if (ActionBarDrawerToggle$2.startsWith(1815, "").equals(account.description)) {
					
					BookShelf.getInstance().removeBook(account);
					StoreState.currentLibrary.assetInfo = null;
					
					strMessage = contextRef.get().getString(R.string.serial_error, account.publisher);
					
					if (contextRef.get() != null) {
						
						HostActivity hostActivity = (HostActivity)contextRef.get();
						hostActivity.onAccountRemoved();
					}
				}
			}
			
			// An alert with the chosen message is shown on every path that reaches here, including
			// success.
			AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
			builder.setMessage(strMessage);
			builder.show();
		}
	}
}
