/*
 * Fetches an AssetMeta for a Collect entry in the background. It finds the shelf book whose id
 * matches the entry's vendor, asks an AssetService built for that book, and stores the result in
 * meta. Each listener's onComplete then runs on the main thread.
 */
package com.ralrelix.assetbox.task;

import android.os.AsyncTask;

import com.ralrelix.Collect;
import com.ralrelix.assetboxbasic.task.TaskCallback;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.service.AssetService;

import java.util.ArrayList;
import java.util.List;

public final class AssetMetaTask extends AsyncTask<Void, Void, Void> {

	private final Collect collect;

	public List<TaskCallback> listeners = new ArrayList<>();

	public AssetMeta meta;

	public AssetMetaTask(Collect collect) {
		this.collect = collect;
	}

	@Override
	protected void onPostExecute(Void result) {
		for (TaskCallback listener : this.listeners) {
			listener.onComplete();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		BookItem account = BookShelf.getInstance().findBook(
				collect.getVendor());
		// With no matching book, meta stays null, yet listeners are still notified, so they must
		// check for null.
		if (null == account) {
			return null;
		}
		AssetService service = new AssetService(account);
		this.meta = service.getAssetMeta(collect.getUuid(), collect.getType());
		return null;
	}
}
