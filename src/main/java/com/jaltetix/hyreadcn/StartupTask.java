package com.jaltetix.hyreadcn;

import android.os.AsyncTask;

import com.ralrelix.downloader.FileUtil;
import com.ralrelix.domain.AppConfig;

import java.io.File;

/**
 * Start-up housekeeping: what the last run left in the temporary folder is removed.
 */
final class StartupTask extends AsyncTask<Void, Void, Void> {
	@Override
	protected final Void doInBackground(Void... params) {
		File temp = new File(AppConfig.storageBaseDir + AppConfig.tempDir);
		if (temp.exists()) {
			FileUtil.deleteRecursive(temp);
		}
		return null;
	}
}
