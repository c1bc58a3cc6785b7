/*
 * Sends one request id to the auth service on a background thread behind a progress dialog, then
 * dismisses the dialog and notifies callbacks. Progress and the returned value go to the
 * Crashlytics log rather than to a field, so callers get no result. Failures are logged, recorded
 * as a new Throwable and swallowed. The context is held weakly, and each UI step is skipped once
 * it is gone.
 */
package tw.com.jaltetix.r00.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.domain.BookItem;
import com.ralrelix.service.AuthService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.R;

@SuppressWarnings("WeakerAccess")
public final class RequestLogTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Public and filled directly by callers, since there is no add method.
	 */
	public List<DismissCallback> listeners;
	private ProgressDialog progressDialog;
	private final WeakReference<Context> contextRef;
	
	private BookItem account;
	private String requestId;

	private FirebaseCrashlytics crashlytics;
	
	public RequestLogTask(BookItem item, String str, Context context) {
		
		contextRef = new WeakReference<>(context);
		
		this.account = item;
		this.requestId = str;
		
		listeners = new ArrayList<>();

		crashlytics = FirebaseCrashlytics.getInstance();
	}
	
	@Override
	protected final void onPreExecute() {
		
		if (contextRef.get() != null) {
			
			// Created only when the context is alive, so progressDialog can be null in
			// onPostExecute.
			progressDialog = new ProgressDialog(contextRef.get());
			
			progressDialog.setMessage(contextRef.get().getString(R.string.common_wait));
			progressDialog.show();
		}
	}

	@Override
	protected final Void doInBackground(Void... params) {

		return sendRequest();
	}
	
	private Void sendRequest() {
		
		try {
			
			crashlytics.log(ActionBarDrawerToggle$2.startsWith(17, ""));
			
			// The returned value is used only in the log line below.
			String result = new AuthService(account).getStoredValue(requestId);
			
			crashlytics.log(ActionBarDrawerToggle$2.startsWith(23, "") + result);
			
		} catch (Exception ex) {

			// Stores the message as a custom key and a log line, then records a fresh Throwable
			// with a fixed message, so the report's stack trace points here rather than at the
			// original exception.
			crashlytics.setCustomKey(

					ActionBarDrawerToggle$2.startsWith(-12, ""),
					ex.getMessage()
			);

			crashlytics.log(ActionBarDrawerToggle$2.startsWith(3, "") + ex.getMessage());

			crashlytics.recordException(new Throwable(ActionBarDrawerToggle$2.startsWith(5, "")));

			ActionBarDrawerToggle$2.startsWith(3, "");

			new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(-2, ""))
					.append(ex.toString());
		}
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		
		// With no context the dialog is left as it is and no listener is called.
		if (contextRef.get() != null) {
			
			if (progressDialog != null) {
				
				if (progressDialog.isShowing()) {
					
					progressDialog.dismiss();
				}
			}
			
			// Guards against a caller having set the public list to null.
			if (listeners != null) {
				
				for (DismissCallback listener : listeners) {
					
					listener.onDismiss();
				}
			}
		}
	}
}
