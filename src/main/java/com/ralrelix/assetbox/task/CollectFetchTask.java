/*
 * Calls CollectService.removeCollect2 in the background for one asset id under the account's
 * ownerOrgId and keeps the returned CollectVO in the public collect field. A wait message is shown
 * first on the context, which must be an AssetBoxView. onPostExecute calls onFinished on each
 * listener and then hides the progress.
 */
package com.ralrelix.assetbox.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.R;
import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.domain.BookItem;
import com.ralrelix.service.CollectService;
import com.ralrelix.vo.CollectVO;
import com.jaltetix.drm.agent.request.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class CollectFetchTask extends
		AsyncTask<Void, Void, Void> {

	private final BookItem account;
	private final String assetId;

	private final WeakReference<Context> contextRef;

	public List<ResultCallback> listeners;

	/**
	 * Null until doInBackground has run, and it may stay null, so read it from a listener.
	 */
	public CollectVO collect;

	public CollectFetchTask(Context context, BookItem account, String assetId) {
		this.account = account;
		this.assetId = assetId;
		this.listeners = new ArrayList<>();

		this.contextRef = new WeakReference<>(context);
	}

	@Override
	protected void onPreExecute() {
		AssetBoxView activity = (AssetBoxView) this.contextRef.get();
		String title = this.contextRef.get().getString(R.string.common_wait);
		String message = this.contextRef.get().getString(R.string.processing) + ActionBar$1.split("", 125);
		activity.showMessage(title, message);
	}

	@Override
	protected Void doInBackground(Void... params) {
		CollectService service = new CollectService(this.account);
		this.collect = service.removeCollect2(this.account.assetInfo.ownerOrgId, this.assetId);
		// collect may be null here; listeners must check it before reading its user message or
		// result.
		if (null != collect) {
			ActionBarDrawerToggle$2.startsWith(207, "");
			new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(4, ""))
					.append(collect.getUserMessage()).append(ActionBarDrawerToggle$2.startsWith(105, ""))
					.append(collect.isResult());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Listeners are notified even when the context has been collected; only hiding the
		// progress needs the context.
		for (ResultCallback listener : this.listeners) {
			listener.onFinished();
		}
		if (this.contextRef.get() != null) {
			AssetBoxView activity = (AssetBoxView) this.contextRef.get();
			activity.hideProgress();
		}
	}

}
