/*
 * Runs on a background thread to remove every stored asset. For each record from AssetDao.findAll,
 * it deletes the database row by serial id, then deletes the downloaded file or folder at storage
 * base dir + vendor + user id + id with its suffix.
 */
package com.jaltetix.hyreadcn;

import android.os.AsyncTask;

import com.ralrelix.assetreader.util.FileUtils;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.downloader.FileNames;

import java.io.File;
import java.util.List;

public final class AssetCacheClearTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected final Void doInBackground(Void... params) {
		return clearAssetFiles();
	}

	private static Void clearAssetFiles() {
		AssetDao assetDao = new AssetDao();
		List<Asset> assets = assetDao.findAll();
		for (Asset a : assets) {
			try {
				assetDao.deleteBySerialId(a.getSerialId());
				// Only the first format's mimetype picks the suffix. An asset with no formats
				// throws here and is skipped, after its row was already deleted.
				String mime = a.getFormats().get(0).getMimetype();
				String downloadedAsset = AppConfig.storageBaseDir + a.getVendor() + "/"
						+ a.getUserId() + "/" + FileNames.appendSuffix(a.getId(), mime);
				FileUtils.deleteRecursively(new File(downloadedAsset));
			} catch (Exception e) {
				// A failure on one asset is printed and the loop goes on with the next one.
				e.printStackTrace();
			}
		}
		return null;
	}

}
