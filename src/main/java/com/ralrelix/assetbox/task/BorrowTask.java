/*
 * Borrows an asset for an account in the background and reports the result in a dialog.
 * onPreExecute shows a wait message on the context, which must be an AssetBoxView. doInBackground
 * calls lendAsset, and on a 403 response with error code -101 it logs in again with the stored
 * credentials and retries once. onPostExecute turns the final response into a message, may remove
 * the book from the shelf, and then notifies the listeners.
 */
package com.ralrelix.assetbox.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.assetbox.R;
import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.DestroyAware;
import com.ralrelix.assetboxbasic.task.TaskCallback;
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

public final class BorrowTask extends AsyncTask<Void, Void, Void> {

	private final BookItem account;
	private final WeakReference<Context> contextRef;
	private AssetMessageVO response;
	private AssetMeta meta;
	private String extra;
	private List<TaskCallback> listeners = new ArrayList<>();
	private FirebaseCrashlytics crashReporter;
	private String serialId;

	public BorrowTask(Context context, BookItem account, AssetMeta meta, String type, String extra) {
		this.contextRef = new WeakReference<>(context);
		this.account = account;
		this.meta = meta;
		// When type equals the account's bookId, serialId stays null and lendAsset receives null
		// in that position.
		if(!account.bookId.equals(type))
			this.serialId = type;
		this.extra = extra;
		this.crashReporter = FirebaseCrashlytics.getInstance();
	}

	public void addListener(TaskCallback listener) {
		this.listeners.add(listener);
	}

	@Override
	protected void onPreExecute() {
		AssetBoxView activity = (AssetBoxView) this.contextRef.get();
		String title = this.contextRef.get().getString(R.string.common_wait);
		String message = this.contextRef.get().getString(R.string.box_menu_borrow) + ActionBar$1.split("", 102);
		activity.showMessage(title, message);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			AssetService service = new AssetService(this.account);
			this.response = service.lendAsset(this.account.assetInfo.serialId, this.meta.getUuid(),
					this.account.bookId, this.serialId, this.extra, null);

			// on this error, log in again and retry the borrow once
			if (null != this.response
					&& this.response.getResponseCode() == 403
					&& this.response.getErrorCode() == -101
					&& !ActionBar$1.split("", 3).equals(this.account.description)) {
				AuthService authService = new AuthService(this.account);

				LoginResult loginResult = authService.login(this.account.assetInfo.userId,
						this.account.assetInfo.password, null);

				// Only a 200 login stores the new serial id on the account, saves it through
				// AccountDao and retries; otherwise the first 403 response is kept.
				if (null != loginResult
						&& loginResult.getResponseCode() == 200) {
					this.account.assetInfo.serialId = loginResult.getSerialId();

					new AccountDao().update(this.account.assetInfo);

					// The retry's response replaces the first one, so onPostExecute sees only the
					// result of the second call.
					this.response = new AssetService(this.account).lendAsset(this.account.assetInfo.serialId,
							this.meta.getUuid(), this.account.bookId, this.serialId, this.extra, null);
				}
			}
		} catch (Exception e) {
			// Any failure is recorded to Crashlytics with the book id, asset uuid, title, serialId
			// and extra attached as custom keys; response keeps whatever it held before the
			// exception.
			this.crashReporter.setCustomKey(ActionBar$1.split("", 12), this.account.bookId);
			this.crashReporter.setCustomKey(ActionBar$1.split("", 3), this.meta.getUuid());
			this.crashReporter.setCustomKey(ActionBar$1.split("", 3), this.meta.getTitle());
			this.crashReporter.setCustomKey(ActionBar$1.split("", 139),
					this.serialId);
			this.crashReporter.setCustomKey(ActionBar$1.split("", 33), this.extra);
			this.crashReporter.recordException(e);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Nothing is shown and no listener runs if the activity is gone, finishing or destroyed.
		if (this.contextRef.get() != null
				&& !((Activity) this.contextRef.get()).isFinishing()
				&& !((DestroyAware) this.contextRef.get()).isDestroyed()) {
			AssetBoxView activity = (AssetBoxView) this.contextRef.get();
			activity.hideProgress();

			String message;
			AlertDialog.Builder builder;
			if (this.response != null) {
				if (this.response.getResponseCode() == 200) {
					// Only a 200 response sets AppConfig.dataChanged; the message is shown either
					// way.
					AppConfig.dataChanged = true;
				}
				message = this.response.getUserMessage();
				String messageKey = ActionBarDrawerToggle$2.startsWith(243, "");
				// A server message containing this key is replaced by a localized error naming the
				// account's publisher.
				if (null != message && message.contains(messageKey)) {
					message = this.contextRef.get().getString(
							R.string.asset_box_incorrect_error,
							this.account.publisher);
				}
				// When the final response is 403 with -101 and the account's description equals
				// this key, the book is removed from the shelf and the message becomes a serial
				// error naming the publisher.
				if (this.response != null && this.response.getResponseCode() == 403 && this.response.getErrorCode() == -101) {
					String descriptionKey = ActionBarDrawerToggle$2.startsWith(5, "");
					if (descriptionKey.equals(this.account.description)) {
						BookShelf.getInstance().removeBook(
								this.account);
						message = this.contextRef.get().getString(R.string.serial_error, this.account.publisher);
					}
				}
				builder = new AlertDialog.Builder(this.contextRef.get());
				builder.setMessage(message);
				builder.show();
			} else {
				// A null response, from an exception or a null return, shows a generic
				// unknown-error dialog with a confirm button.
				builder = new AlertDialog.Builder(this.contextRef.get());
				builder.setMessage(R.string.asset_box_syncing_error_unknown);
				builder.setPositiveButton(
						R.string.common_confirm,
						null);
				builder.show();
			}

			// Listeners run only inside the activity check, after a dialog has been shown.
			for (TaskCallback listener : this.listeners) {
				listener.onComplete();
			}
		}
	}

}
