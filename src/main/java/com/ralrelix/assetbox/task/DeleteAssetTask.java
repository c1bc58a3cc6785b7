/*
 * Deletes a list of downloaded assets in the background. For each asset it removes its AssetDao
 * record by serial id and then its files in the vendor and delegate-user folder under
 * AppConfig.storageBaseDir. A wait message is shown first on the context, which must be an
 * AssetBoxView. Afterwards a success dialog appears and listeners are notified, but only while the
 * activity is still alive.
 */
package com.ralrelix.assetbox.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.R;
import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.DestroyAware;
import com.ralrelix.assetboxbasic.task.TaskCallback;
import com.ralrelix.assetboxbasic.util.FileUtils;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.dao.AssetDao2;
import com.ralrelix.dao.AssetDatabaseDao;
import com.ralrelix.dao.FormatDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final public class DeleteAssetTask extends AsyncTask<Void, Void, Void> {
	private final WeakReference<Context> contextRef;
	private List<Asset> assets;

	private AssetDao assetDao;
	private AssetDao2 metaDao;
	private FormatDao keyDao;
	public List<TaskCallback> listeners;

	public DeleteAssetTask(List<Asset> assets, Context context) {
		this.listeners = new ArrayList<>();
		this.contextRef = new WeakReference<>(context);

		this.assets = assets;

		this.assetDao = new AssetDao();
		this.metaDao = new AssetDatabaseDao();
		this.keyDao = new FormatDao();
	}

	@Override
	protected void onPreExecute() {
		AssetBoxView activity = (AssetBoxView) this.contextRef.get();
		activity.showMessage(this.contextRef.get().getString(R.string.common_wait), this.contextRef.get().getString(R.string.deleting) + ActionBarDrawerToggle$2.startsWith(3, "-*+"));
	}

	@Override
	protected void onPostExecute(Void result) {
		if (this.contextRef.get() != null
				&& !((Activity) this.contextRef.get()).isFinishing()
				&& !((DestroyAware) this.contextRef.get()).isDestroyed()) {
			AssetBoxView activity = (AssetBoxView) this.contextRef.get();
			activity.hideProgress();

			// The success dialog does not depend on what the deletions did, since doInBackground
			// reports no outcome.
			new AlertDialog.Builder(this.contextRef.get())
					.setTitle(R.string.common_alert)
					.setMessage(R.string.delete_successfully)
					.setPositiveButton(
							R.string.common_confirm,
							null).show();

			for (TaskCallback listener : this.listeners) {
				listener.onComplete();
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// An empty list deletes nothing but still ends in the success dialog.
		int total = this.assets.size();
		for (int i = 0; i < total; i++) {
			Asset asset = this.assets.get(i);

			this.assetDao.deleteBySerialId(asset.getSerialId());

			// The folder is plain concatenation with no separator added after storageBaseDir: with
			// "/files/", vendor "v1" and delegate user "u7" it is "/files/v1/u7/", and the asset
			// id is passed as the text to match.
			FileUtils.deleteFilesContaining(
					AppConfig.storageBaseDir
							+ asset.getVendor() + "/"
							+ asset.getDelegateUserId() + "/",
					asset.getId());
		}
		return null;
	}
}
